package com.tortara.fusioncloud.security.model;

import java.io.Serializable;

/**
 * Answer to a change of the external identity provider's configuration. It carries no data.
 */
public class IdentityProviderResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
