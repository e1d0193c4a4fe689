/*
 * Holds drawable resource identifiers as public static int fields in two groups: fixed decimal
 * literals, then fields copied from R.drawable when the class first initializes. The class is
 * abstract and declares no methods, so it cannot be instantiated directly and is read through its
 * static fields. None of the fields is final, so any code may reassign one. Static initializers
 * run in textual order, so the R-backed fields take their values at the first use of the class.
 */
package org.jalvitia.shrinkman;

public abstract class DrawableIds {
    /**
     * Because they are not final, these are not compile-time constants: other classes read the
     * current field value at run time, not a copy fixed when they were compiled. A changed
     * resource never alters these literals.
     */
    public static int drawable_7f080117 = 2131230999;
    public static int drawable_7f08011b = 2131231003;
    public static int drawable_7f08011c = 2131231004;
    public static int drawable_7f08011d = 2131231005;
    public static int drawable_7f08011e = 2131231006;
    public static int drawable_7f08011f = 2131231007;
    public static int drawable_7f080120 = 2131231008;
    /**
     * The literal fields are not in numeric order. Each is independent, so the order only affects
     * readability, and a new literal can go anywhere in this block.
     */
    public static int drawable_7f080085 = 2131230853;
    public static int drawable_7f080086 = 2131230854;
    public static int drawable_7f080087 = 2131230855;
    public static int drawable_7f0800a1 = 2131230881;
    public static int drawable_7f0800a2 = 2131230882;
    public static int drawable_7f0800a3 = 2131230883;
    public static int drawable_7f0800a4 = 2131230884;
    public static int drawable_7f0800a5 = 2131230885;
    public static int drawable_7f0800a6 = 2131230886;
    public static int drawable_7f0800a7 = 2131230887;
    public static int drawable_7f0800a8 = 2131230888;
    public static int drawable_7f0800a9 = 2131230889;
    public static int drawable_7f0800aa = 2131230890;
    public static int drawable_7f0800ab = 2131230891;
    public static int drawable_7f0800c0 = 2131230912;
    public static int drawable_7f0800c2 = 2131230914;
    public static int drawable_7f0800d8 = 2131230936;
    public static int drawable_7f0800d9 = 2131230937;
    public static int drawable_7f080100 = 2131230976;
    public static int drawable_7f080110 = 2131230992;
    public static int drawable_7f080111 = 2131230993;
    public static int drawable_7f080112 = 2131230994;
    public static int drawable_7f080113 = 2131230995;
    public static int drawable_7f080114 = 2131230996;
    public static int drawable_7f080115 = 2131230997;
    public static int drawable_7f080116 = 2131230998;

    // Named fields, each equal to its R value.
    public static int back = R.drawable.back;
    /**
     * Field names do not always match the resource name: button_frame becomes buttonFrame, while
     * drawable_add below keeps its underscores. When searching, look up the R name on the right.
     */
    public static int buttonFrame = R.drawable.button_frame;
    public static int camera = R.drawable.camera;
    public static int clear = R.drawable.clear;
    public static int close = R.drawable.close;
    public static int delete = R.drawable.delete;
    public static int drawable_add = R.drawable.drawable_add;
    public static int drawable_detect = R.drawable.drawable_detect;
    public static int drawable_remove = R.drawable.drawable_remove;
    public static int drawable_save = R.drawable.drawable_save;
    public static int file = R.drawable.file;
    public static int folder = R.drawable.folder;
    public static int frame = R.drawable.frame;
    public static int ic_detect = R.drawable.ic_detect;
    public static int ic_save = R.drawable.ic_save;
    public static int ic_square = R.drawable.ic_square;
    /**
     * no_selection likewise becomes noSelection, and raw_thumbnail_failed, rotate_ccw and the
     * other multi-word names below follow the same camelCase pattern.
     */
    public static int noSelection = R.drawable.no_selection;
    public static int open = R.drawable.open;
    public static int output = R.drawable.output;
    public static int placeholder = R.drawable.placeholder;
    public static int rawThumbnailFailed = R.drawable.raw_thumbnail_failed;
    public static int rotateCcw = R.drawable.rotate_ccw;
    public static int rotateCw = R.drawable.rotate_cw;
    public static int rotateHandle = R.drawable.rotate_handle;
    public static int shadow = R.drawable.shadow;
    public static int share = R.drawable.share;
    public static int tutorialPage1 = R.drawable.tutorial_page1;
    public static int tutorialPage2 = R.drawable.tutorial_page2;
    public static int tutorialPage3 = R.drawable.tutorial_page3;
    public static int wipeArrow = R.drawable.wipe_arrow;
    public static int zoomDown = R.drawable.zoom_down;
    public static int zoomIn = R.drawable.zoom_in;
    public static int zoomOut = R.drawable.zoom_out;
    public static int zoomUp = R.drawable.zoom_up;
}
