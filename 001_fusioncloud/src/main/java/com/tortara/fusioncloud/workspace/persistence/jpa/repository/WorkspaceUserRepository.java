/*
 * Spring Data repository for workspace membership rows, finding one by workspace external id, user
 * system id and owner flag.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.repository;

import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceUserEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface WorkspaceUserRepository extends JpaRepository<WorkspaceUserEntity, Long> {

    WorkspaceUserEntity findByWorkspaceExternalIdAndUserSystemIdAndIsOwner(final String workspaceExternalId, final String userSystemId, final boolean isOwner);

}
