package com.tortara.fusioncloud.dozer.persistence.mapping;

import java.net.URI;
import java.net.URISyntaxException;

import org.dozer.DozerConverter;

public class URIConverter extends DozerConverter<URI,URI> {
	public URIConverter() {
		super(URI.class,URI.class);
	}

	/*
	 * @see org.dozer.DozerConverter#convertTo(java.lang.Object, java.lang.Object)
	 */
	@Override
	public URI convertTo(URI source, URI destination) {
		return cloneURI(source);
	}

	/*
	 * @see org.dozer.DozerConverter#convertFrom(java.lang.Object, java.lang.Object)
	 */
	@Override
	public URI convertFrom(URI source, URI destination) {
		return cloneURI(source);
	}

	/**
	 * Method cloneURI.
	 * @param source URI
	 * @return a copy of the URI, or null if source is null or cannot be parsed
	 */
	private URI cloneURI(URI source) {
		URI result = null;
		try {
			if(source!=null){
				result = new URI( source.toString() );
			}
		} catch (URISyntaxException e) {

		}
		return result;
	}
}
