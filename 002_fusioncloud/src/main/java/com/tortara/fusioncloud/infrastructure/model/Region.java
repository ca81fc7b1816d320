/*
 * Models one provider region and the resources discovered in it: VPCs, VM images, key pairs, SSH
 * credentials and hosts, each held in a map keyed by the item's id. Every map getter creates an
 * empty HashMap on first read, so lookups and add methods never see null. Credentials and hosts
 * may hold references by id only; getSshConnectionCredential and getHost with fetchDetail swap
 * those references for the full entries from this region's own maps.
 */
package com.tortara.fusioncloud.infrastructure.model;

import com.tortara.fusioncloud.common.json.annotations.AsList;

import java.util.HashMap;
import java.util.Map;

public class Region {
	private String id;
	private String name;
	
	@AsList
	private Map<String, VPC> vpcs;
	
	@AsList
	private Map<String, VMImage> vmImages;
	
	@AsList
	private Map<String, KeyPair> keyPairs;
	
	@AsList
	private Map<String, SSHConnectionCredential> sshConnectionCredentials;
	
	@AsList
	private Map<String, Host> hosts;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Map<String, VPC> getVpcs() {
		if(vpcs == null){
			vpcs = new HashMap<String, VPC>();
		}
		return vpcs;
	}

	public void setVpcs(Map<String, VPC> vpcs) {
		this.vpcs = vpcs;
	}

	public Map<String, VMImage> getVmImages() {
		if(vmImages == null) {
			vmImages = new HashMap<String, VMImage>();
		}
		return vmImages;
	}

	public void setVmImages(Map<String, VMImage> vmImages) {
		this.vmImages = vmImages;
	}

	public Map<String, KeyPair> getKeyPairs() {
		if(keyPairs == null) {
			keyPairs = new HashMap<String, KeyPair>();
		}
		return keyPairs;
	}

	public void setKeyPairs(Map<String, KeyPair> keyPairs) {
		this.keyPairs = keyPairs;
	}
	
	public Map<String, SSHConnectionCredential> getSshConnectionCredentials() {
		if(sshConnectionCredentials == null){
			sshConnectionCredentials = new HashMap<String, SSHConnectionCredential>();
		}
		return sshConnectionCredentials;
	}

	public void setSshConnectionCredentials(Map<String, SSHConnectionCredential> sshConnectionCredentials) {
		this.sshConnectionCredentials = sshConnectionCredentials;
	}
	
	public Map<String, Host> getHosts() {
		if(hosts == null){
			hosts = new HashMap<String, Host>();
		}
		return hosts;
	}

	public void setHosts(Map<String, Host> hosts) {
		this.hosts = hosts;
	}

	/**
	 * Keys by vpc.getId(), so a later VPC with the same id replaces the earlier one. The other add
	 * methods behave the same way.
	 */
	public void addVPC(VPC vpc){
		getVpcs().put(vpc.getId(), vpc);
	}
	
	public void addVmImage(VMImage vmImage){
		getVmImages().put(vmImage.getId(), vmImage);
	}
	
	public void addKeyPair(KeyPair keyPair){
		getKeyPairs().put(keyPair.getId(), keyPair);
	}
	
	public void addSshConnectionCredential(SSHConnectionCredential sshConnectionCredential) {
		getSshConnectionCredentials().put(sshConnectionCredential.getId(), sshConnectionCredential);
	}
	
	public void addHost(Host host) {
		getHosts().put(host.getId(), host);
	}
	
	public KeyPair getKeyPair(String keyPairId) {
		return getKeyPairs().get(keyPairId);
	}
		
	/**
	 * With fetchDetail, the credential's key pair is replaced by the region's entry with the same
	 * id. For example, a stub with id k1 becomes keyPairs.get("k1"), or null if the region has no
	 * such key pair. The setter acts on the instance stored in the map, not on a copy. An unknown
	 * credential id returns null.
	 */
	public SSHConnectionCredential getSshConnectionCredential(String credentialId, boolean fetchDetail) {
		SSHConnectionCredential sshConnectionCredential = getSshConnectionCredentials().get(credentialId);
		if(fetchDetail 
			&& sshConnectionCredential != null
			&& sshConnectionCredential.getKeyPair() != null){
			
			String keyPairId = sshConnectionCredential.getKeyPair().getId();
			sshConnectionCredential.setKeyPair(getKeyPair(keyPairId));
		}
		return sshConnectionCredential;
	}
	
	/**
	 * Resolves the agent and privileged credentials by id through getSshConnectionCredential and
	 * passes fetchDetail on, so their key pairs are resolved too. A credential id unknown to this
	 * region leaves that slot null, and the setters act on the Host stored in the map.
	 */
	public Host getHost(String hostId, boolean fetchDetail) {
		Host host = getHosts().get(hostId);
		if(fetchDetail && host != null){
			if(host.getAgentCredential() != null){
				String credentialId = host.getAgentCredential().getId();
				host.setAgentCredential(getSshConnectionCredential(credentialId, fetchDetail));
			}
			
			if(host.getPrivilegedCredential() != null){
				String credentialId = host.getPrivilegedCredential().getId();
				host.setPrivilegedCredential(getSshConnectionCredential(credentialId, fetchDetail));
			}
		}
		return host;
	}
}
