/*
 * Binds the controls of one panel-setting screen inside a given view and keeps which of three
 * actions is selected, as the value 1, 2 or 3. Choosing an action only updates that value and the
 * button highlighting. Back, start-learning and confirm presses are passed to the registered
 * ScreenItemHandlerCallback, which must be set before those buttons are used because the listener
 * calls it without a null check. The list of panel entries is supplied from outside through
 * screenItemUpdate.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.log.Logger;
import com.obverio.listview.adapter.v2.PanelSettingInfoAdapter;
import com.obverio.listview.compat.ListViewCompat;
import com.obverio.protocol.DeviceProtocol;

class ScreenItemHandler
{
  Context mContext;
  private View mView;
  private int mDevType;
  private RelativeLayout top;
  private RelativeLayout backButtonLayout;
  private RelativeLayout onOffButtonLayout;
  private RelativeLayout onButtonLayout;
  private RelativeLayout offButtonLayout;
  private RelativeLayout startLearningLayout;
  private RelativeLayout modifyConfirmButtonLayout;
  private TextView onOffButtonLayoutTextView;
  private ListViewCompat panelInfoListView;
  String TAG = "PanelSettingActivity.ScreenItemHandler";
  ScreenItemHandlerCallback callback;
  private int selectColor;
  private int unseletedColor;
  /**
   * 1 selects the on/off button, 2 the on button and 3 the off button; it starts at 1.
   */
  int panelSelectedActionType;

  public ScreenItemHandler(View paramView, Context paramContext, int paramInt)
  {
    this.mView = paramView;
    this.mContext = paramContext;
    this.mDevType = paramInt;
    this.top = ((RelativeLayout)this.mView.findViewById(2131296853));

    this.backButtonLayout = ((RelativeLayout)this.mView.findViewById(2131296324));

    this.onOffButtonLayout = ((RelativeLayout)this.mView.findViewById(2131296857));
    this.onButtonLayout = ((RelativeLayout)this.mView.findViewById(2131296859));
    this.offButtonLayout = ((RelativeLayout)this.mView.findViewById(2131296861));
    this.startLearningLayout = ((RelativeLayout)this.mView.findViewById(2131296863));

    this.onOffButtonLayoutTextView = ((TextView)this.mView.findViewById(2131296858));

    this.panelInfoListView = ((ListViewCompat)this.mView.findViewById(2131296866));

    this.modifyConfirmButtonLayout = ((RelativeLayout)this.mView.findViewById(2131296867));

    // Drawable resource ids used as button backgrounds for the selected and unselected states.
    this.selectColor = 2130838827;
    this.unseletedColor = 2130838826;
    this.panelSelectedActionType = 1;
    // Applies the initial selection before any click arrives.
    updatePanelSelectedButtonColor();

    this.top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);

    this.backButtonLayout.setOnClickListener(this.onClickListener);
    this.onOffButtonLayout.setOnClickListener(this.onClickListener);
    this.onButtonLayout.setOnClickListener(this.onClickListener);
    this.offButtonLayout.setOnClickListener(this.onClickListener);
    this.startLearningLayout.setOnClickListener(this.onClickListener);
    this.modifyConfirmButtonLayout.setOnClickListener(this.onClickListener);

    // Curtain types and curtain locators get a different label on the on/off button.
    if ((DeviceProtocol.isCurtainType(paramInt)) || (DeviceProtocol.isCurtainLocator(paramInt)))
    {
      this.onOffButtonLayoutTextView.setText(this.mContext.getString(2131362203));
    }
  }

  final void updatePanelSelectedButtonColor()
  {
    // For values 1 to 3, exactly one of the three buttons gets the selected background, and any
    // other value leaves all three unselected. Case 3 falls out of the switch to the code below.
    switch (this.panelSelectedActionType)
    {
    default:
      this.onOffButtonLayout.setBackgroundResource(this.unseletedColor);
      this.onButtonLayout.setBackgroundResource(this.unseletedColor);
      this.offButtonLayout.setBackgroundResource(this.unseletedColor);
      return;
    case 1:
      this.onOffButtonLayout.setBackgroundResource(this.selectColor);
      this.onButtonLayout.setBackgroundResource(this.unseletedColor);
      this.offButtonLayout.setBackgroundResource(this.unseletedColor);
      return;
    case 2:
      this.onOffButtonLayout.setBackgroundResource(this.unseletedColor);
      this.onButtonLayout.setBackgroundResource(this.selectColor);
      this.offButtonLayout.setBackgroundResource(this.unseletedColor);
      return;
    case 3:
    }
    this.onOffButtonLayout.setBackgroundResource(this.unseletedColor);
    this.onButtonLayout.setBackgroundResource(this.unseletedColor);
    this.offButtonLayout.setBackgroundResource(this.selectColor);
  }

  public int getPanelSelectedActionType()
  {
    return this.panelSelectedActionType;
  }

  /**
   * A field initializer, so it runs before the constructor body and is already non-null when the
   * constructor attaches it.
   */
  private View.OnClickListener onClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // The three action buttons change only local state, while back, start-learning and confirm
      // call the callback, which throws NullPointerException if none was registered.
      switch (v.getId())
      {
      default:
        return;
      case 2131296324:
        Logger.logButtonClick(ScreenItemHandler.this.mContext, ScreenItemHandler.this.TAG, "backButtonLayout", null);
        ScreenItemHandler.this.callback.backButtonPressed();
        return;
      case 2131296857:
        ScreenItemHandler.this.panelSelectedActionType = 1;
        ScreenItemHandler.this.updatePanelSelectedButtonColor();
        return;
      case 2131296859:
        ScreenItemHandler.this.panelSelectedActionType = 2;
        ScreenItemHandler.this.updatePanelSelectedButtonColor();
        return;
      case 2131296861:
        ScreenItemHandler.this.panelSelectedActionType = 3;
        ScreenItemHandler.this.updatePanelSelectedButtonColor();
        return;
      case 2131296863:
        ScreenItemHandler.this.callback.startLearningButtonPressed();
        return;
      case 2131296867:
      }
      ScreenItemHandler.this.callback.modifyConfirmButtonPressed();
    }
  };

  public void screenItemUpdate(PanelSettingInfoAdapter adapter)
  {
    // A null adapter is ignored and the list keeps its current one.
    if (adapter != null)
      this.panelInfoListView.setAdapter(adapter);
  }

  public void setScreenItemHandlerCallback(ScreenItemHandlerCallback callBack)
  {
    // Null is ignored, so once set the callback cannot be cleared through this method.
    if (callBack != null)
      this.callback = callBack;
  }
}
