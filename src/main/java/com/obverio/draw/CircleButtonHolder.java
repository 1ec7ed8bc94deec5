/*
 * Wraps one CircleButton together with a start and a target FloatPoint, so callers can place the
 * button and animate it between the two points. The holder copies coordinates into its own
 * FloatPoint instances, so later changes to the caller's points do not move it. Most methods
 * forward straight to the button. Set the points with setCoordinates or setTargetCoordinate before
 * calling animateMove, fadeIn or blinkMove, because those read the stored points.
 */
package com.obverio.draw;

import android.content.Context;
import com.obverio.callback.DimmerActionListener;

public class CircleButtonHolder {
    private CircleButton button;
    private FloatPoint startCoord;
    private FloatPoint targetCoord;
    
    /**
     * The button starts fully transparent, so it stays invisible until fadeIn or setAlphaPercent
     * raises its alpha.
     */
    public CircleButtonHolder(Context context) {
        this.button = new CircleButton(context);
        startCoord = new FloatPoint();
        targetCoord = new FloatPoint();
        this.button.setAlphaPercent(0);
    }
    
    public CircleButton getButton() {
        return button;
    }

    public void setNumber(int number) {
        button.setNo(number);
    }
    
    public void animateMove(long duration) {
        button.animateMove(startCoord, targetCoord, duration);
    }
    
    /**
     * Alpha is reset and the button is put at (0, 0) before the new alpha is applied, so the
     * button appears at the window's corner and then slides to targetCoord. Add-button mode is
     * always turned off.
     */
    public void fadeIn(long duration, int alphaPercent) {
        button.setAlphaPercent(0);
        button.setCoordinate(new FloatPoint(0, 0));       // start from real top-left corner of window
        button.setAlphaPercent(alphaPercent);
        button.animateMove(new FloatPoint(0, 0), targetCoord, duration);
        button.setAddBtnMode(false);
    }
    
    public void setDimmerCallback(DimmerActionListener dimmerCallback) {
        button.setDimmerCallBack(dimmerCallback);
    }
    
    /**
     * Besides storing the target, this places the button there at once, with no animation.
     */
    public void setTargetCoordinate(FloatPoint coord) {
        this.targetCoord.copyFrom(coord);
        button.setCoordinate(coord);
    }
    
    /**
     * Only stores the points; nothing moves until one of the animate methods runs.
     */
    public void setCoordinates(FloatPoint startCoord, FloatPoint targetCoord) {
        this.startCoord.copyFrom(startCoord);
        this.targetCoord.copyFrom(targetCoord);
    }
    
    public void setRemark(String str) {
        button.setRemark(str);
    }
    
    public void setAddBtnMode(boolean mode) {
        button.setAddBtnMode(mode);
    }
    
    public int getNumber() {
        return button.getNo();
    }
    
    public void setAlphaPercent(int percent) {
        button.setAlphaPercent(percent);
    }
    
    /**
     * Alpha rises from 0.1 to 1 over the given duration, but the move always takes a fixed 100 ms,
     * so the button arrives long before the blink ends.
     */
    public void blinkMove(long duration) {
        button.animateAlpha(0.1f, 1, duration);
        button.animateMove(startCoord, targetCoord, 100);
    }
    
    public boolean isAddBtnMode() {
        return button.isAddBtnMode();
    }
    
    public int getAlphaPercent() {
        return button.getAlphaPercent();
    }
}
