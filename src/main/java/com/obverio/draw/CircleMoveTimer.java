/*
 * Moves a CircleButton's position toward targetPosition by stepSize on each countdown tick,
 * clamping each axis so it never overshoots. It keeps bounds as a square of side 2 * radii with
 * its top-left corner at position. It shares the moving flag, position, targetPosition, stepSize,
 * bounds and radii fields with the button. If the countdown ends with either axis still short of
 * its target, it asks the button to resumeMove instead of stopping.
 */
package com.obverio.draw;

import android.os.CountDownTimer;

class CircleMoveTimer extends CountDownTimer {
    final CircleButton button;
    
    public CircleMoveTimer (CircleButton button, long millsInFuture, long countDownInterval) {
        super(millsInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onFinish() {
        // Each axis is checked against the direction of its own step, so a move that is still
        // short on X or on Y keeps going.
        if (button.moving) {
            if ((button.stepSize.getX() >= 0 && button.position.getX() < button.targetPosition.getX())
                    || (button.stepSize.getX() < 0 && button.position.getX() > button.targetPosition.getX())
                    || (button.stepSize.getY() >= 0 && button.position.getY() < button.targetPosition.getY())
                    || (button.stepSize.getY() < 0 && button.position.getY() > button.targetPosition.getY()))
                button.resumeMove();
            else {
                button.moving = false;
                button.invalidate();
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button.moving) {
            // Example: x 95, step 10, target 100 gives 105, which is clamped to 100. Y is handled
            // the same way below.
            button.position.setX(button.position.getX() + button.stepSize.getX());
            
            if (button.stepSize.getX() >= 0) {
                if (button.position.getX() > button.targetPosition.getX())
                    button.position.setX(button.targetPosition.getX());
            }
            else {
                if (button.position.getX() < button.targetPosition.getX()) 
                    button.position.setX(button.targetPosition.getX());
            }
            
            button.position.setY(button.position.getY() + button.stepSize.getY());
            if (button.stepSize.getY() >= 0) {
                if (button.position.getY() > button.targetPosition.getY())
                    button.position.setY(button.targetPosition.getY());
            }
            else {
                if (button.position.getY() < button.targetPosition.getY()) 
                    button.position.setY(button.targetPosition.getY());
            }

            // Bounds follow position so the button is drawn at its new place.
            button.bounds.set(button.position.getX(), button.position.getY(),
                    button.position.getX() + 2 * button.radii, button.position.getY() + 2 * button.radii);
            
            button.invalidate();
        }
    }

}
