/*
 * Implements the generic CRUD contract by passing every call, with its arguments unchanged, to an
 * injected persistence service of type P and returning that service's result. Subclasses override
 * single methods to add checks or side effects around the super call. They also use the protected
 * field directly for queries the contract lacks.
 */
package com.tortara.fusioncloud.core;

import com.tortara.fusioncloud.persistence.PersistenceService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BasicCrudBusinessServiceImpl<M, P extends PersistenceService<M>> implements BasicCrudBusinessService<M> {

    @Autowired
    protected P persistenceService;

    @Override
    public M create(M model) {
        return persistenceService.create(model);
    }

    @Override
    public List<M> query(String... dataFilters) {
        return persistenceService.query(dataFilters);
    }

    @Override
    public M findOne(String id, String... dataFilters) {
        return persistenceService.findOne(id, dataFilters);
    }

    @Override
    public M update(String id, M model) {
        return persistenceService.update(id, model);
    }

    @Override
    public M patch(String id, M model) {
        return persistenceService.patch(id, model);
    }

    @Override
    public void delete(String id, boolean hard) {
        persistenceService.delete(id, hard);
    }

}
