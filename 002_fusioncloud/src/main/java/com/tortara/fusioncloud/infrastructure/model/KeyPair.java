/*
 * Describes an SSH key pair known to a region: its id, whether it is external or user defined, the
 * private key content, a keyfile value, a fingerprint and its discovered state. Region stores key
 * pairs keyed by id and resolves credential references against them.
 */
package com.tortara.fusioncloud.infrastructure.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tortara.fusioncloud.common.json.EncryptionDeserializer;

public class KeyPair {
	private String id;
	private KeyPairType type;
	
	/**
	 * The private key text is read through EncryptionDeserializer when JSON is parsed.
	 */
	@JsonDeserialize(using= EncryptionDeserializer.class, as=String.class)
	private String privateKeyContent;
	private String keyfile;
	private String fingerprint;
	private DiscoveredState discoveredState;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public KeyPairType getType() {
		return type;
	}
	public void setType(KeyPairType type) {
		this.type = type;
	}
	public String getPrivateKeyContent() {
		return privateKeyContent;
	}
	public void setPrivateKeyContent(String privateKeyContent) {
		this.privateKeyContent = privateKeyContent;
	}
	public String getKeyfile() {
		return keyfile;
	}
	public void setKeyfile(String keyfile) {
		this.keyfile = keyfile;
	}
	public String getFingerprint() {
		return fingerprint;
	}
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}
	public DiscoveredState getDiscoveredState() {
		return discoveredState;
	}
	public void setDiscoveredState(DiscoveredState discoveredState) {
		this.discoveredState = discoveredState;
	}
}
