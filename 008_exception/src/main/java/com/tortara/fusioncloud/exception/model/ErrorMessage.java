package com.tortara.fusioncloud.exception.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.exception.ErrorRegistry;
import com.tortara.fusioncloud.exception.util.JacksonMapperFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Models the core information that is required to be transmitted across platform 
 * boundaries when reporting an error. It encapsulates a stack of one or more 
 * error instances and the time stamp when the error stack originated.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ErrorMessage implements Cloneable {
	private Date originTime;
	private List<ErrorInstance> errors;

	/**
	 * Sets originTime to the creation moment; an instance read back through Jackson keeps the time
	 * from the JSON instead.
	 */
	public static ErrorMessage create() {
		ErrorMessage errorMessage = new ErrorMessage();
		errorMessage.originTime = new Date();
		return errorMessage;
	}

	public Date getOriginTime() {
		return originTime;
	}

	public List<ErrorInstance> getErrors() {
		return errors;
	}

	/**
	 * The code must resolve in ErrorRegistry; the new instance goes to index 0, so the newest
	 * error heads the list.
	 */
	public ErrorInstance addError(String code) {
		if (errors == null) {
			errors = new ArrayList<ErrorInstance>();
		}
		ErrorInstance error = ErrorRegistry.getInstance().getDefinition(code).createInstance();
		errors.add(0, error);
		return error;
	}

	/**
	 * Throws if no error was added yet; JsonIgnore keeps it out of the serialized fields.
	 */
	@JsonIgnore
	public ErrorInstance getTopmostError() {
		return errors.get(0);
	}

	@Override
	public String toString() {
		return toString(false);
	}

	/**
	 * Converts the error object to a human readable JSON format
	 * @param suppressStackTrace
	 * 		If this is true, then the stack trace of the error is not printed in the output. 
	 * @return
	 * 		The error object printed in human readable JSON format.
	 */
	public String toString(boolean suppressStackTrace) {
		try {
			ObjectMapper mapper = JacksonMapperFactory.getMapperInstance();
			ErrorMessage message = this;
			// A JSON round trip yields a separate copy, so clearing rootCause there leaves this
			// object's root causes in place.
			if (suppressStackTrace) {
				String messageText = mapper.writeValueAsString(message);
				message = mapper.readValue(messageText, ErrorMessage.class);
				for (ErrorInstance instance : message.getErrors()) {
					instance.rootCause = null;
				}
			}
			return mapper.writeValueAsString(message);
		} catch (Exception e) {
			return "Error converting the error message to string. This should never occur";
		}
	}

}
