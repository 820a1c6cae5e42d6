package at.soltalor.krypto;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for the server with a secret both sides share. The key is the SHA-256 of the
 * secret followed by a salt, so each salt gives its own AES-256 key; the salt travels in clear
 * next to the text.
 */
public class Krypto {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final SecureRandom random = new SecureRandom();

	private final String secret;

	public Krypto(String secret) {
		this.secret = secret;
	}

	/**
	 * 16 random bytes as 32 lowercase hex digits.
	 */
	public String generateSalt() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * AES/CBC/PKCS5Padding with a random IV, keyed with SHA-256(secret + salt). Returns Base64 of
	 * the IV followed by the cipher text, without line breaks.
	 */
	public String encryptString(String text, String salt) {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest((secret + salt).getBytes(UTF8));
			byte[] iv = new byte[16];
			random.nextBytes(iv);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));

			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

}
