/*
 * Writes a SortedProperties entity as a text/plain body in properties-file form, for HTTP and
 * WebSocket endpoints. isWriteable selects this writer for SortedProperties and its subclasses.
 * writeTo renders the whole entity to one string, encodes it and copies the bytes to the response
 * stream in bounded slices.
 */
package com.tortara.fusioncloud.rest.provider;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.WEBSOCKET;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.jaxrs.utils.HttpUtils;
import org.springframework.stereotype.Component;

/**
 * A {@link MessageBodyWriter} implementation for {@link SortedProperties} data
 * to be output.
 */
@Component
@HTTP
@WEBSOCKET
@Provider
@Produces({"text/plain"})
public class SortedPropertiesProvider implements MessageBodyWriter<SortedProperties>
{

	// Largest number of bytes handed to a single write call on the response stream.
	private static int BUFFER_SIZE = 4096;

	@Override
	public long getSize(SortedProperties entity, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// -1 tells the JAX-RS runtime that the length is not known in advance.
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isWriteable(Class<?> type,
			Type genericType,
			Annotation[] annotations,
			MediaType mediaType) {
		return SortedProperties.class.isAssignableFrom(type);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeTo(SortedProperties entity, Class<?> type, Type genericType, Annotation[] annotations,
			MediaType mediaType, MultivaluedMap<String, Object> headers, OutputStream entityStream)
					throws IOException, WebApplicationException {
		// Takes the charset from the media type and headers, using UTF-8 when none is given; the
		// same charset encodes the bytes below.
		String encoding = HttpUtils.getSetEncoding(mediaType, headers, "UTF-8");
		byte[] bytes = entity.storeAsString(null).getBytes(encoding);
		if (bytes.length > BUFFER_SIZE) {
			int pos = 0;
			// Example: 10000 bytes are written as 4096, 4096 and then the remaining 1808; each
			// pass writes whatever is left, capped at BUFFER_SIZE.
			while (pos < bytes.length) {
				int bl = bytes.length - pos;
				if (bl > BUFFER_SIZE) {
					bl = BUFFER_SIZE;
				}
				entityStream.write(bytes, pos, bl);
				pos += bl;
			}
		} else {
			entityStream.write(bytes);
		}
	}
}
