package com.tortara.fusioncloud.exception.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.tortara.fusioncloud.exception.util.StringFormatter;

/**
 * A model for an error instance that encapsulates all the information related to an
 * error at runtime.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ErrorInstance {
	String code;
	String description;
	String message;
	ErrorSeverity severity;
	ErrorCategory category;	
	String additionalInfo;
	String domain;
	String subDomain;
	RootCause rootCause;
	String className;
	String methodName;
	Long lineNumber;
	Object[] arguments;
	
	/* Note that sequence of declaration of the fields is important here as it
	 * controls ordering during serialization.
	 */
	
	public ErrorInstance(@JsonProperty("code") String code) {
		this.code = code;
	}

	public ErrorInstance withAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
		return this;
	}
	
	/**
	 * Arguments are not applied here; getMessage and getAdditionalInfo format with them when read.
	 */
	public ErrorInstance withArguments(Object... arguments) {
		this.arguments = arguments;
		return this;
	}
	
	public ErrorInstance withRootCause(Throwable cause) {
		this.rootCause = new RootCause(cause);
		return this;
	}
	
	public String getCode() {
		return code;
	}

	/**
	 * With arguments set, the formatted text is returned and the stored message is left unformatted.
	 */
	public String getMessage() {
		if (null != arguments) {
			return StringFormatter.format(message, arguments);
		}
		return message;
	}

	public String getDescription() {
		return description;
	}

	public ErrorSeverity getSeverity() {
		return severity;
	}

	public ErrorCategory getCategory() {
		return category;
	}
	
	/**
	 * Like getMessage, this leaves the stored additionalInfo unformatted.
	 */
	public String getAdditionalInfo() {
		if (null != arguments) {
			return StringFormatter.format(additionalInfo, arguments);
		}
		return additionalInfo;
	}

	public String getDomain() {
		return domain;
	}

	public String getSubDomain() {
		return subDomain;
	}

	public RootCause getRootCause() {
		return rootCause;
	}
	
	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public Long getLineNumber() {
		return lineNumber;
	}
	
}
