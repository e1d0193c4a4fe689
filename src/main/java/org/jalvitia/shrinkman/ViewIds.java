/*
 * Holds view id values as public static int fields: twenty-four fixed decimal literals, then seven
 * copied from R.id when the class first initializes.
 */
package org.jalvitia.shrinkman;

public abstract class ViewIds {
    /**
     * None of these is final, so other classes read the current value at run time and any code can
     * reassign it. A changed resource does not update these literals.
     */
    public static int view_7f090048 = 2131296328;
    public static int view_7f0900c4 = 2131296452;
    public static int view_7f0900c5 = 2131296453;
    public static int view_7f0900c6 = 2131296454;
    public static int view_7f0900c7 = 2131296455;
    public static int view_7f0900c8 = 2131296456;
    public static int view_7f0900ca = 2131296458;
    public static int view_7f09016d = 2131296621;
    public static int view_7f09016e = 2131296622;
    public static int view_7f09016f = 2131296623;
    public static int view_7f090170 = 2131296624;
    public static int view_7f090182 = 2131296642;
    public static int view_7f090183 = 2131296643;
    public static int view_7f0901ae = 2131296686;
    public static int view_7f0901b1 = 2131296689;
    public static int view_7f0901b2 = 2131296690;
    public static int view_7f0901b3 = 2131296691;
    public static int view_7f0901b4 = 2131296692;
    public static int view_7f0901b5 = 2131296693;
    public static int view_7f0901b6 = 2131296694;
    public static int view_7f0901b7 = 2131296695;
    public static int view_7f0901b8 = 2131296696;
    public static int view_7f0901ba = 2131296698;
    public static int view_7f0901bb = 2131296699;

    // Named fields, each equal to its R value.
    public static int details = R.id.details;
    /**
     * Each named field here carries exactly the name of its R.id entry, underscores or camelCase
     * alike, unlike some fields in DrawableIds.
     */
    public static int menu_files = R.id.menu_files;
    public static int menu_info = R.id.menu_info;
    public static int name = R.id.name;
    public static int preview_view = R.id.preview_view;
    public static int selectBox = R.id.selectBox;
    public static int thumbnail = R.id.thumbnail;
}
