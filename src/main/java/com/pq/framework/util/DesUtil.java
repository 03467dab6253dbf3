/*
 * Encrypts and decrypts UTF-8 text with DES, building the key from a string's UTF-8 bytes. Both
 * directions go through getCipher with opposite modes, and both sides must use the same key
 * string.
 */
package com.pq.framework.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 工具：以字符串为密钥加密解密文本（密文为 Base64 文本）
 */
public class DesUtil {

	private static final String ALGORITHM = "DES";

	/**
	 * 加密
	 */
	public static String encrypt(String data, String key) throws Exception {
		// The cipher bytes are Base64-encoded so they can be carried as text. decrypt undoes this
		// by decoding Base64 before deciphering.
		byte[] bytes = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * 解密
	 */
	public static String decrypt(String data, String key) throws Exception {
		byte[] bytes = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data));
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		// DESKeySpec reads the first 8 bytes of the key and throws InvalidKeyException when there
		// are fewer, so a key needs at least 8 UTF-8 bytes.
		SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM)
				.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
		// With just "DES", the provider picks its default mode and padding, so encrypting and
		// decrypting sides need providers with the same defaults.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, secretKey);
		return cipher;
	}
}
