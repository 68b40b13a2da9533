package com.zentadex.cppbridge;

/**
 * Takes one purchase result in place of the native code, see cppbridge.setListener.
 */
public interface SMSListener {
	/**
	 * payId is the index given to checkPay; result is a cppbridge.Result value.
	 */
	void smsResult(int payId, int result);
}
