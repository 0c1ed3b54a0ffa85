/*
 * End-to-end Robolectric tests of the payment activity against a local PaymentPlatformServer
 * started before each test and stopped after it. They cover launch checks, first-time activation
 * by SMS, authentication, the order view, paying and leaving. Static helpers open the screen from
 * a game's Intent, wait for a dialog by its text, press its buttons and check the result handed
 * back to the game; RecordsAndWebPageTest reuses several of them. The activity keeps the phone
 * number and key pair in static fields and a saved identity in the sign.wo file. For that reason
 * newPlayerOnPhone blanks the statics, and returning-player cases build that state themselves, in
 * order, before opening the screen.
 */
package com.unicom.woopenoneway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.woopenoneway.utiltools.RSACoder;

import host.HostApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import paymentplatform.PaymentPlatformServer;

/** The payment screen's jobs, from a game's Intent against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
	/**
	 * A second IMSI and number, used so that the numbers the screen finds do not agree.
	 */
	static final String OTHER_IMSI = "460011987654321";
	static final String OTHER_PHONE = "13198765432";
	PaymentPlatformServer server;

	@Before
	public void startPlatform() throws Exception {
		server = newPlayerOnPhone();
	}

	/** A phone whose player has not paid in this process yet, and the platform. */
	static PaymentPlatformServer newPlayerOnPhone() throws Exception {
		// These statics outlive each activity in the test process, so they are blanked to bring
		// back the first-time prompt.
		UnicomWoOpenPaymentMainActivity.phonenumber = "";
		UnicomWoOpenPaymentMainActivity.myprivatekey = "";
		UnicomWoOpenPaymentMainActivity.mypublickey = "";
		HostApp.preparePhone(HostApp.IMSI);
		return HostApp.startPlatform();
	}

	@After
	public void stopPlatform() {
		server.stop();
	}

	/**
	 * setup() runs the activity through create, start and resume, so the launch checks have
	 * already run when this returns.
	 */
	static UnicomWoOpenPaymentMainActivity open(Intent order) {
		return Robolectric.buildActivity(UnicomWoOpenPaymentMainActivity.class, order).setup().get();
	}

	static Intent order() {
		// The total must equal price times count, 10.00 × 2 = 20.00, which the launch checks
		// compare.
		return HostApp.paymentIntent("1002", "10.00", "2", "20.00");
	}

	/** The showing dialog with this text; a wait dialog may stand over it. */
	static Dialog dialogSaying(String text) throws InterruptedException {
		// The wait's result is ignored; if the text never shows within 20000 ms, the caller gets
		// null.
		HostApp.runUntil(() -> showing(text) != null, 20000);
		return showing(text);
	}

	static Dialog showing(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches from the newest shown dialog backwards, so a wait dialog opened later does not
		// hide the one being looked for.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && HostApp.find(dialogs.get(i).getWindow().getDecorView(), text) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	static String string(String name) {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves a string resource by name, so the tests match on the text the user sees.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	static void press(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		// Idling the main looper lets the click's effects, such as dismissing a dialog or
		// finishing, run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertResult(Activity activity, int result, String errorstr) {
		assertTrue(activity.isFinishing());
		// The screen always hands back result code 1000. The outcome is in the "result" extra, 0
		// for a payment in these tests and 1 otherwise, with the message in errorstr.
		assertEquals(1000, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(result, data.getIntExtra("result", -1));
		assertEquals(errorstr, data.getStringExtra("errorstr"));
	}

	/** A new player taps OK on the first-time prompt; the phone's radio sends the number SMS. */
	static UnicomWoOpenPaymentMainActivity activate(PaymentPlatformServer server, Intent order, String number) throws Exception {
		UnicomWoOpenPaymentMainActivity activity = open(order);
		press(dialogSaying(string("unicom_firsttime_prompt")), DialogInterface.BUTTON_POSITIVE);
		// Retries HostApp.sendPendingSms for up to 10000 ms until it reports success, with number
		// as the sender of the number SMS.
		assertTrue(HostApp.runUntil(() -> HostApp.sendPendingSms(server, number), 10000));
		return activity;
	}

	static boolean orderShown(UnicomWoOpenPaymentMainActivity activity) {
		// The paid amount is empty until an order is shown, so non-empty text marks that point;
		// one test clears it to wait for the next showing.
		return activity.paidAmountView.getText().length() > 0;
	}

	@Test
	public void launchChecksEndInTheirOwnMessageAndReturnUnpaid() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A consistent order, 1.10 × 3 = 3.30, passes every check and reaches the first-time
		// prompt, as the baseline for the failing cases.
		open(HostApp.paymentIntent("1002", "1.10", "3", "3.30"));
		assertNotNull(dialogSaying(string("unicom_firsttime_prompt")));
		String[] expected = { "unicom_paymoney_wrong", "unicom_parameter_wrong", "unicom_wrong_payment_number",
				"unicom_nonet", "unicom_wrong_channelid" };
		// Each pass breaks one thing and expects its own message. Shadow changes persist, so the
		// channel case still expects its own message while operator and network are unset.
		for (String message : expected) {
			Intent order = order();
			if (message.equals("unicom_paymoney_wrong")) {
				// 30.00 no longer equals 10.00 × 2.
				order.putExtra("goodamount", "30.00");
			} else if (message.equals("unicom_parameter_wrong")) {
				// A count that is not a number.
				order.putExtra("goodcount", "two");
			} else if (message.equals("unicom_wrong_payment_number")) {
				shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
			} else if (message.equals("unicom_nonet")) {
				shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(null);
				shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			} else {
				// Removes the channel entry from the app's manifest meta-data.
				shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
						.applicationInfo.metaData.remove("CHINA_UNICOM_MOBILE_CHANNEL");
			}
			UnicomWoOpenPaymentMainActivity activity = open(order);
			Dialog dialog = dialogSaying(string(message));
			assertNotNull(message, dialog);
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			// Confirming the message returns result 1 and finishes the screen.
			assertEquals(message, 1, shadowOf(activity).getResultIntent().getIntExtra("result", -1));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void newPlayerOnWifiIsActivatedByTheImsiAndNumberSmsAndSeesTheOrder() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		UnicomWoOpenPaymentMainActivity activity = activate(server, order(), HostApp.PHONE);
		assertTrue(HostApp.runUntil(() -> orderShown(activity), 30000));
		assertEquals(HostApp.PHONE, activity.smsPhone);
		assertEquals(HostApp.PHONE, activity.userPhoneView.getText().toString());
		// sign.wo holds a boolean, then a double, then phone&privateKey&imsi as one UTF string;
		// only the string is checked.
		DataInputStream sign = new DataInputStream(activity.openFileInput("sign.wo"));
		sign.readBoolean();
		sign.readDouble();
		String[] saved = sign.readUTF().split("&");
		assertEquals(HostApp.PHONE, saved[0]);
		// The saved private key is the one the screen holds in its static field.
		assertEquals(UnicomWoOpenPaymentMainActivity.myprivatekey, saved[1]);
		assertEquals(HostApp.IMSI, saved[2]);
	}

	/** The payment screen of a player whose key pair is made, as before authentication. */
	static UnicomWoOpenPaymentMainActivity openWithKeyPair() throws Exception {
		UnicomWoOpenPaymentMainActivity activity = open(order());
		// A fresh 2048-bit pair set after open leaves the screen at its prompt but lets a posted
		// message start authentication without activation.
		Map<String, Object> keys = RSACoder.initKey(2048);
		UnicomWoOpenPaymentMainActivity.mypublickey = RSACoder.getPublicKey(keys);
		UnicomWoOpenPaymentMainActivity.myprivatekey = RSACoder.getPrivateKey(keys);
		return activity;
	}

	@Test
	public void phoneThatKnowsItsOwnNumberIsAuthenticatedByThatNumber() throws Exception {
		UnicomWoOpenPaymentMainActivity activity = openWithKeyPair();
		// The number is given with the +86 prefix, yet the screen must show it without the prefix.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+86" + HostApp.PHONE);
		// Posting 7 starts the step expected to read the line number; the order showing proves
		// authentication went through.
		activity.handler.sendEmptyMessage(7);
		assertTrue(HostApp.runUntil(() -> orderShown(activity), 30000));
		assertEquals(HostApp.PHONE, activity.userPhoneView.getText().toString());
	}

	@Test
	public void decliningActivationReturnsUnpaid() throws Exception {
		UnicomWoOpenPaymentMainActivity activity = open(order());
		// Declining leads to a second dialog confirming the exit, not straight to the result.
		press(dialogSaying(string("unicom_firsttime_prompt")), DialogInterface.BUTTON_NEGATIVE);
		press(dialogSaying(string("unicom_nopersional_exit")), DialogInterface.BUTTON_POSITIVE);
		HostApp.runUntil(activity::isFinishing, 5000);
		assertResult(activity, 1, string("unicom_no_payment_return"));
	}

	@Test
	public void numbersThatDisagreeAreConfirmedByTheCodeSentToTheTypedNumber() throws Exception {
		// With OTHER_IMSI on the phone and the SMS sent from OTHER_PHONE, the screen ends up
		// asking the player to type a number.
		HostApp.preparePhone(OTHER_IMSI);
		UnicomWoOpenPaymentMainActivity activity = activate(server, order(), OTHER_PHONE);
		Dialog phoneDialog = dialogSaying(string("unicom_enter_phonenum_msg"));
		// With the private key blanked, getSecretKey must leave no wait dialog showing over the
		// phone dialog.
		UnicomWoOpenPaymentMainActivity.myprivatekey = "";
		activity.getSecretKey();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.progressDialog.isShowing());
		EditText phone = ((EnterPhoneNumberDialog) phoneDialog).phoneEdit;
		// Ten digits, one short of OTHER_PHONE, is refused locally with a toast.
		phone.setText("1319876543");
		HostApp.find(phoneDialog.getWindow().getDecorView(), string("unicom_confirm")).performClick();
		assertEquals(string("unicom_enter_right_phonenumber"), ShadowToast.getTextOfLatestToast());

		// Attempt 1 enters a wrong code twice and is sent back to the phone dialog. Attempt 2 uses
		// resend, tries a too-short code, then enters the right code.
		for (int attempt = 1; attempt <= 2; attempt++) {
			phone.setText(OTHER_PHONE);
			HostApp.find(phoneDialog.getWindow().getDecorView(), string("unicom_confirm")).performClick();
			Dialog codeDialog = dialogSaying(string("unicom_enter_verificationcode_msg"));
			List<String> inbox = server.inbox(OTHER_PHONE);
			// The code is the digits of the newest SMS the platform sent to that number.
			String code = inbox.get(inbox.size() - 1).replaceAll("\\D", "");
			EditText codeInput = ((EnterVerificationCodeDialog) codeDialog).codeInput;
			if (attempt == 1) {
				// Only the sixth digit changes: for 123456, (6 + 1) % 10 gives 123457, and a 9
				// wraps to 0.
				String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
				for (int tries = 0; tries < 2; tries++) {
					codeInput.setText(wrong);
					HostApp.find(codeDialog.getWindow().getDecorView(), string("unicom_confirm")).performClick();
					// Each try waits for the dialog's wait indicator to close before the next.
					HostApp.runUntil(() -> !((EnterVerificationCodeDialog) codeDialog).progressDialog.isShowing(), 10000);
				}
				phoneDialog = dialogSaying(string("unicom_enter_phonenum_msg"));
				phone = ((EnterPhoneNumberDialog) phoneDialog).phoneEdit;
			} else {
				EnterVerificationCodeDialog resending = (EnterVerificationCodeDialog) codeDialog;
				assertFalse(resending.resendButton.isEnabled());
				// Sets the countdown to 1 and runs one tick by hand, after which the resend button
				// must become enabled.
				resending.countdownSeconds = 1;
				resending.countdownTask.run();
				assertTrue(HostApp.runUntil(resending.resendButton::isEnabled, 1000));
				resending.resendButton.performClick();
				assertFalse(resending.resendButton.isEnabled());
				// A resend must add exactly one SMS; its code is read from the new entry at index
				// inbox.size().
				assertTrue(HostApp.runUntil(() -> server.inbox(OTHER_PHONE).size() == inbox.size() + 1, 10000));
				code = server.inbox(OTHER_PHONE).get(inbox.size()).replaceAll("\\D", "");
				// Five digits is refused locally with a toast before anything is sent.
				codeInput.setText("12345");
				HostApp.find(codeDialog.getWindow().getDecorView(), string("unicom_confirm")).performClick();
				assertEquals(string("unicom_enter_right_verificationcode"), ShadowToast.getTextOfLatestToast());
				codeInput.setText(code);
				HostApp.find(codeDialog.getWindow().getDecorView(), string("unicom_confirm")).performClick();
			}
		}
		assertTrue(HostApp.runUntil(() -> orderShown(activity), 30000));
		assertEquals(OTHER_PHONE, activity.userPhoneView.getText().toString());
	}

	@Test
	public void returningPlayerSeesTheOrderFromTheCatalogue() throws Exception {
		UnicomWoOpenPaymentMainActivity first = activate(server, order(), HostApp.PHONE);
		assertTrue(HostApp.runUntil(() -> orderShown(first), 30000));
		// A second screen in the same process finds the player already activated and goes straight
		// to the order.
		UnicomWoOpenPaymentMainActivity activity = open(order());
		assertTrue(HostApp.runUntil(() -> orderShown(activity), 30000));
		assertEquals(HostApp.PHONE, activity.userPhoneView.getText().toString());
		// These values come from the platform's catalogue, not from the Intent, which carries only
		// code, price, count and total.
		assertEquals("星际远航", activity.gameNameView.getText().toString());
		assertEquals("示例游戏工作室", activity.companyView.getText().toString());
		assertEquals("月卡", activity.productView.getText().toString());
		assertEquals("10.00元", activity.goodPriceView.getText().toString());
		assertEquals("2", activity.goodCountView.getText().toString());
		assertEquals("20.00元", activity.paidAmountView.getText().toString());
		assertEquals("4000-123-456", activity.devServicePhoneView.getText().toString());
		assertEquals("4000-000-000", activity.servicePhoneView.getText().toString());

		// A price the catalogue does not match shows the failure text with the platform's error
		// code and message on new lines.
		open(HostApp.paymentIntent("1002", "9.00", "1", "9.00"));
		assertNotNull(dialogSaying(string("unicom_getproductmessage_faild") + "\n错误代码：2004\n错误信息：商品价格不符"));
	}

	/** Taps pay and returns the screen the payment ended on, for its request code. */
	static Intent pay(UnicomWoOpenPaymentMainActivity activity) throws Exception {
		// Clicks twice in a row; flowIdle must read false afterwards, marking a payment in
		// progress.
		Button payButton = (Button) HostApp.find(activity.getWindow().getDecorView(), string("unicom_confirm_purchase"));
		payButton.performClick();
		payButton.performClick();
		assertFalse(activity.flowIdle);
		// The payment ends by starting a screen for result; the caller builds that screen from the
		// returned Intent.
		HostApp.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 30000);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void payingChargesThePhoneBillOrShowsWhyNot() throws Exception {
		UnicomWoOpenPaymentMainActivity activity = activate(server, order(), HostApp.PHONE);
		assertTrue(HostApp.runUntil(() -> orderShown(activity), 30000));

		// Charges are refused until acceptCharges(true), so the first payment opens the failure
		// screen with the balance message.
		Intent failed = pay(activity);
		assertEquals(UnicomSMSFaildActivity.class.getName(), failed.getComponent().getClassName());
		Activity failure = Robolectric.buildActivity(UnicomSMSFaildActivity.class, failed).setup().get();
		assertTrue(HostApp.screenText(failure).contains("扣费失败，话费余额不足"));
		// Handing back the result of "again" returns the main screen to idle without finishing it.
		HostApp.find(failure.getWindow().getDecorView(), string("unicom_again")).performClick();
		shadowOf(activity).receiveResult(failed, shadowOf(failure).getResultCode(), shadowOf(failure).getResultIntent());
		assertTrue(activity.flowIdle);
		assertFalse(activity.isFinishing());

		server.acceptCharges(true);
		Intent paid = pay(activity);
		assertEquals(UnicomSMSSuccessActivity.class.getName(), paid.getComponent().getClassName());
		Activity success = Robolectric.buildActivity(UnicomSMSSuccessActivity.class, paid).setup().get();
		assertTrue(HostApp.screenText(success).contains("20.00"));
		HostApp.find(success.getWindow().getDecorView(), string("unicom_confirm")).performClick();
		assertTrue(success.isFinishing());
		// Even with RESULT_CANCELED from the success screen, the main screen finishes with result
		// 0.
		shadowOf(activity).receiveResult(paid, Activity.RESULT_CANCELED, null);
		assertResult(activity, 0, string("unicom_pay_success"));
		Intent result = shadowOf(activity).getResultIntent();
		String returnJson = result.getStringExtra("returnJson");
		assertTrue(returnJson.contains("\"resultCode\":\"0000\""));
		// The returned JSON must verify against this platform public key using the serverSignature
		// extra.
		assertTrue(RSACoder.verify(returnJson.getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB",
				result.getStringExtra("serverSignature")));

		// A returning player whose charge is refused and who presses back on the failure screen
		// gets result 1 and the pay-failed message.
		server.acceptCharges(false);
		UnicomWoOpenPaymentMainActivity returning = open(order());
		assertTrue(HostApp.runUntil(() -> orderShown(returning), 30000));
		Intent refused = pay(returning);
		Activity exit = Robolectric.buildActivity(UnicomSMSFaildActivity.class, refused).setup().get();
		exit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(returning).receiveResult(refused, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
		assertResult(returning, 1, string("unicom_pay_faild"));
	}

	/** Every image the screen names is there; the title bar's back button leaves unpaid. */
	static void assertImagesResolved(View view) {
		// Recurses through the tree; each ImageView must have a background drawable.
		if (view instanceof ImageView) {
			assertNotNull(view.getBackground());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			assertImagesResolved(((ViewGroup) view).getChildAt(i));
		}
	}

	@Test
	public void backKeyAndTitleBackButtonLeaveUnpaid() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Takes the last two quoted arguments of each GetResourceId call, e.g. GetResourceId(this,
		// "unicom_back", "string") gives the name unicom_back and the type string.
		Pattern named = Pattern.compile("GetResourceId\\([^;]*?\"(\\w+)\",\\s*\"(\\w+)\"\\)");
		// The path is relative, so the test must run from the module root.
		List<Path> sources = Files.walk(Paths.get("src/main/java")).filter(Files::isRegularFile).collect(Collectors.toList());
		int names = 0;
		for (Path source : sources) {
			Matcher matcher = named.matcher(new String(Files.readAllBytes(source), "UTF-8"));
			for (; matcher.find(); names++) {
				// An id of 0 means no resource by that name and type exists.
				assertTrue(matcher.group(1), app.getResources().getIdentifier(matcher.group(1), matcher.group(2), app.getPackageName()) != 0);
			}
		}
		// More than 100 matches keep the check from passing when the pattern finds nothing.
		assertTrue(names > 100);
		UnicomWoOpenPaymentMainActivity activity = open(order());
		assertImagesResolved(activity.getWindow().getDecorView());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertResult(activity, 1, string("unicom_no_payment_return"));

		for (String orientation : new String[] { "port", "land" }) {
			// setQualifiers applies to activities created afterwards, so each orientation's layout
			// is checked on a new screen.
			RuntimeEnvironment.setQualifiers(orientation);
			UnicomWoOpenPaymentMainActivity screen = open(order());
			// The title bar is the first child of the layout root, and its first child is the back
			// button.
			ViewGroup titleBar = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
			assertImagesResolved(screen.getWindow().getDecorView());
			assertNotNull(HostApp.find(titleBar, string("unicom_mobile_calls_pay")));
			titleBar.getChildAt(0).performClick();
			assertResult(screen, 1, string("unicom_no_payment_return"));
		}
	}

	@Test
	public void unreadableReplyOffersToTryAgain() throws Exception {
		UnicomWoOpenPaymentMainActivity activity = openWithKeyPair();
		// With the server stopped and payment.server pointed at port 1 on loopback, the screen's
		// requests fail.
		server.stop();
		System.setProperty("payment.server", "http://127.0.0.1:1");
		// Message 12 with the number starts authentication, the same message NumberRulesTest
		// expects once the numbers agree.
		activity.handler.obtainMessage(12, HostApp.PHONE).sendToTarget();
		// Retrying while the server is still down shows the same retry offer again.
		press(dialogSaying(string("unicom_netagain")), DialogInterface.BUTTON_POSITIVE);
		Dialog retry = dialogSaying(string("unicom_netagain"));
		server = HostApp.startPlatform();
		// With the platform running again, the same retry completes authentication.
		press(retry, DialogInterface.BUTTON_POSITIVE);
		assertTrue(HostApp.runUntil(() -> orderShown(activity), 30000));
		assertEquals(HostApp.PHONE, activity.userPhoneView.getText().toString());
	}

	/**
	 * Writes sign.wo in the same layout that the activation test reads back.
	 */
	static void writeSignFile(String phone, String privateKey, String imsi) throws Exception {
		DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("sign.wo", 0));
		out.writeBoolean(true);
		out.writeDouble(12.567);
		out.writeUTF(phone + "&" + privateKey + "&" + imsi);
		out.close();
	}

	@Test
	public void signatureErrorAsksForActivationAgainThenGivesUpAfterThree() throws Exception {
		// The saved identity carries a newly made private key; the screen still shows the
		// first-time prompt.
		String staleKey = RSACoder.getPrivateKey(RSACoder.initKey(2048));
		writeSignFile(HostApp.PHONE, staleKey, HostApp.IMSI);
		UnicomWoOpenPaymentMainActivity activity = open(order());
		for (int round = 1; round <= 3; round++) {
			press(dialogSaying(string("unicom_firsttime_prompt")), DialogInterface.BUTTON_POSITIVE);
			assertTrue(HostApp.runUntil(() -> HostApp.sendPendingSms(server, HostApp.PHONE), 10000));
			assertTrue(HostApp.runUntil(() -> orderShown(activity), 30000));
			assertFalse(staleKey.equals(UnicomWoOpenPaymentMainActivity.myprivatekey));
			// Clearing the amount lets orderShown wait for the next showing.
			activity.paidAmountView.setText("");
			// Posts message 21 again; after the third round the screen shows the signature-error
			// message instead of the prompt.
			activity.handler.sendEmptyMessage(21);
		}
		press(dialogSaying("报文签名验证错误"), DialogInterface.BUTTON_POSITIVE);
		assertResult(activity, 1, string("unicom_no_payment_return"));
	}

	@Test
	public void numberSmsWithoutSendResultEndsOnTheTimeoutScreen() throws Exception {
		// No SMS is delivered here, so the number SMS never reports a result and the screen opens
		// the timeout screen for result.
		UnicomWoOpenPaymentMainActivity activity = open(order());
		press(dialogSaying(string("unicom_firsttime_prompt")), DialogInterface.BUTTON_POSITIVE);
		assertTrue(HostApp.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 30000));
		Intent timeout = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(UnicomSMSTimeOutActivity.class.getName(), timeout.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(UnicomSMSTimeOutActivity.class, timeout).setup().get();
		assertTrue(HostApp.screenText(screen).contains(string("unicom_sms_timeout_prompt")));
		HostApp.find(screen.getWindow().getDecorView(), string("unicom_back")).performClick();
		assertTrue(screen.isFinishing());
		// Going back from the timeout screen ends the payment with result 1 and the pay-failed
		// message.
		shadowOf(activity).receiveResult(timeout, shadowOf(screen).getResultCode(), null);
		assertResult(activity, 1, string("unicom_pay_faild"));
	}
}
