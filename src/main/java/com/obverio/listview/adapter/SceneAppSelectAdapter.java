/*
 * Backs an expandable list in which the user picks the device jacks that a scene should control.
 * The constructor copies the device and jack lists, and updateCombineDev rebuilds two parallel
 * lists: one for area groups (mCombineDev) and one for their filtered timer groups
 * (mCombineDevJack). The getGroup* and getChild* callbacks read those lists, as chosen by showWay.
 * Each child row binds a select button whose clicks add or remove a SceneControl in the caller's
 * list through addSelectedJack and removeSelectedJack. Call updateMomID after construction,
 * because the first rebuild runs with ProductionID still 0 and so filters features against that
 * value.
 */
package com.obverio.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.TwoBtnLargeDialog;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.HomeReturnListener;
import com.obverio.log.Logger;
import com.obverio.timer.DeviceRecord;
import com.obverio.timer.SceneControl;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.AreaResource;
import com.obverio.statusbtn.SelectStatusButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 场景设备选择适配器
 */
public class SceneAppSelectAdapter extends BaseExpandableListAdapter {
    private final String TAG = "SceneAppSelectAdapter";

    /**
     * Application singleton; supplies area records (name, figure type) through getDataAbstract and
     * appliance icons through getAppliancesResource.
     */
    private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	Context mContext = null;
	private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so add and remove calls made here change the caller's scene
     * list directly.
     */
    private List mSceneControlList;

    /**
     * Shallow copy of the caller's device list. Later changes to the caller's list do not reach
     * the adapter until it is rebuilt.
     */
    private List mDev = new ArrayList();//设备
    /**
     * Rebuilt by updateCombineDev: at most one device per area, kept in ascending areaID order,
     * and only for areas that have an enabled group in mCombineDevJack.
     */
    private List mCombineDev;//设备 组合后

    /**
     * Shallow copy of the caller's AreaTimers list; this is the raw input that updateCombineDev
     * filters and merges.
     */
    private List mDevJack = new ArrayList();//设备接口
    /**
     * Parallel to mCombineDev in combine-area mode: one AreaTimers per area, ascending by areaID,
     * holding only enabled, supported and visible groups sorted by devType and then jackIndex.
     */
    private List mCombineDevJack;//设备接口 组合后

   /**
    * Display modes compared against showWay. Single-area mode reads mDev and mDevJack directly;
    * the two combine modes read the lists rebuilt by updateCombineDev.
    */
   private final int SHOW_WITH_SIGNAL_AREA = 1;
    private final int SHOW_WITH_COMBINE_AREA = 2;
    private final int SHOW_WITH_COMBINE_NAME = 3;
    private int showWay = SHOW_WITH_COMBINE_AREA;

    HomeReturnListener mCallBack;
    /**
     * Shared prompt that getChildView shows when an uncontrollable jack was already part of the
     * scene; its Cancel button sends the user home through mCallBack.
     */
    private TwoBtnLargeDialog TwoBtnLargeDialog;

    /**
     * Serial of the first device in devList; it is stamped on every SceneControl that
     * addSelectedJack creates.
     */
    private String sn;
    /**
     * Both IDs stay 0 until updateMomID sets them. ProductionID feeds feature checks, update-mode
     * checks and child-type selection.
     */
    private int FactoryID;
	private int ProductionID;
    /**
     * Child view types. getChildType must return only values from 0 to TYPE_COUNT - 1 so that
     * recycled row views match their holder class.
     */
    public final int TYPE_2D = 0;
    public final int TYPE_1D_1S = 1;
    public final int TYPE_COUNT = 2;

	/**
	 * Copies the input lists, builds the combined lists and prepares the dialog. A non-null
	 * devList must hold at least one element, because its first entry supplies sn.
	 */
	public SceneAppSelectAdapter(Context context, HomeReturnListener callBack, List devList, List devJackList, List sceneControlList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mCallBack = callBack;

        if (devList != null) {
            sn = ((DeviceRecord) devList.get(0)).getSn();
            mDev = new ArrayList(devList);
        } else {
            mDev = new ArrayList();
        }

        if (devJackList != null) {
            mDevJack = new ArrayList(devJackList);
        } else {
            mDevJack = new ArrayList();
        }

		mSceneControlList = sceneControlList;

		// Runs with ProductionID 0 at this point; updateMomID repeats the rebuild once the real
		// IDs are known.
		updateCombineDev();

		//新建提示框
		TwoBtnLargeDialog = new TwoBtnLargeDialog(mContext);
		TwoBtnLargeDialog.setDialogCallBack(new DialogCallBack() {

			@Override
			public void Confirm() {

			}

			@Override
			public void Cancel() {
				// Relies on mCallBack being non-null; dismissing with Cancel leaves the screen
				// through the home listener.
				mCallBack.returnHome();
			}
		});
	}

    /**
     * 添加场景包含的设备控制状态
     * @param devType
     * @param jackIndex
     */
	final void addSelectedJack(int devType, int jackIndex) {
	    // A null scene list turns this into a no-op. No duplicate check is made, so calling it
	    // twice for the same jack adds two entries.
	    if (mSceneControlList != null) {
            SceneControl newSceneControl = new SceneControl();
            newSceneControl.setSn(sn);
            newSceneControl.setDevType(devType);
            newSceneControl.setJackIndex(jackIndex);
            mSceneControlList.add(newSceneControl);
		}
    }

    /**
     * 组合区域 设备中是否有设备与 设备 匹配
     * @param combineDev
     * @param dev
     * @return boolean
     */
    private boolean combineDevContainDev(List combineDev, DeviceRecord dev) {
        if (combineDev != null) {
            // Matches on areaID alone, which makes mCombineDev hold at most one device per area.
            for (Iterator iterator = combineDev.iterator(); iterator.hasNext();) {
                DeviceRecord temp = (DeviceRecord) iterator.next();
                if (temp.getAreaID() == dev.getAreaID()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 组合区域 接口中是否有接口与 接口组 匹配（查找 mCombineDevJack）
     * @param combineDevJack
     * @param areaID
     * @return boolean
     */
    private boolean combineDevContainDevJack(List combineDevJack, int areaID) {
        // Walks the mCombineDevJack field rather than the argument. It returns true only when the
        // area's entry contains at least one group whose enabled flag is set.
        for (Iterator iterator = mCombineDevJack.iterator(); iterator.hasNext();) {
            AreaTimers temp = (AreaTimers) iterator.next();
            if (temp.getState().getAreaID() == areaID) {
                for (Iterator iterator1 = temp.getGroups().iterator(); iterator1.hasNext();) {
                    TimerGroup t = (TimerGroup) iterator1.next();
                    if (t.getInfo().isEnabledFlag() ) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 组合名字 设备中是否有设备与 设备 匹配
     * @param combineDev
     * @param dev
     * @return boolean
     */
    private boolean combineDevContainName(List combineDev, DeviceRecord dev) {
        // Matches when both areaID and user name are equal, so devices with the same area ID but
        // different user names stay separate in name mode.
        if (combineDev != null) {
            for (Iterator iterator = combineDev.iterator(); iterator.hasNext();) {
                DeviceRecord temp = (DeviceRecord) iterator.next();
                if (temp.getAreaID() == dev.getAreaID()) {
                    if (temp.getUserName().equals(dev.getUserName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 组合名字 接口中是否有接口与 接口组 匹配（查找 mCombineDevJack）
     * @param combineDevJack
     * @param areaName
     * @return boolean
     */
    private boolean combineDevContainNameJack(List combineDevJack, String areaName) {
        for (Iterator iterator = mCombineDevJack.iterator(); iterator.hasNext();) {
            AreaTimers temp = (AreaTimers) iterator.next();
            // Looks up the area record by each entry's user name and areaID and compares the
            // result with areaName using equals; a match counts only if some group in that entry
            // is enabled.
            if (mApplication.getDataAbstract().getAreaDBInfo(
                    temp.getState().getUserName(), temp.getState().getAreaID()).equals(areaName)) {
                for (Iterator iterator1 = temp.getGroups().iterator(); iterator1.hasNext();) {
                    TimerGroup t = (TimerGroup) iterator1.next();
                    if (t.getInfo().isEnabledFlag() ) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 场景包含的设备控制状态是否存在此设备按键
     * @param devType
     * @param jackIndex
     * @return boolean
     */
    private boolean ifSelectedJack(int devType, int jackIndex) {
        // Matching uses devType and jackIndex only; sn is not compared.
        if (mSceneControlList != null) {
            for (Iterator iterator = mSceneControlList.iterator(); iterator.hasNext();) {
                SceneControl controlList = (SceneControl) iterator.next();
                if (controlList.getDevType() == devType && controlList.getJackIndex() == jackIndex) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes the first SceneControl whose devType and jackIndex match. If none matches, it logs
     * an error and leaves the list unchanged.
     */
    final void removeSelectedJack(int devType, int jackIndex) {
        boolean remove = false;
        if (mSceneControlList != null) {
            for (Iterator iterator = mSceneControlList.iterator(); iterator.hasNext();) {
                SceneControl controlList = (SceneControl) iterator.next();
                if (controlList.getDevType() == devType && controlList.getJackIndex() == jackIndex) {
                    // Removing through the list while its iterator is open is only valid because
                    // the loop breaks straight away; advancing the iterator again would throw
                    // ConcurrentModificationException.
                    mSceneControlList.remove(controlList);
                    remove = true;
                    break;
                }
            }
        }

        if (!remove) {
            Logger.logError(TAG, "Can not found devType=" + devType + ", jackIndex=" + jackIndex + " in scene");
        }
    }

    /**
     * 组合区域 更新 控制接口列表 mCombineDevJack，mCombineDev
     */
    private void updateCombineDev() {
        // Clears the old combined lists before dropping them, so anything still holding the old
        // list objects sees them empty.
        if (mCombineDev != null) {
            mCombineDev.clear();
            mCombineDev = null;
        }
        if (mCombineDevJack != null) {
            mCombineDevJack.clear();
            mCombineDevJack = null;
        }

        if (mDev != null) {
            mCombineDev = new ArrayList();
            mCombineDevJack = new ArrayList();
            // Combine-area mode merges all AreaTimers with the same areaID into one entry, and
            // keeps both the entries and their groups sorted.
            if (showWay == SHOW_WITH_COMBINE_AREA) {//区域合并
                for (Iterator iterator = mDevJack.iterator(); iterator.hasNext();) {
                    //更新组合区域设备
                    AreaTimers areaTimers = (AreaTimers) iterator.next();
                    boolean ifHasAreaTimers = false;
                    // newIndex ends as the position of the first existing entry with a larger
                    // areaID, or as the list size. For areas [2,5,9] and a new area 6 it ends at
                    // 2, giving [2,5,6,9].
                    int newIndex = 0;
                    for (int a = 0; a < mCombineDevJack.size(); a++) {
                        if (((AreaTimers) mCombineDevJack.get(a)).getState().getAreaID() == areaTimers.getState().getAreaID()) {
                            ifHasAreaTimers = true;
                            newIndex = a;

                            // Merging into an existing area skips the getUpdateMode check made for
                            // new entries, but applies the same enabled, supported and visible
                            // filter to each group.
                            for (Iterator iterator1 = areaTimers.getGroups().iterator(); iterator1.hasNext();) {
                                TimerGroup timerGroup = (TimerGroup) iterator1.next();
                                if (timerGroup.getInfo().isEnabledFlag()) {
                                    //添加到该区域设备中 找到合适的插入位置
                                    if (AppConfig.isFeatureSupported(areaTimers.getState().getDevType(), ProductionID,
                                            timerGroup.getInfo().getJackIndex()) && timerGroup.getInfo().isVisable()) {
                                        int insertIndex = 0;
                                        // Insertion sort by devType, then by jackIndex. For
                                        // [(1,0),(1,2),(3,1)], adding (1,5) stops at 2 because the
                                        // next devType differs, giving [(1,0),(1,2),(1,5),(3,1)];
                                        // adding (2,0) stops at 2 because 2 < 3.
                                        for (insertIndex = 0; insertIndex < ((AreaTimers) mCombineDevJack.get(newIndex)).getGroups().size(); insertIndex++) {
                                            TimerGroup oldTimerGroup = ((AreaTimers) mCombineDevJack.get(newIndex)).getGroups().get(insertIndex);
                                            if (timerGroup.getInfo().getDevType() == oldTimerGroup.getInfo().getDevType()) {
                                                //相同devType参与排序
                                                if (timerGroup.getInfo().getJackIndex() < oldTimerGroup.getInfo().getJackIndex()) {
                                                    // A smaller jackIndex within the same devType goes
                                                    // in front of the current element.
                                                    break;
                                                } else if (insertIndex + 1 < ((AreaTimers) mCombineDevJack.get(newIndex)).getGroups().size()
                                                        && timerGroup.getInfo().getDevType() != ((AreaTimers) mCombineDevJack.get(newIndex)).getGroups().get(insertIndex + 1).getInfo().getDevType()) {
                                                    // The current element is the last of its devType, so
                                                    // the new group goes right after it. If the run ends
                                                    // the list, the loop runs out and the group is
                                                    // appended.
                                                    insertIndex++;
                                                    break;
                                                }
                                            } else {//不同devType参与排序
                                                // A smaller devType goes in front of the first
                                                // element with a larger devType.
                                                if (timerGroup.getInfo().getDevType() < oldTimerGroup.getInfo().getDevType()) {
                                                    break;
                                                }
                                            }
                                        }
                                        ((AreaTimers) mCombineDevJack.get(newIndex)).getGroups().add(insertIndex, timerGroup);
                                    }
                                }
                            }
                            // An area matches at most one entry, so the search stops once it has
                            // been merged.
                            break;
                        }
                        else {//找到合适的插入位置 生序
                            // Combined entries stay ascending by areaID; reaching a larger area
                            // means the insertion point is found.
                            if (areaTimers.getState().getAreaID() < ((AreaTimers) mCombineDevJack.get(a)).
                                    getState().getAreaID()) {
                                break;
                            }
                        }
                        // Skipped by both breaks above, so newIndex keeps the index where the loop
                        // stopped.
                        newIndex = a + 1;
                    }
                    if (!ifHasAreaTimers) {//没有存在相关的areaTimers 新建
                        // A new area entry is created only when getUpdateMode returns a positive
                        // value for the device type, device index and ProductionID.
                        int updateType = AppConfig.getUpdateMode(areaTimers.getState().getDevType(),areaTimers.getState().getDevIndex(), ProductionID);
                        if (updateType > 0) {
                            AreaTimers newAreaTimers = new AreaTimers();
                            // The new entry takes the source's state object and starts with its
                            // own group list, which is then filled with the same sort as the merge
                            // case.
                            newAreaTimers.setState(areaTimers.getState());
                            for (Iterator iterator1 = areaTimers.getGroups().iterator(); iterator1.hasNext();) {
                                TimerGroup timerGroup = (TimerGroup) iterator1.next();
                                if (timerGroup.getInfo().isEnabledFlag()) {
                                    if (AppConfig.isFeatureSupported(areaTimers.getState().getDevType(), ProductionID,
                                            timerGroup.getInfo().getJackIndex()) && timerGroup.getInfo().isVisable()) {
                                        int insertIndex;
                                        for (insertIndex = 0; insertIndex < newAreaTimers.getGroups().size(); insertIndex++) {
                                            TimerGroup oldTimerGroup = newAreaTimers.getGroups().get(insertIndex);
                                            if (timerGroup.getInfo().getDevType() == oldTimerGroup.getInfo().getDevType()) {
                                                //相同devType参与排序
                                                if (timerGroup.getInfo().getJackIndex() < oldTimerGroup.getInfo().getJackIndex()) {
                                                    break;
                                                } else if (insertIndex + 1 < newAreaTimers.getGroups().size()
                                                        && timerGroup.getInfo().getDevType() != newAreaTimers.getGroups().get(insertIndex + 1).getInfo().getDevType()) {
                                                    insertIndex++;
                                                    break;
                                                }
                                            } else {//不同devType参与排序
                                                if (timerGroup.getInfo().getDevType() < oldTimerGroup.getInfo().getDevType()) {
                                                    break;
                                                }
                                            }
                                        }
                                        newAreaTimers.getGroups().add(insertIndex, timerGroup);
                                    }
                                }
                            }
                            // Areas left with no group after filtering are not added, so every
                            // entry in mCombineDevJack has at least one group.
                            if (newAreaTimers.getGroups().size() > 0) {
                                mCombineDevJack.add(newIndex, newAreaTimers);
                            }
                        }
                    }
                }
                //更新组合区域设备
                for (Iterator iterator = mDev.iterator(); iterator.hasNext();) {
                    // Builds the group-header list: the first device seen for each area is kept
                    // only if that area survived the filtering above.
                    DeviceRecord device = (DeviceRecord) iterator.next();
                    if (!combineDevContainDev(mCombineDev, device)) {//该组合区域中没有该设备则添加
                        boolean ifHasDevJack = combineDevContainDevJack(mCombineDevJack, device.getAreaID());
                        if (ifHasDevJack) {//区域内还含有设备接口
                            //找到合适的插入位置 生序
                            int underWho = 0;
                            // Finds the first device with a larger areaID, so mCombineDev stays
                            // ascending like mCombineDevJack and group position i names the same
                            // area in both, provided each listed area has a device.
                            for (underWho = 0; underWho < mCombineDev.size(); underWho++) {
                                DeviceRecord temp = (DeviceRecord) mCombineDev.get(underWho);
                                if (device.getAreaID() >= temp.getAreaID()) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                            mCombineDev.add(underWho, device);
                        }
                    }
                }
            } else if (showWay == SHOW_WITH_COMBINE_NAME) {//名字合并
                // Name mode groups by areaID without sorting; jack entries and devices are
                // appended in input order.
                for (Iterator iterator = mDevJack.iterator(); iterator.hasNext();) {
                    AreaTimers areaTimers = (AreaTimers) iterator.next();
                    boolean ifHasAreaTimers = false;
                    // Search for an existing entry with the same areaID; the first match receives
                    // this source's filtered groups.
                    for (Iterator iterator1 = mCombineDevJack.iterator(); iterator1.hasNext();) {
                        AreaTimers temp = (AreaTimers) iterator1.next();
                        if (temp.getState().getAreaID() == areaTimers.getState().getAreaID()) {
                            ifHasAreaTimers = true;
                            //添加到该区域设备中
                            for (Iterator iterator2 = areaTimers.getGroups().iterator(); iterator2.hasNext();) {
                                TimerGroup timerGroup = (TimerGroup) iterator2.next();
                                if (timerGroup.getInfo().isEnabledFlag()) {
                                    if (AppConfig.isFeatureSupported(areaTimers.getState().getDevType(), ProductionID,
                                            timerGroup.getInfo().getJackIndex()) && timerGroup.getInfo().isVisable()) {
                                        // Appended at the end, so groups keep their input order
                                        // rather than being sorted.
                                        temp.getGroups().add(timerGroup);
                                    }
                                }
                            }
                            break;
                        }
                    }
                    // As in area mode, new entries need a positive update mode. Here, though, only
                    // the enabled flag filters their groups; support and visibility are not
                    // checked.
                    if (!ifHasAreaTimers) {//没有存在相关的areaTimers 新建
                        int updateType = AppConfig.getUpdateMode(areaTimers.getState().getDevType(),
                                areaTimers.getState().getDevIndex(), ProductionID);
                        if (updateType > 0) {
                            AreaTimers newAreaTimers = new AreaTimers();
                            newAreaTimers.setState(areaTimers.getState());
                            for (Iterator iterator1 = areaTimers.getGroups().iterator(); iterator1.hasNext();) {
                                TimerGroup timerGroup = (TimerGroup) iterator1.next();
                                if (timerGroup.getInfo().isEnabledFlag()) {
                                    newAreaTimers.getGroups().add(timerGroup);
                                }
                            }
                            if (newAreaTimers.getGroups().size() > 0) {
                                mCombineDevJack.add(newAreaTimers);
                            }
                        }
                    }

                    // Runs once for every AreaTimers processed, so devices are re-checked as each
                    // area entry appears. combineDevContainName keeps them from being added twice.
                    for (Iterator iterator1 = mDev.iterator(); iterator1.hasNext();) {
                        DeviceRecord dev = (DeviceRecord) iterator1.next();
                        if (!combineDevContainName(mCombineDev, dev)) {//该组合区域中没有该设备则添加
                            int areaID = dev.getAreaID();
                            // The device's area name is looked up and passed to
                            // combineDevContainNameJack to decide whether its area has enabled
                            // groups.
                            boolean ifAddDev = combineDevContainNameJack(mCombineDevJack,
                                    mApplication.getDataAbstract().getAreaDBInfo(dev.getUserName(), areaID).getAreaName());
                            if (ifAddDev) {//区域内还含有设备接口
                                mCombineDev.add(dev);
                            }
                        }
                    }
                }
            }
        }
    }

	@Override
	public int getGroupCount() {
        int count = 0;

        // In both combine modes the header count comes from mCombineDev; only single-area mode
        // uses the raw mDev.
        if (showWay == SHOW_WITH_SIGNAL_AREA) {//区域未合并
            if (mDev != null) {
                count = mDev.size();
            }
        } else {//区域合并
            if (mCombineDev != null) {
                count = mCombineDev.size();
            }
        }

        return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
        Object group = null;
        // Negative or out-of-range positions return null rather than throwing; getGroupView then
        // leaves the recycled row's text unchanged.
        if (groupPosition >= 0) {
            if (showWay == SHOW_WITH_SIGNAL_AREA) {//区域未合并
                if (mDev != null && mDev.size() > groupPosition) {
                    group = mDev.get(groupPosition);
                }
            } else {//区域合并
                if (mCombineDev != null && mCombineDev.size() > groupPosition) {
                    group = mCombineDev.get(groupPosition);
                }
            }
        }
		return group;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions; with hasStableIds false, the list does not rely on them across
		// data changes.
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroudViewHolder groudViewHolder;
		// Standard holder pattern: views are looked up by id once per inflated row and cached in
		// the tag for reuse.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.home_list_group, null);
			groudViewHolder = new GroudViewHolder();
			groudViewHolder.groupName =(TextView)convertView.findViewById(2131297176);
            groudViewHolder.groupHeap =(TextView)convertView.findViewById(2131297357);
			groudViewHolder.indicator = (TextView)convertView.findViewById(2131297175);
			convertView.setTag(groudViewHolder);
		}else{
			groudViewHolder = (GroudViewHolder)convertView.getTag();
		}

        DeviceRecord device = (DeviceRecord) getGroup(groupPosition);
        if (device != null) {
            groudViewHolder.groupName.setText(
                    mApplication.getDataAbstract().getAreaDBInfo(device.getUserName(), device.getAreaID()).getAreaName());
            groudViewHolder.groupHeap.setBackgroundResource(
                    AreaResource.getAeraHeadSmall(mApplication.getDataAbstract().getAreaDBInfo(
                            device.getUserName(), device.getAreaID()).getFigureType()));


            // The indicator background shows whether the group is currently expanded.
            if(isExpanded){
                groudViewHolder.indicator.setBackgroundResource(2130837540);
            }else{
                groudViewHolder.indicator.setBackgroundResource(2130837537);
            }
            convertView.setTag(groudViewHolder);
		}
		return convertView;
	}

	/**
	 * Stores the factory and production IDs, then rebuilds the combined lists so that feature,
	 * update-mode and type checks use the new production ID. The caller still has to refresh the
	 * view.
	 */
	public void updateMomID(int f, int p) {
        FactoryID = f;
		ProductionID = p;
		updateCombineDev();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (showWay == SHOW_WITH_SIGNAL_AREA) {//区域未合并
            if(mDevJack != null){
                // Single-area mode indexes mDevJack by group position without a size check, so it
                // relies on mDevJack having at least as many entries as mDev.
                count = ((AreaTimers) mDevJack.get(groupPosition)).getGroups().size();
            }
        } else {
            // Out-of-range positions give a count of 0.
            if (mCombineDevJack != null && mCombineDevJack.size() > groupPosition) {
                count = ((AreaTimers) mCombineDevJack.get(groupPosition)).getGroups().size();
            }
        }
		return count;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
        Object device = null;
        // Returns null for negative or out-of-range positions in either mode; getChildView then
        // returns no view.
        if (groupPosition >= 0 && childPosition >= 0) {
            if (showWay == SHOW_WITH_SIGNAL_AREA) {//区域未合并
                if (mDevJack != null && mDevJack.size() > groupPosition
                        && ((AreaTimers) mDevJack.get(groupPosition)).getGroups().size() > childPosition) {
                    device = ((AreaTimers) mDevJack.get(groupPosition)).getGroups().get(childPosition);
                }
            } else {//区域合并
                if (mCombineDevJack != null && mCombineDevJack.size() > groupPosition
                        && ((AreaTimers) mCombineDevJack.get(groupPosition)).getGroups().size() > childPosition) {
                    device = ((AreaTimers) mCombineDevJack.get(groupPosition)).getGroups().get(childPosition);
                }
            }
        }
        return device;
    }

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within a group; groups reuse the same ids.
		return childPosition;
	}

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child's devType and jackIndex identify it in the scene list for every select,
        // deselect and lookup below.
        final TimerGroup child = (TimerGroup) getChild(groupPosition, childPosition);
        if (child == null) {
            return null;
        }
        ChildrenItem2DViewHolder childrenItem2DViewHolder = null;
        ChildrenItem1S_1DViewHolder childrenItem1S1DViewHolder = null;
        // The row layout follows getChildType: special keys get the two-appliance layout, all
        // others the single-appliance one.
        switch (getChildType(groupPosition, childPosition)) {
            case TYPE_2D:
                if (convertView == null) {
                    // Inflated with the parent but not attached, so layout params come from the
                    // list; recycled views for this type already carry a 2D holder tag.
                    convertView = mInflater.inflate(R.layout.listview_item_scene_app_selected_2, parent, false);
                    childrenItem2DViewHolder = new ChildrenItem2DViewHolder();
                    childrenItem2DViewHolder.bg = (RelativeLayout) convertView.findViewById(2131296269);
                    childrenItem2DViewHolder.selectButton = (SelectStatusButton) convertView.findViewById(2131297630);
                    childrenItem2DViewHolder.item2DDevHead1 = (TextView) convertView.findViewById(2131297516);
                    childrenItem2DViewHolder.item2DDevHead2 = (TextView) convertView.findViewById(2131297517);
                    childrenItem2DViewHolder.item2DDevName = (TextView) convertView.findViewById(2131297518);
                    childrenItem2DViewHolder.item2DUnCtrl = (TextView) convertView.findViewById(2131297631);
                    // Picks the row background colour by comparing the application package name
                    // with a fixed package string.
                    if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
                        childrenItem2DViewHolder.bg.setBackgroundResource(R.color.keey_color_overall_tone_normal);
                    } else {
                        childrenItem2DViewHolder.bg.setBackgroundResource(R.color.obverio_color_overall_tone_normal);
                    }
                    convertView.setTag(childrenItem2DViewHolder);
                } else {
                    childrenItem2DViewHolder = (ChildrenItem2DViewHolder) convertView.getTag();
                }
                // The two icons and the joined name come from the child's first and second
                // appliance types and names.
                childrenItem2DViewHolder.item2DDevHead1.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(child.getInfo().getAppliancesType1()));
                childrenItem2DViewHolder.item2DDevHead2.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(child.getInfo().getAppliancesType2()));
                childrenItem2DViewHolder.item2DDevName.setText(child.getInfo().getAppliancesName1() + " & " + child.getInfo().getAppliancesName2());
                // The listener is set again on every bind because recycled rows can show a
                // different child. The captured final child makes sure the click adds or removes
                // the jack of the row currently shown.
                childrenItem2DViewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.logButtonClick(mContext, TAG, "selectButton", "groupPosition:"+ groupPosition + "childPosition:" + childPosition  + ". isCheck:" + ((SelectStatusButton) v).isCheck());
                        if (((SelectStatusButton) v).isCheck()) {
                            addSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex());
                        } else {
                            removeSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex());
                        }
                    }
                });
                // Jacks that cannot be controlled show the marker, are disabled and shown
                // unchecked. If the scene already holds such a jack, a prompt appears and the
                // entry is removed, so the next bind finds nothing left to remove.
                if (!child.getInfo().isCtrlEnable()){//设备不可控
                    childrenItem2DViewHolder.item2DUnCtrl.setVisibility(View.VISIBLE);
                    childrenItem2DViewHolder.selectButton.setEnabled(false);
                    childrenItem2DViewHolder.selectButton.setCheckedNotOnclick(false);
                    if (ifSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex())) {
                        TwoBtnLargeDialog.showDialog(mContext.getString(2131362886));
                        removeSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex());
                    }
                } else {
                    childrenItem2DViewHolder.item2DUnCtrl.setVisibility(View.GONE);
                    childrenItem2DViewHolder.selectButton.setEnabled(true);
                    // Controllable jacks show as checked exactly when the scene list already
                    // contains a matching devType and jackIndex.
                    childrenItem2DViewHolder.selectButton.setCheckedNotOnclick(ifSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex()));
                }
                break;
            case TYPE_1D_1S:
                if (convertView == null) {
                    // Same binding as the 2D branch, but with one icon and one name from the first
                    // appliance fields.
                    convertView = mInflater.inflate(R.layout.listview_item_scene_app_selected_1, parent, false);
                    childrenItem1S1DViewHolder = new ChildrenItem1S_1DViewHolder();
                    childrenItem1S1DViewHolder.bg = (RelativeLayout) convertView.findViewById(2131296269);
                    childrenItem1S1DViewHolder.selectButton = (SelectStatusButton) convertView.findViewById(2131297630);
                    childrenItem1S1DViewHolder.item1D_1SDevHead = (TextView) convertView.findViewById(2131297627);
                    childrenItem1S1DViewHolder.item1D_1SDevName = (TextView) convertView.findViewById(2131297628);
                    childrenItem1S1DViewHolder.item1D_1SUnCtrl = (TextView) convertView.findViewById(2131297629);
                    if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
                        childrenItem1S1DViewHolder.bg.setBackgroundResource(R.color.keey_color_overall_tone_normal);
                    } else {
                        childrenItem1S1DViewHolder.bg.setBackgroundResource(R.color.obverio_color_overall_tone_normal);
                    }
                    convertView.setTag(childrenItem1S1DViewHolder);
                } else {
                    childrenItem1S1DViewHolder = (ChildrenItem1S_1DViewHolder) convertView.getTag();
                }
                childrenItem1S1DViewHolder.item1D_1SDevHead.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(child.getInfo().getAppliancesType1()));
                childrenItem1S1DViewHolder.item1D_1SDevName.setText(child.getInfo().getAppliancesName1());
                // Rebound on each call for the same recycling reason as the 2D row; checked adds
                // the jack, unchecked removes it.
                childrenItem1S1DViewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.logButtonClick(mContext, TAG, "selectButton", "groupPosition:"+ groupPosition + "childPosition:" + childPosition  + ". isCheck:" + ((SelectStatusButton) v).isCheck());
                        if (((SelectStatusButton) v).isCheck()) {
                            addSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex());
                        } else {
                            removeSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex());
                        }
                    }
                });
                // Same rule as the 2D row: an uncontrollable jack already in the scene triggers
                // the prompt and is removed.
                if (!child.getInfo().isCtrlEnable()){//设备不可控
                    childrenItem1S1DViewHolder.item1D_1SUnCtrl.setVisibility(View.VISIBLE);
                    childrenItem1S1DViewHolder.selectButton.setEnabled(false);
                    childrenItem1S1DViewHolder.selectButton.setCheckedNotOnclick(false);
                    if (ifSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex())) {
                        TwoBtnLargeDialog.showDialog(mContext.getString(2131362886));
                        removeSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex());
                    }
                } else {
                    childrenItem1S1DViewHolder.item1D_1SUnCtrl.setVisibility(View.GONE);
                    childrenItem1S1DViewHolder.selectButton.setEnabled(true);
                    childrenItem1S1DViewHolder.selectButton.setCheckedNotOnclick(ifSelectedJack(child.getInfo().getDevType(), child.getInfo().getJackIndex()));
                }
                // devType 10 和 12 不可选
                if (child.getInfo().getDevType() == 10
                        || child.getInfo().getDevType() == 12) {
                    // This comes after the controllable branch, so it overrides the
                    // setEnabled(true) made there; the button still shows the checked state from
                    // the scene list.
                    childrenItem1S1DViewHolder.selectButton.setEnabled(false);
                }
                break;
            default:
                // Reached only for a type outside TYPE_2D and TYPE_1D_1S; no row view is returned
                // in that case.
                Logger.logError(TAG, "getChildView error: unknow type: " + child.getInfo().getDevType());
                convertView =  null;
                break;
        }
        return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The type depends on whether DeviceProtocol.isSpecialKey treats the child's devType as
        // special under the current ProductionID, so calling updateMomID can change row types.
        TimerGroup child = (TimerGroup) getChild(groupPosition, childPosition);
        if (child != null) {
            if (DeviceProtocol.isSpecialKey(ProductionID, child.getInfo().getDevType())) {
                return TYPE_2D;
            } else{
                return TYPE_1D_1S;
            }
        }

        // Returned when no child exists at the position; 100 lies outside the range from 0 to
        // TYPE_COUNT - 1.
        return 100;
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of distinct values getChildType returns for real children: TYPE_2D
        // and TYPE_1D_1S.
        return TYPE_COUNT;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows do not take item clicks; selection goes only through each row's selectButton
        // listener.
        return false;
    }

    /**
     * Caches the views of a two-appliance row: the background, two icons, the joined name, the
     * uncontrollable marker and the select button.
     */
    class ChildrenItem2DViewHolder {
        public RelativeLayout bg;
        public TextView item2DDevHead1;
        public TextView item2DDevHead2;
        public TextView item2DDevName;
        public TextView item2DUnCtrl;
        public SelectStatusButton selectButton;
    }

    /**
     * Caches the views of a single-appliance row: the background, one icon, the name, the
     * uncontrollable marker and the select button.
     */
    class ChildrenItem1S_1DViewHolder {
        public RelativeLayout bg;
        public TextView item1D_1SDevHead;
        public TextView item1D_1SDevName;
        public TextView item1D_1SUnCtrl;
        public SelectStatusButton selectButton;
    }

}
