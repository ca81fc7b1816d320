/*
 * Configures Spring Security for the OAuth login and token endpoints, with one filter chain and an
 * authentication manager backed by a single provider. That provider receives the REST-backed user
 * service and a delegating password encoder from this class's own bean methods. The manager is
 * then published as a bean so other components can inject it.
 */
package com.tortara.fusioncloud.oauth.authentication;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.DelegatingPasswordEncoder;
import org.springframework.security.crypto.password.NoOpPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Configuration for the OAuth Security Authentication Module
 */
@Configuration
@EnableWebSecurity
@Order(-10)
public class AuthenticationManagerConfig extends WebSecurityConfigurerAdapter {
	
	/**
	 * Set only when userDetailsServiceBean runs, which keeps the created service on this instance.
	 */
	private UserDetailsService userService;
	
	@Override
	protected void configure(HttpSecurity http) throws Exception {
		// The trailing requestMatchers limits this chain to the login, authorize and confirm pages
		// and to OPTIONS token requests, and @Order(-10) gives it precedence over chains with
		// higher order values.
		http.authorizeRequests().antMatchers(HttpMethod.OPTIONS, "/oauth/token").permitAll()
			.antMatchers(HttpMethod.POST, "/oauth/token").authenticated()
			.and().formLogin().loginPage("/login").permitAll()
			.and().requestMatchers().antMatchers("/login", "/oauth/authorize", "/oauth/confirm_access")
			.antMatchers(HttpMethod.OPTIONS, "/oauth/token");
	}

	@Override
	protected void configure(AuthenticationManagerBuilder auth) throws Exception {
		MultiAuthenticationProvider multiAuthenticationProvider = new MultiAuthenticationProvider();
		// Within a @Configuration class, calls to bean methods go through the Spring proxy, so
		// this yields the container's service instance.
		multiAuthenticationProvider.setUserDetailsService(userDetailsServiceBean());
		multiAuthenticationProvider.setPasswordEncoder(passwordEncoder());
		auth.authenticationProvider(multiAuthenticationProvider);
	}
	
	@Bean
	@Override
	public AuthenticationManager authenticationManagerBean() throws Exception {
	    return super.authenticationManagerBean();
	}

	/**
	 * The delegating encoder picks a matcher from the {id} prefix of a stored hash, and the
	 * default-for-matches setting handles hashes that have no prefix.
	 */
	@Bean
	public PasswordEncoder passwordEncoder() {
		/* Allow for old passwords and passwords encoded in BCrypt */
		DelegatingPasswordEncoder delegatingPasswordEncoder = (DelegatingPasswordEncoder) PasswordEncoderFactories.createDelegatingPasswordEncoder();
    	delegatingPasswordEncoder.setDefaultPasswordEncoderForMatches(new BCryptPasswordEncoder());
    	delegatingPasswordEncoder.setDefaultPasswordEncoderForMatches(NoOpPasswordEncoder.getInstance());
    	return delegatingPasswordEncoder;
	}
	
	@Bean
	public UserDetailsService userDetailsServiceBean() throws Exception {
		userService = new RESTUserDetailsService();
		return userService;
	}
}
