/*
 * Syncs the activity's mirror flags and both mirror icons with a state code delivered in msg.what.
 * The code uses the same values that ControlClickListener sends with control 5. Both flags are
 * always set together, so the next toggle click builds its combined value from the reported state.
 * Other codes change nothing.
 */
package com.obverio.activity.v2;

import android.os.Handler;
import android.os.Message;

//图像是否镜像
class MirrorHandler extends Handler {
  final CameraPlayActivity activity;

  MirrorHandler(CameraPlayActivity activity){
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 0: // 均不镜像
      activity.m_bUpDownMirror = false;
      activity.m_bLeftRightMirror = false;
      activity.ptzVertMirror2.setImageResource(2130838565);
      activity.ptzHoriMirror2.setImageResource(2130838548);
      break;
    case 1: // 上下镜像
      activity.m_bUpDownMirror = true;
      activity.m_bLeftRightMirror = false;
      activity.ptzHoriMirror2.setImageResource(2130838548);
      activity.ptzVertMirror2.setImageResource(2130838566);
      break;
    case 2: // 左右镜像
      activity.m_bUpDownMirror = false;
      activity.m_bLeftRightMirror = true;
      activity.ptzHoriMirror2.setImageResource(2130838549);
      activity.ptzVertMirror2.setImageResource(2130838565);
      break;
    case 3: // 均镜像
      activity.m_bUpDownMirror = true;
      activity.m_bLeftRightMirror = true;
      activity.ptzVertMirror2.setImageResource(2130838566);
      activity.ptzHoriMirror2.setImageResource(2130838549);
      break;
    default:
      break;
    }
  }
}
