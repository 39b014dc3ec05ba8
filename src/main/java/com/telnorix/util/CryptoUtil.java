/*
 * Encrypts bytes with a password and an iteration count and returns the Base64 text of the result
 * as bytes. decrypt undoes the Base64 first and then the cipher. Both build their Cipher through
 * one helper, so a value only decrypts with the same password and count it was encrypted with.
 */
package com.telnorix.util;

import com.telnorix.tools.mime.Base64Helper;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password based encryption (PBEWithMD5AndDES with a fixed salt). The
 * encrypted form is the Base64 text of the cipher bytes, so it stays intact
 * when it passes through a String.
 */
public class CryptoUtil {
	/**
	 * The salt is the same for every call, so one password and count always give the same output
	 * for the same data.
	 */
	private static final byte[] SALT = { (byte) 0x3a, (byte) 0x91, (byte) 0x5c, (byte) 0x07, (byte) 0xe2,
			(byte) 0x48, (byte) 0xb6, (byte) 0x1d };

	private CryptoUtil() {
	}

	public static byte[] encrypt(byte[] data, String password, int iterations) throws GeneralSecurityException {
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE, password, iterations).doFinal(data);
		return new String(Base64Helper.encode(bytes, 0, bytes.length)).getBytes();
	}

	public static byte[] decrypt(byte[] data, String password, int iterations) throws GeneralSecurityException {
		return cipher(Cipher.DECRYPT_MODE, password, iterations).doFinal(
				Base64Helper.decode(new String(data).toCharArray()));
	}

	/**
	 * A new Cipher is made on every call, so calls from different threads share no cipher state.
	 */
	private static Cipher cipher(int mode, String password, int iterations) throws GeneralSecurityException {
		String algorithm = "PBEWithMD5AndDES";
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(mode, SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(password.toCharArray())),
				new PBEParameterSpec(SALT, iterations));
		return cipher;
	}
}
