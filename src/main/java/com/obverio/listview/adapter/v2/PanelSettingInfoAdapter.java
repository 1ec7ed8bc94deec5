/*
 * Backs a list of panel entries built from two parallel lists of action and address values, where
 * each row is a SliderView that slides open to show a delete button. Models live in dataSource.
 * Tapping an action button updates a model and marks it modified. Tapping delete moves the model
 * to waitToDelDataSource and triggers a redraw through a Handler. Callers read the results
 * afterwards through getPanelModifyActionList, getPanelModifyAddrList and getPanelDelAddrList. All
 * rows share mLastSlideViewWithStatusOn, so opening one slider closes the one opened before it.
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
import com.obverio.listview.itemdata.PanelSettingInfoAdapterDataModel;
import com.obverio.listview.slideview.SliderView;
import com.obverio.listview.slideview.SliderViewType;

import java.util.ArrayList;
import java.util.List;

public class PanelSettingInfoAdapter extends BaseAdapter implements SliderView.OnSlideListener {
    String TAG = "PanelSettingInfoAdapter";
    private LayoutInflater mInflater;
    private PanelSettingInfoHolder holder;
    Context mContext;
    private int devType;
    /**
     * Row whose slider last reported status 2 (open); it is shrunk when a different row reports a
     * slide.
     */
    SliderView mLastSlideViewWithStatusOn;
    /**
     * Models removed by the delete button, in tap order; updateDataModel does not clear this list,
     * so removals keep accumulating across reloads.
     */
    List waitToDelDataSource;
    /**
     * Models currently shown; updateDataModel rebuilds this list and the delete button removes
     * entries from it.
     */
    List dataSource;


    public PanelSettingInfoAdapter(Context context, int devType, List panel1Actions, List panel1Addrs) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.devType = devType;

        dataSource = new ArrayList();
        waitToDelDataSource = new ArrayList();
        // Must come after both lists are allocated, because updateDataModel clears and fills
        // dataSource.
        updateDataModel(panel1Actions, panel1Addrs);
    }


    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null instead of throwing; a negative position is still
        // passed on to List.get.
        if (position < dataSource.size()) {
            return dataSource.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Collects panelAddrCombine from every deleted model in deletion order.
     */
    public List getPanelDelAddrList() {
        List panelAddrList = new ArrayList();
        for (Object objModel : waitToDelDataSource) {
            PanelSettingInfoAdapterDataModel model = (PanelSettingInfoAdapterDataModel) objModel;
            panelAddrList.add(model.panelAddrCombine);
        }
        return panelAddrList;
    }

    /**
     * Only rows still in dataSource count, so a row that was modified and then deleted is left
     * out; this list and getPanelModifyAddrList match index by index because both walk dataSource
     * with the same filter.
     */
    public List getPanelModifyActionList() {
        List panelActionList = new ArrayList();
        for (Object objModel : dataSource) {
            PanelSettingInfoAdapterDataModel model = (PanelSettingInfoAdapterDataModel) objModel;
            if (model.modified) {
                panelActionList.add(model.panelAction);
            }
        }
        return panelActionList;
    }

    public List getPanelModifyAddrList() {
        List panelAddrList = new ArrayList();
        for (Object objModel : dataSource) {
            PanelSettingInfoAdapterDataModel model = (PanelSettingInfoAdapterDataModel) objModel;
            if (model.modified) {
                panelAddrList.add(model.panelAddrCombine);
            }
        }
        return panelAddrList;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SliderView sliderView = (SliderView) convertView;
        final PanelSettingInfoAdapterDataModel model = (PanelSettingInfoAdapterDataModel) dataSource.get(position);

        // Posting through a Handler defers notifyDataSetChanged until the delete click that
        // changed dataSource has finished dispatching.
        @SuppressLint("HandlerLeak") final Handler updateHandler = new Handler() {
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
            }
        };

        PanelSettingInfoHolder holder;
        // A null convertView means no recycled row, so the content is inflated, wrapped in a
        // SliderView, and the holder is stored as its tag for later reuse.
        if (sliderView == null) {
            View itemView = mInflater.inflate(R.layout.panel_setting_info, null);
            holder = new PanelSettingInfoHolder(itemView, model.devType);
            sliderView = new SliderView(mContext, SliderViewType.SLIDER_VIEW_TYPE_PANEL_SETTING_INFO);
            sliderView.setContentView(itemView);
            sliderView.setTag(holder);
        } else {
            holder = (PanelSettingInfoHolder) sliderView.getTag();
        }

        if (model != null) {
            // set the data and callback
            holder.updateDetailPanelInfo(model.getPanelInfoText());
            holder.updatePanelSelectedButtonColor(model.panelAction);
            // The callback is replaced on every bind, so a recycled holder reports edits only to
            // the model of the position it now shows.
            holder.setPanelSettingInfoHolderCallBack(new PanelSettingInfoHolderCallBack() {
                @Override
                public void panelInfoModified(int panelAction) {
                    model.updatePanelAction(panelAction);
                    model.modified = true;
                }
            });
            // Links the model to the view currently displaying it.
            model.slideView = sliderView;
            // Recycled views may have been left open by an earlier position, so every bind starts
            // the row closed.
            sliderView.shrink();

            sliderView.setOnSlideListener(new SliderView.OnSlideListener() {

                @Override
                public void onSlide(View view, int status) {
                    Logger.logButtonClick(mContext, TAG, "onSlide position:" + position, "status:" + status);
                    // Closes the previously opened row unless it is the one reporting; for
                    // example, opening row 3 while row 1 is open shrinks row 1.
                    if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                        mLastSlideViewWithStatusOn.shrink();
                    }

                    // status 2: the slider is open
                    if (status == 2) {
                        mLastSlideViewWithStatusOn = (SliderView) view;
                    }
                }
            });
            sliderView.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured model is removed by List.remove(Object), which matches by
                    // equals rather than by index, so shifted positions do not pick the wrong row.
                    waitToDelDataSource.add(model);
                    dataSource.remove(model);
                    updateHandler.sendEmptyMessage(0);
                }
            });
        }

        return sliderView;
    }

    /**
     * Same closing logic as the per-row listener, without the position in the log.
     */
    @Override
    public void onSlide(View view, int status) {
        Logger.logButtonClick(mContext, TAG, "onSlide", "status:" + status);
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // status 2: the slider is open
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SliderView) view;
        }

    }

    /**
     * Pairs actions and addresses by index into new models. If either list is null or their sizes
     * differ, dataSource is left empty. Elements must be Long or the cast throws. The method does
     * not call notifyDataSetChanged itself.
     */
    public void updateDataModel(List panel1Actions, List panel1Addrs) {
        dataSource.clear();

        if (panel1Actions != null && panel1Addrs != null && panel1Actions.size() == panel1Addrs.size()) {
            for (int i = 0; i < panel1Actions.size(); i++) {
                long panelAction = (Long) panel1Actions.get(i);
                long panelAddr = (Long) panel1Addrs.get(i);
                PanelSettingInfoAdapterDataModel model = new PanelSettingInfoAdapterDataModel(mContext, devType, panelAction, panelAddr);
                dataSource.add(model);
            }
        }
    }
}
