/*
 * Runtime exception type for remote agent invocation failures. Its constructors only forward to
 * PlatformRuntimeException, which stores the coded ErrorMessage.
 */
package com.tortara.fusioncloud.exception.common;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * Exceptions when invoking remote agents
 * 
 */
public class AgentInvocationException extends PlatformRuntimeException {

  private static final long serialVersionUID = 1L;

  public AgentInvocationException() {
  }

  public AgentInvocationException(PlatformException ex) {
    super(ex);
  }

  /**
   * Builds a one-entry ErrorMessage from the code, cause, additional info and arguments.
   */
  public AgentInvocationException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(code, cause, additionalInfo, arguments);
  }

}
