/*
 * Lists infrared button records and lets the user pick at most one, tracked by SelectionPosition,
 * with -1 meaning none. Tapping a row toggles it as the selection. getSelectionPara exports the
 * choice as a packed long, and setSelectionPositionWithPara restores it from one. Every list or
 * selection change redraws through redrawSceneHandler.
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

import com.obverio.R;
import com.obverio.log.Logger;
import com.obverio.timer.IrParaRecord;

import java.util.List;

public class SceneIRBtnSelectedAdapter extends BaseAdapter {
    private final String TAG = "SceneIRBtnSelectedAdapter";
    Context mContext;
    private LayoutInflater mInflater;
    private List mIRParaList;

    /**
     * Index into mIRParaList, or -1 for none. updateAdapter does not reset it, so it can point
     * past a shorter new list; getSelectionPara then treats that as no selection.
     */
    private int SelectionPosition = -1;

    public SceneIRBtnSelectedAdapter(Context context, List irParaList) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mIRParaList = irParaList;
    }

    @Override
    public int getCount() {
        return (mIRParaList != null) ? mIRParaList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if ((null != mIRParaList) && (mIRParaList.size() > position)) {
            return mIRParaList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns 0 when nothing is selected; otherwise it ORs 4096 with the record's IR index masked
     * to its low 24 bits, e.g. index 5 gives 4096 | 5 = 4101.
     */
    public long getSelectionPara() {
        long selectingPara = 0;
        if ((null != mIRParaList) && (SelectionPosition >= 0) && (mIRParaList.size() > SelectionPosition)) {
            int irId = ((IrParaRecord) mIRParaList.get(SelectionPosition)).getIRIndex();
            selectingPara = (4096L | (irId & 0xFFFFFF));
        }
        return selectingPara;
    }

    public int getSelectionPosition() {
        return SelectionPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SceneIRHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.scene_select_item_ir, null);
            holder = new SceneIRHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SceneIRHolder) convertView.getTag();
        }

        // getItem returns null for out-of-range positions, and a recycled view then keeps whatever
        // it last showed.
        IrParaRecord irPara = (IrParaRecord) getItem(position);
        if (null != irPara) {
            // set the item content
            holder.irBtnName.setText(irPara.getREMARK());
            
            // Both branches set a drawable so recycled views drop a stale highlight.
            if (position == SelectionPosition) {
                holder.irSelectButton.setBackgroundResource(R.drawable.select_confirm_pressed);
            } else {
                holder.irSelectButton.setBackgroundResource(R.drawable.select_confirm_unpressed);
            }

            // register the select listener
            holder.irItemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.logButtonClick(mContext, TAG, "irSelectButton", null);
                    // Uses the captured position, so tapping the selected row again clears the
                    // selection.
                    setSelectionPosition(position);
                }
            });
        }

        return convertView;
    }

    // update adapter
    public void updateAdapter(List irList) {
        // Stores the caller's list reference and leaves SelectionPosition unchanged.
        mIRParaList = irList;
        redrawSceneHandler.sendEmptyMessage(0);
    }

    public void setSelectionPositionWithPara(long selectingPara) {
        if (null != mIRParaList) {
        	// Reads the low 12 bits back as the IR index, e.g. 4101 & 0xFFF = 5, then selects the
        	// first record with that index; nothing changes if no record matches. Because
        	// setSelectionPosition toggles, restoring the index that is already selected clears
        	// the selection.
        	int irId = (int)(selectingPara & 0xFFF);
        	for (int i = 0; i < mIRParaList.size(); i++) {
        		IrParaRecord irPara = (IrParaRecord) mIRParaList.get(i);
        		if (irPara.getIRIndex() == irId) {
        			setSelectionPosition(i);
        			break;
        		}
        	}
        }        
    }
    
    public void setSelectionPosition(int position) {
    	if (SelectionPosition == position) {
        	// cancel the selection if select again
        	SelectionPosition = -1;
        } else {
        	SelectionPosition = position;
        }

        // redraw the button
        redrawSceneHandler.sendEmptyMessage(0);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * adapter, so notifyDataSetChanged runs on that thread after the current event finishes.
     */
    @SuppressLint("HandlerLeak")
    protected Handler redrawSceneHandler = new Handler() {
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };
}
