package com.cyvalio.sdk.core.theme;

/**
 * The UI theme settings DrawableHolder keeps beside the app icon. No caller sets or reads any
 * setting yet, so it holds none.
 */
public class ThemeConfig {
}
