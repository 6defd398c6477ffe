package com.jalvirex.limitup.android.pay.alipay;

import com.melvitix.alipay.Rsa;

/**
 * Signs order text for the payment SDK; the same computation as Rsa.sign.
 */
public class SignUtils {

	/**
	 * @return the SHA1withRSA signature as Base64, or null when the key cannot be used
	 */
	public static String sign(String content, String privateKey) {
		return Rsa.sign(content, privateKey);
	}
}
