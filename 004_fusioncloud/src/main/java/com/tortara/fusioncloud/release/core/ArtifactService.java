/*
 * Declares the artifact business operations on top of the generic CRUD contract for Artifact.
 * These cover discovery and lookup keyed by fusionId, version and build handling, links to
 * application blueprint versions and data bags, and paged or per-user search with matching counts.
 */
package com.tortara.fusioncloud.release.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;

import java.util.List;
import java.util.Set;

public interface ArtifactService extends BasicCrudBusinessService<Artifact> {
	
	public Artifact discover(String fusionId, String artifactType);
		
	/**
	 * The trailing properties varargs may be left empty; the same pattern recurs on the other
	 * lookup and search methods.
	 */
	public ArtifactVersion findVersion(String fusionId, String version, String...properties);
	
	public ArtifactVersion upsertVersion(String fusionId, ArtifactVersion version);
	
	/**
	 * The bestEffort flag is passed through to implementations, which decide how strictly a failed
	 * delete is treated.
	 */
	public void deleteVersion(String fusionId, String name, boolean bestEffort);
	
	public void upsertArtifactVersionProperties(ArtifactVersion artifactVersion, Integer mergeType, Set<String> properties);
	
	public List<ApplicationBlueprintVersion> findAssociatedApplicationBlueprints(String fusionId, String name);	
			
	public void updateAssociatedApplicationBlueprints(String fusionId, String name, List<ApplicationBlueprintVersion> associations, Artifact artifact);
	
	public ArtifactVersion associateDataBag(ArtifactVersion artifactVersion, DataBag dataBag);
	
	public String generateHash(String... scopeItems);
			
	public List<Artifact> sequenceArtifacts(List<Artifact> artifacts);
	
	public ArtifactBuild findArtifactBuild(String fusionId, String artifactType, String version, Integer buildNumber, String...properties);
	
	public ArtifactBuild findLatestBuild(String fusionId, String version, String...properties);
	
	public List<Artifact> getArtifacts(ArtifactSearchCriteria searchCriteria, PaginationControl paginationControl, String...properties);
	
	public List<Artifact> getArtifactsForUser(String userId, ArtifactSearchCriteria searchCriteria, PaginationControl paginationControl, String...properties);
	
	/**
	 * Takes the same criteria as getArtifacts but no pagination, so a total can be paired with one
	 * page of results.
	 */
	public int getArtifactsCount(ArtifactSearchCriteria searchCriteria);
	
	/**
	 * Per-user counterpart of getArtifactsCount, matching getArtifactsForUser.
	 */
	public int getArtifactsCountForUser(String userId, ArtifactSearchCriteria searchCriteria);

	public void dissociateArtifactFromAbp(String fusionId, String artifactType);
	
	/**
	 * Redeclares the inherited update with the concrete Artifact type.
	 */
	@Override
	public Artifact update(String fusionId, Artifact model);
}
