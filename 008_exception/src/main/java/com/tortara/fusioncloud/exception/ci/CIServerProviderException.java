/*
 * Runtime exception type raised around CI server provider calls. Its constructors only forward to
 * PlatformRuntimeException, so codes and message rendering come from there.
 */
package com.tortara.fusioncloud.exception.ci;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * Errors from invoking CI server providers
 * 
 */
public class CIServerProviderException extends PlatformRuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Leaves the ErrorMessage null, so getMessage returns null.
   */
  public CIServerProviderException() {
  }

  public CIServerProviderException(PlatformException ex) {
    super(ex);
  }

  public CIServerProviderException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(code, cause, additionalInfo, arguments);
  }

}
