package com.tortara.fusioncloud.release.core.discovery;

import java.io.File;

/**
 * Represents various operations performed on remote SCM
 *
 */
public interface ScmOperations {
	/**
	 * Fetches the remote repository and returns its local working directory.
	 */
	File checkout();
}
