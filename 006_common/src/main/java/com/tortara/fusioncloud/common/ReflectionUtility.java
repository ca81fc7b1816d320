package com.tortara.fusioncloud.common;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotationUtils;

public final class ReflectionUtility {

	private ReflectionUtility() {

	}

	/**
	 * Finds the annotation on the class, its interfaces or its superclasses (so a proxy class
	 * still shows the annotations of the class it stands for).
	 * 
	 * @return the annotation, or null when none is present
	 */
	public static <A extends Annotation> A getAnnotation(Class<?> clazz, Class<A> annotationType) {
		return AnnotationUtils.findAnnotation(clazz, annotationType);
	}

	/**
	 * Finds the annotation on the method or on the method it overrides or implements.
	 * 
	 * @return the annotation, or null when none is present
	 */
	public static <A extends Annotation> A getAnnotation(Method method, Class<A> annotationType) {
		return AnnotationUtils.findAnnotation(method, annotationType);
	}
}
