package com.tortara.fusioncloud.exception;

/**
 * Thrown when problems arise during parsing, persisting or validation of error catalogs
 * 
 */
public class ErrorRegistryException extends PlatformRuntimeException {

  private static final long serialVersionUID = 1L;

  public ErrorRegistryException() {
  }

  /**
   * Keeps the checked exception's error message and sets that exception as the cause.
   */
  public ErrorRegistryException(PlatformException ex) {
    super(ex);
  }

  /**
   * The cause is stored twice: as the Throwable cause and as the error's root cause.
   */
  public ErrorRegistryException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(code, cause, additionalInfo, arguments);
  }

}
