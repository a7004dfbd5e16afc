package com.eldetix.qr_codescand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** Plays the device's part for tests and the launcher: surface, camera frames, and starting the screens the app asks for. */
public final class Phone {
	private Phone() {
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that {@code from} asked for last, as the system would. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The launcher with its surface ready, so the camera previews. */
	public static CaptureActivity launch(Intent intent) {
		CaptureActivity capture = start(CaptureActivity.class, intent);
		SurfaceView view = capture.findViewById(R.id.sv_capture);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return capture;
	}

	/** Shows the camera an NV21 frame holding a QR code of text (or another format). */
	public static void show(CaptureActivity capture, String text, BarcodeFormat format) throws Exception {
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix matrix = new MultiFormatWriter().encode(text, format, 360, 360,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0xff);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		int left = (size.width - matrix.getWidth()) / 2, top = (size.height - matrix.getHeight()) / 2;
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				if (matrix.get(x, y)) {
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** Waits for the app's worker threads, then runs what they posted to the main thread. */
	public static void settle() throws InterruptedException {
		for (int round = 0; round < 3; round++) {
			long end = System.currentTimeMillis() + 10000;
			while (busy() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean busy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// a thread parked in a wait is not working
			if (thread.getName().startsWith("Thread-") && thread.getState() != Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	/** The texts an activity shows, in layout order. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
