/*
 * Writes a list of AuditEvent records as a text/csv body for HTTP endpoints. writeTo builds a
 * fixed schema of twelve columns with a header row, then writes each event as one row. A null or
 * empty list writes nothing, not even the header.
 */
package com.tortara.fusioncloud.security.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.security.audit.model.AuditEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import org.springframework.stereotype.Component;

/**
 * A {@link MessageBodyWriter} implementation for CSV export of audit data.
 */
@Component
@HTTP
@Provider
@Produces({ "text/csv" })
public class AuditCSVProvider implements MessageBodyWriter<List<AuditEvent>> {
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isWriteable(Class type, Type genericType, 
							   Annotation[] annotations, MediaType mediaType)
	{
		// only serialize for intended type
		boolean isSameType = List.class.isAssignableFrom(type);
		// Only the raw class is checked, so any List is accepted, whatever its elements.
		return isSameType;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSize(List data, Class aClass, Type type, 
						Annotation[] annotations, MediaType mediaType) 
	{ 
		return 0;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeTo(List<AuditEvent> data,
						Class<?> type,
						Type genericType,
						Annotation[] annotations,
						MediaType mediaType,
						MultivaluedMap<String,Object> httpHeaders,
						OutputStream outputStream)
		throws IOException, WebApplicationException 
	{
		if (data != null && data.size() > 0) {
			CsvMapper mapper = new CsvMapper();
			// The column order here is the order in the file; withHeader makes the first line the
			// column names.
			CsvSchema schema = CsvSchema.builder()
					.addColumn("id")
					.addColumn("conversationId")
					.addColumn("start")
					.addColumn("end")
					.addColumn("executionTimeMillis")
					.addColumn("userName")
					.addColumn("action")
					.addColumn("resourceType")
					.addColumn("url")
					.addColumn("httpMethod")
					.addColumn("referer")
					.addColumn("status")
					.build()
					.withHeader();
			// Turning off WRITE_DATES_AS_TIMESTAMPS makes Jackson write Date fields as formatted
			// text rather than epoch numbers. IGNORE_UNKNOWN skips event properties that have no
			// column instead of failing on them.
			mapper
			.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
			.writer(schema)
			.with(JsonGenerator.Feature.IGNORE_UNKNOWN)
			.writeValue(outputStream, data);
		}
	}
}
