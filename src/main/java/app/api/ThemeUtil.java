/*
 * Maps a theme name to an AppCompat night mode: "light" and "dark" force it off or on, and any
 * other value follows the system on Android Q and later or battery saver before that.
 */
package app.api;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.core.os.BuildCompat;

public class ThemeUtil {

    public static void applyTheme(String theme) {
        String mode = theme;
        // A null theme throws NullPointerException, since a switch on a String calls hashCode.
        switch (mode) {
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                if (BuildCompat.isAtLeastQ()) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                }
        }
    }
}
