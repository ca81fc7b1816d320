package com.tortara.fusioncloud.persistence;

import java.util.List;

/**
 * The create, read, update and delete operations common to the persistence services of the models.
 * Ids are those of the models, not database keys; data filters name the parts of a model to fill in.
 *
 * @param <M> the model type
 */
public interface PersistenceService<M> {

    M create(M model);

    List<M> query(String... dataFilters);

    M findOne(String id, String... dataFilters);

    M update(String id, M model);

    M patch(String id, M model);

    /**
     * hard asks for the record to be removed rather than kept with a changed status.
     */
    void delete(String id, boolean hard);

}
