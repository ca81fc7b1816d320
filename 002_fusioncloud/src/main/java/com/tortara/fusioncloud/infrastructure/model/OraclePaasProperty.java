/*
 * Maps each Oracle PaaS setting to its property key string, which getName returns.
 */
package com.tortara.fusioncloud.infrastructure.model;

public enum OraclePaasProperty {

	OPAAS_SERVICE_NAME("opaas.servicename"),
	OPAAS_SERVICE_TYPE("opaas.servicetype"),
	OPAAS_USER("opaas.user"),
	OPAAS_PASSWORD("opaas.password"),
	OPAAS_HOST("opaas.host"),
	OPAAS_SPACE_NAME("space-name"),
	OPAAS_IDENTITY_DOMAIN("opaas.identityDomain"),
	OPAAS_SCOPE("opaas.scope"),
	OPAAS_ACCESS_TOKEN("opaas.accesstoken"),
	OPAAS_DEPLOYMENT_NAME("deployment-name");
	
	private String name;
	
	OraclePaasProperty(String name){
		this.name = name;
	}
	
	/**
	 * Returns the key string, not the constant name that name() gives; for example, OPAAS_USER
	 * yields opaas.user.
	 */
	public String getName(){
		return name;
	}
}
