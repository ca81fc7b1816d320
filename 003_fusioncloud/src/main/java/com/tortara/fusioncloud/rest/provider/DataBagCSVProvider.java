/*
 * Serializes a set of DataBagCSVExport records into a text/csv response body for HTTP endpoints.
 * The JAX-RS runtime first asks isWriteable whether a returned entity fits. It then calls writeTo,
 * which writes each element as one row with two columns, propertyKey and value.
 */
package com.tortara.fusioncloud.rest.provider;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;
import com.tortara.fusioncloud.platform.model.DataBagCSVExport;
import com.tortara.fusioncloud.rest.HTTP;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import org.springframework.stereotype.Component;

/**
 * A {@link MessageBodyWriter} implementation for CSV export of data bag data.
 */
@Component
@HTTP
@Provider
@Produces({ "text/csv" })
public class DataBagCSVProvider implements MessageBodyWriter<Set<DataBagCSVExport>> {
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isWriteable(Class type, Type genericType, 
							   Annotation[] annotations, MediaType mediaType)
	{
		// only serialize for intended type
		boolean isSameType = Set.class.isAssignableFrom(type);
		// The check looks only at the raw class, so any Set is accepted, whatever its element
		// type.
		return isSameType;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSize(Set data, Class aClass, Type type, 
						Annotation[] annotations, MediaType mediaType) 
	{ 
		return 0;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeTo(Set<DataBagCSVExport> data,
						Class<?> type,
						Type genericType,
						Annotation[] annotations,
						MediaType mediaType,
						MultivaluedMap<String,Object> httpHeaders,
						OutputStream outputStream)
		throws IOException, WebApplicationException 
	{
		// A null or empty set writes nothing, so the response body stays empty.
		if (data != null && data.size() > 0) {
			CsvMapper mapper = new CsvMapper();
			// No withHeader() is applied, so the output starts with the first data row, and
			// columns appear in the order they are added.
			CsvSchema schema = CsvSchema.builder()
					.addColumn("propertyKey")
					.addColumn("value")
					.build();
			// IGNORE_UNKNOWN lets the generator skip element properties that have no column here
			// instead of failing on them.
			mapper.writer(schema)
					.with(JsonGenerator.Feature.IGNORE_UNKNOWN)
					.writeValue(outputStream, data);
		}
	}
}
