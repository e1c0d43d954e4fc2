/*
 * Scans QR codes from the live camera preview and hands the first decoded text back to whoever
 * started this screen. The camera is opened and started in onResume and released in onPause, the
 * preview surface is attached when it is created, and each preview frame reaches onPreviewFrame,
 * where its luminance is decoded with one shared QRCodeReader.
 */
package com.alvelor.scanquest;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Shows the camera's preview and decodes each preview frame; the first QR code found is returned
 * unchanged in the extra QR_CODE.
 */
public class CameraActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/**
	 * Held only between onResume and onPause and null otherwise, which surfaceCreated checks
	 * before attaching the display.
	 */
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		((SurfaceView) findViewById(R.id.cameraPreview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before stopping and releasing, so no frame is delivered to this
		// activity for a camera that is already released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null)
				camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.e("SQ", "Camera preview: " + e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The bytes are read as a full-frame luminance plane, width by height from the top-left,
		// with no mirroring; the default NV21 preview format stores its width*height luminance
		// bytes first.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// finish() delivers RESULT_OK and this intent to the caller, so only the first frame
			// that decodes produces a result.
			setResult(RESULT_OK, new Intent().putExtra("QR_CODE", result.getText()));
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next
		} finally {
			// Runs after every attempt, found or not, so no reader state carries over from one
			// frame into the next.
			reader.reset();
		}
	}
}
