/*
 * Shows a list of stored IR codes, wrapping each row in a SliderView whose hidden button deletes
 * that code. The constructor builds one IRViewItem per IrParaRecord and sets up a rename dialog.
 * Outside selected mode, getView makes a tap on the row open that dialog and a tap on the active
 * button send the code through the IrListener. In selected mode, the active button instead toggles
 * selectedIndex and posts a redraw to redrawSceneHandler. At most one slider is left open at a
 * time, tracked in mLastSlideViewWithStatusOn.
 */
package com.obverio.listview.adapter.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.InputNameDialog;
import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.IrListener;
import com.obverio.timer.IrParaRecord;
import com.obverio.listview.itemdata.IRViewItem;
import com.obverio.listview.slideview.SliderView;
import com.obverio.listview.slideview.SliderView.OnSlideListener;
import com.obverio.listview.slideview.SliderViewType;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IRListAdapter extends BaseAdapter implements OnSlideListener{
	final private String TAG = "IRListAdapter";
	
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	Context mContext = null;
	private LayoutInflater mInflater;
	
	/**
	 * Row data rebuilt from mIRParaList by updateViewItem. getItem and getView read only this
	 * list, so a changed record list appears only after a rebuild.
	 */
	private List irViewItemList = new ArrayList();
	/**
	 * The caller's list is kept by reference, so updateViewItem reads whatever it holds at the
	 * moment it runs.
	 */
	private List mIRParaList;
	
	IrListener SetIRCallBack = null;
	
	int lastSendIrIndex = -1; //-1:无APP发送过的, >=0: 之前发送的IR的绝对位置 
	
	boolean selectedMode = false;
	/**
	 * Row position of the current selection in selected mode, or -1 for none; it counts rows, not
	 * IR indexes.
	 */
	private int selectedIndex = -1;
	
	public IRListAdapter(Context context, List irParaList, IrListener irListener) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mIRParaList = irParaList;
		
		SetIRCallBack = irListener;
		
		remarkDialog = new InputNameDialog(mContext);
		// Confirm renames curIRPara, the record whose row was tapped last, which getView sets just
		// before opening the dialog. If no row has been tapped yet, Confirm only logs.
		remarkDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(mContext, TAG, "Confirm", "IR Remark Rename");
				
				if(curIRPara != null) {
					curIRPara.setREMARK(remarkDialog.getInputName());
					mApplication.getDataAbstract().updateIRButton(curIRPara);
				}
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(mContext, TAG, "Cancel", "IR Remark Rename");
			}
		});
		updateViewItem();
	}
	
	/**
	 * Each record is handed to a new IRViewItem through setIRParaDBInfo, and the cast requires
	 * every element to be an IrParaRecord. A null record list leaves the adapter empty.
	 */
	private void updateViewItem() {
		irViewItemList.clear();
		if(mIRParaList != null) {
			Iterator iter = mIRParaList.iterator();
			while(iter.hasNext()) {
				IrParaRecord irPara = (IrParaRecord)iter.next();
				IRViewItem irItem = new IRViewItem();
				irItem.setIRParaDBInfo(irPara);
				irViewItemList.add(irItem);
			}
		}
	}
	
	@Override
	public int getCount() {
		return (irViewItemList != null) ? irViewItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (irViewItemList != null && irViewItemList.size() > position) ? 
				irViewItemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are the SliderView wrappers returned below, so the holder is read from
		// the slider's own tag.
		SliderView slider = (SliderView) convertView;
		View v = convertView;
		IRHolder holder = null;
		if (v == null) {
			v = mInflater.inflate(R.layout.listview_item_ir, null);
			holder = new IRHolder(v);
			
			slider = new SliderView(mContext, SliderViewType.SLIDER_VIEW_TYPE_SON_IR);
			slider.setContentView(v);
			slider.setTag(holder);
		} else {
			holder = (IRHolder) v.getTag();
		}
		
		final IRViewItem item = (IRViewItem)this.getItem(position);
		
		if(item != null) {
			String msg = item.getREMARK();
			// The suffix marks the code this adapter sent last. lastSendIrIndex changes inside the
			// click handler, so the mark moves only when the rows are next redrawn.
			if(item.getIRIndex() == lastSendIrIndex) {
				msg += mContext.getString(R.string.app_txt);
			}
			holder.irBtnName.setText(msg);
			
			holder.irActiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "irActiveButton", null);
					// In selected mode, a tap toggles the selection instead of sending the code.
					// For example, tapping row 2 with nothing selected sets selectedIndex to 2,
					// and tapping it again resets it to -1; the redraw message then repaints the
					// backgrounds.
					if(selectedMode) {
						setSelectedIndex(position);
						redrawSceneHandler.sendEmptyMessage(0);
					}
					else {
						if(SetIRCallBack != null) {
							SetIRCallBack.setIR(item.getSN(),
									1, // send the IR code
									item.getIRIndex(),
									item.getDevType(),
									item.getJackIndex());
							
							lastSendIrIndex = item.getIRIndex();
						}
					}
				}
			});
			
			// Listeners are attached on every bind, not only when the row is inflated, because
			// holders and sliders are reused for other positions and must act on this row's item.
			if(!selectedMode) { 
				// A row last drawn in selected mode drops its selection background.
				holder.irActiveButton.setBackgroundResource(0);
				holder.irBtnLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Logger.logButtonClick(mContext, TAG, "irBtnLayout", null);
						curIRPara = item;
						remarkDialog.showInputNameDialog(mContext.getString(R.string.ir_confirm_title), 
								item.getREMARK());
					}
				});
				
				// Each bind ties the slider to this item and closes it, so a recycled slider never
				// appears open on a different row.
				item.slideView = slider;
				item.slideView.shrink();
				
				slider.setOnSlideListener(new OnSlideListener() {
					
					@Override
					public void onSlide(View view, int status) {
						Logger.logButtonClick(mContext, TAG, "onSlide position:" + position, "status:" + status);
						// Closing the previously open slider first keeps at most one row open; a
						// slide event on that same slider leaves it alone.
						if (mLastSlideViewWithStatusOn != null
								&& mLastSlideViewWithStatusOn != view) {
							mLastSlideViewWithStatusOn.shrink();
						}

						// status 2: the slide view has been opened
						if (status == 2) {
							mLastSlideViewWithStatusOn = (SliderView) view;
						}
					}
				});
				
				
				slider.button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Logger.logButtonClick(mContext, TAG, "delete ir ", 
								" jackIndex:" + item.getJackIndex() +
								", irIndex" + item.getIRIndex() +
								", remark:" + item.getREMARK());
						
						// Deletion is only requested through the listener with action 3. The row
						// stays in this adapter until updateAdapter is called with a new list and
						// the view is redrawn.
						if(SetIRCallBack != null) {
							SetIRCallBack.setIR(item.getSN(), 
									3, // remove the IR code
									item.getIRIndex(),
									item.getDevType(),
									item.getJackIndex());
						}
					}
				});
			} else {
				// Selected mode turns off rename and delete by clearing those listeners, so a
				// reused row cannot fire them.
				holder.irBtnLayout.setOnClickListener(null);
				slider.button.setOnClickListener(null);
				// The background is set for every row on each bind, so only the row at
				// selectedIndex shows the selected drawable.
				if(position == selectedIndex) {
					holder.irActiveButton.setBackgroundResource(R.drawable.ic_btn_deleteon_sel);
				}
				else {
					holder.irActiveButton.setBackgroundResource(R.drawable.ic_btn_deleteon2);
				}
			}
		}
		return slider;
	}

	SliderView mLastSlideViewWithStatusOn;
	InputNameDialog remarkDialog;
	IrParaRecord curIRPara;
	
	/**
	 * Adapter-level copy of the per-row slide handler; it shares mLastSlideViewWithStatusOn with
	 * the listeners set in getView.
	 */
	@Override
	public void onSlide(View view, int status) {
		Logger.logButtonClick(mContext, TAG, "onSlide", "status:" + status);
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// status 2: the slide view has been opened
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SliderView) view;
		}
	}
	
	@SuppressLint("HandlerLeak")
	protected Handler redrawSceneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only message 0 triggers a redraw; every other code is dropped.
			case 0:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Toggles the selection: passing the current index resets it to -1, while any other index
	 * replaces it. Nothing is redrawn here.
	 */
	public void setSelectedIndex(int index) {
		if(selectedIndex == index) {
			selectedIndex = -1;
		}
		else {
			selectedIndex = index;
		}
	}
	
	public void setSelectedMode(boolean isSelected) {
		this.selectedMode = isSelected;
	}
	
	/**
	 * Rebuilds the row items from the new list but does not call notifyDataSetChanged, so the list
	 * view shows the change only on its next refresh.
	 */
	public void updateAdapter(List irParaList) {
		this.mIRParaList = irParaList;
		updateViewItem();
	}

}
