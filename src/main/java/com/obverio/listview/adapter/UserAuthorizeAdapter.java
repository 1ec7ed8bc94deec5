/*
 * Turns a flat user list into a sectioned, swipeable list. updateView sorts users by type, keeps
 * the type-0 user as the account owner, and builds rows of a title, the type-2 users, a second
 * title, then the type-1 users. getView draws title rows plainly and each user row inside a
 * SliderView whose button asks the server, with the owner's credentials, to remove that user. The
 * network callback stores a message and posts to a handler, which rebuilds the rows on success and
 * shows the message; only one slider is left open at a time.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.timer.UserInfo;
import com.obverio.listview.itemdata.UserViewItem;
import com.obverio.listview.slideview.SliderView;
import com.obverio.listview.slideview.SliderViewType;
import com.obverio.network.http.HttpCmd;
import com.obverio.network.http.HttpCmdCallBack;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.resource.UserAvatarsResource;
import com.obverio.toast.FadeToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserAuthorizeAdapter extends BaseAdapter implements SliderView.OnSlideListener {
    private final String TAG = "UserAuthorizeAdapter";

    Context mContext = null;
    private LayoutInflater Inflater;
    /**
     * Set by updateView to the last type-0 user it finds. While it is null, the per-row slide
     * listener does nothing.
     */
    UserInfo MainUser = null;
    private List UserList = null;
    /**
     * The rows actually shown, rebuilt by updateView from UserList; getCount, getItem and
     * getItemViewType all read this list, not UserList.
     */
    private List ViewUserList = new ArrayList();

    // UI
    SliderView mLastSlideViewWithStatusOn;
    /**
     * Written by the network callback and consumed by the handler, which shows it once and then
     * clears it so a later message does not repeat it.
     */
    String warningMsg = "";
    FadeToast TopLineWarningAnimation = null;

    @SuppressLint("HandlerLeak")
    Handler reflashHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 1 rebuilds rows and refreshes the list; any other code only shows the
                // pending warning below.
                case 1:
                    updateView();
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            if (TopLineWarningAnimation != null && warningMsg != null && warningMsg.length() > 0) {
                TopLineWarningAnimation.show(warningMsg);
                warningMsg = "";
            }
        }
    };

    // Network
    HttpCmd httpCmd = null;

    ObveRioApplication mApplication = ObveRioApplication.getInstance();

    public UserAuthorizeAdapter(Context context, List userList) {
        mContext = context;
        Inflater = LayoutInflater.from(mContext);
        UserList = userList;

        // One HttpCmd serves every row, and each click replaces its callback before sending, so a
        // result goes to the callback set by the most recent click.
        httpCmd = new HttpCmd(mContext, true);

        // Rows are built at once, so getCount is correct before the list first asks for it.
        updateView();
    }

    @Override
    public int getCount() {
        int size = ((ViewUserList != null) && (ViewUserList.size() > 0)) ? ViewUserList.size() : 0;
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Null only when there are no rows; an out-of-range position on a non-empty list still
        // throws from List.get.
        return (ViewUserList != null && ViewUserList.size() > 0) ? ViewUserList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        UserViewItem UserInfo = (UserViewItem) getItem(position);
        // Row types are 0 for slave-section users, 1 for master users and 2 for titles, which
        // matches the 3 returned by getViewTypeCount so recycled views are matched by type.
        return (UserInfo != null) ? UserInfo.type : 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        final UserViewItem item = (UserViewItem) getItem(position);

        // type 2: section title row
        if (type == 2) {
            // Because view types are kept apart, a recycled view reaching this branch always came
            // from a title row, and its tag holds the title holder.
            UserMemberTitle holder = null;
            if (convertView == null) {
                convertView = Inflater.inflate(R.layout.user_member_title, null);

                holder = new UserMemberTitle();
                holder.authUserTitle = (TextView) convertView.findViewById(R.id.authUserTitle);
                convertView.setTag(holder);
            } else {
                holder = (UserMemberTitle) convertView.getTag();
            }
            holder.authUserTitle.setText(item.title);
            return convertView;
        } else {
            UserAuthorizeHolder holder = null;
            // For user rows the recycled view is the SliderView made below, which wraps the
            // inflated row layout and carries the holder in its tag.
            SliderView slideView = (SliderView) convertView;
            if (slideView == null) {
                View contentView = Inflater.inflate(R.layout.list_item_user, null);

                holder = new UserAuthorizeHolder();
                holder.head = (TextView) contentView.findViewById(R.id.userListHead);
                holder.nickName = (TextView) contentView.findViewById(R.id.userListNickName);
                holder.email = (TextView) contentView.findViewById(R.id.userListUserName);

                slideView = new SliderView(mContext, SliderViewType.SLIDER_VIEW_TYPE_USER_AUTHORIZE);
                slideView.setContentView(contentView);
                slideView.setTag(holder);

            } else {
                holder = (UserAuthorizeHolder) slideView.getTag();
            }

            holder.nickName.setText(item.getNickName());
            holder.email.setText(item.getUserName());
            holder.head.setBackgroundResource(UserAvatarsResource.getUserAvatarID(mContext, item.getAvatarsPath()));


            // The item keeps its current SliderView, and the view is collapsed on every bind so a
            // reused row never appears open.
            item.slideView = slideView;
            item.slideView.shrink();

            // A new listener and click handler are set on every bind so they capture this row's
            // position and item, not those of the row the view showed before.
            slideView.setOnSlideListener(new SliderView.OnSlideListener() {
                @Override
                public void onSlide(View view, int status) {
                    Logger.logButtonClick(mContext, TAG, "onSlide position:" + position, "status:" + status);

                    if (MainUser != null) {
                        // Moving a different slider closes the one recorded as open; status 2
                        // marks a slider as opened, and it becomes the one closed next.
                        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                            mLastSlideViewWithStatusOn.shrink();
                        }
                        if (status == 2) {
                            mLastSlideViewWithStatusOn = (SliderView) view;
                        }
                    }
                }
            });
            slideView.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logButtonClick(mContext, TAG, "unbundling", "user:" + item.getUserName() + "(" + item.getNickName() + ")");

                    // The server call takes a list, which here holds only this row's user name.
                    List inUserList = new ArrayList();
                    inUserList.add(item.getUserName());

                    httpCmd.setHttpCmdCallBack(new HttpCmdCallBack() {
                        @Override
                        public void HttpCmdResult(boolean isOK, int errorCode, ProtocolL2Data l2Data) {
                            Logger.logDebug(TAG, "delUser result:" + isOK + ", errorCode:" + errorCode);
                            if (isOK) {
                                // Row type 0 holds user type 2, so the slave names the server
                                // reports as deleted are removed locally as type 2; row type 1
                                // maps master names to type 1.
                                if (item.type == 0) {
                                    if (l2Data.getDelSlaveUsers() != null) {
                                        for (Object userName : l2Data.getDelSlaveUsers()) {
                                            mApplication.getDataAbstract().delUser(2, (String) userName);
                                        }
                                    }
                                } else if (item.type == 1) {
                                    if (l2Data.getDelMasterUsers() != null) {
                                        for (Object userName : l2Data.getDelMasterUsers()) {
                                            mApplication.getDataAbstract().delUser(1, (String) userName);
                                        }
                                    }
                                }
                                warningMsg = mApplication.getResources().getString(R.string.user_manager_unbundle_succ);
                                // Message 1 rebuilds rows from UserList after the local deletion;
                                // message 0 only shows the error text.
                                reflashHandler.sendEmptyMessage(1);
                            } else {
                                warningMsg = mApplication.getResources().getString(R.string.user_manager_unbundle_err);
                                reflashHandler.sendEmptyMessage(0);
                            }
                        }
                    });

                    // Row type 0 calls the slave deletion and any other user row the master
                    // deletion, both authenticated with the owner's name and password.
                    if (item.type == 0) {
                        httpCmd.delSlaveUser(MainUser.getUserName(), MainUser.getUserPwd(), inUserList);
                    } else {
                        httpCmd.delMasterUser(MainUser.getUserName(), MainUser.getUserPwd(), inUserList);
                    }
                }
            });
            return slideView;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public void onSlide(View view, int status) {
        Logger.logButtonClick(mContext, TAG, "onSlide", "status:" + status);
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SliderView) view;
        }
    }

    public void setTopLineWarningAnimation(FadeToast animation) {
        this.TopLineWarningAnimation = animation;
    }

    /**
     * Swaps the source list and rebuilds rows without calling notifyDataSetChanged, so the caller
     * must do that for the list to redraw.
     */
    public void updateUser(List userList) {
        UserList = userList;
        updateView();
    }

    public void updateView() {
        // Rows are cleared even when UserList is null or empty, leaving getCount at zero with no
        // titles.
        ViewUserList.clear();
        if (UserList != null && UserList.size() > 0) {
            List slaveUserList = new ArrayList();
            List masterUserList = new ArrayList();

            // user type 0: main user, 1: master user, 2: slave user
            Iterator it = UserList.iterator();
            while (it.hasNext()) {
                UserInfo userItem = (UserInfo) it.next();
                // MainUser is overwritten, never cleared, so a new list without a type-0 user
                // keeps the previous owner.
                if (userItem.getUserType() == 0) {
                    MainUser = userItem;
                } else if (userItem.getUserType() == 1) {
                    masterUserList.add(userItem);
                } else if (userItem.getUserType() == 2) {
                    slaveUserList.add(userItem);
                }
            }

            // For users owner(0), A(1), B(2), C(2) the rows become member title, B, C, self title,
            // A, and the owner itself gets no row.
            UserViewItem title = new UserViewItem();
            title.type = 2;
            title.title = mContext.getString(R.string.user_manager_user_auth_member);
            ViewUserList.add(title);

            it = slaveUserList.iterator();
            while (it.hasNext()) {
                UserInfo userInfo = (UserInfo) it.next();
                UserViewItem UserInfo = new UserViewItem();
                UserInfo.setUserDBInfo(userInfo);
                UserInfo.type = 0;
                ViewUserList.add(UserInfo);
            }

            title = new UserViewItem();
            title.type = 2;
            title.title = mContext.getString(R.string.user_manager_user_auth_self);
            ViewUserList.add(title);

            it = masterUserList.iterator();
            while (it.hasNext()) {
                UserInfo userInfo = (UserInfo) it.next();
                UserViewItem UserInfo = new UserViewItem();
                UserInfo.setUserDBInfo(userInfo);
                UserInfo.type = 1;
                ViewUserList.add(UserInfo);
            }
        }
    }

    /**
     * Holder for user rows; head shows the avatar as its background resource.
     */
    class UserAuthorizeHolder {
        public TextView head;
        public TextView nickName;
        public TextView email;
    }

    class UserMemberTitle {
        public TextView authUserTitle;
    }

}
