package com.tortara.fusioncloud.security.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Keeps successful calls of a REST method out of the audit trail; with excludeFailures, failed
 * calls too.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface NoAudit {

	boolean excludeFailures() default false;
}
