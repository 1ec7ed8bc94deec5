/*
 * Holds a scene's name and figure type for one device serial, as a committed pair and a pending
 * pair. The setters change only the pending pair. saveSceneInfo copies the pending pair into the
 * committed pair, and updateSceneName reloads the committed pair and resets the pending pair to
 * match.
 */
package com.obverio.Dialog;

import com.obverio.R;

import android.content.Context;

import com.obverio.application.ObveRioApplication;
import com.obverio.timer.Scene;

class ModelHandler{
	
	private Context mContext;
	ObveRioApplication mApplication=ObveRioApplication.getInstance();
	private String sn = null;
	
	private String sceneNameNew;
	private Integer scenefigureTypeNew;
	
	private String sceneNameNewTmp;
	private Integer sceneFigureTypeNewTmp;
	
	

	public ModelHandler( Context context, String sn, String sceneId ){
		this.mContext = context;
		// sn must be set before the call below, because the scene lookup uses this.sn.
		this.sn = sn;
		
		updateSceneName( sceneId );
	}

	public String getSceneNameNew() {
		return sceneNameNew;
	}

	public Integer getScenefigureTypeNew() {
		return scenefigureTypeNew;
	}
	
	/**
	 * Commits the pending pair; the getters return pending edits only after this call.
	 */
	public void saveSceneInfo(){
		this.sceneNameNew = this.sceneNameNewTmp;
		this.scenefigureTypeNew= this.sceneFigureTypeNewTmp;
	}

	public void setSceneFigureTypeNewTmp(Integer figureType) {
		this.sceneFigureTypeNewTmp = figureType;
	}

	public void setSceneNameNewTmp(String name) {
		this.sceneNameNewTmp = name;
	}
	
	public void updateSceneName( String newSceneID){
		// A null id stores the "no effective scene" string with figure type 0. An id that the
		// lookup does not find leaves the committed pair as it was.
		if( newSceneID!=null ){
			Scene curScene_new = mApplication.getDataAbstract().getSceneInfo(this.sn, newSceneID);
			if( curScene_new!=null ){
				this.sceneNameNew = curScene_new.getSceneName();
				this.scenefigureTypeNew = curScene_new.getFigureType();
			}
		}else{
			this.sceneNameNew = mContext.getString(R.string.no_effective_scene);
			this.scenefigureTypeNew = 0;
		}
		
		// Any pending edits are discarded here, so values from an unsaved setter call are lost.
		this.sceneNameNewTmp = this.sceneNameNew;
		this.sceneFigureTypeNewTmp = this.scenefigureTypeNew; 
	}
	
}
