/*
 * Receives the back, confirm and start-learning presses that ScreenItemHandler forwards.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

interface ScreenItemHandlerCallback
{
  public abstract void backButtonPressed();

  public abstract void modifyConfirmButtonPressed();

  public abstract void startLearningButtonPressed();
}
