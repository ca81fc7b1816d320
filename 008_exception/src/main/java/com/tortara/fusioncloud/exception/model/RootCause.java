package com.tortara.fusioncloud.exception.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.tortara.fusioncloud.exception.ErrorRegistryException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Maintains information related to the original (or root) cause of an error. This 
 * information in particular captures the original Java exception that is associated 
 * with the error.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class RootCause {
	private String exceptionClass;
	private String message;
	private String stackTrace;
	
	/**
	 * No-argument constructor lets Jackson rebuild an instance from JSON.
	 */
	public RootCause() {
	}
	
	public RootCause(Throwable throwable) {
		// A null throwable leaves all three fields null rather than failing.
		if (throwable == null) {
			return;
		}
		this.exceptionClass = throwable.getClass().getName();
		this.message = throwable.getMessage();
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		try {
			// printStackTrace also writes the cause chain, so the full trace is kept as plain
			// text.
			throwable.printStackTrace(printWriter);
			this.stackTrace = writer.toString();
		} catch (Exception ex) {
			throw new ErrorRegistryException("MYST1020", ex, "Could not extract the stack trace from the exception");
		} finally {
			try {
				printWriter.close();
				writer.close();
			} catch (IOException ex) {
			}
		}
	}

}
