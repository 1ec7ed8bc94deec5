/*
 * Runnable for a CircleButton long press; it acts only if the button is still pressed, still has a
 * parent, and has not been attached to a window again since saveAttachCount.
 */
package com.obverio.draw;

class CircleLongPressRunnable implements Runnable {
    final CircleButton button;
    private int  attachCount;
    
    CircleLongPressRunnable(CircleButton button) {
        this.button = button;
    }
    
    /**
     * Call this when scheduling the runnable; run compares against the count saved here.
     */
    public void saveAttachCount() {
        this.attachCount = button.getWindowAttachCount();
    }
    
    @Override
    public void run() {
        if (button.isPressed() && button.parent != null
                && attachCount == button.getWindowAttachCount()) {
            
            if (button.longClickListener != null)
                button.longClickListener.onLongClick(button);
            
            // longPressed is set only when performLongClick reports the event as handled.
            if (button.performLongClick())
                button.longPressed = true;
        }
    }

}
