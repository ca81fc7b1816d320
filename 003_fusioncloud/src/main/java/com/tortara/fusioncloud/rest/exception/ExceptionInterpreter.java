/*
 * Turns any Throwable into a PlatformException that carries a platform error code, testing types
 * in a fixed order where the first match wins. The class holds only static methods, and the
 * private constructor keeps it from being instantiated. The JAX-RS exception mapper calls
 * interpret and then uses the result's error message to pick an HTTP status.
 */
package com.tortara.fusioncloud.rest.exception;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.ws.rs.ClientErrorException;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.Response;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.springframework.dao.DataIntegrityViolationException;

public class ExceptionInterpreter
{

	private ExceptionInterpreter()
	{

	}

	/**
	 * Order matters: the database, naming-authentication and naming-communication types are all
	 * Exceptions, so they must be tested before the generic Exception branch. A PlatformException
	 * is returned as the same instance. A null argument fails every instanceof test and lands in
	 * the final branch with code MYST1000, as does any Throwable that is not an Exception.
	 */
	public static PlatformException interpret(Throwable throwable)
	{
		PlatformException platformException = null;
		if (throwable instanceof PlatformException)
		{
			platformException = (PlatformException) throwable;
		}
		else if (throwable instanceof PlatformRuntimeException)
		{
			platformException = new PlatformException((PlatformRuntimeException) throwable);
		}
		else if (throwable instanceof DataIntegrityViolationException)
		{
			platformException = new PlatformException("MYST3102", throwable, null);
		}
		else if (throwable instanceof AuthenticationException)
		{
			platformException = new PlatformException("MYST2000", throwable, null);
		}
		else if (throwable instanceof CommunicationException)
		{
			platformException = new PlatformException("MYST1018", throwable, null);
		}
		else if (throwable instanceof Exception)
		{
			String errorCode = "MYST1001";
			String additionalInfo = null;
			// The code chosen here can still be replaced by the SQL-message check below.
			if (throwable instanceof ClientErrorException)
			{
				errorCode = interpretClientErrorException((ClientErrorException) throwable);
			}
			// The class is compared exactly, so a subclass of the encryption exception gets no
			// additional info.
			if (throwable.getClass() != null
					&& throwable.getClass() == EncryptionOperationNotPossibleException.class)
			{
				additionalInfo = "Encryption keys are out of sync";
			}

			// A message naming this delete statement wins over every other code in this branch,
			// including one picked for a ClientErrorException.
			if (throwable.getMessage() != null
					&& throwable.getMessage().contains("SQL [delete from PLATFORM_MODEL_VERSION where ID=?]"))
			{
				platformException = new PlatformException("MYST3101", throwable, null);
			}
			else
			{
				platformException = new PlatformException(errorCode, throwable, additionalInfo);
			}
		}
		else
		{
			String errorCode = "MYST1000";
			platformException = new PlatformException(errorCode, throwable, null);
		}

		return platformException;
	}

	/**
	 * NotFoundException, or any client error whose response status is 404, gives MYST1010.
	 * ForbiddenException gives MYST2003. Everything else gives MYST1002. For example, a plain
	 * ClientErrorException with status 404 gives MYST1010, and one with status 409 gives MYST1002.
	 */
	private static String interpretClientErrorException(ClientErrorException exception)
	{
		if (exception instanceof NotFoundException)
		{
			return "MYST1010";
		}
		else if (exception instanceof ForbiddenException)
		{
			return "MYST2003";
		}
		else if (exception.getResponse() != null)
		{
			int httpStatus = exception.getResponse().getStatus();
			if (httpStatus == Response.Status.NOT_FOUND.getStatusCode())
			{
				return "MYST1010";
			}
		}

		return "MYST1002";
	}
}
