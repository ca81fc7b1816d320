package com.tortara.fusioncloud.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;
import javax.ws.rs.core.Response;

/**
 * Specifies the HTTP status code to report when the response is sent back to
 * the client caller.
 */
@NameBinding
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface STATUS {
	Response.Status value() default Response.Status.OK;
}
