package com.jalvirex.sidiinfo.v3.security;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Reversible text codec shared with the server, keyed by a string (the first 16 chars of the key
 * from funcid 205064). Only the first 8 bytes of the key are used.
 * <p>
 * The operation names follow the reset-password callers: "DECODE" turns plain text into the
 * transport form (DES/ECB/PKCS5 over the UTF-8 bytes, then Base64), and "ENCODE" turns the
 * transport form back into plain text. So the client sends authcode(pwd, "DECODE", key) and
 * reads the server's code with authcode(code, "ENCODE", key). Plain JDK only, so the server can
 * use the same class.
 */
public class DES {

	private static final String CHARSET = "UTF-8";

	/**
	 * @param text plain text for "DECODE", Base64 transport text for "ENCODE"
	 * @param operation "ENCODE" or "DECODE"
	 * @param key at least 8 chars
	 * @throws IllegalArgumentException if the key is too short or text is not valid transport text
	 */
	public static String authcode(String text, String operation, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			if ("DECODE".equals(operation)) {
				cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
				byte[] out = cipher.doFinal(text.getBytes(CHARSET));
				return Base64.getEncoder().encodeToString(out);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
				byte[] out = cipher.doFinal(Base64.getDecoder().decode(text.trim()));
				return new String(out, CHARSET);
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SecretKey secretKey(String key) throws GeneralSecurityException,
			UnsupportedEncodingException {
		DESKeySpec spec = new DESKeySpec(key.getBytes(CHARSET));
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}
}
