/*
 * Runtime-visible marker for classes; JPAExceptionAspect intercepts the public methods of any
 * class that carries it.
 */
package com.tortara.fusioncloud.persistence.exceptions.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoMapJPAException {

}
