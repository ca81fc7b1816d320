package com.tortara.fusioncloud.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.HttpMethod;

/**
 * Use this annotation on the REST resource method that will handle the JAX-RS PATCH HTTP method.
 */
@HttpMethod("PATCH")
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PATCH {
}
