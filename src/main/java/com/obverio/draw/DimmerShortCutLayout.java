/*
 * Lays out eight circular shortcut buttons in two rows of four. Each button is wrapped in a
 * CircleButtonHolder that carries a percent value, a remark, a slot number and an add-button flag.
 * Nothing is built until the first onDraw that sees a nonzero width: layoutCircles then sizes the
 * cells from that width, creates the holders and buttons, picks one holder as the add button, sets
 * this layout's height and notifies finishViewCallBack. addShortCut inserts a percent before the
 * first holder whose percent is larger or not positive, and removeShortCut shifts later holders
 * left, both animating holders between the fixed points in positionList. Each of the two ends with
 * a pass that makes every holder's number equal its index and leaves add mode on only the first
 * add-button holder.
 */
package com.obverio.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obverio.R;
import com.obverio.callback.DimmerActionListener;
import com.obverio.callback.ViewFinishListener;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DimmerShortCutLayout extends RelativeLayout {

    public final String logTag = "DimmerShortCutLayout";
    Context         context   = null;
    DimmerPromptView dimmerView = null;
    /**
     * While true, onInterceptTouchEvent returns false, so this layout never takes a gesture away
     * from its child buttons.
     */
    Boolean         dimmerDragDown= false;
    private ViewFinishListener finishViewCallBack = null;
    private View.OnLongClickListener longClickListener = null;
    boolean         touchLocked = false;
    long            pendingTimestamp;
    private void initView(Context context){
        setWillNotDraw(false);
        this.context = context;
        dimmerView = new DimmerPromptView(this.context);
        // dimmerCallBack is already non-null here, because field initializers, including the one
        // that creates it, run before the constructor body calls initView.
        dimmerView.setDimmerCallBack(dimmerCallBack);
        // The same long-click listener is later attached to every button in layoutCircles, so a
        // long press on the background or on any button reaches one handler.
        longClickListener = new DimmerShortCutLayoutLongClickListener(this);
        setOnLongClickListener(longClickListener);
        setOnClickListener(new DimmerShortCutLayoutClickListener(this));
    }

    public DimmerShortCutLayout(Context context) {
        super(context);
        initView(context);
    }

    public DimmerShortCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DimmerShortCutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void refreshLayout(){
    }

    /**
     * Four columns of width 2 * circleRadius fill the width less the two margins, so circleRadius
     * = (width - 10) / 8; a width of 725 gives 89.375. If getWidth() is still 0, layoutWidth stays
     * 0 and onDraw calls this again on the next draw.
     */
    private void layoutCircles(Context context){
        final int 	    circleCount   = 8;
        layoutWidth = getWidth();
        if(layoutWidth > 0){
            circleRadius  = (layoutWidth - 2 * marginSize) / (float)circleCount;
            // The button radius must stay below the half-cell. When it does not, it becomes
            // circleRadius - 20 and, being a field, keeps that size for later layouts: a width of
            // 410 gives circleRadius 50 and radius 30.
            if(radius >= circleRadius){
                radius = circleRadius - 20;
            }
            // Emptying both lists and the children first keeps a repeated layout from stacking a
            // second set of eight buttons.
            positionList.clear();
            circularDataList.clear();
            this.removeAllViews();
            for(int i = 0; i < circleCount; i++ ){
                FloatPoint point = new FloatPoint();
                // Slot i sits in column i % 4 and row i / 4, and each point is the top-left of a
                // radius-sized circle centred in its cell, with ringSize added to y and gapSize
                // between rows. With circleRadius 89.375 and radius 60, slot 0 is (34.375, 89.375)
                // and slot 5 is (213.125, 286.125).
                point.setX(i % (circleCount / 2) * 2 * circleRadius + circleRadius - radius + marginSize);
                point.setY(i / (circleCount / 2) * (2 * circleRadius + gapSize) + circleRadius - radius + ringSize);
                positionList.add(point);
                CircleButtonHolder holder = new CircleButtonHolder(context);
                holder.setNumber(i);
                CircleButton event = holder.getButton();
                holder.setDimmerCallback(dimmerCallBack);
                event.setCircleButtonUIVersion(2);
                event.setSquareRadii(circleRadius);
                event.setOnLongClickListener(longClickListener);
                circularDataList.add(holder);
                this.addView(event);
            }

            // Holders with a positive percent that are not add buttons keep their place, and every
            // other holder is parked on slot 0's point. The first holder already in add mode gets
            // blinkMove as the add button; if none is in add mode, holder 0 takes that role.
            boolean find = false;
            for(int i = 0; i < circularDataList.size(); i++){
                if(circularDataList.get(i).getAlphaPercent() > 0 && !circularDataList.get(i).isAddBtnMode()){
                    continue;
                }
                circularDataList.get(i).setCoordinates(positionList.get(0), positionList.get(0));
                circularDataList.get(i).setTargetCoordinate(positionList.get(0));
                if(!find && circularDataList.get(i).isAddBtnMode()){
                    find = true;
                    circularDataList.get(i).setAddBtnMode(true);
                    circularDataList.get(i).blinkMove(fadeDuration);
                }
            }
            if(!find){
                circularDataList.get(0).setAddBtnMode(true);
                circularDataList.get(0).blinkMove(fadeDuration);

            }
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height covers two rows of cells plus ringSize and two gaps: circleRadius 89.375
            // gives 4 * 89.375 + 18 + 60 + 18 = 453.5, truncated to 453. The BELOW rule only takes
            // effect when the parent is a RelativeLayout.
            int height = (int)(4 * circleRadius + gapSize + ringSize + gapSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.BELOW, R.id.dimmer);
            setLayoutParams(params);

            // This is reached only on the first layout that succeeds, since onDraw stops calling
            // layoutCircles once layoutWidth is positive, so a callback set later is never
            // notified.
            if(finishViewCallBack != null){
                finishViewCallBack.finishView();
            }
        }
    }

    private final long longPressDuration = 500;
    private int             layoutWidth  = 0;
    private final int 	    circleCount  = 8;
    private final long      fadeDuration = 200;
    private final float 	gapSize	  = 18;
    private final float	    ringSize	 = 60;
    private final float     marginSize   = 5;
    float           radius	 = 60;
    private float	circleRadius = 0;
    /**
     * Slot points indexed by slot number; add and remove pass pairs of these to setCoordinates
     * before animating a holder.
     */
    List<FloatPoint> positionList = new ArrayList<>();
    private List<CircleButtonHolder> circularDataList = new ArrayList<>();
    DimmerShortCutAction operationType = DimmerShortCutAction.NON_OPERATION;
    /**
     * Number of the selected holder; -1 means none, in which case getCurCircularData returns null
     * and getShortcutPercent returns 0.
     */
    int                   curCircularId = -1;
    /**
     * A single action listener shared by dimmerView and every holder.
     */
    private DimmerActionListener dimmerCallBack = new DimmerShortCutLayoutActionListener(this);
    DimmerActionListener shortCutCallBack;
    View.OnClickListener shortCutOnClickListener;


    public void resetAllButtons(){
        for(CircleButtonHolder holder : circularDataList){
            CircleButton event = holder.getButton();
            event.resetPressed();
        }

    }

    /**
     * Takes out the holder at number and shifts later holders one slot left, up to and including
     * the add button, then clears the removed holder and appends it as the last entry. With [10,
     * 30, 50, add, empty...], removing 1 slides 50 to slot 1 and the add button to slot 2, and the
     * cleared holder becomes number 7. Numbers outside 0..7 are only logged.
     */
    public void removeShortCut(int number){
        if(number >= 0 && number < circleCount){
            CircleButtonHolder holder = circularDataList.get(number);
            circularDataList.remove(number);
            boolean find = false;
            for(int i = number; i < circularDataList.size(); i++){
                circularDataList.get(i).setNumber(i);
                circularDataList.get(i).setCoordinates(positionList.get(i + 1), positionList.get(i));
                circularDataList.get(i).animateMove(fadeDuration);

                if(circularDataList.get(i).isAddBtnMode()){
                    find = true;
                    break;
                }
            }
            holder.setNumber(circularDataList.size());
            holder.setAlphaPercent(0); //设置透明值
            holder.setRemark(null);//设置备注
            // The cleared holder is parked on slot 0's point unless the branch below sends it to
            // the last slot.
            holder.setCoordinates(positionList.get(0), positionList.get(0));
            // If the shift met no add button, every slot was filled, so the cleared holder itself
            // becomes the add button in the last slot.
            if(!find){
                holder.setCoordinates(positionList.get(circularDataList.size()), positionList.get(circularDataList.size()));
                holder.blinkMove(fadeDuration);
                holder.setAddBtnMode(true);
            }
            circularDataList.add(holder);
            // The final pass renumbers so that number equals index and switches off add mode on
            // all but the first add-button holder.
            find = false;
            for(int i = 0; i < circularDataList.size(); i++){
                circularDataList.get(i).setNumber(i);
                if(!find){
                    if( circularDataList.get(i).isAddBtnMode())
                        find = true;
                }else{
                    if(circularDataList.get(i).isAddBtnMode()) {
                        circularDataList.get(i).setAddBtnMode(false);
                    }
                }
            }
            refreshLayout();
        } else{
            Logger.logError(logTag, "delete no " +number+" fail!");
        }
    }

    /**
     * Moves the current add-button holder into the insertion slot and shifts the holders from
     * there on one slot right. With [10, 30, 50, add, empty...], adding 40 sends the add holder
     * from slot 3 to slot 2 and 50 from slot 2 to slot 3, giving [10, 30, 40, 50, ...].
     */
    public void addShortCut(int percent, String remark){
        boolean find = false;
        int position = -1;
        Log.d(logTag, "addCircular percent: " + percent);
        for(int i = 0; i < circleCount; i++){
            if (circularDataList.get(i).isAddBtnMode()) {
                List<CircleButtonHolder> list = new ArrayList<>();
                for(int j = 0; j < circleCount; j++){
                    if(list.size() >= circleCount) {
                        break;
                    }
                    if(j == i) {
                        // An add button in slot 0 keeps that slot when slot 1 holds a larger
                        // percent or is empty.
                        if (j == 0) {
                            if (circularDataList.get(1).getAlphaPercent() > percent || circularDataList.get(1).getAlphaPercent() <= 0) {
                                position = 0;
                                list.add(circularDataList.get(0));
                                find = true;
                            }
                        } else  if (j == circleCount - 1){
                            position = list.size();
                            list.add(circularDataList.get(j));
                            break;
                        }
                        continue;
                    }
                    // list.size() is the slot each holder lands in. Before the insertion point
                    // holders keep their slot; at it, the add holder and this holder take the next
                    // two slots; after it, holders land one slot right of j until the skipped add
                    // holder is passed.
                    if (!find && (circularDataList.get(j).getAlphaPercent() > percent || circularDataList.get(j).getAlphaPercent() <= 0)) {
                        position = list.size();
                        circularDataList.get(i).setCoordinates(positionList.get(i), positionList.get(list.size()));
                        list.add(circularDataList.get(i));

                        circularDataList.get(j).setCoordinates(positionList.get(j), positionList.get(list.size()));
                        list.add(circularDataList.get(j));
                        find = true;
                    } else {
                        if(find){
                            circularDataList.get(j).setCoordinates(positionList.get(j), positionList.get(list.size()));
                        }else{
                            circularDataList.get(j).setCoordinates(positionList.get(list.size()), positionList.get(list.size()));
                        }
                        list.add(circularDataList.get(j));
                    }
                }

                circularDataList.clear();
                circularDataList = new ArrayList<>(list);
                break;
            }
        }

        // Holders before the insertion point slide to their new slot and the inserted one fades in
        // with its percent and remark. After it, the first empty holder not in add mode blinks in
        // as the next add button while the rest slide.
        find = false;
        for(int i = 0; i < circleCount; i++){
            if(i < position){
                circularDataList.get(i).animateMove(fadeDuration);
            }else if(position == i){
                circularDataList.get(i).setRemark(remark);//设置备注
                circularDataList.get(i).fadeIn(fadeDuration, percent);
            }else{
                if(!find && circularDataList.get(i).getAlphaPercent() <= 0 && !circularDataList.get(i).isAddBtnMode()){
                    circularDataList.get(i).blinkMove(fadeDuration);
                    circularDataList.get(i).setAddBtnMode(true);
                    find = true;
                } else {
                    circularDataList.get(i).animateMove(fadeDuration);
                }
            }
            circularDataList.get(i).setNumber(i);
        }
        // Same clean-up as in removeShortCut: number equals index, and only one add button
        // remains.
        find = false;
        for(int i = 0; i < circularDataList.size(); i++){
            circularDataList.get(i).setNumber(i);
            if(!find){
                if( circularDataList.get(i).isAddBtnMode())
                    find = true;
            }else{
                if(circularDataList.get(i).isAddBtnMode()) {
                    circularDataList.get(i).setAddBtnMode(false);
                }
            }
        }

        refreshLayout();
    }

    /**
     * Every holder is compared, cleared ones included. Since removeShortCut sets a cleared holder
     * to 0, asking for 0 matches any cleared slot.
     */
    public boolean hasShortCut(int percent){
        for(CircleButtonHolder holder: circularDataList){
            if(holder.getAlphaPercent() == percent){
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on number, not list index, and returns null when no holder has that number.
     */
    public CircleButtonHolder getShortCut(int id){
        CircleButtonHolder circular = null;
        for(CircleButtonHolder holder : circularDataList){
            if(holder.getNumber() == id){
                circular = holder;
                break;
            }
        }
        return circular;
    }

    public CircleButtonHolder getCurCircularData(){
        if(curCircularId>=0){
            for(CircleButtonHolder holder : circularDataList) {
                if(holder.getNumber() == curCircularId) {
                    return holder;
                }
            }
        }
        return null;
    }

    public DimmerShortCutAction getCurOperationType(){
        return operationType;
    }

    /**
     * Returns 0 both when nothing is selected and when no holder matches, so 0 does not tell these
     * cases apart from an empty slot.
     */
    public int getShortcutPercent(){
        if(curCircularId>=0){
            for(CircleButtonHolder holder : circularDataList) {
                if(holder.getNumber() == curCircularId) {
                    return holder.getAlphaPercent();
                }
            }
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout is deferred to drawing because getWidth() is 0 until the first layout pass; once
        // a draw finds a positive width, later draws skip this.
        if(layoutWidth<=0){
            layoutCircles(context);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        if(dimmerDragDown){
            Logger.logDebug(logTag, "dimmer_drag_down is true, onInterceptTouchEvent, return false");
            result = false;
        }
        return result;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDimmerDragDown(boolean dimmerDragDown) {
        this.dimmerDragDown = dimmerDragDown;
    }

    public void setFinishViewCallBack(ViewFinishListener finishViewCallBack) {
        this.finishViewCallBack = finishViewCallBack;
    }

    public void setShortCutCallBack(DimmerActionListener shortCutCallBack) {
        this.shortCutCallBack = shortCutCallBack;
    }

    public void setShortCutOnClickListener(View.OnClickListener shortCutOnClickListener) {
        this.shortCutOnClickListener = shortCutOnClickListener;
    }
}
