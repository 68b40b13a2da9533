/*
 * Drives the bridge's static entry points on a started game under Robolectric and checks what
 * reaches the native side, read back from the last cocos2dlua log line. Each call is followed by
 * idling the main looper so that queued dialogs and results have run before the asserts. Dialogs
 * are answered through their buttons, and the stub billing SDK answers with whatever
 * setBillingResult last set. Separate tests cover plain purchases, stage-bound saves, the timed
 * offer, the one-shot listener, SMS purchases, more games, exit and UM settings.
 */
package com.zentadex.cppbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import cn.cmgame.billing.api.GameInterface;
import com.zentadex.cppbridge.cppbridge.platForm;
import com.zentadex.xiaonvwu.XiaoNvWu;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The bridge's static calls, made on the started game as its native code makes them. */
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {

	/**
	 * The stub keeps its result in a static field that outlives a test, so it goes back to 2,
	 * unpaid, for the next one.
	 */
	@After
	public void unpaidAgain() {
		GameInterface.setBillingResult(2);
	}

	private static XiaoNvWu startGame() {
		return Robolectric.buildActivity(XiaoNvWu.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** What the game's native side heard last. */
	private static String lastNative() {
		// Throws if the native side has heard nothing yet, since an empty list makes this get(-1).
		List<String> heard = log("cocos2dlua");
		return heard.get(heard.size() - 1);
	}

	/** The dialog on screen, or null. */
	private static AlertDialog shown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog can still be the latest one, so only a dialog that is showing counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static void checkPay(int i) {
		cppbridge.checkPay(i);
		idle();
	}

	@Test
	public void purchaseAsksBillsAndSavesAPaidItem() {
		startGame();
		checkPay(1);
		assertEquals("购买一个魔力弹道具", shadowOf(shown()).getMessage());
		press(shown(), DialogInterface.BUTTON_POSITIVE);
		// The positive button leads to doBilling as a repeatable purchase, and with the default
		// result 2 the game hears kPayFaild.
		assertTrue(log("GameInterface").contains("doBilling 002 repeated true"));
		assertEquals("PayRusult 1 " + cppbridge.Result.kPayFaild, lastNative());

		checkPay(1);
		press(shown(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("PayRusult 1 " + cppbridge.Result.kPayCancel, lastNative());

		// index 4 has no text, so it goes to billing with no dialog
		checkPay(4);
		assertNull(shown());
		assertEquals("PayRusult 4 " + cppbridge.Result.kPayFaild, lastNative());

		// From here billing answers 1, paid, so item 0 succeeds and shows its success toast.
		// Because it is saved, a second checkPay(0) reports kPayHas without asking.
		GameInterface.setBillingResult(1);
		checkPay(0);
		press(shown(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("PayRusult 0 " + cppbridge.Result.kPaySus, lastNative());
		assertEquals("成功购买关卡激活，开启后续关卡", ShadowToast.getTextOfLatestToast());
		checkPay(0);
		assertNull(shown());
		assertEquals("PayRusult 0 " + cppbridge.Result.kPayHas, lastNative());

		// item 1 has no save flag, so paying for it is not remembered
		checkPay(1);
		press(shown(), DialogInterface.BUTTON_POSITIVE);
		checkPay(1);
		assertEquals("购买一个魔力弹道具", shadowOf(shown()).getMessage());
	}

	@Test
	public void stagedPurchaseIsSavedForItsStageAlone() {
		startGame();
		GameInterface.setBillingResult(1);
		cppbridge.setPayStage(3);
		checkPay(0);
		press(shown(), DialogInterface.BUTTON_POSITIVE);
		// A purchase made at a stage clears the stage back to -1.
		assertEquals(-1, cppbridge.bridge.curPayStage);

		// Cancelled offers, first at no stage and then at stage 4, also end with the stage at -1.
		checkPay(0);
		press(shown(), DialogInterface.BUTTON_NEGATIVE);
		cppbridge.setPayStage(4);
		checkPay(0);
		press(shown(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, cppbridge.bridge.curPayStage);

		// Back at stage 3 the saved purchase still holds, so there is no dialog and the game hears
		// kPayHas.
		cppbridge.setPayStage(3);
		checkPay(0);
		assertNull(shown());
		assertEquals("PayRusult 0 " + cppbridge.Result.kPayHas, lastNative());
	}

	/** Waits up to 3 s for a timed offer to come up on the main looper. */
	private static AlertDialog awaitOffer() throws InterruptedException {
		// 60 rounds of 50 ms make the 3 s. The looper is idled each round because sleeping alone
		// runs nothing queued on the main thread.
		for (int i = 0; i < 60 && shown() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return shown();
	}

	@Test
	public void timedOfferRepeatsUntilAPurchaseReachesBilling() throws Exception {
		startGame();
		cppbridge bridge = cppbridge.bridge;
		// Reuses the game's own pay codes and save flags to start the timed offer, which shows
		// payInfo[0].
		bridge.setAppInfoSXYD(100, bridge.payCode, bridge.save, new boolean[] {false});

		AlertDialog first = awaitOffer();
		assertEquals(bridge.payInfo[0], shadowOf(first).getMessage());
		// Declining does not stop the offer, so a second one comes up.
		press(first, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog second = awaitOffer();
		assertEquals(bridge.payInfo[0], shadowOf(second).getMessage());
		press(second, DialogInterface.BUTTON_POSITIVE);
		// Accepting reaches billing, which gives the default unpaid answer.
		assertEquals("PayRusult 0 " + cppbridge.Result.kPayFaild, lastNative());

		// 2.5 s with no new dialog shows that the offer stopped once a purchase reached billing.
		Thread.sleep(2500);
		idle();
		assertNull(shown());
	}

	@Test
	public void aListenerTakesTheNextResultOnceThenNativeCodeDoes() {
		startGame();
		List<String> heard = new ArrayList<>();
		cppbridge.setListener((payId, result) -> heard.add(payId + " " + result));

		// Index 4 goes straight to billing with no dialog, so the two calls give two results. The
		// first goes to the listener only, the second to native code only.
		checkPay(4);
		checkPay(4);
		assertEquals(List.of("4 " + cppbridge.Result.kPayFaild), heard);
		assertEquals(List.of("PayRusult 4 " + cppbridge.Result.kPayFaild),
				log("cocos2dlua").stream().filter(l -> l.startsWith("PayRusult")).collect(Collectors.toList()));
	}

	/** Buys item 1 on SXZZ and answers its SMS with sendResult; returns the BuyActivity. */
	private static BuyActivity buyBySms(XiaoNvWu game, int sendResult) throws Exception {
		checkPay(1);
		press(shown(), DialogInterface.BUTTON_POSITIVE);
		// The purchase starts BuyActivity through the game. It is built here from that intent
		// because Robolectric only records started activities.
		Intent buy = shadowOf(game).getNextStartedActivity();
		BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10658008", sms.getDestinationAddress());
		// The text is payCode[1] followed by payCustomCode[1] from the setAppInfoSXZZ call.
		assertEquals("0102#b", sms.getText());
		// Fires the shared PendingIntent with this result code, which the receiver reads back
		// through getResultCode.
		sms.getSentIntent().send(sendResult);
		idle();
		return activity;
	}

	@Test
	public void smsPurchaseReportsTheSendResult() throws Exception {
		XiaoNvWu game = startGame();
		cppbridge bridge = cppbridge.bridge;
		// Switches the started bridge to SXZZ so that item 1 is bought by SMS to the given number.
		bridge.plat = platForm.sxzz;
		bridge.setAppInfoSXZZ(0, "10658008", 1, new String[] {"0101", "0102"}, new String[] {"#a", "#b"}, null, null);

		assertTrue(buyBySms(game, Activity.RESULT_OK).isFinishing());
		assertTrue(ShadowToast.showedToast("购买成功"));
		assertEquals("PayRusult 1 " + cppbridge.Result.kPaySus, lastNative());

		assertTrue(buyBySms(game, SmsManager.RESULT_ERROR_GENERIC_FAILURE).isFinishing());
		assertTrue(ShadowToast.showedToast("购买失败"));
		assertEquals("PayRusult 1 " + cppbridge.Result.kPayFaild, lastNative());
	}

	@Test
	public void moreGamesOpensTheSdkPageOnSXYDAndTheUrlElsewhere() {
		XiaoNvWu game = startGame();
		cppbridge.moreGame("https://example.com/games");
		assertTrue(log("GameInterface").contains("viewMoreGames"));
		// On SXYD the SDK page is shown, and no browser intent is started.
		assertNull(shadowOf(game).getNextStartedActivity());

		cppbridge.bridge.plat = platForm.ps;
		cppbridge.moreGame("https://example.com/games");
		Intent browse = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("https://example.com/games"), browse.getData());
	}

	@Test
	public void exitAsksOnSXYDAndEndsTheGameElsewhere() {
		XiaoNvWu game = startGame();
		cppbridge.exitGame();
		// On SXYD exit goes through the SDK's confirm dialog. Cancelling it neither tells native
		// code gameOver nor finishes the activity.
		press(shown(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(log("cocos2dlua").contains("gameOver"));
		assertFalse(game.isFinishing());

		cppbridge.bridge.plat = platForm.ps;
		// Elsewhere exit skips the dialog, and native code hears gameOver at once.
		cppbridge.exitGame();
		assertEquals("gameOver", lastNative());
	}

	@Test
	public void setUMReadsTheGamesSettings() {
		startGame();
		cppbridge bridge = cppbridge.bridge;
		bridge.setValue("ol_checkupdateUM", "true");
		bridge.setValue("ol_appkeyUM", "umkey");
		bridge.setValue("ol_messageUM", "");
		cppbridge.setUM();
		// The first two paySDK entries are logged before this call, so its lines start at index 2.
		// With update on, the key line comes between the update line and the message line.
		assertEquals(List.of("UM updatetrue", "UM keyumkey", "UM message"), log("paySDK").subList(2, 5));

		bridge.setValue("ol_checkupdateUM", "false");
		cppbridge.setUM();
		// With update off no key line is logged, so the second call adds just two entries.
		assertEquals(List.of("UM updatefalse", "UM message"), log("paySDK").subList(5, 7));
	}
}
