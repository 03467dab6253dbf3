/*
 * Generates RSA key pairs, rebuilds keys from decimal modulus and exponent strings, encrypts with
 * a public key and decrypts with a private key under PKCS#1 v1.5 padding. Both directions go
 * through doFinal, which cuts the input into blocks sized from the key's modulus, so text longer
 * than one RSA block still works. Ciphertext is the concatenated blocks, encoded as Base64.
 */
package com.pq.framework.util;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;

/**
 * RSA 工具：密钥生成、由 modulus/exponent 还原密钥、公钥加密与私钥解密（密文为 Base64 文本）
 */
public class RSAUtils {

	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 生成密钥对：public 为 RSAPublicKey，private 为 RSAPrivateKey
	 */
	public static HashMap<String, Object> getKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
		// A 1024-bit modulus is 128 bytes, which sets the block sizes used in encryptByPublicKey
		// and decryptByPrivateKey.
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Callers read the keys back under "public" and "private" and must cast them from Object.
		map.put("public", keyPair.getPublic());
		map.put("private", keyPair.getPrivate());
		return map;
	}

	/**
	 * 由十进制的 modulus 与 exponent 还原公钥
	 */
	public static RSAPublicKey getPublicKey(String modulus, String exponent) {
		try {
			// Both strings are parsed as base-10 BigIntegers. A malformed number or a rejected key
			// spec is rethrown as IllegalArgumentException with the cause attached.
			return (RSAPublicKey) KeyFactory.getInstance(ALGORITHM).generatePublic(
					new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent)));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 由十进制的 modulus 与 exponent 还原私钥
	 */
	public static RSAPrivateKey getPrivateKey(String modulus, String exponent) {
		try {
			return (RSAPrivateKey) KeyFactory.getInstance(ALGORITHM).generatePrivate(
					new RSAPrivateKeySpec(new BigInteger(modulus), new BigInteger(exponent)));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 公钥加密
	 */
	public static String encryptByPublicKey(String data, RSAPublicKey publicKey) throws Exception {
		// PKCS#1 v1.5 padding takes 11 bytes of each block. With a 1024-bit key that leaves 128 -
		// 11 = 117 plaintext bytes per block, so 300 UTF-8 bytes become blocks of 117, 117 and 66,
		// each encrypting to 128 bytes.
		int blockSize = publicKey.getModulus().bitLength() / 8 - 11;
		byte[] bytes = doFinal(Cipher.ENCRYPT_MODE, publicKey, data.getBytes(StandardCharsets.UTF_8), blockSize);
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * 私钥解密
	 */
	public static String decryptByPrivateKey(String data, RSAPrivateKey privateKey) throws Exception {
		// Each encrypted block is the modulus length rounded up to whole bytes, so a 1024-bit key
		// cuts the input at 128-byte steps. The cuts only line up when the text was encrypted with
		// the matching public modulus.
		int blockSize = (privateKey.getModulus().bitLength() + 7) / 8;
		byte[] bytes = doFinal(Cipher.DECRYPT_MODE, privateKey, Base64.getDecoder().decode(data), blockSize);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static byte[] doFinal(int mode, Key key, byte[] input, int blockSize) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each block gets its own doFinal, which also resets the cipher for the next block. Empty
		// input runs no block and returns an empty array.
		for (int offset = 0; offset < input.length; offset += blockSize) {
			out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
		}
		return out.toByteArray();
	}
}
