/*
 * Robolectric tests that drive the payment activity's number-choosing and SMS-result logic
 * directly through its fields and handler, with no platform server. Each case builds a fresh
 * activity and empties its handler queue. It then sets which lookups found a number, calls
 * onStepDone a set number of times and checks which message is queued.
 */
package com.unicom.woopenoneway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import host.HostApp;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How the screen picks the player's number from the ways it found one, and reads the SMS send result. */
@RunWith(RobolectricTestRunner.class)
public class NumberRulesTest {
	UnicomWoOpenPaymentMainActivity activity;

	@Before
	public void openNewPlayer() {
		HostApp.preparePhone(HostApp.IMSI);
		newPlayer();
	}

	/**
	 * Startup posts are dropped, so later hasMessages checks see only what the test's own calls
	 * queue.
	 */
	void newPlayer() {
		activity = Robolectric.buildActivity(UnicomWoOpenPaymentMainActivity.class, PaymentJobsTest.order()).setup().get();
		activity.handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Fakes the outcome of the three lookups. Each non-null number adds one to checkCount, so
	 * ("130…", "130…", null) leaves checkCount at 2 and sets netNumberOk and cellPhoneOk but not
	 * smsNumberOk.
	 */
	void found(String net, String imsi, String sms) {
		newPlayer();
		activity.netPhone = net;
		activity.imsiPhone = imsi;
		activity.smsPhone = sms;
		activity.netNumberOk = net != null;
		activity.cellPhoneOk = imsi != null;
		activity.smsNumberOk = sms != null;
		for (String number : new String[] { net, imsi, sms }) {
			activity.checkCount += number == null ? 0 : 1;
		}
		activity.handler.removeCallbacksAndMessages(null);
	}

	@Test
	public void twoAgreeingNumbersDecideAtTheSecondStepAndOneAloneAtTheLast() {
		// Two equal numbers decide at the second step: message 12 is queued with that number as
		// its obj.
		found("13012345678", "13012345678", null);
		activity.onStepDone();
		activity.onStepDone();
		assertTrue(activity.handler.hasMessages(12, activity.netPhone));

		// Two different numbers give message 9 at the second step instead.
		found(null, "13012345678", "13198765432");
		activity.onStepDone();
		activity.onStepDone();
		assertTrue(activity.handler.hasMessages(9));

		// A lone number is not taken at step two, only at step three, and then it is carried by
		// message 12.
		found(null, null, "13198765432");
		activity.onStepDone();
		activity.onStepDone();
		assertFalse(activity.handler.hasMessages(12));
		activity.onStepDone();
		assertTrue(activity.handler.hasMessages(12, activity.smsPhone));

		// With nothing found, the third step ends in message 9.
		found(null, null, null);
		activity.onStepDone();
		activity.onStepDone();
		activity.onStepDone();
		assertTrue(activity.handler.hasMessages(9));
	}

	@Test
	public void signatureErrorDuringAPaymentFreesThePayButtonOnceTheOrderShowsAgain() throws Exception {
		// payTask replaces the real payment; each run is counted and posts message 21, which the
		// existing comment ties to a signature-error reply.
		AtomicInteger payments = new AtomicInteger();
		// A payment whose 1007 or 1008 reply tells a signature error.
		activity.payTask = () -> {
			payments.incrementAndGet();
			activity.handler.sendEmptyMessage(21);
		};
		View pay = HostApp.find(activity.getWindow().getDecorView(), PaymentJobsTest.string("unicom_confirm_purchase"));
		pay.performClick();
		// Waits up to 5000 ms for the screen to count one signature retry.
		assertTrue(HostApp.runUntil(() -> activity.signatureRetries == 1, 5000));
		// Message 18 is posted by hand; only after it has run does the next click reach payTask a
		// second time.
		activity.handler.sendEmptyMessage(18);
		shadowOf(Looper.getMainLooper()).idle();
		pay.performClick();
		assertTrue(HostApp.runUntil(() -> payments.get() == 2, 5000));
	}

	@Test
	public void sendResultOfTheNumberSmsIsReadOnceAndOnlyInTime() {
		Intent sent = new Intent(UnicomWoOpenPaymentMainActivity.ACTION_SMS_SEND);
		activity.smsSendDone = false;
		// The receiver is the ordered broadcast's final receiver, so it reads the initial code,
		// RESULT_OK here, as the send result.
		activity.sendOrderedBroadcast(sent, null, new SmsSendResultReceiver(activity), null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.smsSendDone);
		assertTrue(activity.handler.hasMessages(11));

		activity.handler.removeCallbacksAndMessages(null);
		activity.smsSendDone = false;
		// A cancelled send queues no message 11 and is counted as one finished step.
		activity.sendOrderedBroadcast(sent, null, new SmsSendResultReceiver(activity), null, Activity.RESULT_CANCELED, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.stepCount);

		activity.handler.removeCallbacksAndMessages(null);
		// smsSendDone is not reset here, so a further OK result must queue nothing: each send
		// result is acted on once.
		activity.sendOrderedBroadcast(sent, null, new SmsSendResultReceiver(activity), null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.handler.hasMessages(11));
	}
}
