/*
 * Holds the shared preferences file name, the keys kept in it and the string values those keys
 * take, so callers such as RateActivity use matching names. Theme color is "BLACK" or "WHITE", and
 * language is "ENGLISH" or "RUSSIAN".
 */
package com.alteria.oxonf.light_pro;

public class SP {
    public static String APP_PREFS = "APP_PREFS";

    public static final String PREFS_ENABLE_STARTUP = "PREFS_ENABLE_STARTUP";
    public static final String PREFS_FLASH_OFF_IN_SLEEP = "PREFS_FLASH_OFF_IN_SLEEP";
    public static final String PREFS_THEME_COLOR = "PREFS_THEME_COLOR";
    public static final String PREFS_THEME_LANG = "PREFS_THEME_LANG";

    public static final String THEME_COLOR_BLACK = "BLACK";
    public static final String THEME_COLOR_WHITE = "WHITE";
    public static final String THEME_LANG_ENGLISH = "ENGLISH";
    public static final String THEME_LANG_RUSSIAN = "RUSSIAN";
    public static final String ENABLED = "ENABLED";
    public static final String DISABLED = "DISABLED";
}
