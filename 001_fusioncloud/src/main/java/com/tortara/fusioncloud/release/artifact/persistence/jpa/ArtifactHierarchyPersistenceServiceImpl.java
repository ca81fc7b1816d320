/*
 * Assembles a tree of artifacts for a root artifact's active version, and deletes parent–child
 * links. retrieveHierarchy loads the version and walks child links recursively through
 * populateArtifacts, which maps each artifact with its build sequences and child ranges. It then
 * adds only the version's SUCCESS builds to the result. Every level of the recursion uses the
 * root's version entity, so builds and links are looked up against that one version. The public
 * methods run inside the Spring transaction declared on the class.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactHierarchy;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactHierarchyEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.ArtifactTransformer;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactBuildRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactHierarchyRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactVersionRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactUtilityService;
import com.tortara.fusioncloud.release.persistence.ArtifactHierarchyPersistenceService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class ArtifactHierarchyPersistenceServiceImpl implements ArtifactHierarchyPersistenceService{

    @Autowired
    private ArtifactUtilityService artifactService;

    @Autowired
    private ArtifactVersionRepository artifactVersionRepository;

    @Autowired
    private ArtifactBuildRepository artifactBuildRepository;

    @Autowired
    private ArtifactTransformer artifactTransformer;
   
    @Autowired
    private ArtifactHierarchyRepository artifactHierarchyRepository;
    
    @Override
	@Deprecated
    public ArtifactHierarchy retrieveHierarchy(String rootArtifactId, String userVersion){

        ArtifactHierarchy artifactHierarchy = new ArtifactHierarchy();
        
        // Only the ACTIVE version of the root artifact is used. The root artifact entity is
        // reached through that version rather than looked up separately.
        ArtifactVersionEntity artifactVersionEntity = artifactVersionRepository.findByArtifactExternalIdAndUserVersionAndStatus(rootArtifactId, userVersion, EntityState.ACTIVE);
        ArtifactEntity rootArtifactEntity = artifactVersionEntity.getArtifact();
       
        
        populateArtifacts(artifactHierarchy, rootArtifactEntity, artifactVersionEntity);

        // Unlike populateArtifacts, which collects the sequences of every build of the version
        // with no status filter, the builds attached to the hierarchy are limited to SUCCESS.
        List<ArtifactBuildEntity> buildEntities = artifactBuildRepository.findByArtifactVersionAndStatus(artifactVersionEntity, BuildStatus.SUCCESS);
        for (ArtifactBuildEntity buildEntity : buildEntities){
            ArtifactBuild build = artifactTransformer.mapArtifactBuild(buildEntity);
            artifactHierarchy.addBuild(build);
        }
        
        return artifactHierarchy;
    }

    
    @Deprecated
    private void populateArtifacts(ArtifactHierarchy artifactHierarchy, ArtifactEntity artifactEntity, ArtifactVersionEntity artifactVersionEntity)
    {
    	String artifactId = artifactEntity.getExternalId();
    	// Skips artifacts already present, so an artifact reached through several parents is
    	// mapped once. Because addArtifact runs only after the children are processed, this check
    	// matches only artifacts whose subtree has finished.
    	if(artifactHierarchy.hasArtifact(artifactId)) return;
    	
        Artifact artifact = artifactTransformer.mapArtifact(artifactEntity);
        // The root version is passed down unchanged, so every mapped artifact gets that version's
        // build sequences. For example, root builds 1, 2 and 3 yield sequences 1, 2 and 3 on each
        // artifact in the tree.
        List<ArtifactBuildEntity> artifactBuildEntities = artifactBuildRepository.findByArtifactVersion(artifactVersionEntity);
        
        for (ArtifactBuildEntity artifactBuildEntity : artifactBuildEntities){
            artifact.addBuildSequence(artifactBuildEntity.getBuildSequence());
        }
        
        List<ArtifactHierarchyEntity> artifactHierarchyEntities = artifactService.getFullHierarchy(artifactVersionEntity, artifactEntity); 
        for (ArtifactHierarchyEntity artifactHierarchyEntity : artifactHierarchyEntities){
            ArtifactEntity childArtifactEntity = artifactHierarchyEntity.getChildArtifact();
            // Each child is recorded with the build-sequence range from its link row before
            // recursing. The parent therefore lists the child even when the recursive call returns
            // early because the child is already present.
            artifact.addChild(childArtifactEntity.getExternalId(), artifactHierarchyEntity.getStartingFromBuildSequence(), artifactHierarchyEntity.getEndingAtBuildSequence());
            populateArtifacts(artifactHierarchy, childArtifactEntity, artifactVersionEntity);
        }

        // Added only after its whole subtree, so children enter the hierarchy before their
        // parents.
        artifactHierarchy.addArtifact(artifact);
    }

    
	public void delete(String artifactId){
		// The same id is passed for both sides, removing every link in which the artifact is
		// either the parent or the child.
		artifactHierarchyRepository.deleteByParentArtifactExternalIdOrChildArtifactExternalId(artifactId, artifactId);
	}

}
