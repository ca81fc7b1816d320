package com.tortara.fusioncloud.rest.servlet;

import com.tortara.fusioncloud.exception.ErrorRegistry;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.springframework.beans.factory.BeanCreationException;

/**
 * A wrapper around {@link CXFServlet} that will load the {@link ErrorRegistry}
 * with errors specific to a failure to connect to the database.
 */
public class MySTStudioServletWrapper extends CXFServlet {

	private static final long serialVersionUID = -1846710084092791527L;
	private final static String LIQUIBASE_BEAN_NAME = "liquibase";

	@Override
	public void init(ServletConfig sc) throws ServletException {
		try {
			super.init(sc);
		} catch (BeanCreationException ex) {
			// Only a failure of the bean named liquibase is translated. Every other
			// BeanCreationException is rethrown unchanged.
			if (LIQUIBASE_BEAN_NAME.equals(ex.getBeanName())) {
				// This is a failure to connect to the database, so we need to
				// throw PlatformRuntimeException for this one error (so a tailored response can be returned 
				// from the ExceptionMapper which is expecting a PlatformRuntimeException)
				ErrorRegistry.getInstance().registerDefinitions("data/error-catalog.json");
				// The exception is built between loading and clearing the catalog, so any lookup
				// of MYST0001a it makes during construction sees the definitions.
				PlatformRuntimeException pre = new PlatformRuntimeException("MYST0001a", ex, null);
				// This empties the registry, including any definitions registered before this
				// call.
				ErrorRegistry.getInstance().clear();
				throw pre;
			} else {
				throw ex;
			}
		}
	}
}
