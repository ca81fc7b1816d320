/*
 * Spring Data repository for workspace-resource links, finding the one link that joins a workspace
 * and a resource by both external ids.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.repository;

import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceResourceEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface WorkspaceResourceRepository extends JpaRepository<WorkspaceResourceEntity, Long> {

    WorkspaceResourceEntity findByWorkspaceExternalIdAndResourceExternalId(final String workspaceExternalId, final String resourceExternalId);

}
