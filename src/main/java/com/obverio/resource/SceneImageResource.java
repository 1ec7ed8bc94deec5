/*
 * Maps scene mode numbers 0 to 5 to a figure image and a title image. It uses two six-entry arrays
 * kept in the same order as the mode constants. Any value above READING_MODE is replaced by mode 0
 * before indexing.
 */
package com.obverio.resource;

import com.obverio.R;

public class SceneImageResource {
	public final static int SCENE_IMAGE_FIGURE_TYPE_HOME_MODE = 0;
	public final static int SCENE_IMAGE_FIGURE_TYPE_CINEMA_MODE = 1;
	public final static int SCENE_IMAGE_FIGURE_TYPE_REST_MODE = 2;
	public final static int SCENE_IMAGE_FIGURE_TYPE_LEAVE_MODE = 3;
	public final static int SCENE_IMAGE_FIGURE_TYPE_DINNER_MODE = 4;  //就餐模式
	public final static int SCENE_IMAGE_FIGURE_TYPE_READING_MODE = 5;
		
	/**
	 * Positions 0 to 5 must match the mode constants above; adding a mode needs an entry here, one
	 * in the title array, and a raised bound in both getters.
	 */
	private static int[] sceneModeImageResIdArray = new int[]{
		//家中模式 电影模式 休息模式 外出模式 就餐模式 阅读模式
		R.drawable.scene_figure_home, R.drawable.scene_figure_cinema, R.drawable.scene_figure_rest,
		R.drawable.scene_figure_leave, R.drawable.scene_figure_dinner, R.drawable.scene_figure_reading
	};
	
	private static int[] sceneModeTitleImageResIdArray = new int[] {
		//家中模式 电影模式 休息模式 外出模式 就餐模式 阅读模式
		R.drawable.scene_figure_title_home, R.drawable.scene_figure_title_cinema, R.drawable.scene_figure_title_rest,
		R.drawable.scene_figure_title_leave, R.drawable.scene_figure_title_dinner, R.drawable.scene_figure_title_reading
	};
	
	public static int getSceneModeImageResId(int smartMode) {
		// Example: smartMode 9 exceeds 5, is set to 0, and returns the home-mode image.
		if(smartMode > SCENE_IMAGE_FIGURE_TYPE_READING_MODE) {
			smartMode = 0;
		}
		return sceneModeImageResIdArray[smartMode];
	}
	
	public static int getSceneModeTitleImageResId(int smartMode) {
		if(smartMode > SCENE_IMAGE_FIGURE_TYPE_READING_MODE) {
			smartMode = 0;
		}
		return sceneModeTitleImageResIdArray[smartMode];
	}
}
