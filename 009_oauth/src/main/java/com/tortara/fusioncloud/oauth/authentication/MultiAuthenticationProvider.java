/*
 * Authenticates user-name and password tokens by passing the name and the raw password to the user
 * details service, which must be a RESTUserDetailsService. It returns an authenticated token
 * holding the loaded user, its password and its authorities, plus the incoming token's details.
 * The service must be set through its setter before the first call.
 */
package com.tortara.fusioncloud.oauth.authentication;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Authentication provider that validates the user name and the password together through the
 * {@link RESTUserDetailsService}, which checks them against the local database or the external provider of the user's realm
 */
public class MultiAuthenticationProvider implements AuthenticationProvider {

	/**
	 * authenticate casts this to RESTUserDetailsService, so any other implementation fails there
	 * with a ClassCastException.
	 */
	private UserDetailsService userDetailsService;
	private PasswordEncoder passwordEncoder;

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// Null credentials are rejected before any lookup.
		if (authentication.getCredentials() == null)
			throw new BadCredentialsException("Bad credentials");

		UserDetails user = ((RESTUserDetailsService) userDetailsService).loadUserByUsernameAndPassword(authentication.getName(),
				authentication.getCredentials().toString());

		// No password check happens here; whatever the service returns is taken as authenticated,
		// and the three-argument constructor marks the token so.
		UsernamePasswordAuthenticationToken result = new UsernamePasswordAuthenticationToken(user, user.getPassword(), user.getAuthorities());
		result.setDetails(authentication.getDetails());
		return result;
	}

	@Override
	public boolean supports(Class<?> authentication) {
		return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
	}

	public void setUserDetailsService(UserDetailsService userDetailsService) {
		this.userDetailsService = userDetailsService;
	}

	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}
}
