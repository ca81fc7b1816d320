package com.tortara.fusioncloud.common.json.annotations;

import com.tortara.fusioncloud.common.json.DefaultFlatMapValueResolver;
import com.tortara.fusioncloud.common.json.FlatMapValueResolver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field for flat map serialization, using the given resolver for its values.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface FlatMap {
	
	Class<? extends FlatMapValueResolver> resolver() default DefaultFlatMapValueResolver.class;
}
