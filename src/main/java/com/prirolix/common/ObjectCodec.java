/*
 * Turns Serializable objects into strings of letters and back, using Java serialization plus one
 * letter per nibble. serialize wraps any failure in IOException. deserialize never throws on bad
 * input; it returns the input string itself instead.
 */
package com.prirolix.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCodec {

	public static Object deserialize(String raw) throws java.io.IOException {
		if (raw == null || raw.length() == 0) {
			return null;
		}

		// This stays the result if decoding or readObject fails, which includes odd-length input.
		Object object = raw;

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(fromHex(raw));
			ObjectInputStream inputStream = new ObjectInputStream(bais);

			object = inputStream.readObject();

		} catch (Exception ignored) {
		}

		return object;
	}

	public static String serialize(Serializable object) throws java.io.IOException {
		if (object == null) {
			return "";
		}

		String serialized = null;

		try {

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ObjectOutputStream stream = new ObjectOutputStream(output);
			stream.writeObject(object);
			stream.close();

			serialized = toHex(output.toByteArray());

		} catch (Exception e) {
			throw new java.io.IOException(e);
		}

		return serialized;
	}

	// Encodes each nibble as a letter 'a'..'p'
	public static String toHex(byte[] buffer) {
		StringBuffer sb = new StringBuffer();

		// Example: byte 0x3C gives 'd' then 'm'. Byte -16 (0xF0) gives 'p' then 'a', because the
		// mask drops the sign bits.
		for (int i = 0; i < buffer.length; i++) {
			sb.append((char) (((buffer[i] >> 4) & 0x0F) + 'a'));
			sb.append((char) (((buffer[i]) & 0x0F) + 'a'));
		}

		return sb.toString();
	}

	public static byte[] fromHex(String hex) {
		byte[] binary = new byte[hex.length() / 2];

		for (int i = 0; i < hex.length(); i += 2) {
			// Reverses the mapping: 'd','m' gives (3 << 4) + 12 = 60, and 'p','a' gives 240, which
			// becomes -16 when cast to byte.
			binary[i / 2] = (byte) ((hex.charAt(i) - 'a') << 4);
			binary[i / 2] += (hex.charAt(i + 1) - 'a');
		}

		return binary;
	}
}
