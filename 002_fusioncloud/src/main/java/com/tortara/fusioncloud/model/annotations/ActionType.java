package com.tortara.fusioncloud.model.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the action type of a REST method, a key of its resource type's actions in the resource
 * catalog. Without it the action type is derived from the method name.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ActionType {

	String value() default "";
}
