/*
 * Checked exception that carries an optional ErrorMessage holding coded errors. The coded
 * constructor builds one through addError, and getMessage renders it instead of the plain
 * Throwable text.
 */
package com.tortara.fusioncloud.exception;

import com.tortara.fusioncloud.exception.model.ErrorInstance;
import com.tortara.fusioncloud.exception.model.ErrorMessage;

/**
 * Base class for all custom exceptions in this framework
 * 
 */
public class PlatformException extends Exception {

  private static final long serialVersionUID = 1L;
  /**
   * Stays null until addError runs or a runtime exception's message is taken over. While it is
   * null, getMessage falls back to the Throwable message.
   */
  private ErrorMessage errorMessage;

  public PlatformException() {
    super();
  }

  /**
   * Keeps the runtime exception as cause and takes the same ErrorMessage object, so both
   * exceptions report one set of errors.
   */
  public PlatformException(PlatformRuntimeException exception) {
    super(exception);
    this.errorMessage = exception.getErrorMessage();
  }

  /**
   * The cause is stored twice: as the Throwable cause and on the new error entry. With a null
   * cause the Throwable message is null, but getMessage still renders the ErrorMessage.
   */
  public PlatformException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(cause);
    this.addError(code).withRootCause(cause).withAdditionalInfo(additionalInfo).withArguments(arguments);
  }

  @Override
  public String getMessage() {
    if (errorMessage != null) {
      return errorMessage.toString(true);
    } else {
      return super.getMessage();
    }
  }

  public ErrorMessage getErrorMessage() {
    return errorMessage;
  }

  /**
   * Creates the ErrorMessage on first use, so later calls add more coded errors to the same
   * message. The returned instance lets callers chain details onto that entry.
   */
  public ErrorInstance addError(String code) {
    if (errorMessage == null) {
      errorMessage = ErrorMessage.create();
    }
    return errorMessage.addError(code);
  }

}
