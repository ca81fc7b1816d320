/*
 * Loads an error catalog into the shared registry and checks that an exception raised with a code
 * carries that code's catalog fields plus its own additional info.
 */
package com.tortara.fusioncloud.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tortara.fusioncloud.exception.model.ErrorCategory;
import com.tortara.fusioncloud.exception.model.ErrorInstance;

import org.junit.jupiter.api.Test;

class ErrorCatalogTest {

  @Test
  void exceptionCarriesItsCatalogDefinition() {
    // The registry is a shared singleton, so earlier definitions are cleared first.
    ErrorRegistry.getInstance().clear();
    ErrorRegistry.getInstance().registerDefinitions("data/error-catalog.json");

    PlatformRuntimeException exception = new PlatformRuntimeException("MYST3200", null, "Catalog file missing", "product");
    ErrorInstance error = exception.getErrorMessage().getTopmostError();

    assertEquals("MYST3200", error.getCode());
    assertEquals("platform", error.getDomain());
    assertEquals("metadata", error.getSubDomain());
    assertEquals(ErrorCategory.SYSTEM, error.getCategory());
    // The expected message contains the last constructor argument, product.
    assertEquals("Could not load the product catalog.", error.getMessage());
    assertEquals("Catalog file missing", error.getAdditionalInfo());
  }
}
