package com.kongzue.dialog.v2;

/**
 * Stand-in for DialogV2's settings, which no registry serves: the style is kept and not drawn.
 */
public class DialogSettings {
    public static int style;
}
