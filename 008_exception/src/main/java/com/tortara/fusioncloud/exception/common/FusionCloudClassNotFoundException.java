/*
 * Runtime exception type for application classes that cannot be found or loaded. It adds no
 * fields, and its constructors only forward to PlatformRuntimeException.
 */
package com.tortara.fusioncloud.exception.common;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * Exception if certain implementations within the application cannot be found/loaded into the VM
 * 
 */
public class FusionCloudClassNotFoundException extends PlatformRuntimeException {

  private static final long serialVersionUID = 1L;

  public FusionCloudClassNotFoundException() {
  }

  /**
   * Keeps the checked exception as cause and shares its ErrorMessage object.
   */
  public FusionCloudClassNotFoundException(PlatformException ex) {
    super(ex);
  }

  public FusionCloudClassNotFoundException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(code, cause, additionalInfo, arguments);
  }

}
