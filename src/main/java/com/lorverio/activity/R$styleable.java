/*
 * Pairs attribute arrays with index constants for custom views: each array lists a view's
 * attribute identifiers, and each Name_attr constant is that attribute's position in it, used to
 * read the TypedArray returned by obtainStyledAttributes.
 */
package com.lorverio.activity;

public final class R$styleable {
    /**
     * Indices follow array order, not field order: color is 3, so it reads the fourth entry,
     * 2130771971.
     */
    public static final int CircleCanvas_Circleradius = 2;
    public static final int CircleCanvas_color = 3;
    public static final int CircleCanvas_x = 0;
    public static final int CircleCanvas_y = 1;
    public static final int LargeTouchableAreaView_addition = 0;
    public static final int LargeTouchableAreaView_additionBottom = 1;
    public static final int LargeTouchableAreaView_additionLeft = 2;
    public static final int LargeTouchableAreaView_additionRight = 3;
    public static final int LargeTouchableAreaView_additionTop = 4;
    public static final int TasksCompletedView_circleColor = 2;
    public static final int TasksCompletedView_radius = 0;
    public static final int TasksCompletedView_ringColor = 3;
    public static final int TasksCompletedView_strokeWidth = 1;
    public static final int WifiEncryptionState_state_encrypted = 0;
    /**
     * Each array's length equals its number of index constants, so every index stays in range.
     */
    public static final int[] CircleCanvas = new int[]{2130771968, 2130771969, 2130771970, 2130771971};
    public static final int[] LargeTouchableAreaView = new int[]{2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
    public static final int[] TasksCompletedView = new int[]{2130771977, 2130771978, 2130771979, 2130771980};
    public static final int[] WifiEncryptionState = new int[]{2130771981};
}
