package com.obverio.util.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps and unwraps the bodies of the protocol frames, and encrypts single values.
 *
 * Level 1 data (gateway commands and replies) travels as plain JSON: wrap() puts the command
 * object as text under "l1Data", beside the frame header keys (protocolVersion, sn, factoryID,
 * seq); unwrap(JSONObject) gives it back (a frame without "l1Data" is its own level 1 data).
 * Level 2 data (cloud login, HTTP form values and replies) is encrypted with AES/CBC: the key is
 * made from the key string, the IV from a second string (the frame seq, or the request
 * timestamp), and the cipher text is Base64. unwrap(key, iv, data) reverses encrypt(key, text,
 * iv); wrapWithKey(key, object) puts the encrypted object under "l2Data" with the object's seq as
 * the IV.
 */
public class JsonUnwrapper {
	private static final String CHARSET = "UTF-8";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String[] HEADER_KEYS = { "protocolVersion", "sn", "factoryID", "seq" };

	private int level = 2;

	public JsonUnwrapper() {
	}

	public JsonUnwrapper(int level) {
		this.level = level;
	}

	/**
	 * The level 1 object of a received frame body.
	 */
	public JSONObject unwrap(JSONObject frameRoot) throws JSONException {
		if (frameRoot == null) {
			return null;
		}
		if (frameRoot.has("l1Data")) {
			return new JSONObject(frameRoot.getString("l1Data"));
		}
		return frameRoot;
	}

	/**
	 * The frame body for a level 1 object. Below level 2 the object is sent as it is.
	 */
	public String wrap(JSONObject root) throws JSONException {
		if (level < 2) {
			return root.toString();
		}
		JSONObject frame = copyHeader(root);
		frame.put("l1Data", root.toString());
		return frame.toString();
	}

	/**
	 * The frame body for a level 2 object: header keys in clear, the object encrypted under
	 * "l2Data" with its seq as the IV. The frame's protocolVersion is the level.
	 */
	public String wrapWithKey(String key, JSONObject root)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException,
			JSONException {
		JSONObject frame = copyHeader(root);
		frame.put("protocolVersion", level);
		frame.put("l2Data", encrypt(key, root.toString(), root.optInt("seq", 0) + ""));
		return frame.toString();
	}

	/**
	 * Decrypts what encrypt(key, text, iv) gave.
	 */
	public String unwrap(String key, String iv, String data)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, makeKey(key), makeIv(iv));
		return new String(cipher.doFinal(Base64Util.decode(data)), CHARSET);
	}

	public String encrypt(String key, String text, String iv)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, makeKey(key), makeIv(iv));
		return Base64Util.encode(cipher.doFinal(text.getBytes(CHARSET)));
	}

	/**
	 * The stored and sent form of a password: hex SHA-256 of its text.
	 */
	public String digest(String text) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(CHARSET));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			sb.append(String.format("%02x", hash[i] & 0xFF));
		}
		return sb.toString();
	}

	private JSONObject copyHeader(JSONObject root) throws JSONException {
		JSONObject frame = new JSONObject();
		for (int i = 0; i < HEADER_KEYS.length; i++) {
			if (root.has(HEADER_KEYS[i])) {
				frame.put(HEADER_KEYS[i], root.get(HEADER_KEYS[i]));
			}
		}
		return frame;
	}

	private SecretKeySpec makeKey(String key) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(CHARSET));
		byte[] aesKey = new byte[16];
		System.arraycopy(hash, 0, aesKey, 0, aesKey.length);
		return new SecretKeySpec(aesKey, "AES");
	}

	private IvParameterSpec makeIv(String iv) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		return new IvParameterSpec(MessageDigest.getInstance("MD5").digest(
				(iv == null ? "" : iv).getBytes(CHARSET)));
	}
}
