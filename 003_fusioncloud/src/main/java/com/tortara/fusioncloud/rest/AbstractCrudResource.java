package com.tortara.fusioncloud.rest;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.EntityBase;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base class for a resource that implements only the CRUD operations. It uses
 * the {@link BasicCrudBusinessService} class to delegate business logic to.
 *
 * @param <M> The type of the model class that this resource implements
 *            operations for.
 * @param <B> The type of the {@link BasicCrudBusinessService} class that this
 *            resource will use to delegate business logic to.
 */

public abstract class AbstractCrudResource<M extends EntityBase, B extends BasicCrudBusinessService<M>>
		implements CrudResource<M> {
	/**
	 * Spring injects the business service by its type B; subclasses also read this field directly.
	 */
	@Autowired
	protected B									businessService;

	@Override
	public M create(M model) {
		return businessService.create(model);
	}

	@Override
	public List<M> query(UriInfo uriInfo) {
		// A dataFilters query parameter replaces the list default filter outright rather than
		// adding to it.
		List<M> models = businessService.query(getDataFilters(uriInfo, getDefautListFilter()));
		return models;
	}

	@Override
	public M findOne(String id, UriInfo uriInfo) {
		M model = businessService.findOne(id, getDataFilters(uriInfo, getDefautDetailFilter()));
		// A missing record becomes a PlatformRuntimeException here, so findOne never returns null,
		// while query returns the list as given.
		return checkNullModelAndReport(id, model);
	}



	@Override
	public M update(String id, M model) {
		return businessService.update(id, model);
	}

	@Override
	public M patch(String id, M model) {
		return businessService.patch(id, model);
	}

	@Override
	public void delete(String id, boolean hardDelete) {
		businessService.delete(id, hardDelete);
	}

	protected <T> T checkNullModelAndReport(String id, T model) {
		if (model == null) {
			throw new PlatformRuntimeException("MYST1010", null, "Resource with ID - {0} not found", new Object[] { id });
		}
		return model;
	}

	protected <T> T checkNullModelAndReport(String id, String version, T model) {
		if (model == null) {
			throw new PlatformRuntimeException("MYST1010", null,
					"Resource Version with ID - {0} and Version - {1} not found", new Object[] { id, version });
		}
		return model;
	}

	/**
	 * Only the first dataFilters value is used if the parameter repeats. A null uriInfo or a
	 * missing parameter falls back to the default filter.
	 */
	protected String[] getDataFilters(UriInfo uriInfo, String defaultFilter) {
		if (uriInfo != null) {
			Map<String, List<String>> parameters = uriInfo.getQueryParameters();
			if (parameters.size() > 0) {
				/*
				 * Usage in URL: ?dataFilters=x
				 */
				if (parameters.containsKey("dataFilters")) {
					String filterParameter = parameters.get("dataFilters").get(0);
					return getDataFilters(filterParameter, defaultFilter);
				}
			}
		}
		// The default is passed as the primary argument so that it gets split. The null second
		// argument leaves nothing further to fall back to.
		return getDataFilters(defaultFilter, null);
	}

	protected String[] getDataFilters(String filterParameter, String defaultFilter) {
		/**
		 * Usage in URL : ?dataFilters=a,b,c Can be used in any HTTP request
		 *
		 * <p>
		 * If no filters found in parameter above, check for the default filter.
		 */
		String[] dataFilters = new String[0];
		// The first non-null source wins. With both null the result is an empty array. Split does
		// not trim, so "a, b" gives "a" and " b".
		if (filterParameter != null) {
			dataFilters = filterParameter.split(",");
		} else if (defaultFilter != null) { // check for method specific filter.
			dataFilters = defaultFilter.split(",");
		}
		return dataFilters;
	}





	/**
	 * Subclasses override these with a comma-separated filter list. Null means no default filters.
	 */
	protected String getDefautListFilter() {
		return null;
	}

	protected String getDefautDetailFilter() {
		return null;
	}
}
