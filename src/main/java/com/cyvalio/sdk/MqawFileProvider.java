/*
 * An empty subclass of the AndroidX FileProvider that adds no behavior.
 */
package com.cyvalio.sdk;

public class MqawFileProvider extends androidx.core.content.FileProvider {

}
