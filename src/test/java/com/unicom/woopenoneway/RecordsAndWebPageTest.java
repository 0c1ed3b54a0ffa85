/*
 * Robolectric tests of the consumption-records screen and the in-app web page, reusing
 * PaymentJobsTest's player reset, activation and pay helpers against a local
 * PaymentPlatformServer. The records case pays once refused and once accepted, then reads both
 * rows back through the list adapter. The web case calls the WebViewClient callbacks and download
 * listener by hand and walks back through the WebView shadow's history.
 */
package com.unicom.woopenoneway;

import static com.unicom.woopenoneway.PaymentJobsTest.dialogSaying;
import static com.unicom.woopenoneway.PaymentJobsTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import host.HostApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paymentplatform.PaymentPlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsAndWebPageTest {
	PaymentPlatformServer server;

	@Before
	public void startPlatform() throws Exception {
		server = PaymentJobsTest.newPlayerOnPhone();
	}

	@After
	public void stopPlatform() {
		server.stop();
	}

	static RecordsConsumptionActivity openRecords() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordsConsumptionActivity.class);
		// Records are requested for the app id passed in the "appid" extra.
		return Robolectric.buildActivity(RecordsConsumptionActivity.class, intent.putExtra("appid", HostApp.APP_ID)).setup().get();
	}

	/**
	 * Depth-first search that returns the first ListView found, or null if there is none.
	 */
	static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void recordsListThePlayersPaymentsOrTellThereAreNone() throws Exception {
		// Before any activation there is nothing to list.
		openRecords();
		assertNotNull(dialogSaying(string("unicom_norecordsconsumption")));

		UnicomWoOpenPaymentMainActivity payer = PaymentJobsTest.activate(server, PaymentJobsTest.order(), HostApp.PHONE);
		assertTrue(HostApp.runUntil(() -> PaymentJobsTest.orderShown(payer), 30000));
		// Activation alone records no payment.
		openRecords();
		assertNotNull(dialogSaying(string("unicom_norecordsconsumption")));

		Intent refused = PaymentJobsTest.pay(payer);
		// Handing PAY_AGAIN back as the failure screen's result lets the same screen pay a second
		// time.
		shadowOf(payer).receiveResult(refused, UnicomWoOpenPaymentMainActivity.PAY_AGAIN,
				new Intent().putExtra("result", UnicomWoOpenPaymentMainActivity.PAY_AGAIN));
		server.acceptCharges(true);
		PaymentJobsTest.pay(payer);

		RecordsConsumptionActivity records = openRecords();
		ListView list = list(records.getWindow().getDecorView());
		assertTrue(HostApp.runUntil(() -> list.getAdapter() != null, 30000));
		ListAdapter adapter = list.getAdapter();
		// One row per payment, in the order the payments were made: the refused one reads 失败 and
		// the accepted one 成功.
		assertEquals(2, adapter.getCount());
		String[] results = { "失败", "成功" };
		for (int row = 0; row < 2; row++) {
			ViewGroup cells = (ViewGroup) adapter.getView(row, null, list);
			// Each row has six cells; cells 0 and 5 are checked only for being non-empty.
			assertEquals(6, cells.getChildCount());
			assertTrue(((TextView) cells.getChildAt(0)).getText().length() > 0);
			assertEquals("月卡", ((TextView) cells.getChildAt(1)).getText().toString());
			assertEquals("20.00", ((TextView) cells.getChildAt(2)).getText().toString());
			assertEquals("话费支付", ((TextView) cells.getChildAt(3)).getText().toString());
			assertEquals(results[row], ((TextView) cells.getChildAt(4)).getText().toString());
			assertTrue(((TextView) cells.getChildAt(5)).getText().length() > 0);
		}
		ViewGroup titleBar = (ViewGroup) ((ViewGroup) ((ViewGroup) records.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		titleBar.getChildAt(0).performClick();
		assertTrue(records.isFinishing());
	}

	@Test
	public void webPageLoadsShowsProgressOpensDownloadsAndWalksBack() throws Exception {
		// Built without an Intent, the page loads its default address at once.
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class).setup().get();
		WebView webView = page.webView;
		assertEquals("https://shop.example/order", shadowOf(webView).getLastLoadedUrl());
		// The client's callbacks are called by hand. The progress bar shows on a page start and
		// hides on finish or on an error such as code -2.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://shop.example/order", null);
		assertTrue(HostApp.runUntil(() -> page.progressBar.getVisibility() == View.VISIBLE, 1000));
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://shop.example/order");
		HostApp.runUntil(() -> page.progressBar.getVisibility() == View.GONE, 1000);
		assertEquals(View.GONE, page.progressBar.getVisibility());
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://shop.example/next", null);
		assertTrue(HostApp.runUntil(() -> page.progressBar.getVisibility() == View.VISIBLE, 1000));
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", "https://shop.example/next");
		HostApp.runUntil(() -> page.progressBar.getVisibility() == View.GONE, 1000);
		assertEquals(View.GONE, page.progressBar.getVisibility());

		// An APK download is handed to the system as an ACTION_VIEW Intent on the download URL.
		shadowOf(webView).getDownloadListener().onDownloadStart("https://shop.example/game.apk", "", "", "application/vnd.android.package-archive", 1);
		Intent viewer = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("https://shop.example/game.apk", viewer.getDataString());

		// With two history entries, the first back key goes to the earlier page and keeps the
		// activity open; the next back key finishes it.
		shadowOf(webView).pushEntryToHistory("https://shop.example/order");
		shadowOf(webView).pushEntryToHistory("https://shop.example/next");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("https://shop.example/order", shadowOf(webView).getLastLoadedUrl());
		assertTrue(!page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());
	}
}
