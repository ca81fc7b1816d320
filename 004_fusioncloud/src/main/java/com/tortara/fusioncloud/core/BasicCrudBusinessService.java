/*
 * Generic CRUD contract over one model type M, with string data filters on reads and a hard flag
 * on delete.
 */
package com.tortara.fusioncloud.core;

import java.util.List;

public interface BasicCrudBusinessService<M> extends BusinessService {

	M create(M model);

	List<M> query(String... dataFilters);

	M findOne(String id, String... dataFilters);

	M update(String id, M model);

	M patch(String id, M model);

	void delete(String id, boolean hard);
}
