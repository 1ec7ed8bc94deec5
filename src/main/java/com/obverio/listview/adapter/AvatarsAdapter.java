/*
 * Shows the selectable avatar paths as a grid of three cells per list row and sends a change
 * request when a cell is clicked. getView maps each row to three consecutive entries of the path
 * array through getItem, and hides any cell whose index falls past the end. A click stores its
 * path in curAvatarsPath and calls the single shared HttpCmd. The callback set up in the
 * constructor reads curAvatarsPath when the result arrives, updates the user and reports a message
 * through mCallBack.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.ReturnActivityListener;
import com.obverio.log.Logger;
import com.obverio.timer.UserInfo;
import com.obverio.network.http.HttpCmd;
import com.obverio.network.http.HttpCmdCallBack;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.resource.ProtocolErrorStrResource;
import com.obverio.resource.UserAvatarsResource;

/**
 * this class is used to display the selectable user avatars, three per row
 *
 */
public class AvatarsAdapter extends BaseAdapter {

    private final String TAG = "AvatarsAdapter";
    /**
     * Flat array of avatar paths; entries 3r, 3r+1 and 3r+2 fill list row r.
     */
    private String[] mAvatarsPath;
    private LayoutInflater mInflater;
    private Context mContext;
    UserInfo mUser;
    ReturnActivityListener mCallBack;
    /**
     * Application singleton, used in the result callback for the data store and for message
     * strings.
     */
    ObveRioApplication mApplication = ObveRioApplication.getInstance();

    /*server network commands*/
    HttpCmd httpCmd;
    /*current avatars path*/
    String curAvatarsPath;

    /**
     * init some data objects
     * @param context           the context
     * @param user              the user whose avatar is modified
     * @param avatarsPath       the avatars data source
     * @param callBack          the interaction method between the call adapter and Parent view
     */
    public AvatarsAdapter (Context context, UserInfo user, String[] avatarsPath, ReturnActivityListener callBack) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mUser = user;
        mAvatarsPath = avatarsPath;
        mCallBack = callBack;

        // One HttpCmd serves every cell, so its callback is registered here once rather than in
        // getView.
        httpCmd = new HttpCmd(mContext, true);
        httpCmd.setHttpCmdCallBack(new HttpCmdCallBack() {
            @Override
            public void HttpCmdResult(boolean isSuccess, int errorCode, ProtocolL2Data protocolData) {
                String showInfo;

                Logger.logDebug(TAG, "Modify \"" + mUser.getUserName() + "\" avatars " + isSuccess);
                if (isSuccess) {
                    // Reads the field at reply time, not the value sent, so the last clicked path
                    // is the one saved.
                    mUser.setAvatarsPath(curAvatarsPath);
                    // The in-memory user and the stored copy change only on success; failure
                    // leaves both untouched.
                    mApplication.getDataAbstract().updateUser(mUser);
                    showInfo = mApplication.getString(R.string.scene_edit_success);
                } else {
                    // Failure turns the error code into a string resource id for the message.
                    showInfo = mApplication.getString(ProtocolErrorStrResource.getHttpErrCodeStr(errorCode));
                }
                // The parent gets a message on both success and failure.
                mCallBack.RetrunActivity(showInfo);
            }
        });
    }

    @Override
    public int getCount() {
        // Rounds down and adds one row: 7 paths give 7/3+1 = 3 rows, and 6 paths also give 3 rows,
        // where the last row reads indexes 6 to 8 and hides all three cells.
        return (mAvatarsPath.length / 3 + 1);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any index at or past the end; getView depends on this null to hide a
        // cell.
        return (mAvatarsPath.length > position) ? mAvatarsPath[position]: null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row position p shows indexes 3p, 3p+1 and 3p+2, so row 2 shows paths 6, 7 and 8; the
        // holder stored as the view's tag lets a recycled row skip the findViewById lookups.
        AvatarsHolder Holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.custom_avatars_item, null);

            Holder = new AvatarsHolder();
            Holder.avatars1 = (TextView) convertView.findViewById(R.id.avatars_1_item_text_view);
            Holder.avatars2 = (TextView) convertView.findViewById(R.id.avatars_2_item_text_view);
            Holder.avatars3 = (TextView) convertView.findViewById(R.id.avatars_3_item_text_view);
            convertView.setTag(Holder);
        } else {
            Holder = (AvatarsHolder) convertView.getTag();
        }

        /*get avatars path*/
        final String path1 = (String) getItem(position * 3);
        final String path2 = (String) getItem(position * 3 + 1);
        final String path3 = (String) getItem(position * 3 + 2);
        /*update view*/
        if (null != path1) {
            Holder.avatars1.setVisibility(View.VISIBLE);
            Holder.avatars1.setBackgroundResource(UserAvatarsResource.getUserAvatarID(mContext, path1));
            Holder.avatars1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind, so a recycled cell never keeps the path
                    // of the row it showed before.
                    curAvatarsPath = path1;
                    // With no user, the click only sets curAvatarsPath and sends no request.
                    if (null != mUser) {
                        httpCmd.modifyAvatarsPath(mUser.getUserName(), mUser.getUserPwd(), curAvatarsPath);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the cells that remain
            // stay in their columns.
            Holder.avatars1.setVisibility(View.INVISIBLE);
        }

        if (null != path2) {
            Holder.avatars2.setVisibility(View.VISIBLE);
            Holder.avatars2.setBackgroundResource(UserAvatarsResource.getUserAvatarID(mContext, path2));
            Holder.avatars2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curAvatarsPath = path2;
                    if (null != mUser) {
                        httpCmd.modifyAvatarsPath(mUser.getUserName(), mUser.getUserPwd(), curAvatarsPath);
                    }
                }
            });
        } else {
            Holder.avatars2.setVisibility(View.INVISIBLE);
        }

        if (null != path3) {
            Holder.avatars3.setVisibility(View.VISIBLE);
            Holder.avatars3.setBackgroundResource(UserAvatarsResource.getUserAvatarID(mContext, path3));
            Holder.avatars3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curAvatarsPath = path3;
                    if (null != mUser) {
                        httpCmd.modifyAvatarsPath(mUser.getUserName(), mUser.getUserPwd(), curAvatarsPath);
                    }
                }
            });
        } else {
            Holder.avatars3.setVisibility(View.INVISIBLE);
        }

        // The same view is returned whether it was inflated or recycled.
        return convertView;
    }

}
