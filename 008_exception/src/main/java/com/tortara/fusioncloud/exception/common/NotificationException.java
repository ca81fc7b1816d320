/*
 * Runtime exception type for creating, persisting and retrieving notification catalog messages.
 * Constructors forward unchanged to PlatformRuntimeException.
 */
package com.tortara.fusioncloud.exception.common;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * Creating persisting and retrieving notification catalog messages
 * 
 */
public class NotificationException extends PlatformRuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * With no code given, getMessage returns null.
   */
  public NotificationException() {
  }

  public NotificationException(PlatformException ex) {
    super(ex);
  }

  public NotificationException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(code, cause, additionalInfo, arguments);
  }

}
