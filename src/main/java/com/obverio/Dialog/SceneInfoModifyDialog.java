/*
 * Edits a scene's name and figure type by pairing a ModelHandler, which holds the pending values
 * and saves them, with a ViewHandler, which runs the input UI. The constructor builds both and
 * seeds the view from the model's current values. It also registers an internal callback, so view
 * events write temporary values into the model. Confirm reads the edited text, saves, closes the
 * view and notifies the DialogCallBack. setDialogCallBack must be called before cancel or confirm
 * is pressed, because both call it without a null check.
 */
package com.obverio.Dialog;

import android.content.Context;
import android.text.InputFilter;

import com.obverio.activity.R;

public class SceneInfoModifyDialog{
	
	private final String TAG = "SceneInfoModifyDialog";
	
	private String sn;
	private String sceneName;
	
	private Context mContext;
	
	DialogCallBack dialogCallBack;
	
	ModelHandler modelHandler;
	ViewHandler viewHandler;
		
	public SceneInfoModifyDialog(Context context, String sn, String sceneName){
		
		this.sn         = sn;
		this.sceneName  = sceneName;
		this.mContext    = context;
		
		initial();
	}
	
	public Integer getSceneFigureTypeNew(){

		return modelHandler.getScenefigureTypeNew();
	}
	
	public String getSceneNameNew(){

		return modelHandler.getSceneNameNew();
	}
	
	public void initial(){
		
		modelHandler   = new ModelHandler(mContext, sn, sceneName);
		
		// The view is built after the model so it can start from the model's current name and
		// figure type.
		viewHandler    = new ViewHandler(mContext, modelHandler.getSceneNameNew(), modelHandler.getScenefigureTypeNew());
		viewHandler.setViewHandlerCallback(viewHandlerCallback);
	}
	
	public void setDialogCallBack(DialogCallBack callBack){

		this.dialogCallBack = callBack;
	}
	
	public void setSceneName(String sceneName){

		if(sceneName == null){

			this.sceneName = mContext.getString(R.string.back_home_mode);
			
			modelHandler.updateSceneName(sceneName);
		}
		else{

			this.sceneName = sceneName;
			
			modelHandler.updateSceneName(sceneName);
		}
	}
	
	public void setSceneNameInputFilter(InputFilter[] filters){
		
		viewHandler.setFilters(filters);
	}
	
	public void showSceneInfoModifyDialog(){
		
		// Re-reads the model on each show, so a name pushed through setSceneName appears the next
		// time the dialog opens.
		viewHandler.showViewHandler( modelHandler.getSceneNameNew(), modelHandler.getScenefigureTypeNew());
	}
	
	private ViewHandlerCallback viewHandlerCallback = new ViewHandlerCallback(){

		@Override
		public void cancelButtonPressed() {
			viewHandler.dismissInputDialog();
			
			dialogCallBack.Cancel();
		}

		@Override
		public void confirmButtonPressed() {

			// Takes the text straight from the edit field at confirm time, so the saved name is
			// whatever is typed, even if no sceneNameUpdated event arrived.
			modelHandler.setSceneNameNewTmp(viewHandler.getSceneNameOnEditText());
			// Saving happens before Confirm fires, so the listener can read getSceneNameNew and
			// getSceneFigureTypeNew and see the stored values.
			modelHandler.saveSceneInfo();
			
			viewHandler.dismissInputDialog();
			
			dialogCallBack.Confirm();
		}

		@Override
		public void sceneNameUpdated(String scene_name_input) {
			
			modelHandler.setSceneNameNewTmp(scene_name_input);
		}
		
		@Override
		public void sceneImageUpdated(Integer scene_image_type) {
			
			modelHandler.setSceneFigureTypeNewTmp(scene_image_type);
		}
	};
}
