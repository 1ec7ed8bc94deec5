/*
 * Adapter that lists a device's timers as rows with an on/off switch, in one of two modes chosen
 * by ObveRioApplication.uiVersion. UI_V10 and UI_V20 bind plain rows to the Timer objects in
 * mTimingList; every other version wraps each row in a SliderView bound to the TimerViewItem
 * entries in mTimerViewItemList, which adds a slide-out delete button. Switch changes and deletes
 * run their network request on a worker thread. The worker then posts list removals and a result
 * message to mHandler, so dialogs, list edits and refreshes all happen on the handler's thread.
 * updateTimerList must have run before rows exist; both constructors call it.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.R;
import com.obverio.activity.TimerSettingActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.TimerEnableListener;
import com.obverio.timer.IrParaRecord;
import com.obverio.timer.Timer;
import com.obverio.timer.UserActionPara;
import com.obverio.device.AreaTimers;
import com.obverio.device.StateEntry;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.listview.itemdata.TimerViewItem;
import com.obverio.listview.slideview.SliderView;
import com.obverio.listview.slideview.SliderView.OnSlideListener;
import com.obverio.listview.slideview.SliderViewType;
import com.obverio.profile.DeviceSettings;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also implements OnSlideListener, so that only one SliderView row is left slid out at a time.
 */
@SuppressLint("InflateParams")
public class TimerListAdapter extends BaseAdapter implements OnSlideListener 
{
	private final String TAG = "TimerListAdapter";
	/**
	 * Supplies the network layer (getNetCommunication) and the shared timer data (getDataAbstract)
	 * used by the delete and enable requests.
	 */
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	/**
	 * Set only by the four-argument constructor; getView compares its jack index and device type
	 * with user actions when describing type-1 timers.
	 */
	private TimerGroup mJackTimerInfo = null;
	Context mContext = null;
	/**
	 * Raw Timer list; for UI_V10/UI_V20 updateTimerList swaps it for a copy, for other versions it
	 * stays the list passed in, so delListViewTimer then removes from the caller's list too.
	 */
	List mTimingList = null;
	/**
	 * Rebuilt by every updateTimerList call, one TimerViewItem per Timer in the same order.
	 */
	private List mTimerViewItemList = null;
	/**
	 * The SliderView that last reported status 2; sliding any other row shrinks it.
	 */
	SliderView mLastSlideViewWithStatusOn;
	TimerEnableListener mCallBack;
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	private LayoutInflater mInflater;
	/**
	 * Failure code of the last request, written by a worker thread and read by mHandler when the
	 * FAIL message arrives; code 2 gets the timer-is-full tip and a list rebuild.
	 */
	int errorCode = 0;
	/**
	 * Whether row switches accept input; rows read it when bound, so a change shows only after
	 * setEnabled's refresh message.
	 */
	private boolean Enable = true;
	/**
	 * Read once at construction and used by getView to resolve state entries, IR records and
	 * areas.
	 */
	private WifiDeviceInfo wifiDevInfo;
	/**
	 * What-codes for mHandler messages; the workers in delTimer and enableTimer send them after
	 * their request finishes.
	 */
	private final int HANDLER_REFLASH_UI = 0;
	private final int HANDLER_MODIFY_TIMER_FAIL = 1;
	private final int HANDLER_MODIFY_TIMER_SUCCESS = 2;
	private final int HANDLER_TIMEOUT = 3;
	private final int HANDLER_DEL_TIMER_FAIL = 4;
	private final int HANDLER_DEL_TIMER_SUCCESS = 5;

	/**
	 * Built with no Looper argument, so it runs on the thread that created the adapter, and every
	 * message below touches the dialogs and lists on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Sent by setEnabled so that rebound rows pick up the new Enable value.
				case HANDLER_REFLASH_UI:
					updateTimerList(mTimingList);
					notifyDataSetChanged();
					break;

				// For code 2 the rebuild sees the removal, because postDelListViewTimer queued it
				// on this same handler before this message was sent.
				case HANDLER_MODIFY_TIMER_FAIL:
					LoadingDialog.dismissDialog();
					if (errorCode == 2)
					{
						OneBtnSmallDialog.showDialog(mContext.getString(R.string.tips_timer_is_full));
						updateTimerList(mTimingList);
						notifyDataSetChanged();
					}
					else
					{
						OneBtnSmallDialog.showDialog(mContext.getString(R.string.tips_modify_timer_fail));
					}
					// Refreshes in every failure case so the switch redraws the enable state that
					// enableTimer restored on the timer.
					notifyDataSetChanged();
					break;

				case HANDLER_MODIFY_TIMER_SUCCESS:
					LoadingDialog.dismissDialog();
					notifyDataSetChanged();
					break;

				// Sent only by enableTimer, when the request gave back no L1Data.
				case HANDLER_TIMEOUT:
					LoadingDialog.dismissDialog();
					OneBtnSmallDialog.showDialog(mContext.getString(R.string.tips_request_timeout));
					notifyDataSetChanged();
					break;

				case HANDLER_DEL_TIMER_FAIL:
					LoadingDialog.dismissDialog();
					if (errorCode == 2)
					{
						OneBtnSmallDialog.showDialog(mContext.getString(R.string.tips_timer_is_full));
						updateTimerList(mTimingList);
						notifyDataSetChanged();
						// Return early: the lists were already pruned before this message, so the
						// generic delete-failed tip is skipped.
						return;
					}
					// Reached for any code but 2, including a null result or a timer type other
					// than 0 or 1.
					OneBtnSmallDialog.showDialog(mContext.getString(R.string.tips_delete_timer_failed));
					break;

				// The posted removal ran first on this queue, so the rebuild drops the deleted
				// row.
				case HANDLER_DEL_TIMER_SUCCESS:
					LoadingDialog.dismissDialog();
					updateTimerList(mTimingList);
					notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * Leaves mJackTimerInfo null, so getView's user-action lookup for type-1 timers uses the
	 * four-argument constructor.
	 */
	public TimerListAdapter(Context context, TimerEnableListener callback, List timingList)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mCallBack = callback;
		mTimingList = timingList;
		LoadingDialog = new LoadingDialog(mContext);
		OneBtnSmallDialog = new OneBtnSmallDialog(mContext);
		wifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		updateTimerList(mTimingList);
	}

	/**
	 * Same setup as the three-argument constructor, plus the TimerGroup whose jack index and
	 * device type getView matches user actions against.
	 */
	public TimerListAdapter(Context context, TimerEnableListener callback, List timingList,
			TimerGroup jackTimeInfo)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mCallBack = callback;
		mTimingList = timingList;
		this.mJackTimerInfo = jackTimeInfo;
		LoadingDialog = new LoadingDialog(mContext);
		OneBtnSmallDialog = new OneBtnSmallDialog(mContext);
		wifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		updateTimerList(mTimingList);
	}

	/**
	 * Copies the timer's fields into a DeviceSettings and opens TimerSettingActivity with it under
	 * "Timers" and operation code 15; getView calls it on row click only when no callback was
	 * given.
	 */
	final void configTimer(Timer timer)
	{
		DeviceSettings ts = new DeviceSettings();
		ts.setActionMask(timer.getActionMask());
		ts.setActionTime(timer.getActionTime());
		ts.setDevType(timer.getDevType());
		ts.setEnabled(timer.getEnable());
		ts.setRemark(timer.getRemark());
		ts.setRemark(timer.getRemark());
		ts.setWeekMask(timer.getWeekMask());
		ts.setRlyMask(timer.getRlyMask());
		ts.setSn(timer.getSN());
		ts.setTimerIndex(timer.getTimerIndex());
		ts.setUserActionMask(timer.getUserActionMask());
		ts.setTimerType(timer.getTimerType());
		ts.setUserName(timer.getUserName());

		Intent intent = new Intent(mContext, TimerSettingActivity.class);
		intent.putExtra("Operation", 15);
		intent.putExtra("Timers", ts);
		mContext.startActivity(intent);

	}

	/**
	 * Removes from both lists every entry with the same timer type and timer index, not only the
	 * first; the SN is not compared. Iterator.remove avoids a ConcurrentModificationException.
	 */
	final void delListViewTimer(Timer timer)
	{
		if (mTimingList != null)
		{
			Iterator<Timer> iter = mTimingList.iterator();
			while (iter.hasNext())
			{
				Timer cur = iter.next();
				if (cur.getTimerType() == timer.getTimerType()
						&& cur.getTimerIndex() == timer.getTimerIndex())
				{
					iter.remove();
				}
			}
		}
		if (mTimerViewItemList != null)
		{
			Iterator<TimerViewItem> iter = mTimerViewItemList.iterator();
			while (iter.hasNext())
			{
				TimerViewItem cur = iter.next();
				if (cur.getTimerType() == timer.getTimerType()
						&& cur.getTimerIndex() == timer.getTimerIndex())
				{
					iter.remove();
				}
			}
		}
	}

	/**
	 * Defers the list edit to mHandler's thread, where getCount and getView read the lists, and
	 * queues it ahead of the result message sent right after.
	 */
	private void postDelListViewTimer(final Timer timer)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				delListViewTimer(timer);
			}
		});
	}

	/**
	 * The network request runs on a new thread. The result and any list changes are passed back
	 * through mHandler.
	 */
	final void delTimer(final Timer timer)
	{
		// Shown on the calling thread before the worker starts; each result message dismisses it.
		LoadingDialog.showDialog(mContext, mContext.getString(R.string.tips_deleting_timer));
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				L1Data l1Data = null;
				// Type 0 uses deleteTimer and type 1 deleteTimer2; any other type leaves l1Data
				// null and ends in HANDLER_DEL_TIMER_FAIL.
				if (timer.getTimerType() == 0)
				{
					l1Data = mApplication.getNetCommunication().deleteTimer(timer.getSN(),
							timer.getTimerIndex());
				}
				else if (timer.getTimerType() == 1)
				{
					l1Data = mApplication.getNetCommunication().deleteTimer2(timer.getSN(),
							timer.getTimerIndex());
				}

				if (l1Data != null)
				{
					errorCode = l1Data.getFailure();
					// On success the timer goes from the shared data first, then the removal is
					// queued before the success message, which rebuilds from the pruned
					// mTimingList.
					if (errorCode == 0)
					{
						mApplication.getDataAbstract().deleteTiming(timer);
						postDelListViewTimer(timer);
						mHandler.sendEmptyMessage(HANDLER_DEL_TIMER_SUCCESS);
					}
					else
					{
						// Code 2 also drops the timer locally, although the request failed.
						if (errorCode == 2)
						{
							mApplication.getDataAbstract().deleteTiming(timer);
							postDelListViewTimer(timer);
						}
						mHandler.sendEmptyMessage(HANDLER_DEL_TIMER_FAIL);
					}
				}
				else
				{
					mHandler.sendEmptyMessage(HANDLER_DEL_TIMER_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Same thread-and-message pattern as delTimer, but changes the timer's enable flag instead of
	 * deleting it.
	 */
	final void enableTimer(final Timer timer, final boolean enabled)
	{
		LoadingDialog.showDialog(mContext, mContext.getString(R.string.tips_opening_timer));

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Set before the request because the request body is built from the timer itself
				// (toString for type 0, getTimerV2 for type 1).
				timer.setEnable(enabled);

				L1Data l1Data = null;
				// A type other than 0 or 1 leaves l1Data null, which is reported as a timeout.
				if (timer.getTimerType() == 0)
				{
					l1Data = mApplication.getNetCommunication().modifyTimer(timer.getSN(),
							timer.toString());
				}
				else if (timer.getTimerType() == 1)
				{
					l1Data = mApplication.getNetCommunication().modifyTimer2(timer.getSN(),
							timer.getTimerV2());
				}

				if (l1Data != null)
				{
					errorCode = l1Data.getFailure();
					if (errorCode == 0)
					{
						mHandler.sendEmptyMessage(HANDLER_MODIFY_TIMER_SUCCESS);
					}
					else
					{
						// Restores the old flag so the refresh shows the switch as it was before
						// the tap.
						timer.setEnable(!enabled);
						if (errorCode == 2)
						{
							// Code 2 drops the timer from the data manager and both lists. The
							// handler rebuilds the rows from mTimingList for this code.
							mApplication.getDataAbstract().deleteTiming(timer);
							postDelListViewTimer(timer);
						}
						mHandler.sendEmptyMessage(HANDLER_MODIFY_TIMER_FAIL);
					}
				}
				else
				{
					// A null result is treated as a timeout, and the flag is restored the same
					// way.
					timer.setEnable(!enabled);
					mHandler.sendEmptyMessage(HANDLER_TIMEOUT);
				}
			}
		}).start();
	}

	/**
	 * Rebuilds the row items from timingList; for example three timers give three TimerViewItems
	 * in the same order. A null list clears both lists, and getCount then returns 0.
	 */
	final void updateTimerList(List timingList)
	{
		if (timingList != null)
		{
			// Only the UI_V10/UI_V20 branch replaces mTimingList; other versions keep whatever
			// reference it already holds.
			switch (ObveRioApplication.uiVersion)
			{
				case UI_V10:
				case UI_V20:
					mTimingList = new ArrayList(timingList);
					break;
				default:
					break;
			}
			mTimerViewItemList = new ArrayList();
			for (int i = 0; i < timingList.size(); i++)
			{
				TimerViewItem item = new TimerViewItem();
				item.SetTimerDBInfo((Timer) timingList.get(i));
				mTimerViewItemList.add(item);
			}
		}
		else
		{
			mTimingList = null;
			mTimerViewItemList = null;
		}
	}

	/**
	 * UI_V10/UI_V20 count Timer objects, other versions count TimerViewItems; both lists normally
	 * have the same size after updateTimerList.
	 */
	@Override
	public int getCount()
	{
		switch (ObveRioApplication.uiVersion)
		{
			case UI_V10:
			case UI_V20:
				if (mTimingList != null)
					return mTimingList.size();
				else
					return 0;
			default:
				if (mTimerViewItemList != null)
					return mTimerViewItemList.size();
				else
					return 0;
		}
	}

	/**
	 * A position past the end gives null instead of throwing; getView then returns the row without
	 * binding it.
	 */
	@Override
	public Object getItem(int position)
	{
		switch (ObveRioApplication.uiVersion)
		{
			case UI_V10:
			case UI_V20:
				if (mTimingList != null && mTimingList.size() > position)
					return mTimingList.get(position);
				else
					return null;
			default:
				if (mTimerViewItemList != null && mTimerViewItemList.size() > position)
					return mTimerViewItemList.get(position);
				else
					return null;
		}
	}

	/**
	 * The id is the position, so ids move when a row above is deleted.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View rtnView = null;
		TimerHolder holder = null;
		SliderView slideView = null;
		View view = null;

		switch (ObveRioApplication.uiVersion)
		{
			case UI_V10:
			case UI_V20:
				// A recycled row keeps its TimerHolder in its tag, so only new rows are inflated.
				if (convertView == null)
				{
					view = mInflater.inflate(R.layout.list_item_timer_64, null);
					holder = new TimerHolder(view);
					view.setTag(holder);
				}
				else
				{
					view = convertView;
					holder = (TimerHolder) view.getTag();
				}
				final Timer item = (Timer) getItem(position);
				if (item != null)
				{
					holder.time.setText(item.getActionTimeStr());
					holder.timerRepeatType.setText(item.getWeekMaskStr());
					holder.enableButton.setCheckedNotOnclick(item.getEnable());
					holder.timerActionTips.setText(item.getActionStr());
					if (item.getEnable())
					{
						view.setBackgroundResource(R.drawable.list_item_enable_selector);
					}
					else
					{
						view.setBackgroundResource(R.drawable.list_item_enable_selector);
					}

					// Opening the settings screen on row click is wired only when no
					// TimerEnableListener was supplied.
					if (mCallBack == null)
					{
						holder.contentLayout.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Logger.logButtonClick(mContext, TAG, "configTimer", null);
								configTimer(item);
							}
						});
					}

					// When Enable is false the switch is disabled and no new listener is attached.
					holder.enableButton.setEnabled(Enable);
					if (Enable)
					{
						// The listener keeps this bind's position and item; with a callback only
						// the position is passed on.
						holder.enableButton.setOnCheckedChangeListener(new OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(CompoundButton btn, boolean checked)
							{
								Logger.logButtonClick(mContext, TAG, "enableButton", "position:" + position);
								if (mCallBack != null)
								{
									mCallBack.enableTimer(position, checked);
								}
								else
								{
									enableTimer(item, checked);
								}
							}
						});
					}
				}
				rtnView = view;
				break;
			default:
				// This branch always returns a SliderView, so a recycled convertView here is one
				// too.
				slideView = (SliderView) convertView;
				if (slideView == null)
				{
					view = mInflater.inflate(R.layout.list_item_timer_64, null);
					holder = new TimerHolder(view);
					slideView = new SliderView(mContext, SliderViewType.SLIDER_VIEW_TYPE_TIMER);
					slideView.setContentView(view);
					// The holder is tagged on the SliderView, not on the inner view, which is why
					// the recycle branch reads it back from convertView.
					slideView.setTag(holder);
				}
				else
				{
					view = convertView;
					holder = (TimerHolder) view.getTag();
				}
				final TimerViewItem item1 = (TimerViewItem) getItem(position);
				if (item1 != null)
				{
					holder.time.setText(item1.getActionTimeStr());
					holder.timerRepeatType.setText(item1.getWeekMaskStr());
					holder.enableButton.setCheckedNotOnclick(item1.getEnable());
					// Type 0 timers describe themselves; type 1 timers, when enabled, build their
					// text from the device data below.
					if (item1.getTimerType() == 0)
					{
						holder.timerActionTips.setText(item1.getActionStr());
					}
					else if (item1.getTimerType() == 1)
					{
						if (item1.getEnable())
						{
							// For example an action mask of false, true, false gives index 1,
							// which the relay branch matches against jack index 2.
							int actionMaskindex = DataUtils.firstTrueIndex(item1.getActionMask());
							// no relay in the action mask: describe the matching user action instead
							if (actionMaskindex < 0)
							{
								// Collects the entries of every state whose index is true in the
								// user action mask.
								List userActionList = item1.getUserActionMask();
								List userActions = new ArrayList();
								for (int i = 0; i < userActionList.size(); i++)
								{
									if ((Boolean) userActionList.get(i))
									{
										StateEntry userEntry = wifiDevInfo.findStateByIndex(i);
										if (userEntry != null)
										{
											userActions.addAll(userEntry.getEntries());
										}
									}
								}
								// Uses the first action whose jack index matches mJackTimerInfo
								// and whose device type matches it, with any two extended types
								// counting as a match.
								for (Iterator localIterator = userActions
										.iterator(); localIterator.hasNext();)
								{
									UserActionPara cur = (UserActionPara) localIterator.next();
									int state = cur.getDevType();
									int jackIndex = cur.getJackIndex();
									if (mJackTimerInfo.getInfo().getJackIndex() == jackIndex)
									{
										if ((DeviceProtocol.isExtendedType(mJackTimerInfo
												.getInfo().getDevType()) && DeviceProtocol
												.isExtendedType(state))
												|| mJackTimerInfo.getInfo().getDevType() == state)
										{
											if (DeviceProtocol
													.isIrType(mJackTimerInfo.getInfo().getDevType()))
											{
												// The low 12 bits of the parameter are the IR index,
												// e.g. 0x1005 gives 5.
												int irIndex = (int) (cur.getPara() & 0x0FFF);
												IrParaRecord tmp = wifiDevInfo.findDevice(
														mJackTimerInfo.getInfo().getDevType(),
														mJackTimerInfo.getInfo().getJackIndex(), irIndex);
												// If no IR record is found the text is left as it
												// was.
												if (tmp != null)
													holder.timerActionTips.setText(item1
															.getAbsolutelyActionTime()
															+ mContext
																	.getString(R.string.action_send_ir_code)
															+ tmp.getREMARK());
											}
											else if (DeviceProtocol
													.isCurtainType(mJackTimerInfo.getInfo().getDevType()))
											{
												long action = cur.getPara();
												String text = "";
												// Parameter 1 shows open, 2 shows close, any other
												// value shows the unknown action text.
												if (action == 1)
												{
													text = mContext
															.getString(R.string.action_curtain_open);
												}
												else if (action == 2)
												{
													text = mContext
															.getString(R.string.action_curtain_close);
												}
												else
												{
													text = mContext.getString(R.string.action_unknown);
												}

												holder.timerActionTips.setText(item1
														.getAbsolutelyActionTime()
														+ text);
											}
											else if (DeviceProtocol
													.isCurtainLocator(mJackTimerInfo.getInfo().getDevType()))
											{
												// The parameter is shown as a percentage, e.g. 40
												// gives the set-percent text followed by "40%".
												long action = cur.getPara();
												String text = mContext
														.getString(R.string.action_set_curtain_precent)
														+ String.valueOf(action) + "%";
												holder.timerActionTips.setText(item1
														.getAbsolutelyActionTime()
														+ text);
											}
											else
											{
												holder.timerActionTips
														.setText(item1.getAbsolutelyActionTime()
																+ (cur.isAction() ? mContext
																		.getString(R.string.state_enable)
																		: mContext
																				.getString(R.string.state_disable)));
											}
											// Stops at the first matching action, even when it set
											// no text.
											break;
										}
									}
								}
							}
							else
							{
								// Relay path: scans every group in areas of extended type and
								// matches jack index actionMaskindex + 1; there is no break, so
								// the last match sets the text.
								List areaList = wifiDevInfo.getAreaInfos();
								for (Iterator localIterator = areaList
										.iterator(); localIterator.hasNext();)
								{
									AreaTimers area = (AreaTimers) localIterator.next();
									if (DeviceProtocol.isExtendedType(area.getState().getDevType()))
									{
										List devList = area.getGroups();
										for (Iterator localIterator1 = devList
												.iterator(); localIterator1.hasNext();)
										{
											TimerGroup curDev = (TimerGroup) localIterator1.next();
											if (curDev.getInfo().getJackIndex() == (actionMaskindex + 1))
											{
												List rlys = item1.getRlyMask();
												boolean isEnable = false;
												// An rlyMask shorter than the index counts as off,
												// so the close text is shown.
												if (rlys.size() > actionMaskindex)
												{
													isEnable = (Boolean) rlys.get(actionMaskindex);
												}
												String actionStr = isEnable ? mContext
														.getString(R.string.action_open) : mContext
														.getString(R.string.action_close);
												holder.timerActionTips
														.setText(item1.getAbsolutelyActionTime()
																+ actionStr);
											}
										}
									}
								}
							}
						}
						else
						{
							holder.timerActionTips.setText(mContext
									.getString(R.string.no_action_when_disable_timer));
						}
					}

					if (item1.getEnable())
					{
						slideView.setBackgroundResource(R.drawable.list_item_enable_selector);
					}
					else
					{
						slideView.setBackgroundResource(R.drawable.list_item_enable_selector);
					}

					// The slider is stored on the item and shrunk on every bind, so a recycled row
					// that was slid out comes back closed.
					item1.slideView = slideView;
					item1.slideView.shrink();
					// Same logic as the adapter's own onSlide: sliding this row shrinks the
					// tracked one, and status 2 makes this row the tracked one.
					slideView.setOnSlideListener(new OnSlideListener()
					{
						@Override
						public void onSlide(View view, int status)
						{
							if ((mLastSlideViewWithStatusOn != null)
									&& (mLastSlideViewWithStatusOn != view))
							{
								mLastSlideViewWithStatusOn.shrink();
							}
							if (status == 2)
							{
								mLastSlideViewWithStatusOn = (SliderView) view;
							}
						}
					});

					// Deletes this row's item through delTimer, which shows the loading dialog and
					// reports the result through mHandler.
					slideView.button.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Logger.logButtonClick(mContext, TAG, "delete timer", "(" + item1.toString()
									+ ") of user:" + item1.getUserName());
							delTimer(item1);
						}
					});
					if (mCallBack == null)
					{
					}

					holder.enableButton.setEnabled(Enable);
					if (Enable)
					{
						holder.enableButton.setOnCheckedChangeListener(new OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(CompoundButton btn, boolean checked)
							{
								Logger.logButtonClick(mContext, TAG, "enableButton", "position:" + position);
								if (mCallBack != null)
								{
									mCallBack.enableTimer(position, checked);
								}
								else
								{
									enableTimer(item1, checked);
								}
							}
						});
					}
				}
				rtnView = slideView;
				break;
		}
		return rtnView;
	}

	/**
	 * Shrinks the tracked SliderView when a different one slides; status 2 makes the sliding view
	 * the tracked one.
	 */
	@Override
	public void onSlide(View view, int status)
	{
		Logger.logButtonClick(mContext, TAG, "onSlide", "status:" + status);
		if ((mLastSlideViewWithStatusOn != null) && (mLastSlideViewWithStatusOn != view))
		{
			mLastSlideViewWithStatusOn.shrink();
		}
		if (status == 2)
		{
			mLastSlideViewWithStatusOn = (SliderView) view;
		}
	}

	/**
	 * The flag only takes effect when rows are bound again, so a refresh message follows;
	 * sendEmptyMessage may be called from any thread.
	 */
	public void setEnabled(boolean enable)
	{
		Enable = enable;
		mHandler.sendEmptyMessage(HANDLER_REFLASH_UI);
	}

	/**
	 * Replaces the list and rebuilds the items but does not call notifyDataSetChanged, so the
	 * caller has to refresh the view.
	 */
	public void updateAdapter(List timingList)
	{
		mTimingList = timingList;
		updateTimerList(mTimingList);
	}
}
