/*
 * Records video while the preview shows and hands the file back through the path shared with
 * NewProductFragment. surfaceCreated opens the camera and starts the recorder. stopRecording is
 * the one place both are released; it is reached from the button, from onPause and from a failed
 * start. It can be called again at no cost, because it nulls what it released.
 */
package is.shelf.activities;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import is.shelf.android.R;
import is.shelf.fragments.NewProductFragment;
import is.shelf.tools.SHLog;

import java.io.File;

/**
 * Records a video from the camera into NewProductFragment.VIDEO_PATH, started for the action
 * is.shelf.activities.RECORD_VIDEO. Recording starts once the preview surface exists; the button
 * stops it and returns RESULT_OK.
 */
public class VideoCaptureActivity extends Activity implements SurfaceHolder.Callback {
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_capture);

		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		preview.getHolder().addCallback(this);

		findViewById(R.id.camera_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording();
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			// The camera is unlocked so MediaRecorder can take it over through setCamera.
			mCamera.unlock();
			// Creates the output's directories so the recorder can create the file there.
			new File(NewProductFragment.VIDEO_PATH).getParentFile().mkdirs();

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			// MediaRecorder needs this order: source, then output format, then encoder and file,
			// then prepare and start.
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setOutputFile(NewProductFragment.VIDEO_PATH);
			mMediaRecorder.setPreviewDisplay(holder.getSurface());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			// A failure at any step releases whatever was already taken.
			SHLog.e("VideoCapture: " + e.getMessage());
			stopRecording();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { }

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops recording and frees the camera.
		stopRecording();
	}

	/**
	 * Stops and releases the recorder and the camera, if they are held.
	 */
	private void stopRecording() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop throws when nothing was recorded yet.
				SHLog.e("VideoCapture: " + e.getMessage());
			}
			// Released whether or not stop succeeded.
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}
}
