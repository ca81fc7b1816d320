package com.tortara.fusioncloud.core;

/**
 * Base interface for all the business service interfaces
 */
public interface BusinessService {

}
