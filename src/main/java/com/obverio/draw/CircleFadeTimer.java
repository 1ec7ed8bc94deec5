/*
 * Steps a CircleButton's alpha toward its end value on each countdown tick and redraws after each
 * step, using the alphaStart, alphaStep, alphaEnd and alphaAnimating fields it shares with the
 * button.
 */
package com.obverio.draw;

import android.os.CountDownTimer;

class CircleFadeTimer extends CountDownTimer {
    final CircleButton  button;
    
    public CircleFadeTimer (CircleButton button, long millsInFuture, long countDownInterval) {
        super(millsInFuture, countDownInterval);
        this.button = button;
    }
    
    @Override
    public void onFinish() {
        // Snaps to alphaEnd so the fade lands exactly on its target even when the ticks did not
        // add up to it.
        if (button.alphaAnimating) {
            button.alphaStart = button.alphaEnd;
            button.alphaAnimating = false;
            button.invalidate();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button.alphaAnimating) {
            button.alphaStart += button.alphaStep;
            
            // Clamps by the step's sign; for example start 0.9, step 0.2 and end 1.0 gives 1.1,
            // which is cut back to 1.0.
            if (button.alphaStep >= 0) {
                if (button.alphaStart > button.alphaEnd)
                    button.alphaStart = button.alphaEnd;
            }
            else {
                if (button.alphaStart < button.alphaEnd)
                    button.alphaStart = button.alphaEnd;
            }
            
            button.invalidate();
        }
    }
}
