/*
 * Records a new build of an existing artifact version. It finds the active version for an artifact
 * id and user version, bumps that version's last build sequence, and saves a build entity carrying
 * the new sequence, copied SCM state and the build's status. The class-level Spring transaction
 * wraps the version update and the build insert, so they commit or roll back together. The
 * assigned sequence is also written back onto the caller's build object.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ScmStateEmbeddable;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.ArtifactTransformer;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactBuildRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactVersionRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactUtilityService;
import com.tortara.fusioncloud.release.persistence.ArtifactBuildPersistenceService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class ArtifactBuildPersistenceServiceImpl implements ArtifactBuildPersistenceService{
	
	private static final Logger logger = LoggerFactory.getLogger(ArtifactBuildPersistenceServiceImpl.class);

	@Autowired
	private ArtifactVersionRepository artifactVersionRepository;
	
	@Autowired
	private ArtifactBuildRepository artifactBuildRepository;

    @Autowired
    private ArtifactUtilityService artifactUtilityService;

    @Autowired
    private ArtifactTransformer artifactTransformer;
	
    /**
     * Register build information for an existing artifact
     * This should be used by artifact builders after they build an artifact
     * @return the given build with its build sequence set
     */
	@Override
	public ArtifactBuild registerBuild(String artifactId, String userVersion, ArtifactBuild artifactBuild)
	{
		logger.info("Create artifact build");

	    // Only an ACTIVE version matches. If the lookup returns null, the following
	    // getLastBuildSequence call throws NullPointerException.
	    ArtifactVersionEntity artifactVersionEntity = artifactVersionRepository.findByArtifactExternalIdAndUserVersionAndStatus(artifactId, userVersion, EntityState.ACTIVE);

        // get next build sequence and store it
        Integer lastBuildSeq = artifactVersionEntity.getLastBuildSequence();
        // A version with no builds yet has a null counter and gets sequence 1. Otherwise the
        // counter is incremented, so 4 becomes 5, and that same value is used for both the version
        // and the new build.
        Integer lastBuildSeqPlusOne = lastBuildSeq == null ? new Integer(1) : new Integer(lastBuildSeq.intValue() + 1);
        artifactVersionEntity.setLastBuildSequence(lastBuildSeqPlusOne);
        // The counter is saved before the build row is created, so the version already records the
        // sequence handed out below when the transaction commits.
        artifactVersionRepository.save(artifactVersionEntity);

        ScmStateEmbeddable scmState = new ScmStateEmbeddable();
        // Expects the incoming build to have non-null SCM state, and further down a component with
        // info. The values are copied into a fresh embeddable rather than reusing the model
        // object.
        scmState.setBranch(artifactBuild.getScmState().getBranch());
        scmState.setCommit(artifactBuild.getScmState().getCommit());
        scmState.setUrl(artifactBuild.getScmState().getUrl());

        ArtifactBuildEntity artifactBuildEntity = new ArtifactBuildEntity();
        artifactBuildEntity.setBuildNumber(artifactBuild.getBuildNumber());
        artifactBuildEntity.setArtifactVersion(artifactVersionEntity);
        artifactBuildEntity.setBuildSequence(lastBuildSeqPlusOne);
        // Start and end times are both read from the clock at registration. No timing from the
        // caller's build is copied.
        artifactBuildEntity.setEndTime(new Date());
        artifactBuildEntity.setStartTime(new Date());
        artifactBuildEntity.setBinaryVersion(artifactBuild.getComponent().getInfo().getBinaryVersion());
        artifactBuildEntity.setStatus(artifactBuild.getStatus());
        artifactBuildEntity.setScmState(scmState);

        artifactBuildRepository.save(artifactBuildEntity);

        // also set build sequence so that higher layers can access it
        artifactBuild.setBuildSequence(lastBuildSeqPlusOne);


		return artifactBuild;
	}
}
