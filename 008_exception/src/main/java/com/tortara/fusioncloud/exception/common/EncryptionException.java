/*
 * Runtime exception type for encryption and decryption failures. Its constructors only forward to
 * PlatformRuntimeException, which owns the ErrorMessage.
 */
package com.tortara.fusioncloud.exception.common;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * Exceptions when trying to encrypt/decrypt data
 * 
 */
public class EncryptionException extends PlatformRuntimeException {

  private static final long serialVersionUID = 1L;

  public EncryptionException() {
  }

  public EncryptionException(PlatformException ex) {
    super(ex);
  }

  /**
   * The arguments are passed on as one varargs array onto the new error entry.
   */
  public EncryptionException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(code, cause, additionalInfo, arguments);
  }

}
