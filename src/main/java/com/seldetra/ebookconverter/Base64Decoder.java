package com.seldetra.ebookconverter;

import java.util.Base64;

public final class Base64Decoder {

	/**
	 * Throws an IllegalArgumentException when the text is not Base64.
	 */
	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text.trim());
	}
}
