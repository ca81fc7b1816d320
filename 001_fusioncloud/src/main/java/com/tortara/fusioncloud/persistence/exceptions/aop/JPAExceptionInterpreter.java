/*
 * Builds a PlatformRuntimeException that carries one error code and keeps the DataAccessException
 * as its root cause; JPAExceptionAspect throws the result.
 */
package com.tortara.fusioncloud.persistence.exceptions.aop;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Component;

@Component
public class JPAExceptionInterpreter {

	public PlatformRuntimeException interpret(DataAccessException dataAccessException) {
		PlatformRuntimeException platformException = new PlatformRuntimeException();
		String errorCode = "MYST1003";
		// Spring's DuplicateKeyException extends DataIntegrityViolationException, so it must be
		// tested first; with the branches swapped, duplicates would get the integrity code. Any
		// other subtype keeps the default code.
		if (dataAccessException instanceof DuplicateKeyException) {
			errorCode = "MYST1011";
		} else if (dataAccessException instanceof DataIntegrityViolationException) {
			errorCode = "MYST1012";
		}
		platformException.addError(errorCode).withRootCause(dataAccessException);
		return platformException;
	}
}
