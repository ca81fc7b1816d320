/*
 * Builds a meta-plus-data envelope around a result. The constructor branches once: a Throwable
 * becomes a PlatformException whose topmost error fills a FAILURE meta and whose error message
 * becomes the data; anything else gets a SUCCESS meta with code 0 and a timestamp, and a
 * RawJsonModel is first parsed so its own data and meta keys are lifted into the envelope.
 */
package com.tortara.fusioncloud.rest;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.model.ErrorInstance;
import com.tortara.fusioncloud.model.RawJsonModel;
import com.tortara.fusioncloud.rest.exception.ExceptionInterpreter;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseWrapper {

	@SuppressWarnings("unused")
	private static enum RESPONSE_STATUS {
		SUCCESS, FAILURE;
	}

	private static final Logger						logger					= LoggerFactory.getLogger(ResponseWrapper.class);
	/**
	 * Milliseconds plus a numeric zone offset, taken from the current time when the meta block is
	 * created.
	 */
	private static final DateTimeFormatter			TIMESTAMP_FORMATTER		= DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS Z");
	private static final String						CODE_SUCCESS			= "0";

	private Object									data;
	private Metadata								meta;

	public ResponseWrapper(Object data) {
		if (data instanceof Throwable) {
			PlatformException exception = null;
			if (data instanceof PlatformException) {
				exception = (PlatformException) data;
			} else if (data instanceof PlatformRuntimeException) {
				// Runtime platform exceptions are converted through the PlatformException
				// constructor so the failure path below handles one type.
				exception = new PlatformException(((PlatformRuntimeException) data));
			} else {
				logger.error(
						"At this stage, we always expect to get a platform exception. Please refer to the stack trace and make sure that a platform exception is reported by the underlying code.",
						(Throwable) data);
				// Any other throwable is logged with its stack trace, then mapped to a
				// PlatformException by the interpreter.
				exception = ExceptionInterpreter.interpret((Throwable) data);
			}

			setMeta(createMetaForFailure(exception));
			setData(exception.getErrorMessage());
		} else {
			setMeta(createMetaForSuccess());
			// If the model object is of type RawJsonModel, deserialize it into meta & data fields of the response wrapper
			if (data instanceof RawJsonModel) {
				String rawJsonContent = ((RawJsonModel) data).getContent();
				try {
					// Untyped JSON becomes maps, lists and scalars; content
					// {"data":[1,2],"meta":{"page":1}} ends with data [1,2] and a meta carrying
					// page 1. Without a data key, the whole parsed map, meta key included, becomes
					// the data.
					data = ObjectMapperFactory.getMapperInstance().readValue(rawJsonContent, Object.class);
					if (data instanceof Map<?, ?>) {
						@SuppressWarnings("unchecked")
						Map<String, Object> dataAsMap = (Map<String, Object>) data;
						if (dataAsMap.containsKey("data")) {
							data = dataAsMap.get("data");
						}
						if (dataAsMap.containsKey("meta")) {
							@SuppressWarnings("unchecked")
							Map<String, Object> metaProperties = (Map<String, Object>) dataAsMap.get("meta");
							// Replaces the dynamic map wholesale rather than merging; status, code
							// and timeStamp are separate fields and survive.
							getMeta().setAllDynamicFields(metaProperties);
						}
					}
				} catch (Exception e) {
					// If parsing fails, the RawJsonModel itself is kept as the data.
					logger.error("This error should not have occurred at all. Please look at the stack trace and resolve at the earliest.", e);
				}
			}
			setData(data);
		}
	}

	private static Metadata createMetaForSuccess() {
		Metadata metadata = new Metadata();

		metadata.setStatus(RESPONSE_STATUS.SUCCESS);
		metadata.setCode(CODE_SUCCESS);
		metadata.setTimeStamp(DateTime.now().toString(TIMESTAMP_FORMATTER));

		return metadata;
	}

	private static Metadata createMetaForFailure(PlatformException exception) {
		// Meta code and message come from the topmost error only.
		ErrorInstance error = exception.getErrorMessage().getTopmostError();
		Metadata metadata = new Metadata();

		metadata.setStatus(RESPONSE_STATUS.FAILURE);
		metadata.setCode(error.getCode());
		metadata.setMessage(error.getMessage());
		metadata.setTimeStamp(DateTime.now().toString(TIMESTAMP_FORMATTER));

		return metadata;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Metadata getMeta() {
		return meta;
	}

	public void setMeta(Metadata meta) {
		this.meta = meta;
	}

	public static class Metadata {

		private RESPONSE_STATUS		status;
		private String				code;
		private String				message;
		private String				timeStamp;
		private Map<String, Object>	dynamicFields			= new HashMap<>();

		public Metadata() {
		}

		public RESPONSE_STATUS getStatus() {
			return status;
		}

		public void setStatus(RESPONSE_STATUS status) {
			this.status = status;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}

		/**
		 * Hidden from Jackson; it swaps the map reference, so later puts by the caller, as in
		 * PaginatedResponse, reach the serialized meta.
		 */
		@JsonIgnore
		protected void setAllDynamicFields(Map<String, Object> dynamicFields) {
			this.dynamicFields = dynamicFields;
		}

		/**
		 * Each entry is written as a top-level key of meta rather than under a dynamicFields key.
		 */
		@JsonAnyGetter
		public Map<String, Object> getDynamicFields() {
			return dynamicFields;
		}

		/**
		 * During deserialization, meta keys without a matching property are collected here.
		 */
		@JsonAnySetter
		public void addDynamicField(String key, Object value) {
			this.dynamicFields.put(key, value);
		}
	}

}
