package com.tortara.fusioncloud.common.encrypt;

import com.tortara.fusioncloud.common.ConfigurationUtility;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.apache.commons.io.FileUtils;
import org.jasypt.digest.StandardStringDigester;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.iv.RandomIvGenerator;
import org.springframework.stereotype.Component;

/**
 * Encrypts secrets with the master key and digests passwords.
 * <p>
 * The master key is the system property rxr.master.key (Bootstrap sets it at start-up) or else
 * the content of the file named by fc.master.key.location. It is looked up on every use, so an
 * instance made before start-up works once the key is known. Encrypted text has the form
 * ENC(...).
 */
@Component
public class Encrypt {

	private static final String MASTER_KEY_PROPERTY = "rxr.master.key";
	private static final String MASTER_KEY_LOCATION = "fc.master.key.location";
	private static final String ENCRYPTED_PREFIX = "ENC(";
	private static final String ENCRYPTED_SUFFIX = ")";

	private final StandardStringDigester digester;
	private StandardPBEStringEncryptor encryptor;
	private String encryptorKey;

	public Encrypt() {
		digester = new StandardStringDigester();
		digester.setAlgorithm("SHA-256");
		digester.setIterations(1000);
		digester.setSaltSizeBytes(16);
	}

	/**
	 * @return ENC(...) text, or null for null
	 */
	public String encrypt(String value) {
		if (value == null) {
			return null;
		}
		return ENCRYPTED_PREFIX + getEncryptor().encrypt(value) + ENCRYPTED_SUFFIX;
	}

	/**
	 * Takes the text with or without its ENC(...) wrapper. Text that was not encrypted with the
	 * current master key fails with jasypt's EncryptionOperationNotPossibleException.
	 */
	public String decrypt(String value) {
		if (value == null) {
			return null;
		}
		String encrypted = value;
		if (isEncrypted(value)) {
			encrypted = value.substring(ENCRYPTED_PREFIX.length(), value.length() - ENCRYPTED_SUFFIX.length());
		}
		return getEncryptor().decrypt(encrypted);
	}

	/**
	 * Encrypts the value of a secret property, i.e. one whose key ends with password, password],
	 * password].value or passphrase (any case). References (${...}) and values that are already
	 * encrypted are returned as they are, and so is every other property.
	 */
	public String encryptProperty(String key, String value) {
		if (key == null || value == null || value.startsWith("${") || isEncrypted(value)) {
			return value;
		}
		String lowerCaseKey = key.toLowerCase();
		if (lowerCaseKey.endsWith("password") || lowerCaseKey.endsWith("password].value")
				|| lowerCaseKey.endsWith("passphrase") || lowerCaseKey.endsWith("password]")) {
			return encrypt(value);
		}
		return value;
	}

	/**
	 * Salted one-way digest for passwords; the same text gives a different digest each time, so
	 * compare with {@link #matchDigest(String, String)}.
	 */
	public String digest(String value) {
		return digester.digest(value);
	}

	public boolean matchDigest(String value, String digest) {
		return digester.matches(value, digest);
	}

	/**
	 * Hex SHA-256 of the decrypted value, so that equal secrets can be compared without showing
	 * them.
	 */
	public String getHash(String encryptedValue) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			byte[] hash = messageDigest.digest(decrypt(encryptedValue).getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean isEncrypted(String value) {
		return value.startsWith(ENCRYPTED_PREFIX) && value.endsWith(ENCRYPTED_SUFFIX);
	}

	/**
	 * A new encryptor is made whenever the master key differs from the one in use.
	 */
	private synchronized StandardPBEStringEncryptor getEncryptor() {
		String masterKey = getMasterKey();
		if (encryptor == null || !masterKey.equals(encryptorKey)) {
			StandardPBEStringEncryptor newEncryptor = new StandardPBEStringEncryptor();
			newEncryptor.setAlgorithm("PBEWITHHMACSHA512ANDAES_256");
			newEncryptor.setIvGenerator(new RandomIvGenerator());
			newEncryptor.setPassword(masterKey);
			encryptor = newEncryptor;
			encryptorKey = masterKey;
		}
		return encryptor;
	}

	private String getMasterKey() {
		String masterKey = System.getProperty(MASTER_KEY_PROPERTY);
		if (masterKey == null) {
			String masterKeyLocation = ConfigurationUtility.getProperty(MASTER_KEY_LOCATION);
			if (masterKeyLocation == null) {
				throw new IllegalStateException("The master key is not set: neither " + MASTER_KEY_PROPERTY
						+ " nor " + MASTER_KEY_LOCATION + " is given");
			}
			try {
				masterKey = FileUtils.readFileToString(new File(masterKeyLocation), StandardCharsets.UTF_8).trim();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return masterKey;
	}
}
