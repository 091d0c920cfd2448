/*
 * Turns a colour string into an ARGB int through Android's Color.parseColor.
 */
package com.evmelin.mmgz.utils;

import android.graphics.Color;

public class ColorUtil {

    /**
     * The ARGB int of "#RRGGBB" or "#AARRGGBB".
     */
    public static int fromString(String color) {
        return Color.parseColor(color);
    }
}
