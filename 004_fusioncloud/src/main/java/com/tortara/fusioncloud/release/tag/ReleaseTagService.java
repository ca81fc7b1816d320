/*
 * Declares the release-tag operations: creating a tag for a platform instance, listing tags for a
 * blueprint version, checking whether an instance already has a tag, and bundling tags with
 * resolved data-bag properties.
 */
package com.tortara.fusioncloud.release.tag;

import com.tortara.fusioncloud.core.BusinessService;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.release.tag.model.ReleaseTagDetails;

import java.util.List;

public interface ReleaseTagService extends BusinessService {

	ReleaseTag createReleaseTag( String platformInstanceId, ReleaseTag releaseTag);

	List<ReleaseTag> getReleaseTags( String blueprintId, String blueprintVersionNumber );

	boolean isPublished( String platformInstanceId );

	ReleaseTagDetails getReleaseTagsDetails( String blueprintId, String blueprintVersionNumber,
	                                         String platformInstanceId );
}
