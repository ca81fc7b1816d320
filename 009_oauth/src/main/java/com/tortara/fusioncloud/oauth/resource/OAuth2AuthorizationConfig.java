/*
 * Runs an OAuth2 authorization server that issues JWT access tokens signed with a key pair read
 * from a keystore on the classpath. Two clients are registered in memory, both allowed the
 * password grant, and only the first is allowed refresh tokens. The token endpoint checks user
 * credentials through the injected authentication manager and encodes tokens with the converter
 * bean, whose nested claim builder adds the client's authorities to the user's.
 */
package com.tortara.fusioncloud.oauth.resource;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;
import org.springframework.security.oauth2.provider.token.DefaultAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.KeyStoreKeyFactory;

/**
 * OAuth2 Authorization Config - We use password flow and JWT tokens
 */
@Configuration
@EnableAuthorizationServer
public class OAuth2AuthorizationConfig extends AuthorizationServerConfigurerAdapter {

	/**
	 * Validity in seconds for the first client's tokens: 12 * 60 * 60 = 43200.
	 */
	private static int TOKEN_DEFAULT_EXPIRY = 12 * 60 * 60; // 12 hrs

	@Autowired
	private AuthenticationManager authenticationManager;

	@Autowired
	private UserDetailsService userDetailsService;

	@Bean
	public JwtAccessTokenConverter jwtAccessTokenConverter() {
		JwtAccessTokenConverter converter = new JwtAccessTokenConverter() {
			@Override
			protected String encode(OAuth2AccessToken accessToken, OAuth2Authentication authentication) {
				super.getAccessTokenConverter().convertAccessToken(accessToken, authentication);
				return super.encode(accessToken, authentication);
			}
		};

		// Loads the key pair stored under alias test; the same pair signs issued JWTs and lets
		// holders of the public key verify them.
		KeyPair keyPair = new KeyStoreKeyFactory(new ClassPathResource("keystore.jks"), "KEYSTORE_PASSWORD".toCharArray())
				.getKeyPair("test");
		converter.setKeyPair(keyPair);
		// Replaces the default claim builder, so the JWT body comes from the override below.
		converter.setAccessTokenConverter(new DefaultAccessTokenConverter() {
			@Override
			public Map<String, ?> convertAccessToken(OAuth2AccessToken token, OAuth2Authentication authentication) {

				OAuth2Request clientToken = authentication.getOAuth2Request();
				
				// Starts from the standard claim map built by the parent converter; the merged
				// entry below overwrites its authorities key.
				Map<String, Object> response = (Map<String, Object>) super.convertAccessToken(token, authentication);

				// Merge client authorities with the user's authorities into the token
				if (clientToken.getAuthorities() != null && !clientToken.getAuthorities().isEmpty()) {
					List<GrantedAuthority> grantedAuthorities = new ArrayList<>();
					grantedAuthorities.addAll(clientToken.getAuthorities());
					grantedAuthorities.addAll(authentication.getUserAuthentication().getAuthorities());
					// Converted to a set of names, so duplicates drop out: client ROLE_CLIENT plus
					// user ROLE_USER and ROLE_CLIENT gives {ROLE_CLIENT, ROLE_USER}.
					response.put("authorities", AuthorityUtils.authorityListToSet(grantedAuthorities));
				}

				return response;
			}
		});
		return converter;
	}

	@Override
	public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
		// fusioncloud gets 12-hour tokens plus refresh tokens; fusioncloudapi gets the password
		// grant only, with validity set to Integer.MAX_VALUE seconds.
		clients.inMemory()
		.withClient("fusioncloud")
		.secret("<oauth-client-secret>")
		.authorizedGrantTypes("refresh_token", "password")
		.scopes("all")
		.accessTokenValiditySeconds(TOKEN_DEFAULT_EXPIRY)
		.and()
		.withClient("fusioncloudapi")
        .secret("<api-key-client-secret>")
        .authorizedGrantTypes("password")
        .scopes("all")
        .accessTokenValiditySeconds(Integer.MAX_VALUE);
	}
	
	@Override
	public void configure(AuthorizationServerEndpointsConfigurer endpoints) throws Exception {
		// Calling the bean method here returns the container's single converter because the class
		// is a @Configuration; the user details service lets the refresh grant reload the user.
		endpoints.authenticationManager(authenticationManager).accessTokenConverter(jwtAccessTokenConverter()).userDetailsService(userDetailsService);
	}

	@Override
	public void configure(AuthorizationServerSecurityConfigurer oauthServer) throws Exception {
		// Anyone may fetch the token signing key, while the check-token endpoint needs an
		// authenticated caller.
		oauthServer.tokenKeyAccess("permitAll()").checkTokenAccess("isAuthenticated()");
	}
}
