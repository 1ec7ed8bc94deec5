/*
 * Asks the user for a scene name in a dialog with a text field and a row of preset buttons. Each
 * preset fills the field with a localized name. Confirm or cancel closes the dialog and notifies a
 * DialogCallBack; the caller then reads the text through getInputName. The dialog and its views
 * are created on the first showInputSceneNameDialog call and kept for later calls. Dismissing only
 * hides the dialog, so the field keeps its text until the next show resets it. Input filters given
 * before the first show are stored and applied once the field exists.
 */
package com.obverio.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

public class SceneNameInputDialog {
	
	private final String TAG = "SceneNameInputDialog";

	Context mContext;

	/**
	 * Optional listener; the confirm and cancel branches skip it when it is null.
	 */
	DialogCallBack mDialogCallBack = null;

	private Dialog inputNameDialog;
	EditText inputEditText;

	private TextView backHomeModeBtn;
	private TextView leaveHomeModeModeBtn;
	private TextView warmModeModeBtn;
	private TextView cinemaModeBtn;
	private TextView welcomeModeModeBtn;
	private TextView restModeModeBtn;
	private TextView savingModeBtn;
	private TextView confirmButtonInput;

	/**
	 * Keeps the last filters so that a setFilters call made before the view exists still takes
	 * effect when the field is created.
	 */
	private InputFilter[] lengthFilters = null;

	public SceneNameInputDialog(Context mContext) {

		this.mContext = mContext;
	}

	/**
	 * Only hides the dialog and keeps the instance, so the next show reuses the same views.
	 */
	public void dismissInputMomNameDialog() {

		if (inputNameDialog != null) {

			inputNameDialog.dismiss();
		}
	}

	/**
	 * Returns an empty string until the first show has created the field; after a dismiss it still
	 * returns the last text entered.
	 */
	public String getInputName() {

		if (inputEditText != null) {

			return inputEditText.getText().toString();
		}

		return "";
	}

	public void setDialogCallBack(DialogCallBack callback) {

		this.mDialogCallBack = callback;
	}

	/**
	 * Applies the filters at once if the field exists, and stores them for a field created later.
	 */
	public void setFilters(InputFilter[] lengthFilters) {

		if (inputEditText != null) {

			inputEditText.setFilters(lengthFilters);
		}

		this.lengthFilters = lengthFilters;
	}

	@SuppressLint("InflateParams")
	public void showInputSceneNameDialog(String name) {
		
		// The layout, listeners and dialog are built once; later calls only reset the text and
		// show the dialog again.
		if (inputNameDialog == null) {

			LayoutInflater inflater = LayoutInflater.from(mContext);

			// One listener serves every button and decides what to do by the clicked view's id.
			OnClickListener buttonListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					
					case R.id.cancel_button_input:

						Logger.logButtonClick(mContext, TAG, "cancelButtonInput", "inputNameDialog");
						
						dismissInputMomNameDialog();

						if (mDialogCallBack != null) {

							mDialogCallBack.Cancel();
						}
						break;
						
					// Both confirm ids act the same way. The dialog closes before Confirm fires,
					// and the field keeps its text, so the listener can still read getInputName.
					case R.id.confirm_button:
					case R.id.confirm_button_input:

						Logger.logButtonClick(mContext, TAG, "confirmButtonInput", "inputNameDialog");
						
						dismissInputMomNameDialog();

						if (mDialogCallBack != null) {

							mDialogCallBack.Confirm();
						}
						break;
						
					// Preset buttons only replace the field text and leave the dialog open. The
					// new text passes through any InputFilters set on the field.
					case R.id.back_home_mode_btn:

						Logger.logButtonClick(mContext, TAG, "backHomeModeBtn", "inputNameDialog");
						
						inputEditText.setText(R.string.back_home_mode);
						break;
						
					case R.id.leave_home_mode_btn:

						Logger.logButtonClick(mContext, TAG, "leaveHomeModeModeBtn", "inputNameDialog");
						
						inputEditText.setText(R.string.leave_home_mode);
						break;
						
					case R.id.warm_mode_btn:

						Logger.logButtonClick(mContext, TAG, "warmModeModeBtn", "inputNameDialog");
						
						inputEditText.setText(R.string.warm_mode);
						break;
						
					case R.id.cinema_mode_btn:

						Logger.logButtonClick(mContext, TAG, "cinemaModeBtn", "inputNameDialog");
						
						inputEditText.setText(R.string.cinema_mode);
						break;
						
					case R.id.welcome_mode_btn:

						Logger.logButtonClick(mContext, TAG, "welcomeModeModeBtn", "inputNameDialog");	
						
						inputEditText.setText(R.string.welcome_home_mode);
						break;
						
					case R.id.rest_mode_btn:

						Logger.logButtonClick(mContext, TAG, "restModeModeBtn", "inputNameDialog");	
						
						inputEditText.setText(R.string.night_mode);
						break;
						
					case R.id.saving_mode_btn:
						
						Logger.logButtonClick(mContext, TAG, "savingModeBtn", "inputNameDialog");	
						
						inputEditText.setText(R.string.saving_mode);
						break;
					}
				}
			};

			View input_layout;
			
			// The package name decides which of the two layout variants is inflated; both must
			// contain every id looked up below.
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				
				input_layout = inflater.inflate(R.layout.input_new_scene_name_0, null);
			}
			else{
				
				input_layout = inflater.inflate(R.layout.input_new_scene_name, null);
			}
			
			backHomeModeBtn = (TextView)input_layout.findViewById(R.id.back_home_mode_btn);
			leaveHomeModeModeBtn = (TextView)input_layout.findViewById(R.id.leave_home_mode_btn);
			warmModeModeBtn = (TextView)input_layout.findViewById(R.id.warm_mode_btn);
			cinemaModeBtn = (TextView)input_layout.findViewById(R.id.cinema_mode_btn);
			welcomeModeModeBtn = (TextView)input_layout.findViewById(R.id.welcome_mode_btn);
			restModeModeBtn = (TextView)input_layout.findViewById(R.id.rest_mode_btn);
			savingModeBtn = (TextView)input_layout.findViewById(R.id.saving_mode_btn);
			confirmButtonInput = (TextView) input_layout.findViewById(R.id.confirm_button);
			
			backHomeModeBtn.setOnClickListener(buttonListener);
			leaveHomeModeModeBtn.setOnClickListener(buttonListener);
			warmModeModeBtn.setOnClickListener(buttonListener);
			cinemaModeBtn.setOnClickListener(buttonListener);
			welcomeModeModeBtn.setOnClickListener(buttonListener);
			restModeModeBtn.setOnClickListener(buttonListener);
			savingModeBtn.setOnClickListener(buttonListener);
			confirmButtonInput.setOnClickListener(buttonListener);

			input_layout.setFocusable(true);

			inputEditText = (EditText)input_layout.findViewById(
					R.id.input_new_scene_name_ed);

			inputEditText.setHint(ObveRioApplication.unknownText);

			// Applies filters that were supplied before the field existed.
			if (lengthFilters != null) {

				inputEditText.setFilters(lengthFilters);
			}
			
			TextView titleDialog = (TextView)input_layout.findViewById(R.id.input_new_scene_prompt_msg);
			
			titleDialog.setText(mContext.getString(R.string.input_new_scene_name));

			inputNameDialog = new Dialog(mContext, R.style.MyDialog);

			inputNameDialog.setContentView(input_layout);
		}

		// A null name clears any text left from the previous use. Otherwise the name is set and
		// the cursor is moved to its end; for "Cinema" that puts the cursor at index 6.
		if (name == null) {

			inputEditText.setText("");
		}
		else {

			inputEditText.setText(name);

			inputEditText.setSelection(inputEditText.getText().length());
		}

		// show is called even when the dialog is already showing.
		inputNameDialog.show();
	}
}
