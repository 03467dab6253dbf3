/*
 * Round-trips a request and a reply through DesRSAUtil between two instances that share one RSA
 * key pair. The server is built from the key map, and the client from the keys' numbers given as
 * strings. The client's encrypted key and data must decrypt on the server to the original text,
 * and the server's encrypted reply must decrypt on the client. An instance with a fresh key pair
 * must fail with BadPaddingException.
 */
package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pq.framework.util.DesRSAUtil;
import com.pq.framework.util.RSAUtils;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

import org.junit.Test;

/**
 * A caller outside com.pq.framework.util: the client encrypts a request, hands its two texts to
 * the server, and reads the server's reply.
 */
public class DesRSARequestTest {

	@Test
	public void clientRequestReachesTheServer() throws Exception {
		HashMap<String, Object> keys = RSAUtils.getKeys();
		DesRSAUtil server = new DesRSAUtil(keys);
		RSAPublicKey publicKey = (RSAPublicKey) keys.get("public");
		RSAPrivateKey privateKey = (RSAPrivateKey) keys.get("private");
		// The moduli and the public exponent are passed as decimal strings, but the private
		// exponent goes in hexadecimal.
		DesRSAUtil client = new DesRSAUtil(privateKey.getModulus().toString(), privateKey.getPrivateExponent().toString(16),
				publicKey.getModulus().toString(), publicKey.getPublicExponent().toString());
		String data = "订单 0123456789 接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求";
		client.clientEncrypt(data, "[20261216120000]");
		assertEquals(data, server.serverDecrypt(client.getEncryptedKey(), client.getEncryptedData()));
		assertEquals("处理反馈 ok", client.clientDecrypt(server.serverEncrypt("处理反馈 ok")));

		// A new key map means the client's encrypted key was made for a different pair, so RSA
		// decryption of it has to fail.
		DesRSAUtil stranger = new DesRSAUtil(RSAUtils.getKeys());
		try {
			stranger.serverDecrypt(client.getEncryptedKey(), client.getEncryptedData());
			fail("another key pair must not decrypt");
		} catch (javax.crypto.BadPaddingException expected) {
			// RSA with the wrong private key
		}
	}
}
