package com.cybevo.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class CodecUtils {

	/**
	 * encPwd is stored Base64-encoded; this gives the password back.
	 */
	public static String decrypt(String encoded) {
		return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
