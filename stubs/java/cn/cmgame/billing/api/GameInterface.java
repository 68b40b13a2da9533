/*
 * Stand-in for the operator's billing SDK (cn.cmgame.billing.api.GameInterface), which is not
 * rebuilt here. It bills nothing: every purchase answers unpaid unless a test's own call to
 * setBillingResult says otherwise.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static final String TAG = "GameInterface";
	/** 1 paid, 2 failed (unpaid), anything else cancelled. */
	private static int billingResult = 2;

	/** For tests only. */
	public static void setBillingResult(int resultCode) {
		billingResult = resultCode;
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp");
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + " repeated " + repeated);
		callback.onResult(billingResult, billingIndex, null);
	}

	public static void viewMoreGames(Context context) {
		Log.i(TAG, "viewMoreGames");
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("退出游戏？")
				.setPositiveButton("确认", (dialog, which) -> callback.onConfirmExit())
				.setNegativeButton("取消", (dialog, which) -> callback.onCancelExit())
				.show();
	}
}
