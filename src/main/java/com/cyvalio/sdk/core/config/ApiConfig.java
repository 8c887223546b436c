package com.cyvalio.sdk.core.config;

/**
 * Where the SDK's backend is: set from the manifest by AppConfig.load (or by a test).
 */
public class ApiConfig {

    public static String baseUrl = "";
}
