/*
 * Sends the purchase SMS for the bridge's pending pay index and hands the outcome back to the
 * bridge. onCreate builds the text, registers the receiver and sends sendcount copies that share
 * one PendingIntent. The receiver counts good sends and calls over on the first failure or on the
 * last success. over posts to the bridge's handler, reports through payOver and finishes. With
 * sendcount 0 nothing is sent and no result ever comes.
 */
package com.zentadex.cppbridge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;

/**
 * SXZZ purchase: sends the SMS of the purchase in cppbridge.curpay_check to desNumber, sendcount
 * times, and reports the result once every message is sent or one of them fails.
 */
public class BuyActivity extends Activity {
	private static final String SENT = "com.zentadex.cppbridge.SMS_SENT";
	private int payId;
	private int sent = 0;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Once over has called finish, later send reports are dropped, so each purchase gives
			// one result.
			if (isFinishing()) {
				return;
			}
			if (getResultCode() != Activity.RESULT_OK) {
				over(1007, cppbridge.Result.kPayFaild);
			} else if (++sent == cppbridge.bridge.sendcount) {
				over(1006, cppbridge.Result.kPaySus);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cppbridge bridge = cppbridge.bridge;
		payId = bridge.curpay_check;
		String text = bridge.payCode[payId];
		if (bridge.payCustomCode != null) {
			text += bridge.payCustomCode[payId];
		}
		// Registered before the first send so that no report arrives unheard.
		registerReceiver(receiver, new IntentFilter(SENT));
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(SENT).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		for (int i = 0; i < bridge.sendcount; i++) {
			SmsManager.getDefault().sendTextMessage(bridge.desNumber, null, text, sentIntent, null);
		}
	}

	private void over(int message, int result) {
		cppbridge.bridge.handler.sendEmptyMessage(message);
		cppbridge.bridge.payOver(payId, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
