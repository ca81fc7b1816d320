/*
 * Implements the release-tag service over a tag persistence layer and the data-bag services.
 * createReleaseTag stores a tag only when the platform instance has none yet and the name is free
 * under the same parent, and isPublished reuses the same per-instance lookup.
 * getReleaseTagsDetails loads the properties recorded for a blueprint version, resolves them
 * against the latest revision of the instance's data bag, and returns them together with the tag
 * list.
 */
package com.tortara.fusioncloud.release.tag;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.DataBagPersistenceService;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.release.tag.model.ReleaseTagDetails;
import com.tortara.fusioncloud.release.tag.persistence.ReleaseTagPersistenceService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReleaseTagServiceImpl implements ReleaseTagService {

	@Autowired
	private ReleaseTagPersistenceService persistenceService;

	@Autowired
	private DataBagPersistenceService dataBagPersistenceService;

	@Autowired
	private DataBagService dataBagService;

	@Override
	public ReleaseTag createReleaseTag( String platformInstanceId, ReleaseTag releaseTag ) {
		// First check allows at most one release tag per platform instance; any non-null lookup
		// result rejects the request with code MYST1011.
		ReleaseTag existingReleaseTag = persistenceService.fetchReleaseTag( platformInstanceId );
		if ( null != existingReleaseTag ) {
			throw new PlatformRuntimeException( "MYST1011", null, "Release Tag for this deployment already exists" );
		}
		// Second check requires the name to be unique under the parent id reached through the
		// tag's platform and version; both failures share one error code and differ only in
		// message.
		boolean releaseTagExist = persistenceService.doesReleaseTagExist( releaseTag.getPlatform().getPbVersion()
				.getParent().getId(), releaseTag.getName() );
		if ( releaseTagExist ) {
			throw new PlatformRuntimeException( "MYST1011", null, "Release Tag with name ({0}) already exists",
					releaseTag.getName() );
		}
		// The argument instance itself is returned, not a fresh object read back from persistence.
		persistenceService.create( releaseTag );
		return releaseTag;
	}

	@Override
	public List<ReleaseTag> getReleaseTags( String blueprintId, String blueprintVersionNumber ) {
		return persistenceService.fetchReleaseTags( blueprintId, blueprintVersionNumber );
	}

	@Override
	public boolean isPublished( String platformInstanceId ) {
		ReleaseTag releaseTag = persistenceService.fetchReleaseTag( platformInstanceId );
		return releaseTag != null;
	}

	@Override
	public ReleaseTagDetails getReleaseTagsDetails( String blueprintId, String blueprintVersionNumber,
			String platformInstanceId ) {

		Set<Property> propertiesToBeResolved = persistenceService.fetchReleaseTagsProperties( blueprintId,
				blueprintVersionNumber );

		DataBag dataBag = dataBagPersistenceService.findByPlatformInstance( platformInstanceId );

		// Resolution is pinned to the bag's latest revision, so properties are read as of the
		// newest stored revision.
		DataBagContext requestContext = DataBagContext.DataBagContextBuilder.instance().dataBagId( dataBag.getId() )
				.revision( dataBag.getLatestRevision() )
				.build();

		// The resolved bag replaces the looked-up one, and only the resolved bag reaches the
		// result.
		dataBag = dataBagService.resolveProperties( propertiesToBeResolved, requestContext, true );

		ReleaseTagDetails releaseTagDetails = new ReleaseTagDetails();
		releaseTagDetails.setDataBag( dataBag );
		// Tags are listed by blueprint id and version alone, independent of the platform instance.
		releaseTagDetails.setReleaseTags( getReleaseTags( blueprintId, blueprintVersionNumber ) );
		return releaseTagDetails;
	}

}
