/*
 * Hybrid encryption helper. The client side picks a DES key, encrypts that key with an RSA public
 * key and encrypts the payload with DES. The server side recovers the DES key with the RSA private
 * key and then decrypts the payload. The DES key is held in the desKey field between calls, so
 * serverEncrypt relies on an earlier serverDecrypt on the same instance, and clientDecrypt relies
 * on an earlier clientEncrypt. RSAUtils and DesUtil do the cipher work; this class only sequences
 * the calls and keeps the intermediate values.
 */
package com.pq.framework.util;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 程序名： DesRSAUtil.java
 * <p>
 * 简述：Des/Rsa加密解密工具</br>
 */
public class DesRSAUtil {
    RSAPrivateKey privateKey;
    RSAPublicKey publicKey;
    /**
     * desKey is shared by both sides' methods and is overwritten by serverDecrypt and by
     * clientEncrypt; encryptedKey and encryptedData are set only by clientEncrypt.
     */
    String desKey, encryptedKey, encryptedData;

    String public_modulus, public_exponent;

    String private_modulus, private_exponent;

    /**
     * 传入RSA密钥对
     *
     * @param rsaMap 密钥对
     */
    public DesRSAUtil(HashMap<String, Object> rsaMap) {
        // The map must hold the key objects under "public" and "private"; if either is missing,
        // the getModulus calls below fail.
        publicKey = (RSAPublicKey) rsaMap.get("public");
        privateKey = (RSAPrivateKey) rsaMap.get("private");

        public_modulus = publicKey.getModulus().toString();
        System.out.println("pubkey modulus=" + public_modulus);
        public_exponent = publicKey.getPublicExponent().toString();
        System.out.println("pubkey exponent=" + public_exponent);

        private_modulus = privateKey.getModulus().toString();
        System.out.println("private modulus=" + private_modulus);
        // The private exponent is kept in hex (radix 16) while the other three values are decimal,
        // which matches the string constructor that parses it back with radix 16; unlike the other
        // values, it is not printed.
        private_exponent = privateKey.getPrivateExponent().toString(16);
    }

    /**
     * 传入RSA密钥对参数
     *
     * @param private_modulus 私钥modulus
     * @param private_exponent 私钥指数exponent(16进制)
     * @param public_modulus 公钥modulus
     * @param public_exponent 公钥指数exponent
     */
    public DesRSAUtil(
            String private_modulus,
            String private_exponent,
            String public_modulus,
            String public_exponent) {
        // This constructor builds only the key objects; the four string fields stay null here.
        publicKey = RSAUtils.getPublicKey(public_modulus, public_exponent);
        // Parses the hex exponent and passes it on as a decimal string, the same base the public
        // values arrive in.
        BigInteger bigInteger16 = new BigInteger(private_exponent, 16);
        privateKey = RSAUtils.getPrivateKey(private_modulus, bigInteger16.toString());
    }

    /**
     * 服务端解密(RSA解密密钥，des解密报文)
     *
     * @param encryptedKey
     * @param encryptedData
     * @return
     * @throws Exception
     */
    public String serverDecrypt(String encryptedKey, String encryptedData) throws Exception {
        // The recovered DES key is kept so a later serverEncrypt answers with the same key the
        // client used.
        desKey = RSAUtils.decryptByPrivateKey(encryptedKey, privateKey);
        String data = DesUtil.decrypt(encryptedData, desKey);
        return data;
    }

    /**
     * 服务端加密(使用密钥加密数据)
     *
     * @param data
     * @return
     * @throws Exception
     */
    public String serverEncrypt(String data) throws Exception {
        // desKey is set only by serverDecrypt or clientEncrypt, so one of them must run on this
        // instance first.
        return DesUtil.encrypt(data, desKey);
    }

    /**
     * 客户端加密
     *
     * @param data 数据
     * @param key 密钥
     * @throws Exception
     */
    public void clientEncrypt(String data, String key) throws Exception {
        desKey = key;
        // The RSA-wrapped key and the DES ciphertext are stored rather than returned; read them
        // through the two getters and pass them to serverDecrypt.
        encryptedKey = RSAUtils.encryptByPublicKey(key, publicKey);
        encryptedData = DesUtil.encrypt(data, key);
    }

    /**
     * 客户端加密后的密钥(交给服务端 serverDecrypt)
     */
    public String getEncryptedKey() {
        return encryptedKey;
    }

    /**
     * 客户端加密后的报文(交给服务端 serverDecrypt)
     */
    public String getEncryptedData() {
        return encryptedData;
    }

    /**
     * 客户端解密
     *
     * @param data 密文
     * @return
     * @throws IOException
     * @throws Exception
     */
    public String clientDecrypt(String data) throws IOException, Exception {
        return DesUtil.decrypt(data, desKey);
    }

    /**
     * 测试
     *
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // Round trip: one instance generates keys, a second is rebuilt from their string forms,
        // and that second instance then plays both client and server.
        DesRSAUtil serverdesRSAUtil = new DesRSAUtil(RSAUtils.getKeys());
        DesRSAUtil desRSAUtil =
                new DesRSAUtil(
                        serverdesRSAUtil.private_modulus,
                        serverdesRSAUtil.private_exponent,
                        serverdesRSAUtil.public_modulus,
                        serverdesRSAUtil.public_exponent);

        String data =
                "012345678接收请求接收请求接收请求接收请求接收请求接收请求9接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求接收请求";
        // The DES key is the current time formatted as "[yyyyMMddHHmmss]", which is 16 characters
        // including the brackets.
        String key = new SimpleDateFormat("[yyyyMMddHHmmss]").format(new Date());
        desRSAUtil.clientEncrypt(data, key);

        System.out.println(desRSAUtil.encryptedData);
        System.out.println(desRSAUtil.encryptedKey);
        System.out.println(desRSAUtil.desKey);
        // Running serverDecrypt on the client instance overwrites desKey with the key it already
        // held, so the reply below uses the same key.
        data = desRSAUtil.serverDecrypt(desRSAUtil.encryptedKey, desRSAUtil.encryptedData);
        System.out.println(
                "接收请求:\nencryptedKey:"
                        + desRSAUtil.encryptedKey
                        + "\nencryptedData:"
                        + desRSAUtil.encryptedData
                        + "\ndata:"
                        + data);

        String encryptedData = desRSAUtil.serverEncrypt(data);
        data = desRSAUtil.clientDecrypt(encryptedData);
        System.out.println("处理反馈：\nencryptedData:" + encryptedData + "\ndata:" + data);
    }
}
