/*
 * Runtime exception type for data type and structure validation failures. Every constructor
 * forwards to PlatformRuntimeException unchanged.
 */
package com.tortara.fusioncloud.exception.common;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * Exceptions arising from data types and structure validation goes here.
 * 
 */
public class DataException extends PlatformRuntimeException {

  private static final long serialVersionUID = 1L;

  public DataException() {
  }

  /**
   * Reuses the checked exception's ErrorMessage so the same codes surface in getMessage.
   */
  public DataException(PlatformException ex) {
    super(ex);
  }

  public DataException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(code, cause, additionalInfo, arguments);
  }

}
