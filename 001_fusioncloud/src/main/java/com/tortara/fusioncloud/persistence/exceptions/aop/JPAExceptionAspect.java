/*
 * Converts Spring DataAccessException thrown from persistence services into the platform's own
 * runtime exception. Three pointcuts choose the targets, invoke wraps each call, and the injected
 * JPAExceptionInterpreter does the translation.
 */
package com.tortara.fusioncloud.persistence.exceptions.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class JPAExceptionAspect {
	
	@Autowired
	private JPAExceptionInterpreter exceptionInterpreter;
	
	@Pointcut("within(@com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException *)")
	public void allBeansWithSpringExceptionGeneratorAnnotation() {
		// do nothing
	}
	
	@Pointcut("execution(public * *(..))")
	public void allPublicMethod() {
		// do nothing
	}
	
	@Pointcut("this(com.tortara.fusioncloud.persistence.PersistenceService)")
	public void allPersistenceServiceImpls() {
		// do nothing
	}
	
	/**
	 * Matches every method on a proxy that is a PersistenceService, and also public methods of
	 * classes annotated AutoMapJPAException, so annotated classes need not implement that
	 * interface.
	 */
	@Around("allPersistenceServiceImpls() || (allPublicMethod() && allBeansWithSpringExceptionGeneratorAnnotation())")
	public Object invoke(ProceedingJoinPoint invocation) throws Throwable {
		try {
			return invocation.proceed();
		} catch (DataAccessException e) {
			// Only DataAccessException is translated; any other throwable, including a
			// PlatformRuntimeException already thrown, passes through unchanged.
			throw exceptionInterpreter.interpret(e);
		}
	}

}
