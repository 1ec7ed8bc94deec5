/*
 * Scans a QR code with the camera and returns its text to the caller. onCreate sets up
 * CameraManager and the views. onResume either opens the camera at once if the preview surface
 * still exists, or registers as the surface callback so that surfaceCreated opens it. initCamera
 * opens the camera driver and creates the CaptureHandler, which calls drawViewfinder, getHandler
 * and handleDecode. handleDecode beeps and vibrates, returns the text under "result" with
 * RESULT_OK, or shows a toast when the text is empty, and in either case finishes. onPause quits
 * the handler and closes the driver, so each resume opens the camera again.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * The barcode reader activity.
 */

public class QRCodeScanActivity extends BaseActivity implements Callback,
		OnClickListener {
	private final String TAG = "QRCodeScanActivity";

	private TextView returnButton = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera directly and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Null after onPause and whenever opening the camera failed, so getHandler can return null.
	 */
	private CaptureHandler handler;
	private ViewfinderView viewfinderView;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private String characterSet;
	/**
	 * Nothing in this class assigns a value other than null to decodeFormats or characterSet, so
	 * CaptureHandler always receives null for both.
	 */
	private Vector decodeFormats;
	private InactivityTimer inactivityTimer;
	private ObveRioApplication mApplication = null;
	/**
	 * Volume on a scale of 0.0 to 1.0, applied to both left and right channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private RelativeLayout top;
	private RelativeLayout returnLayout;

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Besides setting up the views, this clears hasSurface, so the first onResume always waits for
	 * surfaceCreated.
	 */
	private void init() {
		// Initialize the CameraManager when the Activity is being created
		// The CameraManager is a singleton, so you don't have to worry about it
		// being
		// instantiated more than once
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		top = (RelativeLayout) this.findViewById(R.id.rl_title);
		returnLayout = (RelativeLayout) this.findViewById(R.id.rl_return);
		returnButton = (TextView) this.findViewById(R.id.tv_return);


		returnLayout.setOnClickListener(this);
		returnButton.setOnClickListener(this);

		// The surfaceHolder hasn't been opened with assigned a camera yet
		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);

		if (ObveRioApplication.getInstance().getPackageName()
				.equals("com.keey.activity")) {
			top.setBackgroundResource(R.drawable.ic_keeys_menu_bar);
		} else {
			top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
		}
	}

	private void initBeepSound() {
		// The player is built only when beeping is enabled and none exists yet, so later resumes
		// reuse it until onDestroy releases it.
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A player that fails to load the sound is dropped, and playBeepSoundAndVibrate
				// then skips the sound because of its null check.
				mediaPlayer = null;
			}
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Any I/O or runtime failure while opening the driver returns early without a handler,
			// so nothing is decoded until a later resume opens the camera.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is kept rather than replaced; onPause sets it to null, so a fresh
		// one is made after each pause.
		if (handler == null) {
			handler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * Plays beep sound and vibrates, based on user's settings, if the Barcode
	 * reader detected a barcode.
	 */
	private void playBeepSoundAndVibrate() {

		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			// vibrate is set to true on every resume, so a decode always vibrates for
			// VIBRATE_DURATION.
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	
	@Override
	protected void applicationDidEnterBackground() {
		// when push Home key, we should cancel activity live
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		this.getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		this.getObveRioApplication().onActivityResume();
	}

	public void drawViewfinder() {
		viewfinderView.refresh();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param obj
	 *            The decode result holding the contents of the barcode.
	 * @param barcode
	 *            A bitmap of the camera data which was decoded.
	 */

	public void handleDecode(Result obj, Bitmap barcode) {
		// Reports activity to the inactivity timer before giving feedback.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = obj.getText();
		
		// Empty text sets no result, so the caller sees the platform default of RESULT_CANCELED
		// with no data.
		if (resultString.equals("")) {
			Toast.makeText(QRCodeScanActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			// The caller reads the decoded text from the "result" extra.
			this.setResult(RESULT_OK, resultIntent);
		}
		// The screen closes after one decode, whether it succeeded or not.
		QRCodeScanActivity.this.finish();
	}

	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public ObveRioApplication getObveRioApplication() {
		if (null == mApplication) {
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_return:
		case R.id.rl_return:
			Logger.logButtonClick(this, TAG, "returnLayout", null);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.v2_one_key_login_qrcode_scan);
		init();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	protected void onDestroy() {
		// The timer is shut down and the player released before the superclass teardown.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped before the camera driver is closed.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeDriver();
		MobclickAgent.onPause(this);
		Logger.logDebug(TAG, "onPause");
		this.getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// These are cleared after initCamera may already have run above, but they are null at that
		// point too.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off, and
		// initBeepSound then creates no player.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		this.getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		this.getObveRioApplication().setBaseActivity(null);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard opens the camera only on the first creation, not again if the callback repeats
		// while the surface is still marked as present.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void updateUI() {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for a new surfaceCreated before opening
		// the camera.
		hasSurface = false;
	}

}
