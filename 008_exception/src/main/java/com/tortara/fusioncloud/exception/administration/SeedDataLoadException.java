/*
 * Runtime exception type for seed data catalog loading failures. It adds no state, and every
 * constructor forwards to PlatformRuntimeException, which holds the coded ErrorMessage.
 */
package com.tortara.fusioncloud.exception.administration;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * Errors when loading the seed data catalog for a tenant
 * 
 */
public class SeedDataLoadException extends PlatformRuntimeException {

  private static final long serialVersionUID = 1L;

  public SeedDataLoadException() {
  }

  /**
   * Takes over the checked exception's ErrorMessage and keeps it as cause.
   */
  public SeedDataLoadException(PlatformException ex) {
    super(ex);
  }

  public SeedDataLoadException(String code, Throwable cause, String additionalInfo, Object... arguments) {
    super(code, cause, additionalInfo, arguments);
  }

}
