package com.solverex.crystalpos;

import android.content.Context;

/**
 * The colour theme chosen for the screens (CrystalPosConstants.THEME_BLUE = 1 or THEME_RED = 2,
 * which the screens draw in green), kept in the "Theme" preferences. Nothing in the app sets it
 * yet, so every screen starts blue.
 */
public class Utility {

    static int getTheme(Context context) {
        return context.getSharedPreferences("Theme", Context.MODE_PRIVATE)
                .getInt("theme", CrystalPosConstants.THEME_BLUE);
    }
}
