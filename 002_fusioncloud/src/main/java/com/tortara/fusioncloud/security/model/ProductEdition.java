package com.tortara.fusioncloud.security.model;

/**
 * Edition of the product a licence grants.
 */
public enum ProductEdition {

	SANDBOX

}
