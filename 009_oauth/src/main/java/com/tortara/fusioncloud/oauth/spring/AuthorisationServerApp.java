/*
 * Starts the authorization server either from main or as a WAR in a servlet container, scanning
 * the oauth packages so the configuration class above is registered.
 */
package com.tortara.fusioncloud.oauth.spring;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.web.bind.annotation.SessionAttributes;

@SpringBootApplication
@ComponentScan({ "com.tortara.fusioncloud.oauth" })
@SessionAttributes("authorizationRequest")
public class AuthorisationServerApp extends SpringBootServletInitializer {

	// Used for WAR deployment, where the container starts the app instead of main.
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return application.sources(AuthorisationServerApp.class);
	}

	public static void main(String[] args) {
		SpringApplication.run(AuthorisationServerApp.class, args);
	}
}
