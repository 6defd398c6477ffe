package com.melvitix.alipay;

/**
 * Checks the signature on the result text that the payment SDK hands back, e.g.
 * partner="…"&…&success="true"&sign_type="RSA"&sign="…". The signed part is everything before
 * &sign_type=, checked with the payment platform's public key from PartnerConfig.
 */
public class ResultChecker {

	/** Nothing to check: an empty result (cancelled, failed) or no signature in it. */
	public static final int INVALID_PARAM = 0;
	public static final int CHECK_SIGN_FAILED = 1;
	public static final int CHECK_SIGN_SUCCEED = 2;

	private static final String SIGN_TYPE = "&sign_type=";
	private static final String SIGN = "&sign=\"";

	public static int checkSign(String resultInfo) {
		if (resultInfo == null || resultInfo.length() == 0) {
			return INVALID_PARAM;
		}
		int signTypeIndex = resultInfo.indexOf(SIGN_TYPE);
		int signIndex = resultInfo.indexOf(SIGN);
		if (signTypeIndex < 0 || signIndex < 0) {
			return INVALID_PARAM;
		}
		String content = resultInfo.substring(0, signTypeIndex);
		int signStart = signIndex + SIGN.length();
		int signEnd = resultInfo.indexOf('"', signStart);
		if (signEnd < 0) {
			return INVALID_PARAM;
		}
		String sign = resultInfo.substring(signStart, signEnd);
		if (Rsa.doCheck(content, sign, PartnerConfig.getInstance().getRsaAlipayPublic())) {
			return CHECK_SIGN_SUCCEED;
		}
		return CHECK_SIGN_FAILED;
	}
}
