/*
 * Unchecked counterpart of PlatformException with the same field and methods. Each class has a
 * constructor that wraps the other kind and takes over its ErrorMessage, so coded errors survive a
 * switch between checked and unchecked.
 */
package com.tortara.fusioncloud.exception;

import com.tortara.fusioncloud.exception.model.ErrorInstance;
import com.tortara.fusioncloud.exception.model.ErrorMessage;

/**
 * Base class for all custom runtime exceptions in this framework
 * 
 */
public class PlatformRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;
  /**
   * Null after the no-argument constructor, in which case getMessage returns the Throwable text
   * instead of a rendered message.
   */
  private ErrorMessage errorMessage;

  public PlatformRuntimeException() {
    super();
  }

  /**
   * If the checked exception has no ErrorMessage, this field stays null. getMessage then falls
   * back to the Throwable text, which for this cause-only super call is the cause's toString.
   */
  public PlatformRuntimeException(PlatformException exception) {
    super(exception);
    this.errorMessage = exception.getErrorMessage();
  }

  public PlatformRuntimeException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(cause);
    // The code starts a new entry in a freshly created ErrorMessage. The cause, additional info
    // and format arguments are then attached to that same entry in order.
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
   * Each call appends another coded error to one shared ErrorMessage, creating it on the first
   * call.
   */
  public ErrorInstance addError(String code) {
    if (errorMessage == null) {
      errorMessage = ErrorMessage.create();
    }
    return errorMessage.addError(code);
  }

}
