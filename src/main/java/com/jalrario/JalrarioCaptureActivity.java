/*
 * Runs a camera barcode scan on a SurfaceView and hands the decoded text either back to the caller
 * or to registration, depending on the TYPE_KEY extra. onCreateView reads the mode and initialises
 * CameraManager, and each onResume stops any decode handler, closes the camera and calls
 * resetState. That method opens the camera at once if a surface already exists, or waits for
 * surfaceCreated to do it. initCamera then builds the CaptureActivityHandler. handleDecode beeps,
 * vibrates and routes the result. hasSurface is shared between the surface callbacks and
 * resetState and decides which path opens the camera.
 */
package com.jalrario;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.Result;
import com.google.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫码页面
 */
public final class JalrarioCaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback,View.OnClickListener {

	/**
	 * type为0时在二维码扫描成功后直接finish，获取二维码数据后返回
	 */
	public static String TYPE_KEY = "TYPE_KEY";
	/**
	 * Value 1 selects the registration branch in handleDecode and value 2 the return-result
	 * branch; a missing extra gives mode 0, which also returns the result.
	 */
	public static int MODE_REGISTER = 1;
	public static int MODE_RESULT = 2;
	private int mode;
	private com.google.zxing.decoding.CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Set true in surfaceCreated and false in surfaceDestroyed, so resetState knows whether the
	 * camera can be opened immediately.
	 */
	private boolean hasSurface;
	private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
	private String characterSet;

	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;
	
	
	@Override
	public void onCreateView(Bundle savedInstanceState) {
		mode= getIntent().getIntExtra(TYPE_KEY, 0);
		setContentView(R.layout.activity_capture);
		// CameraManager.get() is called in onResume and onPause, so init has to run here first.
		CameraManager.init(getApplication());
		mSnTv.setVisibility(View.GONE);
		findViewById(R.id.titlebar).setVisibility(View.GONE);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		viewfinderView = (ViewfinderView) 
				this.findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) 
				this.findViewById(R.id.preview_view);
		
		//默认跳过按钮设置为finish
		findViewById(R.id.jump).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The scanner restarts from a stopped handler and a closed driver, so resetState never
		// opens the camera a second time over an open one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}

		CameraManager.get().closeDriver();

		resetState();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		view.getId();
	}
	
	/**
	 * 重置监听
	 */
	private void resetState() {
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, nothing would call surfaceCreated again, so the
		// camera is opened here; otherwise the callback opens it later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Both nulls are what initCamera passes to the next CaptureActivityHandler it creates.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent and vibrate modes turn the sound off,
		// but vibrate stays true below.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();

	}
	
	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 声音准备
	 */
	private void initBeep() {
		// The player is built once and reused on later resumes until onDestroy releases it.
		if (playBeep && mediaPlayer == null) {
			// 在音乐流上播放提示音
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
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If the sound cannot be loaded, the player is dropped, so playBeepAndVibrate only
				// vibrates.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 震动时长
	 */
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * 播放提示音并震动
	 */
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds to the start so the next start() plays the whole beep again.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// If the camera fails to open, no handler is created, so nothing is decoded and
			// getHandler returns null.
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The handler is reused if one exists; onPause and onResume null it so that a fresh one is
		// made after reopening.
		if (handler == null) {
			handler = new com.google.zxing.decoding.CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	/**
	 * 处理结果
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepAndVibrate();
		// The Result's toString text is what is returned or forwarded.
		String res = rawResult.toString();
		// Modes 0 and MODE_RESULT put the text under "code" with RESULT_OK and finish. Mode 1
		// opens UserRegisterActivity with the text under "scan_code". Any other mode only beeps
		// and vibrates.
		if(mode==0){
			Intent intent=new Intent();
			intent.putExtra("code", res);
			setResult(RESULT_OK, intent);
			finish();
			
		}else if(mode==1){
			//如果是扫描后做注册
			//捕捉数据结果
			Intent intent = new Intent(this, UserRegisterActivity.class);
			intent.putExtra(UserRegisterActivity.typeKey, UserRegisterActivity.typeScanInvite);
			intent.putExtra("scan_code", res);
			startActivityForResult(intent, 0);
		}else if(mode==MODE_RESULT){
			Intent intent=new Intent();
			intent.putExtra("code", res);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the registration screen returns, the scanner closes, so going back from
		// registration skips the camera.
		finish();
	}
}
