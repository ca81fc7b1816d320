/*
 * Implemented by types like PaginatedResponse that assemble their own ResponseWrapper.
 */
package com.tortara.fusioncloud.rest;

public interface ResponseWrapperCreator {
	public ResponseWrapper getResourceWrapper();
}
