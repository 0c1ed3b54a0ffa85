/*
 * Stand-in for the host: the game that opens the payment screens, on a phone that Robolectric
 * plays (SIM, network, SMS radio, task list). Not a game: it only starts a screen the way a game
 * would and acts for the phone. Its test method is the README's start command:
 *   mvn -q test -Dtest=HostApp -Dscreen=payment|records|web
 * which starts the stand-in payment platform, opens the screen, prints its texts and writes
 * target/screen-NAME.png.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unicom.woopenoneway.RecordsConsumptionActivity;
import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;
import com.unicom.woopenoneway.WebPageActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

import paymentplatform.PaymentPlatformServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostApp {
	/** A subscriber of stubs/platform-data.json, and the game's app and product there. */
	public static final String IMSI = "460010123456789";
	public static final String PHONE = "13012345678";
	public static final String APP_ID = "300001";
	public static final String GAME_ACTIVITY = "host.GameActivity";

	/** Starts the stand-in platform and points the payment screens at it. */
	public static PaymentPlatformServer startPlatform() throws Exception {
		PaymentPlatformServer server = new PaymentPlatformServer("stubs/platform-data.json");
		server.start();
		return server;
	}

	/** The phone: a SIM of operator 46001 with this IMSI, on the mobile network, the game on top. */
	public static void preparePhone(String imsi) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46001");
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ComponentName game = new ComponentName(app.getPackageName(), GAME_ACTIVITY);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = game;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
	}

	/** The order a game hands to the payment screen. */
	public static Intent paymentIntent(String goodId, String price, String count, String amount) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnicomWoOpenPaymentMainActivity.class);
		intent.putExtra("appid", APP_ID);
		intent.putExtra("goodid", goodId);
		intent.putExtra("goodprice", price);
		intent.putExtra("goodcount", count);
		intent.putExtra("goodamount", amount);
		intent.putExtra("devloperpayid", "order-" + System.currentTimeMillis());
		intent.putExtra("access_token", "host-token");
		return intent;
	}

	/**
	 * Runs the main thread's messages until the condition holds, for at most timeoutMillis. The main
	 * looper's clock follows the real time that passes meanwhile, so delayed messages run when due.
	 */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long last = System.currentTimeMillis();
		long end = last + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * The phone's radio: hands the SMS the screen sent to the operator's gateway as coming from
	 * this number, then reports the send result to the screen.
	 */
	public static boolean sendPendingSms(PaymentPlatformServer server, String fromNumber) {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		if (sent == null) {
			return false;
		}
		sms.clearLastSentTextMessageParams();
		server.receiveSms(fromNumber, sent.getText());
		PendingIntent result = sent.getSentIntent();
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(result).getSavedIntent(), null, null, null,
				Activity.RESULT_OK, null, null);
		return true;
	}

	/** The texts a player sees: the screen's, then those of the dialog on top. */
	public static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append("[dialog]\n");
			collect(dialog.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** A picture of the screen and of the dialog on top, side by side. */
	public static void writePng(Activity activity, String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		int width = Math.max(screen.getWidth(), 1) + (top == null ? 0 : top.getWidth());
		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(Math.max(screen.getHeight(), top == null ? 0 : top.getHeight()), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (top != null) {
			canvas.translate(screen.getWidth(), 0);
			top.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The screen on top, and the screen that started it for a result. */
	private Activity top;
	private Activity caller;
	private Intent started;

	/** Opens the screens that the top one starts, and hands a closed screen's result back. */
	private void follow() {
		ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		if (next != null) {
			caller = top;
			started = next.intent;
			top = launch(next.intent);
		} else if (top.isFinishing() && caller != null) {
			shadowOf(caller).receiveResult(started, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
			top = caller;
			caller = null;
		}
	}

	private static Activity launch(Intent intent) {
		try {
			return Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether a wait dialog is up. */
	private static boolean waiting() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** What the player can tap with this text, on the screen or on a dialog over it. */
	private static View tappable(Activity activity, String text) {
		List<View> roots = new ArrayList<View>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				roots.add(0, dialog.getWindow().getDecorView());
			}
		}
		roots.add(activity.getWindow().getDecorView());
		for (View root : roots) {
			View found = find(root, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown view with this text. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The start command: opens -Dscreen=payment (default), records or web as the game would, then
	 * taps, as the player, the buttons named in -Dtaps (texts, comma-separated; "back" is the back
	 * key), while the phone sends the SMS the screens ask it to.
	 */
	@Test
	public void open() throws Exception {
		String screen = System.getProperty("screen", "payment");
		PaymentPlatformServer server = startPlatform();
		try {
			preparePhone(IMSI);
			Intent intent;
			if ("records".equals(screen)) {
				intent = new Intent(RuntimeEnvironment.getApplication(), RecordsConsumptionActivity.class).putExtra("appid", APP_ID);
			} else if ("web".equals(screen)) {
				intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class);
			} else {
				intent = paymentIntent("1001", "2.00", "1", "2.00");
			}
			top = launch(intent);
			for (String tap : System.getProperty("taps", "").split(",")) {
				if (tap.isEmpty()) {
					continue;
				}
				runUntil(() -> {
					follow();
					sendPendingSms(server, PHONE);
					return !waiting() && ("back".equals(tap) || tappable(top, tap) != null);
				}, 30000);
				System.out.println("== tap " + tap);
				if ("back".equals(tap)) {
					top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				} else if (tappable(top, tap) != null) {
					tappable(top, tap).performClick();
				}
			}
			runUntil(() -> {
				follow();
				sendPendingSms(server, PHONE);
				return false;
			}, 3000);
			String file = "target/screen-" + screen + ".png";
			writePng(top, file);
			System.out.println("== " + top.getClass().getSimpleName() + " ==\n" + screenText(top) + "== picture: " + file);
			if (shadowOf(top).getResultIntent() != null) {
				System.out.println("== result to the game: " + shadowOf(top).getResultCode() + " " + shadowOf(top).getResultIntent().getExtras());
			}
		} finally {
			server.stop();
		}
	}
}
