/*
 * Tells whether a key pair is external or user defined.
 */
package com.tortara.fusioncloud.infrastructure.model;

public enum KeyPairType {
	EXTERNAL, USER_DEFINED 
}
