/*
 * CRUD contract whose create, update and patch each take their own input type, while every read
 * returns M.
 */
package com.tortara.fusioncloud.core;

import java.util.List;

public interface CrudBusinessService<C, U, P, M> extends BusinessService {

	M create(C createModel);

	List<M> findAll();

	M findOne(String id);

	M update(String id, U updateModel);

	M patch(String id, P patchModel);

	void delete(String id, boolean hard);

}
