/*
 * Holds integer identifiers for style resources, one constant per style, for use wherever Android
 * expects a style or theme reference. The constants are listed by name rather than by value, so
 * the values are not in ascending order.
 */
package com.lorverio.activity;

public final class R$style {
    public static final int AnimBottom = 2131165185;
    public static final int AnimationPreview = 2131165186;
    /**
     * Smallest value in the class; all eighteen values are distinct and consecutive, so no two
     * styles share an identifier.
     */
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165187;
    public static final int B4_Font_white = 2131165188;
    public static final int MyDialog = 2131165189;
    public static final int MyDialogStyleBottom = 2131165190;
    public static final int about_content_style = 2131165191;
    public static final int about_title_style = 2131165192;
    public static final int bg_style = 2131165193;
    public static final int dialog = 2131165194;
    public static final int popdown_center = 2131165195;
    public static final int popdown_left = 2131165196;
    public static final int popdown_right = 2131165197;
    public static final int popup_center = 2131165198;
    public static final int popup_left = 2131165199;
    public static final int popup_right = 2131165200;
    public static final int top_bg_style = 2131165201;
}
