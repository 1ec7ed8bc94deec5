/*
 * Draws and drives a horizontal percent slider: a track with a draggable round knob, left and
 * right step icons, eight shortcut circle positions above it, optional range or unit labels, a
 * title and a text button. initResources builds a provisional layout at construction, and
 * recalculateLayout rebuilds it from the real size on the first onDraw and after a mode, maximum
 * or padding change. onTouchEvent hit-tests a press, drags knobX, and on release reports the
 * resulting percent to the DimmerActionListener. updatePercent and updateKnobPosition keep knobX
 * and percent in step, setPercent hands a target to an animation thread, and postRedraw asks the
 * handler to repaint.
 */
package com.obverio.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obverio.R;
import com.obverio.callback.DimmerActionListener;
import com.obverio.log.Logger;
import com.obverio.timer.IndexedName;

import java.util.ArrayList;
import java.util.List;

/**
 * All geometry is in view pixels. The knob, the icons and the track lines share one row at baseY +
 * shortcutOffset, so code that changes either value refreshes knobY and the knob rectangles
 * through updateKnobRect.
 */
public class DragBeelineProcess extends View {
    protected String tag = "DragBeelineProcess";
    private boolean touchEnabled = true;

    /**
     * 手势回调
     */
    private DimmerActionListener listener = null;

    /**
     * 百分比值
     */
    protected double percent = 0;

    /**
     * Target percent written by setPercent and setPercentNoDelay. setPercent raises it to
     * minPercent when it is lower, before starting the animation thread.
     */
    double pendingPercent = 0;

    /**
     * 球半径
     */
    private int knobRadius = 38;

    /**
     * 左右图标的半宽
     */
    private int iconHalfWidth = 25;

    /**
     * Height and width of the bubble bitmap after its 0.9 by 0.8 rescale in initResources. They
     * place the bubble above the knob and fix its text baseline.
     */
    private int arrowHeight = 0;

    private int arrowWidth = 0;

    /**
     * 该控件宽度
     */
    protected int width = 0;

    /**
     * 该控件高度
     */
    protected int height = 0;

    /**
     * 布局后的控件高度
     */
    protected int layoutHeight = 0;

    /**
     * 布局后的控件宽度
     */
    protected int layoutWidth = 0;

    /**
     * 控件左距父控件的边距
     */
    protected float leftOffset = 0;

    /**
     * 轨迹Y坐标的附加偏移量
     */
    private float bubbleOffset = 50;

    /**
     * 右侧额外边距
     */
    protected float pandingX = 0;

    /**
     * 大球X坐标
     */
    protected float knobX = 0;

    /**
     * 大球的Y坐标
     */
    protected float knobY = 0;

    /**
     * 手势起始坐标
     */
    private float downX = 0;

    /**
     * 手势起始坐标
     */
    private float downY = 0;

    /**
     * 拖动生效的最小移动距离
     */
    private float moveThreshold = 5;

    /**
     * 快捷按钮所占的Y坐标偏移量
     */
    protected int shortcutOffset = 0;

    /**
     * 两侧的空格宽度
     */
    protected float sideSpace = 40;

    /**
     * 轨迹的基准Y坐标
     */
    protected float baseY = 25;

    /**
     * 显示的轨迹起点X坐标
     */
    protected float trackStartX = 0;

    /**
     * 显示的轨迹终点X坐标
     */
    protected float trackEndX = 0;

    /**
     * 轨迹坐标原点X坐标
     */
    protected float originX = 0;

    /**
     * 轨迹右端X坐标
     */
    protected float rightEndX = 0;

    /**
     * 左侧控件中心X坐标
     */
    protected float leftIconX = 0;
    /**
     * 左侧控件中心Y坐标
     */
    protected float leftIconY = 0;
    /**
     * 右侧控件中心X坐标
     */
    protected float rightIconX = 0;
    /**
     * 右侧控件中心Y坐标
     */
    protected float rightIconY = 0;

    /**
     * 大球是否按下
     */
    protected boolean knobTouched = false;
    /**
     * 左侧控件是否按下
     */
    protected boolean leftIconPressed = false;
    /**
     * 右侧控件是否按下
     */
    protected boolean rightIconPressed = false;
    /**
     * 扩展文本控件是否按下
     */
    protected boolean textBtnPressed = false;
    /**
     * 左右图标每次调整的百分比步长
     */
    private final float baseStep = 5.0f;

    /**
     * 左侧图标
     */
    private Bitmap leftIconBitmap = null;
    /**
     * 按下时的左侧图标
     */
    private Bitmap leftIconPressedBitmap = null;
    /**
     * 右侧图标
     */
    private Bitmap rightIconBitmap = null;
    /**
     * 按下时的右侧图标
     */
    private Bitmap rightIconPressedBitmap = null;
    /**
     * 气泡图标
     */
    private Bitmap bubbleBitmap = null;

    /**
     * Number of shortcut positions the layout code builds. Only the first shortcuts.length of them
     * are drawn and hit-tested.
     */
    private final int defaultSlotCount = 8;
    /**
     * FloatPoint entries holding the top-left corner of each shortcut circle's bounding square, in
     * slot order, four per row.
     */
    private List slots = new ArrayList();
    private final float slotSpacing = 7;
    /**
     * One eighth of the view width after two slotSpacing margins are removed. Each circle is
     * centred on an odd multiple of it.
     */
    private float columnWidth = 0;
    /**
     * Vertical unit for shortcut rows: the circle radius plus 25 px. Rows are two units apart, and
     * setShortcurtBtu reserves space in the same unit.
     */
    private float rowHeight = 0;
    /**
     * Shrunk to columnWidth - 10 when the columns are wider than 30 px but no wider than this
     * radius.
     */
    private float slotRadius = 50;
    private final float initialOffsetX = 0;
    private final float initialOffsetY = 0;
    /**
     * 快捷按钮标签偏移量
     */
    private int labelOffset = 25;
    /**
     * 当前按下的快捷按钮,-1没有按下
     */
    private int pressedSlot = -1;
    /**
     * Extra pixels on every side of a shortcut's bounding square that still count as a press on
     * it.
     */
    private final int touchPadding = 20;

    /**
     * 最大百分比
     */
    protected float maxPercent = 100;

    /**
     * Measured once with labelPaint. Its width anchors the right edge of the text button's touch
     * rectangle.
     */
    private String maxPercentText = "100%";
    private float maxPercentTextWidth = 0;
    private float maxPercentTextHeight = 0;

    protected Paint  trackPaint;
    protected Paint progressPaint;
    protected Paint dashPaint;
    /**
     * Rebuilt on every onDraw to hold the dashed segment that marks the span below minPercent.
     */
    protected Path dashPath = new Path();
    /**
     * Lowest percent the knob can reach by dragging or with the left icon. Its pixel length is
     * kept in minTrackWidth.
     */
    protected float minPercent = 0;

    /**
     * 最小百分比像素跨度
     */
    protected float minTrackWidth = 0;

    /**
     * 显示左右图标
     */
    protected boolean iconMode = true;

    /**
     * 最大,最小百分比显示
     */
    protected boolean percentRangeMode = false;

    /**
     * 显示带单位的数值
     */
    protected boolean valueLabelMode = false;

    /**
     * 左右图标的宽/高
     */
    private final float iconSize = 42;

    /**
     * 标题Y坐标
     */
    private final float titleBaseline = 20 + 10;

    /**
     * 标题文本
     */
    private String title = "";

    /**
     * View width used by setShortcurtBtu when it sets the measured size. COMPLEX_UNIT_PX leaves
     * the value unchanged, so this is the width rounded up.
     */
    private int viewWidthPx;
    private int strokeWidthPx;
    /**
     * Base stroke width in dp. The track and dash lines use 35 % of its pixel value and the knob
     * ring uses 20 %.
     */
    private static int strokeWidthDp = 8;

    /**粗细线宽度*/
    private static float lineStrokeWidth = 0;

    /**
     * 球指示器宽度
     */
    protected static float ringStrokeWidth = 0;
    /**
     * Outer square of the knob, stroked with ringPaint. ringRect is the same square inset by half
     * the ring stroke and filled white, so the fill meets the ring's inner edge.
     */
    private RectF knobRect;
    private RectF ringRect;
    /**
     * Scratch rectangle reused for each shortcut circle while drawing.
     */
    private RectF slotRect;
    private int iconHeight = 0;
    private int iconWidth = 0;

    private Paint textBtnPaint;
    private Paint ringPaint ;
    private Paint knobFillPaint;
    private Paint slotFillPaint;
    private Paint slotTextPaint;
    private Paint slotLabelPaint;
    protected Paint labelPaint;
    private Paint percentTextPaint;
    protected boolean textBtnVisible = false;
    /**
     * Default caption of the extra text button. setTextBtn replaces it and makes the button
     * visible.
     */
    private String textBtnText = "亮度预览";

    private float textBtnWidth = 0;
    private float textBtnHeight = 0;
    /**
     * 文本区右上角X坐标
     */
    private float textBtnRight = 0;
    /**
     * 文本区左顶点X坐标
     */
    private float textBtnLeft = 0;
    /**
     * 文本区右下角Y坐标
     */
    private float textBtnBottom = 0;
    /**
     * 文本区左顶点Y坐标
     */
    private float textBtnTop = 0;
    /**
     * Offsets from a centre line to a text baseline, taken from font metrics. They centre percent
     * text on knobY, bubble text inside the bubble and slot text inside its circle.
     */
    private float percentTextBaseline = 0;
    private float bubbleTextBaseline = 0;
    private float slotTextBaseline = 0;
    /**
     * End labels for value-label mode: the first is "1" plus the unit, the last is the integer
     * maximum plus the unit.
     */
    private String firstLabelText = "";
    private String lastLabelText = "";
    private float firstLabelWidth = 0;
    private float lastLabelWidth = 0;

    /**
     * Shortcut entries. getIndex() is the percent a slot applies and getName() its optional
     * caption; null means no shortcuts.
     */
    private IndexedName[] shortcuts;

    private DisplayMetrics metrics;

    /**
     * Range labels for percent-range mode, "0%" and the integer maximum with a percent sign. Their
     * widths are cached for layout.
     */
    private String minPercentText = "";
    private String maxPercentLabel = "";

    private float minPercentTextWidth = 0;
    private float maxPercentLabelWidth = 0;

    /**
     * Reads four colours from the android:color attribute, each with its own fallback resource.
     * initResources then assigns all four again from fixed resources, and those later values are
     * the ones used. attrs is dereferenced, so it must not be null.
     */
    public DragBeelineProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        int trackColorRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "color", R.color.color_process_bg);
        this.trackColor = getResources().getColor(trackColorRes);

        int topLineColorRes = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "color",
                R.color.keey_color_process_top);
        this.progressColor = getResources().getColor(topLineColorRes);

        int labelColorRes = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "color",
                R.color.color_normal_popup_btn_text_normal);
        this.labelColor = getResources().getColor(labelColorRes);

        int textBtnColorRes = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "color",
                R.color.color_blue_text_btn);
        this.textBtnColor = getResources().getColor(textBtnColorRes);

        // Unit suffix shown after values in value-label mode. It is read before initResources,
        // which builds the end labels from it.
        this.unitText = context.getString(2131362866);
        initResources(context);

    }

    /**
     * 数值单位文本
     */
    private String unitText;

    /**
     * Loads the bitmaps and colours, creates every Paint and computes a first layout from
     * getWidth(). getWidth() is 0 until the view has been laid out, so the positions set here hold
     * only until recalculateLayout runs with layoutWidth.
     */
    private void initResources(Context context)
    {
        this.trackColor = context.getResources().getColor(R.color.color_process_bg);
        this.labelColor = context.getResources().getColor(R.color.color_normal_popup_btn_text_normal);
        this.textBtnColor = context.getResources().getColor(R.color.color_blue_text_btn);
        this.progressColor = context.getResources().getColor(R.color.keey_color_process_top);
        this.leftIconBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838320)).getBitmap();
        this.leftIconPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838319)).getBitmap();
        this.rightIconBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838318)).getBitmap();
        this.rightIconPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838317)).getBitmap();
        this.bubbleBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838355)).getBitmap();

        // These assignments replace the colour and bitmaps set just above, so the obverio
        // resources are the ones drawn.
        this.progressColor = context.getResources().getColor(R.color.obverio_color_process_top);
        this.leftIconBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838778)).getBitmap();
        this.leftIconPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838777)).getBitmap();
        this.rightIconBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838776)).getBitmap();
        this.rightIconPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838775)).getBitmap();
        this.bubbleBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838823)).getBitmap();

        float density = getResources().getDisplayMetrics().density;
        // Scales the base value of 38 by half the density, truncated: at density 3 this gives 38 *
        // 3 / 2 = 57 px.
        knobRadius = (int) (knobRadius * density / 2);
        this.iconHeight = this.leftIconBitmap.getHeight();
        this.iconWidth = this.leftIconBitmap.getWidth();
        // Icon geometry comes from the unpressed left bitmap, and all four icons are drawn with
        // this half width.
        this.iconHalfWidth = iconWidth / 2;
        Matrix matrix = new Matrix();

        matrix.postScale(0.9f, 0.8f);
        this.bubbleBitmap = Bitmap.createBitmap(bubbleBitmap, 0, 0, this.bubbleBitmap.getWidth(), this.bubbleBitmap.getHeight(), matrix, true);
        this.arrowHeight = this.bubbleBitmap.getHeight();
        this.arrowWidth = this.bubbleBitmap.getWidth();

        sideSpace = iconWidth * 2;
        metrics = getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
        this.width = getWidth();
        this.height = getHeight();
        this.labelPaint = new Paint();
        this.labelPaint.setColor(this.labelColor);
        this.labelPaint.setTextSize(13f * density);
        this.labelPaint.setTypeface(Typeface.DEFAULT);
        this.maxPercentTextWidth = this.labelPaint.measureText(this.maxPercentText);
        Paint.FontMetrics labelFontMetrics = this.labelPaint.getFontMetrics();
        this.maxPercentTextHeight = (float) Math.ceil(labelFontMetrics.descent - labelFontMetrics.ascent);

        this.percentTextPaint = new Paint();
        this.percentTextPaint.setColor(this.progressColor);
        this.percentTextPaint.setTextSize(13f * density);
        this.percentTextPaint.setTypeface(Typeface.DEFAULT);
        Paint.FontMetrics fontMetrics = percentTextPaint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        // Centres text on a y coordinate. With ascent -30 and descent 8 the height is 38 and the
        // offset is 30 - 19 = 11, so the baseline sits 11 px below the centre.
        this.percentTextBaseline = -fontMetrics.ascent - textHeight / 2.0f;
        // Centres bubble text 9/16 of the bubble height above the bubble's bottom edge, which lies
        // 10 px above the top of the knob. arrowHeight*1/8 and arrowHeight*7/16 use integer
        // division.
        this.bubbleTextBaseline = -knobRadius - 10 - arrowHeight * 1 / 8 - arrowHeight * 7 / 16  - fontMetrics.ascent - textHeight / 2.0f;

        this.minPercentText = "0%";
        this.maxPercentLabel =  (int)this.maxPercent + "%";

        this.minPercentTextWidth = this.labelPaint.measureText(this.minPercentText);
        this.maxPercentLabelWidth = this.labelPaint.measureText(this.maxPercentLabel);

        firstLabelText ="1" +  unitText;
        lastLabelText = (int)maxPercent + unitText;
        firstLabelWidth = percentTextPaint.measureText(firstLabelText);
        lastLabelWidth = percentTextPaint.measureText(lastLabelText);

        // The mode sets the margins. Range and value modes reserve an icon width, the left label
        // and 10 px on the left, and the knob diameter, an icon width, the right label and 10 px
        // on the right. Icon mode and the fallback reserve two icon widths on each side plus the
        // knob diameter.
        if (this.percentRangeMode)
        {
            this.sideSpace = iconWidth + minPercentTextWidth + 10;
            this.trackLength = (int) (width - leftOffset - pandingX - sideSpace - (knobRadius * 2 + iconWidth + maxPercentLabelWidth + 10));
        }
        else if (this.iconMode)
        {
            this.sideSpace = iconWidth * 2;
            this.trackLength = (int) (width - sideSpace * 2 - knobRadius * 2 - leftOffset - pandingX);
        }
        else if (this.valueLabelMode)
        {
            this.sideSpace = iconWidth + firstLabelWidth + 10;
            this.trackLength = (int) (width - leftOffset - pandingX - sideSpace- (knobRadius * 2 + iconWidth + lastLabelWidth + 10));
        }
        else
        {
            this.sideSpace = iconWidth * 2;
            this.trackLength = (int) (width - sideSpace * 2 - knobRadius * 2- leftOffset - pandingX);
        }

        viewWidthPx = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, metrics));
        // Converts 8 dp to pixels, rounded up. At density 3 this is 24 px, which gives 8.4 px
        // track lines and a 4.8 px ring.
        strokeWidthPx = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidthDp, metrics));
        lineStrokeWidth = strokeWidthPx * 0.35f;
        ringStrokeWidth = strokeWidthPx * 0.20f;

        this.trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(lineStrokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.SQUARE);
        trackPaint.setAlpha(127);
        trackPaint.setColor(trackColor);

        this.progressPaint = new Paint();
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStrokeWidth(lineStrokeWidth);
        this.progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.progressPaint.setAlpha(127);
        this.progressPaint.setColor(progressColor);

        this.ringPaint  = new Paint();
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStrokeWidth(ringStrokeWidth);
        this.ringPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.ringPaint.setColor(trackColor);
        this.ringPaint.setTextSize(13f * density);
        this.ringPaint.setTypeface(Typeface.DEFAULT);
        this.ringPaint.setAlpha(255);
        this.ringPaint.setColor(progressColor);


        this.knobFillPaint  = new Paint();
        this.knobFillPaint.setAntiAlias(true);
        this.knobFillPaint.setColor(Color.WHITE);
        this.knobFillPaint.setStyle(Paint.Style.FILL);

        this.dashPaint = new Paint();
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeWidth(lineStrokeWidth);
        this.dashPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.dashPaint.setAlpha(127);
        this.dashPaint.setColor(trackColor);

        // Dashes are 4 px on and 16 px off.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 4, 16 }, 0);
        this.dashPaint.setPathEffect(dashPathEffect);

        this.textBtnPaint = new Paint();
        this.textBtnPaint.setColor(this.textBtnColor);
        this.textBtnPaint.setTextSize(14f * density);
        this.textBtnPaint.setTypeface(Typeface.DEFAULT);
        this.textBtnWidth = textBtnPaint.measureText(this.textBtnText);
        Paint.FontMetrics textBtnFontMetrics = this.textBtnPaint.getFontMetrics();
        this.textBtnHeight = (float)Math.ceil(textBtnFontMetrics.descent - textBtnFontMetrics.ascent);


        this.slotFillPaint = new Paint();
        this.slotFillPaint.setStyle(Paint.Style.FILL);
        this.slotFillPaint.setAntiAlias(true);
        this.slotFillPaint.setStrokeCap(Paint.Cap.ROUND);

        this.slotTextPaint = new Paint();
        this.slotTextPaint.setAntiAlias(true);
        this.slotTextPaint.setStrokeCap(Paint.Cap.ROUND);
        this.slotTextPaint.setTextSize(14f * density);
        Paint.FontMetrics slotFontMetrics = this.slotTextPaint.getFontMetrics();
        float slotTextHeight = slotFontMetrics.descent - slotFontMetrics.ascent;
        // Adds slotRadius because slot text is placed from the circle's top edge, so this centres
        // it within the circle.
        this.slotTextBaseline = -slotFontMetrics.ascent - slotTextHeight / 2.0f + slotRadius;

        this.slotLabelPaint = new Paint();
        this.slotLabelPaint.setAntiAlias(true);
        this.slotLabelPaint.setStrokeCap(Paint.Cap.ROUND);
        this.slotLabelPaint.setTextSize(12f * density);

        this.percent = 0;
        // originX is the left end of the background line. The knob centre ranges from trackStartX
        // = originX + knobRadius to trackEndX = trackStartX + trackLength, and rightEndX is one
        // radius further. In icon mode with width 720, iconWidth 60 and knobRadius 57: sideSpace
        // 120, trackLength 366, trackStartX 177, trackEndX 543, rightEndX 600.
        this.originX = sideSpace + leftOffset;
        this.trackStartX = originX + knobRadius;
        this.trackEndX = trackStartX + trackLength;

        // Leaves room above the knob for the bubble bitmap, 12 px and bubbleOffset.
        this.baseY = arrowHeight + knobRadius + 12 + bubbleOffset;

        this.rightEndX = trackEndX + knobRadius;

        this.knobX = trackStartX;
        this.knobY = baseY + shortcutOffset;
        this.knobRect = new RectF();

        this.ringRect = new RectF();

        this.leftIconY = knobY;
        // Each icon sits one knob radius plus half an icon width outside its end of the track.
        // With the example above, leftIconX = 177 - (57 + 30) = 90 and rightIconX = 543 + 87 =
        // 630.
        this.leftIconX = trackStartX - (knobRadius + leftIconBitmap.getWidth() / 2);

        this.rightIconY = knobY;
        this.rightIconX = trackEndX + (knobRadius + leftIconBitmap.getWidth() / 2);

        // knobX is at trackStartX here, so percent becomes 0; updateKnobRect then fills the knob
        // rectangles.
        updatePercent();
        updateKnobRect();

        // With width 720, columnWidth = (720 - 14) / 8 = 88.25 and slotRadius stays 50. Slot 1
        // gets x = 2 * 88.25 + 88.25 - 50 + 7 = 221.75, centre 271.75. Slot 4 starts the second
        // row: rowHeight is 75, so y = 150 + 75 - 50 = 175.
        columnWidth = (width - 2 * slotSpacing) / 8;
        rowHeight = slotRadius + 25;
        if (columnWidth > 30 && slotRadius >= columnWidth)
        {
            slotRadius = columnWidth - 10;
        }

        for (int i = 0; i < defaultSlotCount; i++)
        {
            FloatPoint shortcutSlot = new FloatPoint();
            shortcutSlot.setX((i % 4) * 2 * columnWidth + columnWidth  - slotRadius  +  slotSpacing);
            shortcutSlot.setY((i / 4) * (rowHeight * 2 + 0) + rowHeight  - slotRadius + initialOffsetY);

            this.slots.add(shortcutSlot);
        }
        // The measured height reaches 2.5 knob radii below the track, with knobRadius*5/2 in
        // integer arithmetic: knobY 200 and radius 57 give 200 + 142 = 342.
        viewHeight = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, knobY + knobRadius * 5 / 2, metrics));
        this.slotRect = new RectF();
        // Starts with no shortcuts, which sets shortcutOffset to -50 and moves the track row up by
        // that amount.
        setShortcurtBtu(null);

        // The second group of colours overwrites the first, so the obverio button colours are
        // used.
        slotFillPaint.setColor(getResources().getColor(R.color.keey_color_dimmer_circle_button_bg));
        slotTextPaint.setColor(getResources().getColor(R.color.keey_color_dimmer_circle_button_text));
        slotLabelPaint.setColor(getResources().getColor(R.color.keey_color_dimmer_circle_button_text));
        slotFillPaint.setColor(getResources().getColor(R.color.obverio_color_dimmer_circle_button_bg));
        slotTextPaint.setColor(getResources().getColor(R.color.obverio_color_dimmer_circle_button_text));
        slotLabelPaint.setColor(getResources().getColor(R.color.obverio_color_dimmer_circle_button_text));

    }

    /**
     * Clamps knobX into [trackStartX + minTrackWidth, trackEndX], derives knobY and the icon rows
     * from baseY + shortcutOffset, and rebuilds both knob rectangles. It takes knobX as given and
     * leaves percent alone; the drag handler calls updatePercent after it.
     */
    private void updateKnobRect()
    {
        if (knobX < trackStartX + minTrackWidth)
        {
            knobX = trackStartX + minTrackWidth;
        }
        else if (knobX > trackEndX)
        {
            knobX = trackEndX;
        }
        this.knobY = baseY + shortcutOffset;
        leftIconY = knobY;
        rightIconY = knobY;
        this.knobRect.set(knobX - knobRadius, knobY - knobRadius, knobX + knobRadius, knobY + knobRadius);
        this.ringRect.set(knobX - knobRadius + ringStrokeWidth/2, knobY - knobRadius +  ringStrokeWidth/2, knobX + knobRadius - ringStrokeWidth/2, knobY + knobRadius - ringStrokeWidth/2);
    }

    /**
     * Inverse of updateKnobPosition. With trackStartX 177, trackLength 366 and knobX 360, percent
     * = 183 / 366 * 100 = 50. The result is a double, and callers round it with +0.5 and an int
     * cast.
     */
    private void updatePercent()
    {
        percent = (knobX - trackStartX) / trackLength * maxPercent;
    }

    /**
     * 用于在主线程重绘
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new DragBeelineProcessHandler(this);

    long animDelay = 50;

    double animStep = 0.35;

    /**
     * Current animation thread, replaced on each setPercent. An ACTION_DOWN on any hit target
     * calls stopRunning on it.
     */
    DragBeelineProcessAnimThread animThread = null;
     /**
     * 动画效果
     */
    private void startAnimation()
    {
        // The previous thread is told to stop before the reference is replaced, because after that
        // it can no longer be reached through animThread.
        if (animThread != null)
        {
            animThread.stopRunning();
        }
        animThread = new DragBeelineProcessAnimThread(this);
        animThread.start();
    }

    /**
     * Set by onMeasure once both the measured width and viewHeight are positive.
     */
    boolean measured = false;

    /**
     * 控件测量高度
     */
    protected int viewHeight;


    protected int trackColor;

    protected int progressColor;

    private int labelColor;

    private int textBtnColor;

    /**
     * 轨迹长度
     */
    protected int trackLength;

    /**
     * 重算各控件和边距
     */
    protected void recalculateLayout()
    {
        // Needs the real size, which onDraw copies from getWidth and getHeight on the first frame.
        // Until then this returns at once, so mode and maximum setters called earlier take effect
        // only at that first draw.
        if (this.layoutHeight <= 0 || this.layoutWidth <= 0)
        {
            return;
        }

        this.width = layoutWidth;
        // Caps the knob radius at a quarter of the height and rescales all four icons so their
        // half width becomes two thirds of the radius. Height 200 gives radius 50; an icon half
        // width of 40 then gives scale 33.3 / 40 ≈ 0.83, and iconHalfWidth becomes 100 / 3 = 33 in
        // integer arithmetic.
        if (knobRadius > layoutHeight / 4)
        {
            knobRadius = layoutHeight / 4;

            Matrix matrix = new Matrix();
            float scale = (knobRadius * 2f / 3) / iconHalfWidth;
            matrix.postScale(scale, scale);
            this.leftIconBitmap = Bitmap.createBitmap(leftIconBitmap, 0, 0, this.leftIconBitmap.getWidth(), this.leftIconBitmap.getHeight(), matrix, true);
            this.leftIconPressedBitmap = Bitmap.createBitmap(leftIconPressedBitmap, 0, 0, this.leftIconPressedBitmap.getWidth(), this.leftIconPressedBitmap.getHeight(), matrix, true);
            this.rightIconBitmap = Bitmap.createBitmap(rightIconBitmap, 0, 0, this.rightIconBitmap.getWidth(), this.rightIconBitmap.getHeight(), matrix, true);
            this.rightIconPressedBitmap = Bitmap.createBitmap(rightIconPressedBitmap, 0, 0, this.rightIconPressedBitmap.getWidth(), this.rightIconPressedBitmap.getHeight(), matrix, true);

            this.iconHalfWidth = knobRadius * 2 / 3 ;
            this.iconHeight = this.rightIconPressedBitmap.getHeight();
            this.iconWidth = this.rightIconPressedBitmap.getWidth();
        }

        this.minPercentText = "0%";
        this.maxPercentLabel =  (int)this.maxPercent + "%";

        this.minPercentTextWidth = this.labelPaint.measureText(this.minPercentText);
        this.maxPercentLabelWidth = this.labelPaint.measureText(this.maxPercentLabel);

        firstLabelText ="1" +  unitText;
        lastLabelText = (int)maxPercent + unitText;
        firstLabelWidth = percentTextPaint.measureText(firstLabelText);
        lastLabelWidth = percentTextPaint.measureText(lastLabelText);

        // Range and value modes reserve an icon width, the right label, 10 px and one knob radius
        // at the right end. Icon mode and the fallback reserve two icon widths on each side and
        // the knob diameter.
        if (this.percentRangeMode)
        {
            this.sideSpace = this.iconWidth + this.minPercentTextWidth + 10;
            this.trackLength = (int) (width - leftOffset - pandingX - sideSpace- (knobRadius + this.iconWidth + this.maxPercentLabelWidth + 10));
        }
        else if (this.iconMode)
        {
            this.sideSpace = iconWidth * 2;
            this.trackLength = (int) (width - sideSpace * 2 - knobRadius * 2 - leftOffset - pandingX);
        }
        else if (this.valueLabelMode)
        {
            this.sideSpace = this.iconWidth + this.firstLabelWidth + 10;
            this.trackLength = (int) (width - leftOffset - pandingX - sideSpace- (knobRadius + this.iconWidth + this.lastLabelWidth + 10));
        }
        else
        {
            this.sideSpace = iconWidth * 2;
            this.trackLength = (int) (width - sideSpace * 2 - knobRadius * 2- leftOffset - pandingX);
        }

        // Pixel length of the span below minPercent: minPercent 10, trackLength 400 and maxPercent
        // 100 give 40 px.
        this.minTrackWidth = this.minPercent * this.trackLength / this.maxPercent;

        viewWidthPx = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, metrics));
        strokeWidthPx = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidthDp, metrics));
        lineStrokeWidth = strokeWidthPx * 0.35f;
        ringStrokeWidth = strokeWidthPx * 0.2f;

        this.trackPaint.setStrokeWidth(lineStrokeWidth);

        this.progressPaint.setStrokeWidth(lineStrokeWidth);
        this.ringPaint.setStrokeWidth(ringStrokeWidth);

        this.dashPaint.setStrokeWidth(lineStrokeWidth);

        this.originX = sideSpace + leftOffset;
        this.trackStartX = originX + knobRadius;
        this.trackEndX = trackStartX + trackLength;
        this.baseY = arrowHeight + knobRadius + 12 + bubbleOffset;

        this.rightEndX = trackEndX + knobRadius;

        // knobX is reset and then recomputed from the kept percent by updateKnobPosition, so a
        // relayout keeps the value rather than the old pixel position.
        this.knobX = trackStartX;
        this.knobY = baseY + shortcutOffset;
        this.knobRect = new RectF();
        this.ringRect = new RectF();

        this.leftIconY = knobY;
        this.leftIconX = trackStartX - (knobRadius + leftIconBitmap.getWidth() / 2);

        this.rightIconY = knobY;
        this.rightIconX = trackEndX + (knobRadius + leftIconBitmap.getWidth() / 2);

        updateKnobPosition();

        updateKnobRect();


        columnWidth = (width - 2 * slotSpacing) / 8;
        rowHeight = slotRadius + 25;
        if (columnWidth > 30 && slotRadius >= columnWidth)
        {
            slotRadius = columnWidth - 10;
        }
        // Cleared first so the list holds exactly defaultSlotCount entries after repeated layouts.
        slots.clear();
        for (int i = 0; i < defaultSlotCount; i++)
        {
            FloatPoint shortcutSlot = new FloatPoint();

            shortcutSlot.setX((i % 4) * 2 * columnWidth + columnWidth  - slotRadius  +  slotSpacing);
            shortcutSlot.setY((i / 4) * (rowHeight * 2 + 0) + rowHeight  - slotRadius + initialOffsetY);

            this.slots.add(shortcutSlot);
        }
        this.viewHeight = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, knobY + knobRadius * 5 / 2, metrics));

        slotRect = new RectF();

        updateKnobPosition();
        // Text button touch rectangle. Its right edge is rightEndX + 25 + maxPercentTextWidth, and
        // it runs from half a text height above titleBaseline to one and a half heights below it.
        textBtnLeft = rightEndX + 25 - (textBtnWidth - this.maxPercentTextWidth);
        textBtnRight = textBtnLeft + textBtnWidth;

        textBtnTop = titleBaseline - textBtnHeight / 2;
        textBtnBottom = titleBaseline + textBtnHeight * 3 / 2;


     }

    /**
     * 根据百分比设定大球的位置
     */
    protected void updateKnobPosition()
    {
        // Does nothing while trackLength is 0 or negative. Otherwise, percent 25 with trackStartX
        // 177, trackLength 366 and maxPercent 100 gives knobX = 177 + 91.5 = 268.5; no clamping
        // happens here.
        if (trackLength > 0)
        {
            knobX = (float) (trackStartX + (percent * trackLength / maxPercent));
            this.knobRect.set(knobX - knobRadius, knobY - knobRadius, knobX + knobRadius, knobY + knobRadius);
            this.ringRect.set(knobX - knobRadius + ringStrokeWidth/2, knobY - knobRadius +  ringStrokeWidth/2, knobX + knobRadius - ringStrokeWidth/2, knobY + knobRadius - ringStrokeWidth/2);
        }
    }

    /**
     * 手动重绘该控件对象
     */
    protected void postRedraw()
    {
        // Sends an empty message to updateHandler instead of calling invalidate; does nothing when
        // the handler is null.
        if (updateHandler != null)
        {
            Message msg = this.updateHandler.obtainMessage();
            this.updateHandler.sendMessage(msg);
        }
    }

    /**
     * 只有图标
     */
    public void setIconMode()
    {
        // Each mode setter sets one of the three mode flags and clears the other two. Icon mode
        // sets the right padding to 0, and the two label modes set it to 50 px.
        this.iconMode = true;
        this.percentRangeMode = false;
        this.valueLabelMode = false;
        this.pandingX = 0;
        recalculateLayout();
        postRedraw();
    }

    /**
     * value label mode
     */
    public void showTimeUnit()
    {
        this.iconMode = false;
        this.percentRangeMode = false;
        this.valueLabelMode = true;
        this.pandingX = 50;
        recalculateLayout();
        postRedraw();
    }

    /**
     * 显示最大最小值
     */
    public void showPercentUnit()
    {
        this.iconMode = false;
        this.percentRangeMode = true;
        this.valueLabelMode = false;
        this.pandingX = 50;
        recalculateLayout();
        postRedraw();
    }

    public int getMaxPercent()
    {
        // Truncates a fractional maximum.
        return (int) maxPercent;
    }

    public int getPercent()
    {
        // Rounds half up: 49.5 and 49.7 give 50, and 49.4 gives 49.
        return (int) (percent+0.5);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Runs only on the first frame, while layoutHeight is still 0. Later size changes are not
        // picked up here.
        if (layoutHeight == 0)
        {
            this.layoutHeight = getHeight();
            this.layoutWidth = getWidth();
            recalculateLayout();
        }
        // Slot i of the list is paired with shortcuts[i]. Circle alpha follows the value (100
        // gives 255, 0 is transparent), and a pressed slot is drawn and labelled at half its
        // value: 100 shows as 50% with alpha 127.
        if (this.shortcuts != null)
        {
            for (int i = 0; i < shortcuts.length; i++)
            {
                FloatPoint shortcutSlot = (FloatPoint) slots.get(i);
                slotRect.set(shortcutSlot.x, shortcutSlot.y, shortcutSlot.x + slotRadius * 2, shortcutSlot.y + slotRadius * 2);
                int value = shortcuts[i].getIndex();
                if (pressedSlot == i)
                {
                    value = (int) (value * 0.5);
                }

                slotFillPaint.setAlpha( (int)(value * 2.55));
                canvas.drawArc(slotRect, 0, 360, false, slotFillPaint);

                // A value of 0 draws no percent text.
                if (value > 0)
                {
                    String text = value + "%";
                    float textWidth = slotTextPaint.measureText(text);
                    canvas.drawText(text, shortcutSlot.getX() + slotRadius - (textWidth / 2), shortcutSlot.getY() + slotTextBaseline, slotTextPaint);
                }
                if (shortcuts[i].getName() != null && shortcuts[i].getName().length() > 0)
                {
                    float labelWidth = slotLabelPaint.measureText(shortcuts[i].getName());
                    canvas.drawText(shortcuts[i].getName(), shortcutSlot.getX() + slotRadius - (labelWidth / 2), shortcutSlot.getY() + slotRadius * 2 + labelOffset, slotLabelPaint);
                }
            }
        }


        // 画轨迹背景色线
        canvas.drawLine(minTrackWidth + originX, knobY, rightEndX, knobY, trackPaint);
        // 画滑动轨迹
        canvas.drawLine(minTrackWidth + originX, knobY, knobX, knobY, progressPaint);
        // 最小跨度用虚线画
        this.dashPath = new Path();
        // The dashed segment covers the span below minPercent; the solid lines start where it
        // ends.
        dashPath.moveTo(originX, knobY);
        dashPath.lineTo(originX + minTrackWidth, knobY);
        canvas.drawPath(dashPath, dashPaint);

        // The ring is drawn first and the white fill inside it, so the fill covers the track lines
        // under the knob.
        canvas.drawArc(knobRect, 0, 360, false, ringPaint);
        canvas.drawArc(ringRect, 0, 360, false, knobFillPaint);

        // Each icon's top-left corner is its centre minus iconHalfWidth on both axes, and the
        // pressed bitmap is used while the icon is held.
        if (iconMode)
        {
            // 画左右图标
            if (this.leftIconBitmap != null)
            {
                if (leftIconPressed)
                {
                    canvas.drawBitmap(this.leftIconPressedBitmap, leftIconX - this.iconHalfWidth, leftIconY - this.iconHalfWidth, null);
                }
                else
                {
                    canvas.drawBitmap(this.leftIconBitmap, leftIconX - this.iconHalfWidth, leftIconY - this.iconHalfWidth,null);
                }
            }
            if (this.rightIconBitmap != null)
            {
                if (rightIconPressed)
                {
                    canvas.drawBitmap(this.rightIconPressedBitmap, rightIconX - this.iconHalfWidth, rightIconY - this.iconHalfWidth, null);
                }
                else
                {
                    canvas.drawBitmap(this.rightIconBitmap, rightIconX - this.iconHalfWidth, rightIconY - this.iconHalfWidth, null);
                }
            }
        }

        // 按钮文本
        if (this.textBtnVisible)
        {
            // A pressed text button is drawn at about half opacity.
            if (textBtnPressed)
            {
                textBtnPaint.setAlpha(125);
            }
            else
            {
                textBtnPaint.setAlpha(255);
            }
            // Drawn only in range and value modes, with its right edge at the end of the right
            // label. The touch rectangle comes from setTextBtn or recalculateLayout.
            if (this.percentRangeMode)
            {
                canvas.drawText(textBtnText, rightEndX + 10 + this.maxPercentLabelWidth - this.textBtnWidth, titleBaseline, textBtnPaint);
            }
            else if (this.valueLabelMode)
            {
                canvas.drawText(textBtnText, rightEndX + 10 + this.lastLabelWidth - this.textBtnWidth, titleBaseline, textBtnPaint);
            }
        }


        // 标题
        if (this.title != null && this.title.length() > 0)
        {
            // The title starts at the left label's x on the text button's baseline; icon mode
            // draws no title.
            if (this.percentRangeMode)
            {
                canvas.drawText(title, originX - this.minPercentTextWidth - 10, titleBaseline, labelPaint);
            }
            else if (this.valueLabelMode)
            {
                canvas.drawText(title, originX - this.firstLabelWidth - 10, titleBaseline, labelPaint);
            }
        }

        // 气泡
        if (knobTouched)
        {
            // Bubble centred over the knob with its bottom 10 px above the knob's top, drawn only
            // while the knob is held.
            canvas.drawBitmap(this.bubbleBitmap, knobX - this.arrowWidth / 2, knobY - knobRadius - arrowHeight - 10,  null);
        }

        // Refreshes percent from knobX so the text below matches the knob drawn in this frame.
        updatePercent();


        if (this.percentRangeMode || this.iconMode)
        {
            if (this.percentRangeMode)
            {
                // 最小百分比
                canvas.drawText(minPercentText, originX  - minPercentTextWidth - 10 , knobY + 9, labelPaint);
                // 最大百分比
                canvas.drawText(maxPercentLabel, rightEndX + 10, knobY + 9, labelPaint);
            }

            // The rounded percent is drawn centred on the knob, and while the knob is held the
            // same text is repeated inside the bubble.
            String text2 = (int) (percent + 0.5) + "%";
            float nPercentTextWidth = percentTextPaint.measureText(text2);
            canvas.drawText(text2, knobX - (nPercentTextWidth / 2), knobY + percentTextBaseline, percentTextPaint);

            // 气泡上的百分比
            if (knobTouched)
            {
                canvas.drawText(text2, knobX - (nPercentTextWidth / 2),  knobY + bubbleTextBaseline, percentTextPaint);
            }
        }
        else if (this.valueLabelMode)
        {
            // 初值
            canvas.drawText(firstLabelText, originX  - firstLabelWidth - 10 , knobY + 9, labelPaint);
            // 终值
            canvas.drawText(lastLabelText, rightEndX + 10, knobY + 9, labelPaint);
            // Same rounding as the percent modes, with the unit in place of a percent sign.
            String text2 = (int) (percent + 0.5) + unitText;
            float nPercentTextWidth = percentTextPaint.measureText(text2);
            canvas.drawText(text2, knobX - (nPercentTextWidth / 2), knobY + percentTextBaseline, percentTextPaint);
            // 气泡上的百分比
            if (knobTouched)
            {
                canvas.drawText(text2, knobX - (nPercentTextWidth / 2),  knobY + bubbleTextBaseline, percentTextPaint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Uses the spec's size whatever its mode and always reports viewHeight, which
        // setShortcurtBtu and recalculateLayout keep current.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, this.viewHeight);
        if (viewHeight > 0 && widthSize > 0)
        {
            measured = true;
        }
    }


    /**
     * Tests a press in order: knob, left icon, right icon, text button, shortcuts; the first match
     * sets its pressed flag. Moves act only on the knob. Release or cancel turns the flags into a
     * listener callback and clears them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean ok = false;
        // When disabled through setEnabled the event is not consumed, so it passes on to the
        // parent.
        if (this.touchEnabled == false) {
            return false;
        }
        float eventX, eventY;
        eventX = ev.getX();
        eventY = ev.getY();

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            downX = eventX;
            downY = eventY;
            // The knob, icon and text-button flags are reset for the new gesture. ActionDown is
            // reported for every press, whether it hits anything or not.
            knobTouched = false;
            leftIconPressed = false;
            rightIconPressed = false;
            textBtnPressed = false;
            if (listener != null)
            {
                listener.ActionDown();
            }
            // The knob's hit box reaches twice the radius on each axis: radius 57 accepts presses
            // up to 114 px away horizontally and vertically.
            if (Math.abs(downX - knobX) <= knobRadius * 2 && Math.abs(downY - knobY) <= knobRadius * 2)
            {
                knobTouched = true;
            }
            else if (Math.abs(downX - leftIconX) <= this.iconHalfWidth && Math.abs(downY - leftIconY) <= iconHalfWidth * 2)
            {
                // Icon hit box is iconHalfWidth wide on each side and twice that vertically.
                // Outside icon mode the press sets no flag, and the later tests are not tried.
                if (iconMode) {
                    leftIconPressed = true;
                    invalidate();
                }
            }
            else if (Math.abs(downX - rightIconX) <= this.iconHalfWidth && Math.abs(downY - rightIconY) <= this.iconHalfWidth * 2)
            {
                if (iconMode) {
                    rightIconPressed = true;
                    invalidate();
                }
            }
            else if (downX <= textBtnRight && downX >= textBtnLeft && downY <= textBtnBottom && downY >= textBtnTop)
            {
                // A press inside the text rectangle counts only while the button is visible.
                if (this.textBtnVisible) {
                    textBtnPressed = true;
                    invalidate();
                }
            }
            else if (shortcuts != null)
            {
                // The first slot whose padded bounding square contains the press wins.
                for (int i = 0; i < shortcuts.length; i++)
                {
                    FloatPoint shortcutSlot = (FloatPoint) slots.get(i);
                    if (downX >= shortcutSlot.x - touchPadding && downX <= shortcutSlot.x + slotRadius * 2 + touchPadding && downY >= shortcutSlot.y - touchPadding
                            && downY <= shortcutSlot.y + slotRadius * 2 + touchPadding)
                    {
                        pressedSlot = i;
                        break;
                    }
                }
            }

            // Any hit stops a running animation and reports the press with the slot index and the
            // current rounded percent.
            if (knobTouched || leftIconPressed || rightIconPressed || textBtnPressed || pressedSlot >= 0)
            {
                if (animThread != null)
                {
                    animThread.stopRunning();
                }
                if (listener != null)
                {
                    listener.DragBtnActionDown();
                    listener.ActionDownPercent(pressedSlot, (int) (percent + 0.5), false);
                }
            }
            // DOWN always returns true, so the view keeps getting this gesture's later events even
            // when nothing was hit.
            ok = true;
            break;
            // No break here, so ACTION_CANCEL falls through to ACTION_UP. A cancelled gesture is
            // handled as a release of the knob only: no icon step, text button or shortcut is
            // applied, a held knob reports its final percent, and every pressed flag is cleared.
            case MotionEvent.ACTION_CANCEL:
                Logger.logDebug(tag, "ev.getAction() is MotionEvent.ACTION_CANCEL:" + MotionEvent.ACTION_CANCEL);
                leftIconPressed = false;
                rightIconPressed = false;
                textBtnPressed = false;
                pressedSlot = -1;
            case MotionEvent.ACTION_UP:

                // Each icon release moves the percent by baseStep (5). The lower clamp is
                // minPercent. The upper clamp is maxPercent.
                if (leftIconPressed) {
                    percent -= ( baseStep );
                    if (percent < minPercent) {
                        percent = minPercent;
                    }
                    updateKnobPosition();
                } else if (rightIconPressed) {
                    percent += (baseStep);
                    if (percent > maxPercent) {
                        percent = maxPercent;
                    }
                    updateKnobPosition();
                }

                // Knob or icon releases report -1 and the recomputed percent, the text button
                // reports the percent, and a shortcut reports its slot and its own value.
                if (listener != null) {
                    if (knobTouched || leftIconPressed || rightIconPressed) {
                        updatePercent();
                        listener.ActionUpPercent(-1, (int) (percent + 0.5));
                    } else if (textBtnPressed) {
                        listener.ActionUpTextBtnPercent((int) (percent + 0.5));
                    } else if (pressedSlot >= 0) {
                        listener.ActionUpPercent(pressedSlot, shortcuts[pressedSlot].getIndex());
                    }
                }
                // Releasing a shortcut also animates the slider to the shortcut's value through
                // setPercent.
                if (pressedSlot >= 0 && !(knobTouched || leftIconPressed || rightIconPressed || textBtnPressed)) {
                    setPercent(shortcuts[pressedSlot].getIndex());
                }

                // All state is cleared before ActionUp is called, so the listener sees the view
                // idle.
                knobTouched = false;
                leftIconPressed = false;
                rightIconPressed = false;
                textBtnPressed = false;
                pressedSlot = -1;
                invalidate();
                if (listener != null) {
                    listener.ActionUp();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (knobTouched)
                {
                    // Measured from the knob centre, not the down point. Moves under moveThreshold
                    // (5 px) are ignored, so once the finger is 5 px away the knob jumps straight
                    // to it.
                    float pendingX = eventX - knobX;

                    if (Math.abs(pendingX) >= this.moveThreshold)
                    {
                        // updateKnobRect clamps the new position to the allowed span before
                        // updatePercent derives the value sent to percentChange.
                        knobX = eventX;

                        updateKnobRect();
                        updatePercent();
                        invalidate();
                        if (listener != null) {
                            listener.percentChange((int) (percent + 0.5));
                        }
                    }
                }
                break;
            default:
                // Any other action, such as a secondary-pointer event, clears all pressed state.
                knobTouched = false;
                leftIconPressed = false;
                rightIconPressed = false;
                textBtnPressed = false;
                pressedSlot = -1;
                invalidate();
                break;
        }

        // True while something is pressed, so a drag keeps consuming moves; after a release every
        // flag is clear and false is returned.
        if (knobTouched || leftIconPressed || rightIconPressed || textBtnPressed || pressedSlot >= 0)
        {
            ok = true;
        }
        return ok;
    }

    /**
     * 设置滑动条的颜色
     */
    public void setTopLinePaintColor(int color){
        progressPaint.setColor(color);
        postRedraw();
    }

    /**
     * 设置轨迹背景线的颜色
     */
    public void setBGLinePaintColor(int color){
        trackPaint.setColor(color);
        postRedraw();
    }

    public void setDimmerCallBack(DimmerActionListener actionListener)
    {
        // Holds a single listener. Every callback is guarded, so null turns them all off.
        this.listener = actionListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // onTouchEvent checks touchEnabled before anything else.
        this.touchEnabled = enabled;
     }

    public void setMaxPercent(float maxPercent)
    {
        // Rebuilds the labels, minTrackWidth and knob position for the new maximum; before the
        // first draw only the field changes.
        this.maxPercent = maxPercent;

        recalculateLayout();
        postRedraw();
    }

    public void setMinPercent(float minPercent)
    {
        this.minPercent = minPercent;
        // Uses the current trackLength, which recalculateLayout recomputes. When the current value
        // is below the new minimum, the slider animates up to it, truncated to an int.
        this.minTrackWidth = this.minPercent * this.trackLength / this.maxPercent;
        if (this.percent < this.minPercent)
        {
            this.setPercent((int)this.minPercent);
        }
        postRedraw();
    }

    public void setPandingX(float pandingX)
    {
        this.pandingX = pandingX;
        // Reflows only; no redraw is posted.
        recalculateLayout();
     }

    /**
     * Stores the target in pendingPercent, raising it to minPercent and reporting that through
     * percentChange when it is lower, then starts a new animation thread. percent and knobX are
     * not changed here.
     */
    public void setPercent(int value)
    {
        pendingPercent = value;
        if (pendingPercent < this.minPercent )
        {
            pendingPercent = this.minPercent;
            if (listener != null)
            {
                listener.percentChange((int)(this.minPercent + 0.5));
            }
        }
        startAnimation();
        postRedraw();
    }

    public void setPercentNoDelay(int value)
    {
        // Jumps at once: percent and knobX change immediately, with no animation or listener call.
        pendingPercent = value;
        percent = value;
        updateKnobPosition();
        postRedraw();
    }

    /**
     * Pushes the track down by the space the shortcut rows need, minus 50 px. With rowHeight 75,
     * one to four shortcuts give 150 - 50 = 100, five or more give 300 - 50 = 250, and null or
     * empty gives -50. knobY, viewHeight and the knob rectangles then follow.
     */
    public void setShortcurtBtu(IndexedName[] shortcuts)
    {
        this.shortcuts = shortcuts;
        int offset;
        if (this.shortcuts != null)
        {
            if (this.shortcuts.length == 0)
            {
                offset = 0;
            }
            else if (this.shortcuts.length <= 4)
            {
                offset = (int) (rowHeight * 2 + 0);
            }
            else
            {
                // The int cast applies before doubling: rowHeight 75.5 gives 151 * 2 = 302.
                offset = (int) (rowHeight * 2 + 0) * 2;
            }
        }
        else
        {
            offset = 0;
        }
        offset = offset - 50;
        shortcutOffset = offset;
        this.knobY = baseY + shortcutOffset;

        this.viewHeight = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, knobY + knobRadius * 5 / 2, metrics));

        // Sets the measured size at once; onMeasure reports the same viewHeight on the next
        // measure pass.
        setMeasuredDimension(viewWidthPx, this.viewHeight);
        updateKnobRect();

        postRedraw();
    }

    /**
     * 设置扩展文本按钮的文本
     */
    public void setTextBtn(String textBtnText)
    {
        // Measures the new caption and recomputes the touch rectangle from the current rightEndX,
        // with its right edge at rightEndX + 25 + maxPercentTextWidth. recalculateLayout
        // recomputes it after a relayout.
        this.textBtnVisible = true;
        this.textBtnText = textBtnText;
        this.textBtnWidth = textBtnPaint.measureText(this.textBtnText);
        Paint.FontMetrics textBtnFontMetrics = this.textBtnPaint.getFontMetrics();
        this.textBtnHeight = (float)Math.ceil(textBtnFontMetrics.descent - textBtnFontMetrics.ascent);

        textBtnLeft = rightEndX + 25 - (textBtnWidth - this.maxPercentTextWidth);
        textBtnRight = textBtnLeft + textBtnWidth;

        textBtnTop = titleBaseline - textBtnHeight / 2;
        textBtnBottom = titleBaseline + textBtnHeight * 3 / 2;
    }

    public void setTitle(String title)
    {
        // A null or empty title draws nothing.
        this.title = title;
        postRedraw();
    }
}
