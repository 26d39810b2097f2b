/*
 * One static method turns a passphrase and a plaintext into Base64 ciphertext. Each call hashes
 * the passphrase again and builds a new Cipher, so calls share no state.
 */
package yd.util.net.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密;<br/>
 * 密钥: 密钥字符串(UTF-8)的SHA-256摘要的前16字节(AES-128);<br/>
 * 算法: AES/ECB/PKCS5Padding, 明文按UTF-8编码, 密文以Base64文本输出;
 */
public class AES {

	/**
	 * @param key 密钥字符串
	 * @param text 明文
	 * @return Base64编码的密文
	 * @throws Exception
	 */
	public static String AES_Encrypt(String key, String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Cutting the digest to 16 bytes gives a valid 128-bit key for any passphrase length. With
		// no IV, the same key and text always produce the same Base64 string.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
