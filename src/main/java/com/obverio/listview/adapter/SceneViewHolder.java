/*
 * Looks up the views of a home scene row, which has a name, an active button, an expandable area
 * and edit, rename and delete sections, each section with its own head text. The constructor does
 * all findViewById calls on the row view it is given, so one holder serves one inflated row. It
 * also picks the background of the active button and the expandable area.
 */
package com.obverio.listview.adapter;

import com.obverio.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.application.ObveRioApplication;
import com.obverio.statusbtn.ActiveButton;

class SceneViewHolder {
    public RelativeLayout homeSceneItemLayout;

    public TextView sceneName;

    /* Active button */
    public ActiveButton activeBtn;

    public LinearLayout homeSceneItemExp;

    /* Scene edit */
    public LinearLayout sceneAppEditLayout;
    public TextView sceneAppEditHead;

    /* Scene rename */
    public LinearLayout sceneRenameLayout;
    public TextView sceneRenameHead;

    /* Scene delete */
    public LinearLayout sceneDelLayout;
    public TextView sceneDelHead;

    /**
     * Every lookup casts to a fixed widget type, so the row layout must give each of these ids to
     * a view of that type, or a ClassCastException results.
     */
    public SceneViewHolder(View sceneView) {
        homeSceneItemLayout = (RelativeLayout) sceneView
                .findViewById(R.id.home_scene_item_layout);
        sceneName = (TextView) sceneView.findViewById(R.id.scene_name);

        activeBtn = (ActiveButton) sceneView
                .findViewById(R.id.scene_active_btn);
        homeSceneItemExp = (LinearLayout) sceneView
                .findViewById(R.id.home_scene_item_exp);
        sceneAppEditLayout = (LinearLayout) sceneView
                .findViewById(R.id.scene_app_edit_layout);
        sceneAppEditHead = (TextView) sceneView
                .findViewById(R.id.scene_app_edit_head);
        sceneRenameLayout = (LinearLayout) sceneView
                .findViewById(R.id.scene_rename_layout);
        sceneRenameHead = (TextView) sceneView
                .findViewById(R.id.scene_rename_head);
        sceneDelLayout = (LinearLayout) sceneView
                .findViewById(R.id.scene_del_layout);
        sceneDelHead = (TextView) sceneView.findViewById(R.id.scene_del_head);
        // The backgrounds depend on the application package name.
        if (ObveRioApplication.getInstance().getPackageName()
                .equals("com.keey.activity")) {
            activeBtn.setBackgroundResource(R.drawable.scene_active_btn_bin_ui_bg);
            homeSceneItemExp.setBackgroundResource(R.color.keey_color_extend_overall_tone);
        } else {
            activeBtn.setBackgroundResource(R.drawable.scene_active_btn_ui_bg);
            homeSceneItemExp.setBackgroundResource(R.color.obverio_color_home_top_buttom_tab_bg);
        }
    }
}
