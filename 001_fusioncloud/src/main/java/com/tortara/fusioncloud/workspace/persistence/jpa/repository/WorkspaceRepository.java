/*
 * Spring Data repository for workspaces: single lookups by external id or name, and a list of
 * every workspace whose status differs from the one given.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface WorkspaceRepository extends JpaRepository<WorkspaceEntity, Long> {

    WorkspaceEntity findByExternalId(final String externalId);

    WorkspaceEntity findByName(final String name);

    List<WorkspaceEntity> findByStatusNot(final EntityState status);

}
