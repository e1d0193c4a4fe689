/*
 * Holds layout resource identifiers as mutable public static int fields: seven fixed decimal
 * literals, then one copied from R.layout when the class initializes.
 */
package org.jalvitia.shrinkman;

public abstract class LayoutIds {
    public static int layout_7f0c001c = 2131492892;
    public static int layout_7f0c0030 = 2131492912;
    public static int layout_7f0c0031 = 2131492913;
    public static int layout_7f0c006f = 2131492975;
    public static int layout_7f0c0070 = 2131492976;
    public static int layout_7f0c0074 = 2131492980;
    public static int layout_7f0c0075 = 2131492981;

    // Named fields, each equal to its R value.
    public static int fileItem = R.layout.file_item;
}
