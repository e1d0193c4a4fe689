package org.jalvitia.shrinkman;

/**
 * A single field, named after its value in hexadecimal: 0x7f0e0000 equals 2131623936.
 */
public abstract class MiscIds {
    public static int misc_7f0e0000 = 2131623936;

    // Named fields, each equal to its R value.
    public static int preview_menu = R.menu.preview_menu;
}
