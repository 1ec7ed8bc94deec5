/*
 * Shows area records three to a row, lets the user add, rename and clear them, and lets the user
 * pick each area's picture from a sliding strip in a dialog. The records handed to the constructor
 * are changed in place and written back through the application's data layer. After each change,
 * updateArea rebuilds the shown list and notifyDataSetChanged redraws the rows. A long press marks
 * one cell through longClickItem, which shows that cell's edit and delete overlay. The dialog's
 * confirm button calls addArea or editArea, depending on editAreaItem.
 */
package com.obverio.listview.adapter.v2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.AreaTypeListener;
import com.obverio.callback.ScrollSizeListener;
import com.obverio.log.LengthInputFilter;
import com.obverio.log.Logger;
import com.obverio.log.XmlStringUtils;
import com.obverio.timer.AreaRecord;
import com.obverio.layout.MyHorizontalScrollView;
import com.obverio.resource.AreaResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 房间图案资源配置适配器，用于配置房间名称和房间图案
 * 
 */
public class AreaEditAdapterV3 extends BaseAdapter {

	/** 当前用户名称 */
	private String UserName = "";

	/**
	 * Full set of AreaRecord objects from the constructor. A record with figure type 0 is treated
	 * as a free slot, and a record with area ID 0 is never shown or reused.
	 */
	List allAreaDBInfoList = new ArrayList();
	/**
	 * Records actually displayed, rebuilt by updateArea; getView reads them three per row by flat
	 * index.
	 */
	List viewAreaDBInfoList = new ArrayList();

	private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	/**
	 * Each holder created for a newly inflated row is appended here.
	 */
	private List areaViewHolderList = new ArrayList();

	/**
	 * Press feedback shrinks the cell to 96% in 150 ms, then grows it back in another 150 ms.
	 */
	private float scaleMultiple = 0.96f;
	private long narrowDurationMillis = 150;
	private long enlargeDurationMillis = 150;
	/**
	 * The overlay fade lasts the sum of both scale phases, 300 ms, so it spans the whole press
	 * animation.
	 */
	private long narrowAlphaDurationMillis = narrowDurationMillis
			+ enlargeDurationMillis;
	private float fromAlpha = 0.3f;
	private float toAlpha = 1.0f;
	private Animation narrowScaleAnimation;
	private Animation enlargeScaleAnimation;
	private Animation enlargAlphaAnimation;
	AnimationSet animationSet;

	/**
	 * longClickItem is the 1-based cell whose overlay is shown, or -1 for none. editAreaItem is
	 * the area ID the dialog will edit, or -1 when confirm should add a new area.
	 */
	int longClickItem = -1;
	int editAreaItem = -1;
	private final String TAG = "AreaEditAdapterV3";
	private final int INVALID_FIGURE_TYPE = 0;

	private OneBtnSmallDialog OneBtnSmallDialog;
	/**
	 * Gap in pixels between pictures in the strip. Each picture gets half of it as a left and a
	 * right margin, so one step of the strip is bitmap width plus 40.
	 */
	private final int XInterval = 40;
	Context mContext;
	// 房间类型回调对象
	AreaTypeListener mCallBack;

	private LayoutInflater mInflater;

	/**
	 * SHOW_WAY is assigned before updateArea runs because updateArea reads it. Building the shown
	 * list here makes getCount valid before the first layout.
	 */
	public AreaEditAdapterV3(Context context, int showway,
			AreaTypeListener callBack, List allAreaDBInfoList, String userName) {
		UserName = userName;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCallBack = callBack;
		SHOW_WAY = showway;

		this.allAreaDBInfoList = allAreaDBInfoList;
		updateArea();

		// Fades an overlay from 30% to full opacity.
		enlargAlphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		enlargAlphaAnimation.setDuration(narrowAlphaDurationMillis);

		narrowScaleAnimation = new ScaleAnimation(1.0f, scaleMultiple, 1.0f,
				scaleMultiple, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		narrowScaleAnimation.setDuration(narrowDurationMillis);

		enlargeScaleAnimation = new ScaleAnimation(scaleMultiple, 1.0f,
				scaleMultiple, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		// The grow phase waits 150 ms so that it starts exactly when the shrink phase ends. Both
		// phases pivot on the view's centre.
		enlargeScaleAnimation.setStartOffset(narrowDurationMillis);
		enlargeScaleAnimation.setDuration(enlargeDurationMillis);

		// The set shares one interpolator across both scale phases.
		animationSet = new AnimationSet(true);
		animationSet.addAnimation(narrowScaleAnimation);
		animationSet.addAnimation(enlargeScaleAnimation);

	}

	/**
	 * Takes the first record that has a non-zero ID, figure type 0 and a matching user, gives it
	 * the figure and name, and persists it. Returns that record's ID, or -1 when no free record
	 * exists; the list is rebuilt and redrawn in both cases.
	 */
	final int addArea(int mFigureType, String mAreaName) {
		int findedAreaID = -1;
		for (Iterator iterator = allAreaDBInfoList.iterator(); iterator
				.hasNext();) {
			AreaRecord areaDBRecord = (AreaRecord) iterator.next();
			if (areaDBRecord.getAreaID() == 0)
				continue;
			if (areaDBRecord.getFigureType() != 0)
				continue;
			// An empty user name disables the owner check, so any user's record matches.
			if (UserName.length() == 0
					|| areaDBRecord.getUserName().equals(UserName)) {
				findedAreaID = areaDBRecord.getAreaID();
				areaDBRecord.setFigureType(mFigureType);
				areaDBRecord.setAreaName(mAreaName);
				mApplication.getDataAbstract().updateAreaDB(areaDBRecord);
				break;
			}
		}
		updateArea();
		this.notifyDataSetChanged();
		return findedAreaID;
	}

	/**
	 * When checkIfJackUserArea reports true for this user and area, nothing is changed and a
	 * one-button dialog shows the current_area_set_jack text. Otherwise the matching record gets
	 * figure type 0 and an empty name, which hides it from updateArea and returns it to the free
	 * pool that addArea draws from.
	 */
	final void delArea(int areaId) {
		boolean user_area = mApplication.getDataAbstract().checkIfJackUserArea(UserName,
				areaId);
		if (!user_area) {
			for (Iterator iterator = allAreaDBInfoList.iterator(); iterator
					.hasNext();) {
				AreaRecord areaDBRecord = (AreaRecord) iterator.next();
				if (areaDBRecord.getAreaID() == areaId) {
					if (UserName.length() == 0
							|| areaDBRecord.getUserName().equals(UserName)) {
						areaDBRecord.setFigureType(0);
						areaDBRecord.setAreaName("");
						mApplication.getDataAbstract().updateAreaDB(areaDBRecord);
						break;
					}
				}
			}
			updateArea();
			this.notifyDataSetChanged();
		} else {
			OneBtnSmallDialog = new OneBtnSmallDialog(mContext);
			OneBtnSmallDialog.showDialog(mContext
					.getString(R.string.current_area_set_jack));
		}
	}

	private Dialog areaSelectDialog;

	/**
	 * Clearing the reference makes the next showAreaSelectDialog inflate a fresh layout with the
	 * new name and a newly built strip.
	 */
	final void dismissAreaSelectDialog() {
		if (areaSelectDialog != null) {
			areaSelectDialog.dismiss();
			areaSelectDialog = null;
		}
	}

	/**
	 * The area ID is first compared with the record count. With 5 records, ID 5 or higher skips
	 * the search and only refreshes the list. Otherwise the record with that ID and a matching
	 * owner gets the new figure and name and is persisted.
	 */
	final void editArea(int areaId, int mFigureType, String mAreaName) {
		if (areaId < allAreaDBInfoList.size()) {
			for (Iterator iterator = allAreaDBInfoList.iterator(); iterator
					.hasNext();) {
				AreaRecord areaDBRecord = (AreaRecord) iterator.next();
				if (areaDBRecord.getAreaID() == areaId) {
					if (UserName.length() == 0
							|| areaDBRecord.getUserName().equals(UserName)) {
						areaDBRecord.setFigureType(mFigureType);
						areaDBRecord.setAreaName(mAreaName);
						mApplication.getDataAbstract().updateAreaDB(areaDBRecord);
						break;
					}
				}
			}
		}
		updateArea();
		this.notifyDataSetChanged();
	}

	/**
	 * Figure type chosen in the dialog. It is set when the dialog opens and replaced by count + 1
	 * when the strip snaps to a picture; confirm passes it on.
	 */
	int areaFigureID;
	EditText inputEditText;
	LinearLayout scrollViewLayout;
	private RelativeLayout confirmLayout2Btn;
	private RelativeLayout cancelLayout2Btn;
	MyHorizontalScrollView horizontalScrollView;

	// 添加房间类型对话框
	@SuppressLint("InflateParams")
	final void showAreaSelectDialog(int mFigureType, String mAreaName) {
		// Confirm and cancel both dismiss and clear the dialog, so each opening normally builds it
		// anew. When it still exists, only the figure type below is updated.
		if (areaSelectDialog == null) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_select_area_edit_gridview_layout, null);
			contentView.setFocusable(true);
			RelativeLayout areaSelectLayout1Btn = (RelativeLayout) contentView
					.findViewById(R.id.area_select_layout_1_btn);
			inputEditText = (EditText) contentView
					.findViewById(R.id.edittextarea);
			scrollViewLayout = (LinearLayout) contentView
					.findViewById(R.id.scrollviewlayout);

			confirmLayout2Btn = (RelativeLayout) contentView
					.findViewById(R.id.dialog_sub_btn_layout);
			cancelLayout2Btn = (RelativeLayout) contentView
					.findViewById(R.id.dialog_cancel_btn_layout);

			horizontalScrollView = (MyHorizontalScrollView) contentView
					.findViewById(R.id.HorizontalScrollView01);
			// The strip reports size and scroll changes to onSizeChangedCallBack, which fills the
			// strip and moves the highlight.
			horizontalScrollView.setScrollViewCallBack(onSizeChangedCallBack);

			// Name input is bounded by LengthInputFilter with a limit of 100.
			inputEditText.setFilters(new InputFilter[] { new LengthInputFilter(
					100) });
			if (mAreaName != null) {
				inputEditText.setText(mAreaName);
				// Places the cursor after the prefilled name.
				inputEditText.setSelection(inputEditText.getText().length());
			}

			confirmLayout2Btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG,
							"AreaSelectDialog", "confirm");
					// Dismissing clears the dialog field, but inputEditText still holds the view,
					// so its text can be read afterwards.
					dismissAreaSelectDialog();
					// Characters that XmlStringUtils.removeInvalidXmlChars drops are removed; an
					// empty result falls back to the area_default string.
					String mAreaName = XmlStringUtils
							.removeInvalidXmlChars(inputEditText.getText()
									.toString());
					if (mAreaName.length() <= 0) {
						mAreaName = mContext.getResources().getString(
								R.string.area_default);
					}
					// A negative editAreaItem comes from addArea(); otherwise it holds the area ID
					// set by an edit button.
					if (editAreaItem < 0) {
						addArea(areaFigureID, mAreaName);
					} else {
						editArea(editAreaItem, areaFigureID, mAreaName);
					}
				}
			});

			cancelLayout2Btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG,
							"AreaSelectDialog", "cancel");
					dismissAreaSelectDialog();
				}
			});
			// The default picture's size is used as the size of every picture in the strip for all
			// step and spacer arithmetic. It is read before the dialog is shown, so the size
			// callback has it.
			BitmapDrawable areaBitmapDrawable = (BitmapDrawable) mContext
					.getResources().getDrawable(R.drawable.default_area);
			areaBitmap = areaBitmapDrawable.getBitmap();
			areaBitmapWidth = areaBitmap.getWidth();
			areaBitmapHeight = areaBitmap.getHeight();

			areaSelectDialog = new Dialog(mContext, R.style.dialog);
			areaSelectDialog.setContentView(contentView);
			// Back cannot close the dialog; only confirm or cancel does.
			areaSelectDialog.setCancelable(false);

			// The view has not been laid out yet, so this width is normally 0. onSizeChanged
			// stores the real width later.
			dialogWidth = contentView.getWidth();

			// One specific application package gets an alternate set of backgrounds; every other
			// package gets the default set.
			if (mApplication.getPackageName().equals("com.keey.activity")) {
				inputEditText
						.setBackgroundResource(R.drawable.image_bg_textfield3);
				cancelLayout2Btn
						.setBackgroundResource(R.drawable.btn_cancel_box);
				confirmLayout2Btn
						.setBackgroundResource(R.drawable.btn_confirm_box);
				areaSelectLayout1Btn
						.setBackgroundResource(R.color.keey_color_overall_tone_normal);
				horizontalScrollView
						.setBackgroundResource(R.color.keey_color_overall_tone_normal);
			} else {
				inputEditText
						.setBackgroundResource(R.drawable.image_bg_textfield);
				cancelLayout2Btn
						.setBackgroundResource(R.drawable.btn_general_cancel_selector);
				confirmLayout2Btn
						.setBackgroundResource(R.drawable.btn_general_confirm_selector);
				areaSelectLayout1Btn
						.setBackgroundResource(R.color.obverio_color_overall_tone_normal);
				horizontalScrollView
						.setBackgroundResource(R.color.obverio_color_overall_tone_normal);
			}
		}
		// Stored on every call, including when the dialog is reused. onSizeChanged reads it for
		// the first highlight and the first scroll.
		this.areaFigureID = mFigureType;
		if (!areaSelectDialog.isShowing())
			areaSelectDialog.show();
	}

	private Bitmap areaBitmap;
	int areaBitmapWidth = 0;
	int areaBitmapHeight = 0;
	int emptyViewWidth;

	/**
	 * Both callbacks work in steps of bitmap width plus XInterval, and child index 0 of the strip
	 * is the leading spacer.
	 */
	ScrollSizeListener onSizeChangedCallBack = new ScrollSizeListener() {

		@Override
		public void onScrollChanged(int x, int y, int oldx, int oldy) {
			scrollX = x;
			// Rounds to the nearest step. With a 100 px picture the step is 140: scrollX 300 gives
			// 2 with remainder 20, below 70, so count stays 2. scrollX 350 has remainder 70 and
			// rounds up to 3.
			int count = scrollX / (areaBitmapWidth + XInterval);
			if (scrollX % (areaBitmapWidth + XInterval) >= (areaBitmapWidth + XInterval) / 2)
				count++;
			// Child count + 1 is highlighted because of the leading spacer. For example, count 2
			// lights child 3, which is figure 3.
			for (int i = 0; i < scrollViewLayout.getChildCount(); i++) {
				if (i == count + 1)
					scrollViewLayout.getChildAt(i).setAlpha(1f);
				else
					scrollViewLayout.getChildAt(i).setAlpha(0.5f);
			}
		}

		@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Fills the strip in this order: a leading spacer, one picture per figure type, then a
			// trailing spacer. Spacer width is half the dialog minus half the gap minus half a
			// picture. With width 600 and a 100 px picture that is 230; adding the 20 px margin
			// puts the first picture at 250 to 350, centred at 300 when the scroll offset is 0.
			dialogWidth = w;

			TextView emptyViewInHead = new TextView(mContext);
			TextView emptyViewInFoot = new TextView(mContext);
			emptyViewWidth = dialogWidth / 2 - XInterval / 2 - areaBitmapWidth
					/ 2;
			emptyViewInHead.setHeight(areaBitmapHeight);
			emptyViewInHead.setWidth(emptyViewWidth);

			emptyViewInFoot.setHeight(areaBitmapHeight);
			emptyViewInFoot.setWidth(emptyViewWidth);

			scrollViewLayout.addView(emptyViewInHead);
			Logger.logDebug(TAG, "add emptyView w:" + emptyViewWidth + ", h:"
					+ areaBitmapHeight);

			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(XInterval / 2, 0, XInterval / 2, 0);

			// Starts at 1 because figure type 0 marks a free record in addArea and delArea.
			for (int i = 1; i < AreaResource.getAreaLength(); i++) {
				TextView areaHeadLargeTextView = new TextView(mContext);
				areaHeadLargeTextView.setBackgroundResource(AreaResource
						.getAeraHeadLarge(i));
				areaHeadLargeTextView.setLayoutParams(params);
				// Gives the current figure full opacity and dims the rest.
				if (i == areaFigureID)
					areaHeadLargeTextView.setAlpha(1f);
				else
					areaHeadLargeTextView.setAlpha(0.5f);
				scrollViewLayout.addView(areaHeadLargeTextView);
			}
			scrollViewLayout.addView(emptyViewInFoot);

			horizontalScrollView.setSmoothScrollingEnabled(true);
			// After 300 ms, centres the current figure by scrolling (areaFigureID - 1) steps. For
			// figure 3 with a 140 px step, that is 280.
			horizontalScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					Logger.logDebug(TAG, "The first scroll to item "
							+ areaFigureID);
					horizontalScrollView.smoothScrollTo((areaFigureID - 1)
							* (areaBitmapWidth + XInterval), 0);
				}
			}, 300);

			// 松手后等待滚动停止，再对齐到最近的房间图案
			horizontalScrollView.setOnTouchListener(new OnTouchListener() {
				// lastX is the last sampled scroll offset while waiting for the scroll to stop;
				// tagX is the snap target; MIN_INTERVAL is the pixel size of each snap move.
				int lastX = 0;
				int touchEventId = -9983761;
				int MIN_INTERVAL = 3;
				int tagX = 0;
				// After the finger lifts, this handler samples the scroll offset every 5 ms. Once
				// two samples in a row are equal, the fling has ended and handleStop runs.
				Handler checkStopHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						View scroller = (View) msg.obj;
						if (msg.what == touchEventId) {
							if (lastX == scroller.getScrollX()) {
								handleStop(scroller);
							} else {
								checkStopHandler.sendMessageDelayed(
										checkStopHandler.obtainMessage(
												touchEventId, scroller), 5);
								lastX = scroller.getScrollX();
							}
						}
					}
				};

				// Moves 3 px toward tagX every 3 ms and jumps straight to tagX once within 3 px.
				// From 290 toward 280 it goes 287, 284, 281, then 280.
				Handler moveHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						int currentX = horizontalScrollView.getScrollX();
						if (currentX > tagX) {
							if (currentX - tagX <= MIN_INTERVAL) {
								horizontalScrollView.smoothScrollTo(tagX, 0);
							} else {
								horizontalScrollView.smoothScrollTo(currentX
										- MIN_INTERVAL, 0);
								moveHandler.sendEmptyMessageDelayed(0, 3);
							}
						} else {
							if (tagX - currentX <= MIN_INTERVAL) {
								horizontalScrollView.smoothScrollTo(tagX, 0);
							} else {
								horizontalScrollView.smoothScrollTo(currentX
										+ MIN_INTERVAL, 0);
								moveHandler.sendEmptyMessageDelayed(0, 3);
							}
						}
					}
				};

				// Rounds the stopped offset to the nearest picture, as onScrollChanged does, sets
				// the snap target, moves the highlight and records the figure. With scroll 350 and
				// a 140 px step, count is 3, tagX is 420 and areaFigureID becomes 4.
				void handleStop(Object obj) {
					int count;
					MyHorizontalScrollView scroller = (MyHorizontalScrollView) obj;
					scrollX = scroller.getScrollX();
					count = scrollX / (areaBitmapWidth + XInterval);
					if (scrollX % (areaBitmapWidth + XInterval) >= (areaBitmapWidth + XInterval) / 2)
						count++;
					// The message is handled later on this thread's looper, so tagX, assigned just
					// below, is already set when moveHandler reads it.
					moveHandler.sendEmptyMessageDelayed(0, 5);
					tagX = (areaBitmapWidth + XInterval) * count;
					for (int i = 0; i < scrollViewLayout.getChildCount(); i++) {
						if (i == count + 1)
							scrollViewLayout.getChildAt(i).setAlpha(1f);
						else
							scrollViewLayout.getChildAt(i).setAlpha(0.5f);
					}
					areaFigureID = count + 1;
				}

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Only a finger lift starts stop detection. Returning false lets the scroll
					// view keep handling the touch, including its fling.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						checkStopHandler.sendMessageDelayed(
								checkStopHandler.obtainMessage(touchEventId, v),
								5);
					}
					return false;
				}
			});
		}
	};
	int dialogWidth = 0;
	/**
	 * 1 enables long press, edit and delete on cells. 2 adds a leading "all devices" entry and a
	 * trailing entry with ID -1.
	 */
	private int SHOW_WAY = 1;
	int scrollX;

	/**
	 * Skips free records (figure type 0), records with ID 0 and other users' records. The rest are
	 * insertion-sorted by ascending area ID, so source IDs 3, 1, 2 are shown as 1, 2, 3. In mode 2
	 * the head entry with ID 0 stays first, because every real ID compares greater than or equal
	 * to it, and the ID -1 entry is appended after the loop.
	 */
	private void updateArea() {
		viewAreaDBInfoList.clear();
		if (SHOW_WAY == 2) {
			AreaRecord areaDBRecord = new AreaRecord();
			areaDBRecord.setAreaID(0);
			areaDBRecord.setFigureType(R.drawable.room_all);
			areaDBRecord.setAreaName(mApplication
					.getString(R.string.layout_all_device));
			viewAreaDBInfoList.add(areaDBRecord);
		}
		// With a null source list, only the mode-2 entries, if any, are shown.
		if (allAreaDBInfoList != null) {
			for (Iterator iterator = allAreaDBInfoList.iterator(); iterator
					.hasNext();) {
				AreaRecord areaDBRecord = (AreaRecord) iterator.next();
				if (areaDBRecord.getFigureType() == 0
						|| areaDBRecord.getAreaID() == 0)
					continue;
				if (UserName.length() == 0
						|| areaDBRecord.getUserName().equals(UserName)) {
					int i = 0;
					// The >= test places a record after existing records with the same ID, keeping
					// arrival order.
					while ((i < viewAreaDBInfoList.size())
							&& (areaDBRecord.getAreaID() >= ((AreaRecord) viewAreaDBInfoList
									.get(i)).getAreaID())) {
						i++;
					}
					viewAreaDBInfoList.add(i, areaDBRecord);
				}
			}
		}
		if (SHOW_WAY == 2) {
			AreaRecord areaDBRecord = new AreaRecord();
			areaDBRecord.setAreaID(-1);
			areaDBRecord.setFigureType(1);
			areaDBRecord.setAreaName(mApplication
					.getString(R.string.setting_layout_my_devices_maximum));
			viewAreaDBInfoList.add(areaDBRecord);
		}
	}

	/**
	 * 打开添加房间对话框
	 **/
	public void addArea() {
		// Resetting editAreaItem makes confirm add a new area; the dialog opens on figure 1 with
		// an empty name.
		editAreaItem = -1;
		showAreaSelectDialog(1, "");

	}

	@Override
	public int getCount() {
		// Rows are the record count divided by 3, rounded up: 7 records give 3 rows, 6 give 2.
		int count = viewAreaDBInfoList.size() / 3;
		return viewAreaDBInfoList.size() % 3 != 0 ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		// The index is a flat record index, not a row. Past the end it returns null, which getView
		// turns into a hidden slot.
		if (viewAreaDBInfoList.size() > position) {
			return viewAreaDBInfoList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AreaViewHolderV3 holder;
		// A new row view is inflated once and its holder stored in the tag; a recycled view reuses
		// that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.area_list_item3, null);
			holder = new AreaViewHolderV3();
			holder.item1Layout = (RelativeLayout) convertView
					.findViewById(R.id.item1_area_layout);
			holder.item1PWLayout = (RelativeLayout) convertView
					.findViewById(R.id.item1_pw_layout);
			holder.item1Edit = (TextView) convertView
					.findViewById(R.id.item1_area_edit_textview);
			holder.item1Del = (TextView) convertView
					.findViewById(R.id.item1_area_del_textview);
			holder.item1Head = (TextView) convertView
					.findViewById(R.id.item1_area_head_imageview);
			holder.item1Name = (TextView) convertView
					.findViewById(R.id.item1_area_name_textview);

			holder.item2Layout = (RelativeLayout) convertView
					.findViewById(R.id.item2_area_layout);
			holder.item2PWLayout = (RelativeLayout) convertView
					.findViewById(R.id.item2_pw_layout);
			holder.item2Edit = (TextView) convertView
					.findViewById(R.id.item2_area_edit_textview);
			holder.item2Del = (TextView) convertView
					.findViewById(R.id.item2_area_del_textview);
			holder.item2Head = (TextView) convertView
					.findViewById(R.id.item2_area_head_imageview);
			holder.item2Name = (TextView) convertView
					.findViewById(R.id.item2_area_name_textview);

			holder.item3Layout = (RelativeLayout) convertView
					.findViewById(R.id.item3_area_layout);
			holder.item3PWLayout = (RelativeLayout) convertView
					.findViewById(R.id.item3_pw_layout);
			holder.item3Edit = (TextView) convertView
					.findViewById(R.id.item3_area_edit_textview);
			holder.item3Del = (TextView) convertView
					.findViewById(R.id.item3_area_del_textview);
			holder.item3Head = (TextView) convertView
					.findViewById(R.id.item3_area_head_imageview);
			holder.item3Name = (TextView) convertView
					.findViewById(R.id.item3_area_name_textview);
			convertView.setTag(holder);
			areaViewHolderList.add(holder);
		} else {
			holder = (AreaViewHolderV3) convertView.getTag();
		}

		// Row p covers records 3p, 3p+1 and 3p+2. With 7 records, row 2 has only record 6, and its
		// second and third slots are hidden.
		final AreaRecord firstAreaDBInfo = (AreaRecord) getItem(position * 3);
		final AreaRecord secondAreaDBInfo = (AreaRecord) getItem(position * 3 + 1);
		final AreaRecord thirdAreaDBInfo = (AreaRecord) getItem(position * 3 + 2);

		if (firstAreaDBInfo != null) {
			holder.item1Head.setBackgroundResource(AreaResource
					.getAeraHeadLargeV3(firstAreaDBInfo.getFigureType()));
			holder.item1Name.setText(firstAreaDBInfo.getAreaName());

			// Listeners are reattached on every bind so that they refer to this row's records, not
			// to those of a recycled view's earlier row.
			holder.item1Layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Logger.logButtonClick(mContext, TAG, "item1Layout",
							"position: " + position);
					// Any plain tap clears the long-press mark before reporting the area ID to the
					// callback.
					setLongClickItem(-1, -1);
					mCallBack.selectAreaType(firstAreaDBInfo.getAreaID());
				}
			});
			if (SHOW_WAY == 1) {
				holder.item1Layout
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								Logger.logButtonClick(mContext, TAG,
										"item1Layout onLongClick",
										"position: " + position);
								// setLongClickItem(position, 1) yields the same cell, 3p+1, then
								// calls notifyDataSetChanged so the rows rebind and show the
								// overlay.
								longClickItem = position * 3 + 1;
								setLongClickItem(position, 1);
								v.startAnimation(animationSet);
								return true;
							}
						});

				holder.item1Del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Logger.logButtonClick(mContext, TAG,
								"item1AreaDelTextView onClick", "position: "
										+ position);
						setLongClickItem(-1, -1);
						delArea(firstAreaDBInfo.getAreaID());
					}
				});

				holder.item1Edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Logger.logButtonClick(mContext, TAG,
								"item1AreaEditTextView onClick", "position: "
										+ position);
						setLongClickItem(-1, -1);
						// Stores the area ID, not the list index, so confirm routes to editArea
						// with that ID.
						editAreaItem = firstAreaDBInfo.getAreaID();
						showAreaSelectDialog(firstAreaDBInfo.getFigureType(),
								firstAreaDBInfo.getAreaName());
					}
				});
			}
			// Shows and fades in the overlay only on the marked cell; every other bind hides it.
			if (position * 3 + 1 == longClickItem) {
				holder.item1PWLayout.setVisibility(View.VISIBLE);
				holder.item1PWLayout.startAnimation(enlargAlphaAnimation);
			} else {
				holder.item1PWLayout.setVisibility(View.INVISIBLE);
			}
			// Made visible again because a recycled row may have hidden this slot.
			holder.item1Layout.setVisibility(View.VISIBLE);
		} else {
			// No record for this slot, which happens in the last row when the count is not a
			// multiple of 3.
			holder.item1Layout.setVisibility(View.INVISIBLE);
		}

		if (secondAreaDBInfo != null) {
			holder.item2Head.setBackgroundResource(AreaResource
					.getAeraHeadLargeV3(secondAreaDBInfo.getFigureType()));
			holder.item2Name.setText(secondAreaDBInfo.getAreaName());

			holder.item2Layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Logger.logButtonClick(mContext, TAG, "item2Layout",
							"position: " + position);
					setLongClickItem(-1, -1);
					mCallBack.selectAreaType(secondAreaDBInfo.getAreaID());
				}
			});
			if (SHOW_WAY == 1) {
				holder.item2Layout
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								Logger.logButtonClick(mContext, TAG,
										"item1Layout onLongClick",
										"position: " + position);
								// The second slot is cell 3p+2.
								longClickItem = position * 3 + 2;
								setLongClickItem(position, 2);
								v.startAnimation(animationSet);
								return true;
							}
						});

				holder.item2Del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Logger.logButtonClick(mContext, TAG,
								"item1AreaDelTextView onClick", "position: "
										+ position);
						setLongClickItem(-1, -1);
						delArea(secondAreaDBInfo.getAreaID());
					}
				});

				holder.item2Edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Logger.logButtonClick(mContext, TAG,
								"item1AreaEditTextView onClick", "position: "
										+ position);
						setLongClickItem(-1, -1);
						editAreaItem = secondAreaDBInfo.getAreaID();
						showAreaSelectDialog(secondAreaDBInfo.getFigureType(),
								secondAreaDBInfo.getAreaName());
					}
				});
			}
			if (position * 3 + 2 == longClickItem) {
				holder.item2PWLayout.setVisibility(View.VISIBLE);
				holder.item2PWLayout.startAnimation(enlargAlphaAnimation);
			} else {
				holder.item2PWLayout.setVisibility(View.INVISIBLE);
			}
			holder.item2Layout.setVisibility(View.VISIBLE);
		} else {
			holder.item2Layout.setVisibility(View.INVISIBLE);
		}

		if (thirdAreaDBInfo != null) {
			holder.item3Head.setBackgroundResource(AreaResource
					.getAeraHeadLargeV3(thirdAreaDBInfo.getFigureType()));
			holder.item3Name.setText(thirdAreaDBInfo.getAreaName());

			holder.item3Layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Logger.logButtonClick(mContext, TAG, "item3Layout",
							"position: " + position);
					setLongClickItem(-1, -1);
					mCallBack.selectAreaType(thirdAreaDBInfo.getAreaID());
				}
			});
			if (SHOW_WAY == 1) {
				holder.item3Layout
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								Logger.logButtonClick(mContext, TAG,
										"item1Layout onLongClick",
										"position: " + position);
								// The third slot is cell 3p+3.
								longClickItem = position * 3 + 3;
								setLongClickItem(position, 3);
								v.startAnimation(animationSet);
								return true;
							}
						});

				holder.item3Del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Logger.logButtonClick(mContext, TAG,
								"item1AreaDelTextView onClick", "position: "
										+ position);
						setLongClickItem(-1, -1);
						delArea(thirdAreaDBInfo.getAreaID());
					}
				});

				holder.item3Edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Logger.logButtonClick(mContext, TAG,
								"item1AreaEditTextView onClick", "position: "
										+ position);
						setLongClickItem(-1, -1);
						editAreaItem = thirdAreaDBInfo.getAreaID();
						showAreaSelectDialog(thirdAreaDBInfo.getFigureType(),
								thirdAreaDBInfo.getAreaName());
					}
				});
			}
			// (position + 1) * 3 equals 3p+3, the same cell set by the third slot's long press.
			if ((position + 1) * 3 == longClickItem) {
				holder.item3PWLayout.setVisibility(View.VISIBLE);
				holder.item3PWLayout.startAnimation(enlargAlphaAnimation);
			} else {
				holder.item3PWLayout.setVisibility(View.INVISIBLE);
			}
			holder.item3Layout.setVisibility(View.VISIBLE);
		} else {
			holder.item3Layout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * longClickItem is a 1-based cell number, row * 3 + slot, with slot from 1 to 3; for example
	 * row 2, slot 3 gives 9. A group or pos of -1 clears the mark, and row 0, slot 1 gives cell 1.
	 */
	public void setLongClickItem(int group, int pos) {
		if (group == -1 || pos == -1)
			longClickItem = -1;
		else
			longClickItem = group * 3 + pos;
		// Rebinding the visible rows applies the new overlay visibility to every cell.
		notifyDataSetChanged();
	}
}
