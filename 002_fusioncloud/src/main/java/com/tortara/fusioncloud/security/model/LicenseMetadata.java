package com.tortara.fusioncloud.security.model;

import java.io.Serializable;

/**
 * What the installed licence grants. Without a licence there is no product edition.
 */
public class LicenseMetadata implements Serializable {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private ProductEdition productEdition;
	// -------------------------------------------------------------------------

	public ProductEdition getProductEdition() {
		return productEdition;
	}

	public void setProductEdition(ProductEdition productEdition) {
		this.productEdition = productEdition;
	}
}
