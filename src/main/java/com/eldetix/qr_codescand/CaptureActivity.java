/*
 * Shows the camera preview, decodes each preview frame with ZXing and routes the first text it
 * finds. The camera is opened in onResume and released in onPause, while the surface callbacks
 * track whether a display exists. Preview therefore starts from whichever of onResume or
 * surfaceCreated runs second. With a "name" extra, a decoded text is stored under that category
 * through ScanDao and the screen closes. Otherwise the text is logged with HistoryDao and opened
 * in a screen chosen by its content. A launch without "name" also starts a background thread that
 * registers the device and checks for updates.
 */
package com.eldetix.qr_codescand;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.eldetix.qr_codescand.activity.CardActivity;
import com.eldetix.qr_codescand.activity.ChartsActivity;
import com.eldetix.qr_codescand.activity.MEActivity;
import com.eldetix.qr_codescand.activity.MEcardActivity;
import com.eldetix.qr_codescand.activity.MakeActivity;
import com.eldetix.qr_codescand.activity.ResultActivity;
import com.eldetix.qr_codescand.activity.ScanListActivity;
import com.eldetix.qr_codescand.activity.SettingActivity;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.db.dao.HistoryDao;
import com.eldetix.qr_codescand.db.dao.ScanDao;
import com.eldetix.qr_codescand.net.Protocol;
import com.eldetix.qr_codescand.net.Update;

import java.io.IOException;

/**
 * 主界面：相机预览并识别二维码和条形码。由 StartScanActivity 带 "name" 启动时，结果存入该分类后返回。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	/**
	 * Set in onCreate; the background registration thread passes it to Protocol as the context for
	 * its request.
	 */
	public static CaptureActivity act;
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether
	 * preview can start at once or must wait for surfaceCreated.
	 */
	private boolean hasSurface;
	private String name;// 批量扫描的分类
	/**
	 * One reader is reused for every preview frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	/** 设备注册的结果：保存服务器分配的 pid */
	public Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a success message is handled. The pid is written to preferences so later
			// launches skip registration (the "0" check below), and it is copied into Meta so
			// later signed requests carry it.
			if (msg.what == Meta.STATUS_SUCCESS) {
				String pid = msg.getData().getString("sys_user_pid");
				getSharedPreferences("eldetix", MODE_PRIVATE).edit()
						.putString("sys_user_pid", pid).commit();
				Meta.sys_user_pid = pid;
				Meta.infoMap.put("sys_user_pid", pid);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		act = this;
		name = getIntent().getStringExtra("name");
		holder = ((SurfaceView) findViewById(R.id.sv_capture)).getHolder();
		holder.addCallback(this);
		for (int id : new int[] { R.id.bt_make, R.id.bt_batch, R.id.bt_me, R.id.bt_charts, R.id.bt_setting }) {
			findViewById(id).setOnClickListener(this);
		}
		// A batch-scan launch only scans; registration and the update check are skipped.
		if (name != null) {
			return;
		}
		final SharedPreferences prefs = getSharedPreferences("eldetix", MODE_PRIVATE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// "0" serves both as the default and as the unregistered marker, so registration
				// is attempted on every launch until a different pid has been saved.
				if ("0".equals(prefs.getString("sys_user_pid", "0"))) {
					try {
						new Protocol(act, null, "system/deviceRegister.php");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A missing "prompt" preference reads as 2, so the update check runs unless the
				// preference was explicitly set to 0.
				if (prefs.getInt("prompt", 2) != 0) {
					try {
						new Update(null, "system/versionCheck.php");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is released in onPause, so every resume needs a fresh open and a fresh
		// preview callback.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// When returning to an existing surface, surfaceCreated does not fire again, so preview
		// has to start here.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// The callback is cleared before release so that no frame is delivered to a camera that
		// has already been released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// On first launch the surface may appear after onResume has already opened the camera;
		// preview starts here in that case.
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The crop covers the whole frame, starting at 0,0 at full width and height, and the final
		// false means the image is not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return;// 这一帧没有码，等下一帧
		}
		// Further frames stop being decoded, so one code yields one result; onResume installs the
		// callback again when the user returns.
		camera.setPreviewCallback(null);
		if (name != null) {
			new ScanDao(this).add(name, text);
			finish();
			return;
		}
		Class<?> screen = ResultActivity.class;
		// VCARD is tested first, so a text containing both markers goes to CardActivity. For
		// example, "MECARD:N:Wang;" goes to MEcardActivity, and a plain URL goes to
		// ResultActivity.
		if (text.contains("VCARD")) {
			screen = CardActivity.class;
		} else if (text.contains("MECARD")) {
			screen = MEcardActivity.class;
		}
		// The history type is "0" for plain results and "1" for either card screen.
		new HistoryDao(this).add(screen == ResultActivity.class ? "0" : "1", text);
		Intent intent = new Intent(this, screen);
		intent.putExtra("result", text);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Class<?> screen;
		// Any id not matched falls through to default; among the five registered buttons, that can
		// only be bt_setting.
		switch (v.getId()) {
		case R.id.bt_make:
			screen = MakeActivity.class;
			break;
		case R.id.bt_batch:
			screen = ScanListActivity.class;
			break;
		case R.id.bt_me:
			screen = MEActivity.class;
			break;
		case R.id.bt_charts:
			screen = ChartsActivity.class;
			break;
		default:
			screen = SettingActivity.class;
			break;
		}
		startActivity(new Intent(this, screen));
	}
}
