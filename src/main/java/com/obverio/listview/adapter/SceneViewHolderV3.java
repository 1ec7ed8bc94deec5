/*
 * Looks up the views of a scene row: an edit layout, an icon with its frame, the scene name, a
 * timer tip and the active button. Each lookup runs once, in the constructor, on the row view it
 * is given.
 */
package com.obverio.listview.adapter;

import com.obverio.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.statusbtn.ActiveButton;

class SceneViewHolderV3 {
    public RelativeLayout editSceneLayout;
    public RelativeLayout homeSceneHead;
    public ImageView homeSceneHeadImage;
    public TextView sceneName;
    public TextView sceneTimerTips;

    /* Active button */
    public ActiveButton activeBtn;

    public SceneViewHolderV3(View sceneView) {
        editSceneLayout = (RelativeLayout) sceneView
                .findViewById(R.id.edit_scene_layout);
        homeSceneHead = (RelativeLayout) sceneView
                .findViewById(R.id.scene_icon_loyout);
        homeSceneHeadImage = (ImageView) sceneView
                .findViewById(R.id.scene_icon);
        sceneName = (TextView) sceneView.findViewById(R.id.scene_name);
        sceneTimerTips = (TextView) sceneView
                .findViewById(R.id.scene_timer_enable_tips);
        activeBtn = (ActiveButton) sceneView
                .findViewById(R.id.scene_active_btn);
        // Unlike SceneViewHolder, the active button always gets the blue normal background here,
        // whatever the package name.
        activeBtn
                .setNormalBackgroundResource(R.drawable.effect_normal_bg_blue);
    }
}
