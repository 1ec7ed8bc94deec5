/*
 * Drives a dialog for choosing a scene's picture and name. The constructor inflates the layout,
 * looks up its views and applies the default name and picture. showViewHandler wraps that same
 * view in a Dialog on first use and applies the given defaults again on every show. Taps on the
 * six picture tiles, the six name rows and the two buttons all go through one click listener,
 * which posts a message to the Handler. The Handler then animates the pictures or sets the name
 * text, and reports the change through the ViewHandlerCallback. A picture is identified by its
 * index in sceneModeImageArray, so the switch in sceneImageUpdate and the list order must stay in
 * step.
 */
package com.obverio.Dialog;

import com.obverio.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*
 * 场景模式选择对话框的控制部件
 */
class ViewHandler {
	/**
	 * Receives selection and button events. It stays null until setViewHandlerCallback is given a
	 * non-null value, so every use checks for null first.
	 */
	ViewHandlerCallback callback;
	/**
	 * Created by the first showViewHandler and then reused, so later shows keep the same window
	 * and the same view state.
	 */
	private Dialog inputNameDialog;
    private Context mContext;
    /**
     * Root of the inflated layout; every view lookup and the dialog's content come from it.
     */
    private View mView;     
    private RelativeLayout sceneModeHomeBgLayout;
    ImageView sceneModeHomeImage;
    private RelativeLayout sceneModeCinemaBgLayout;
    ImageView sceneModeCinemaImage;
    private RelativeLayout sceneModeRestBgLayout;
    ImageView sceneModeRestImage;
    private RelativeLayout sceneModeLeaveBgLayout;
    ImageView sceneModeLeaveImage;
    private RelativeLayout sceneModeDinnerBgLayout;
    ImageView sceneModeDinnerImage;
    private RelativeLayout sceneModeReadingBgLayout;
    ImageView sceneModeReadingImage;
    
    /**
     * Holds the scene name. A name row tap overwrites it, and the user may edit it before
     * getSceneNameOnEditText reads it.
     */
    private EditText sceneNameEditText;
    
    private RelativeLayout sceneModeHomeButton;
    private RelativeLayout sceneModeCinemaButton;
    private RelativeLayout sceneModeRestButton;
    private RelativeLayout sceneModeLeaveButton;
    private RelativeLayout sceneModeDinnerButton;
    private RelativeLayout sceneModeReadingButton;
    private RelativeLayout cancelButton;
    private RelativeLayout confirmButton;
    /**
     * The six picture views, in the order added in viewInitial; a view's index is the figure type
     * passed to the callback.
     */
    private List sceneModeImageArray;
    
    /**
     * Message codes that the click listener posts and the Handler switches on.
     */
    private final int HANDLER_MSG_SCENE_IMAGE_PRESSED = 0x0000;
    private final int HANDLER_MSG_SCENE_BUTTON_PRESSED = 0x0001;
    private final int HANDLER_MSG_CANCEL_BUTTON_PRESSED = 0x0002;
    private final int HANDLER_MSG_CONFIRM_BUTTON_PRESSED = 0x0003;
    private DialogCallBack mDialogCallBack = null;
	/*
	 * 处理控件动作的消息
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the looper of the thread that built this object, after the click listener has
		// returned. For the two scene cases msg.obj carries the clicked view id as an Integer;
		// cancel and confirm carry nothing.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_MSG_SCENE_IMAGE_PRESSED: {
					Integer buttonId = (Integer) msg.obj;
	        		sceneImageUpdate(buttonId);
					break;
				}
				case HANDLER_MSG_SCENE_BUTTON_PRESSED: {
					Integer buttonId = (Integer) msg.obj;
	        		sceneNameUpdate(buttonId);
					break;
				}
				case HANDLER_MSG_CANCEL_BUTTON_PRESSED: {
					if (callback != null) {
						callback.cancelButtonPressed();
					}
					break;
				}
				case HANDLER_MSG_CONFIRM_BUTTON_PRESSED: {
					if (callback != null) {
						callback.confirmButtonPressed();
					}
					break;
				}
				default:
					break;
			}
		}
	};
	
	/*
	 * 控件被点击的回调函数
	 */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Turns each tap into a Message instead of acting at once, so the update runs on a later
        // Handler pass. Background tiles and name rows are told apart only by view id; any other
        // id is ignored.
        @Override
        public void onClick(View v) {
        	Message clickMsg;
        	switch (v.getId()) {
        		case R.id.rl_scene_mode_home_background:
        		case R.id.rl_scene_mode_cinema_background:
        		case R.id.rl_scene_mode_rest_background:
        		case R.id.rl_scene_mode_leave_background:
        		case R.id.rl_scene_mode_dinner_background:
        		case R.id.rl_scene_mode_reading_background: {
            		clickMsg = Message.obtain();
            		clickMsg.obj = v.getId(); 
	        		clickMsg.what = HANDLER_MSG_SCENE_IMAGE_PRESSED;
	        		handler.sendMessage(clickMsg);
        			break;
        		}
        		case R.id.rl_scene_mode_home:
        		case R.id.rl_scene_mode_cinema:
        		case R.id.rl_scene_mode_rest:
        		case R.id.rl_scene_mode_leave:
        		case R.id.rl_scene_mode_dinner:
        		case R.id.rl_scene_mode_reading: {
            		clickMsg = Message.obtain();
        			clickMsg.obj = v.getId();
        			clickMsg.what = HANDLER_MSG_SCENE_BUTTON_PRESSED;
        			handler.sendMessage(clickMsg);
        			break;
        		}
        		case R.id.select_scene_mode_cancel: {
        			handler.sendEmptyMessage(HANDLER_MSG_CANCEL_BUTTON_PRESSED);
        			break;
        		}
        		case R.id.select_scene_mode_ok: {
        			handler.sendEmptyMessage(HANDLER_MSG_CONFIRM_BUTTON_PRESSED);
        			break;
        		}
        		default:
        			break;
        	}
        }
    };
	/*
	 * 当用户点击场景图片时，控件执行的动作。
	 */
	final void sceneImageUpdate(Integer id) {
    	// Maps a tile id to its index in sceneModeImageArray; an id not listed keeps the initial
    	// 0, the home tile. For example, the rest tile id gives 2, which grows the third image.
    	Integer figureType = 0;
		switch(id) {
    		case R.id.rl_scene_mode_home_background:
    			figureType = 0;
    			break;
    		case R.id.rl_scene_mode_cinema_background:
    			figureType = 1;
    			break;
    		case R.id.rl_scene_mode_rest_background:
    			figureType = 2;
    			break;
    		case R.id.rl_scene_mode_leave_background:
	    		figureType = 3;
    			break;
    		case R.id.rl_scene_mode_dinner_background:
    			figureType = 4;
    			break;
    		case R.id.rl_scene_mode_reading_background:
	    		figureType = 5;
    			break;
    	}
    	sceneImageUpdateByFigureType(figureType);
	}
	/*
	 * 更新场景图片过程
	 */
	private void sceneImageUpdateByFigureType (Integer figureType) {
		// The callback is told first, before any animation starts, and gets the figure type even
		// when it matches no image.
		if (callback != null) {
			callback.sceneImageUpdated(figureType);
		}
		// Both i and figureType are Integer, so == compares references; it matches for 0 to 5
		// because boxed values in that small range come from Integer's shared cache.
		for (Integer i=0; i<sceneModeImageArray.size(); i++) {
			ImageView view = (ImageView) sceneModeImageArray.get(i);
    		if (i == figureType) {
        		// Grows only from the exact rest state of alpha 0.3 and scale 1.0. A tile already
        		// selected or still animating is left alone, so tapping the selected tile again
        		// does nothing visible.
        		if (view.getAlpha() == 0.3F &&
        			view.getScaleX() == 1.0F &&
        			view.getScaleY() == 1.0F ) {
	            	// Over 200 ms the chosen tile scales to 1.2 and fades to full alpha, with all
	            	// three animators started together.
	            	AnimatorSet set = new AnimatorSet();
	                ObjectAnimator scaleX  = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.2F);
	                ObjectAnimator scaleY  = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.2F);
	                ObjectAnimator alpha  = ObjectAnimator.ofFloat(view, "alpha", 0.3F, 1.0F);
	                set.setDuration(200L);
	                set.setInterpolator(new DecelerateInterpolator());
	                set.play(scaleX).with(scaleY).with(alpha);
	                set.start();
        		}
        	} else {
        		// Any view not at rest (selected or mid-animation) shrinks back from its current
        		// values. A null or out-of-range type matches no index, so every selected image
        		// shrinks and none grows.
        		if (view.getAlpha() != 0.3F ||
        			view.getScaleX() != 1.0F ||
        			view.getScaleY() != 1.0F) {
		            AnimatorSet set = new AnimatorSet();
		            // A single-value ofFloat starts from the view's current value. Switching from
		            // 0 to 3, tile 0 shrinks from 1.2 and alpha 1.0 back to 1.0 and 0.3 while tile
		            // 3 grows, and tiles at rest are untouched.
		            ObjectAnimator scaleX1  = ObjectAnimator.ofFloat(view, "scaleX", 1.0F);
		            ObjectAnimator scaleY1  = ObjectAnimator.ofFloat(view, "scaleY", 1.0F);
		            ObjectAnimator alpha1  = ObjectAnimator.ofFloat(view, "alpha", 0.3F);
                    set.setDuration(200L);
                    set.setInterpolator(new DecelerateInterpolator());
                    set.play(scaleX1).with(scaleY1).with(alpha1);
                    set.start();
        		}
        	}
		}
	}
	/*
	 * 更新场景名字的过程
	 */
	final void sceneNameUpdate(Integer id) {
    	// Maps a name row id to its string resource, falling back to the home name for any other
    	// id. Only the text changes; the selected picture is not touched.
    	Integer stringId = R.string.scene_mode_name_home;
		switch(id) {
    		case R.id.rl_scene_mode_home:
    			stringId = R.string.scene_mode_name_home;
    			break;
    		case R.id.rl_scene_mode_cinema:
    			stringId = R.string.scene_mode_name_cinema;
    			break;
    		case R.id.rl_scene_mode_rest:
    			stringId = R.string.scene_mode_name_rest;
    			break;
    		case R.id.rl_scene_mode_leave:
    			stringId = R.string.scene_mode_name_leave;
    			break;
    		case R.id.rl_scene_mode_dinner:
    			stringId = R.string.scene_mode_name_dinner;
    			break;
    		case R.id.rl_scene_mode_reading:
    			stringId = R.string.scene_mode_name_reading;
    			break;
       	}
		// setText with a resource id loads that string into the field, and the callback gets the
		// same string resolved through mContext.
		sceneNameEditText.setText(stringId);
		if (callback != null) {
			callback.sceneNameUpdated(mContext.getString(stringId));
		}
	}
    /*
     * 更新Dialog过程
     */
	private void updateViewHandler(String defaultSceneName, Integer defaultFigureType) {
		// A null name falls back to the home scene name. The figure type goes through the same
		// path as a tap, so a callback that is already set is notified; a null or out-of-range
		// type leaves every tile shrunk.
		String text = defaultSceneName;
		if (text == null) {
			text = mContext.getString(R.string.scene_mode_name_home);
		}
		sceneNameEditText.setText(text, TextView.BufferType.EDITABLE);
		sceneImageUpdateByFigureType(defaultFigureType);
	}
    /*
     * 初始化控件
     */
	private void viewInitial () {
		// Every later method relies on these lookups, so this must run before them; the
		// constructor calls it once.
		sceneModeHomeBgLayout = (RelativeLayout) mView.findViewById(R.id.rl_scene_mode_home_background);
		sceneModeHomeImage = (ImageView) mView.findViewById(R.id.iv_scene_mode_home);
		
        sceneModeCinemaBgLayout = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_cinema_background);
        sceneModeCinemaImage = (ImageView) mView.findViewById(R.id.iv_scene_mode_cinema);
        
        sceneModeRestBgLayout = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_rest_background);
        sceneModeRestImage = (ImageView) mView.findViewById(R.id.iv_scene_mode_rest);
        
        sceneModeLeaveBgLayout = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_leave_background);
        sceneModeLeaveImage = (ImageView) mView.findViewById(R.id.iv_scene_mode_leave);
        
        sceneModeDinnerBgLayout = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_dinner_background);
        sceneModeDinnerImage = (ImageView) mView.findViewById(R.id.iv_scene_mode_dinner);
        
        sceneModeReadingBgLayout = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_reading_background);
        sceneModeReadingImage = (ImageView) mView.findViewById(R.id.iv_scene_mode_reading);
        
		sceneNameEditText = (EditText) mView.findViewById(R.id.et_scene_name);
		
        sceneModeHomeButton = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_home); 
        sceneModeCinemaButton = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_cinema);
        sceneModeRestButton = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_rest);
        sceneModeLeaveButton = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_leave); 
        sceneModeDinnerButton = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_dinner);
        sceneModeReadingButton = (RelativeLayout)mView.findViewById(R.id.rl_scene_mode_reading);
        cancelButton = (RelativeLayout)mView.findViewById(R.id.select_scene_mode_cancel);
        confirmButton = (RelativeLayout) mView.findViewById(R.id.select_scene_mode_ok);
        
        // An anonymous ArrayList subclass filled in its initializer. The add order fixes the index
        // of each tile and must match the numbers in sceneImageUpdate.
        sceneModeImageArray = new ArrayList() {
			{
				add(sceneModeHomeImage);
				add(sceneModeCinemaImage);
				add(sceneModeRestImage);
				add(sceneModeLeaveImage);
				add(sceneModeDinnerImage);
				add(sceneModeReadingImage);
			}
    	};
    	
    	sceneModeHomeBgLayout.setOnClickListener(onClickListener);
        sceneModeCinemaBgLayout.setOnClickListener(onClickListener);
        sceneModeRestBgLayout.setOnClickListener(onClickListener);
        sceneModeLeaveBgLayout.setOnClickListener(onClickListener);
        sceneModeDinnerBgLayout.setOnClickListener(onClickListener);
        sceneModeReadingBgLayout.setOnClickListener(onClickListener);
        
        sceneModeHomeButton.setOnClickListener(onClickListener);
        sceneModeCinemaButton.setOnClickListener(onClickListener);
        sceneModeRestButton.setOnClickListener(onClickListener);
        sceneModeLeaveButton.setOnClickListener(onClickListener);
        sceneModeDinnerButton.setOnClickListener(onClickListener);
        sceneModeReadingButton.setOnClickListener(onClickListener);
        confirmButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        if (lengthFilters != null) {
        	sceneNameEditText.setFilters(lengthFilters);
        }
	}
	/*
	 * Activity的Dialog控制函数
	 */
	public void dismissInputDialog () {
		// Hides the dialog but keeps the object, so a later showViewHandler reuses it with the
		// same view.
		if (inputNameDialog != null) {
			inputNameDialog.dismiss();
		}
	}
	
	/**
	 * Returns whatever is in the field now, including the user's own edits.
	 */
	public String getSceneNameOnEditText () {
		return sceneNameEditText.getText().toString();
	}
	/*
	 * Length Filter
	 */
	private InputFilter[] lengthFilters = null;
	
	/**
	 * Applies the filters at once when the field exists, and keeps them in lengthFilters.
	 */
	public void setFilters (InputFilter[] filters) {
		if (sceneNameEditText != null) {
			sceneNameEditText.setFilters(filters);
		}
		lengthFilters = filters;
	}
	
	public void setViewHandlerCallback (ViewHandlerCallback callback) {
		// A null argument is ignored, so once a callback is set it cannot be cleared.
		if (callback != null) {
			this.callback = callback;
		}
	}
	
	public void showViewHandler (String defaultSceneName, Integer defaultFigureType) {
		// The Dialog receives mView only once. Later calls just apply the passed defaults again
		// and show it.
		if (inputNameDialog == null) {
			inputNameDialog = new Dialog(mContext, R.style.ButtonDialog);
			inputNameDialog.setContentView(mView);
		}
		updateViewHandler(defaultSceneName, defaultFigureType);
		inputNameDialog.show();
	}
	
	/*
	 * 构建函数
	 */
	public ViewHandler (Context context, String defaultSceneName, Integer defaultFigureType) {
		// No callback can be set yet, so the defaults applied at the end of the constructor notify
		// no one.
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_or_edit_scene, null);
    	mView.setFocusable(true);
    	viewInitial();
    	updateViewHandler (defaultSceneName, defaultFigureType);
	}
}
