/*
 * Lists the supported binary repository kinds. Each one carries its four Repository entries in
 * this order: libs release, libs snapshots, plugins release, plugins snapshots.
 */
package com.tortara.fusioncloud.release.config.model;

import java.util.Arrays;
import java.util.List;

public enum BinaryRepositoryType {

	ARTIFACTORY(Repository.ARTIFACTORY_LIBS_RELEASE, Repository.ARTIFACTORY_LIBS_SNAPSHOTS,
			Repository.ARTIFACTORY_PLUGINS_RELEASE, Repository.ARTIFACTORY_PLUGINS_SNAPSHOTS),
	NEXUS(Repository.NEXUS_RELEASES, Repository.NEXUS_SNAPSHOTS, Repository.NEXUS_PLUGINS_RELEASE,
			Repository.NEXUS_PLUGINS_SNAPSHOTS),
	ARCHIVA(Repository.ARCHIVA_INTERNAL, Repository.ARCHIVA_SNAPSHOTS, Repository.ARCHIVA_PLUGINS_RELEASE,
			Repository.ARCHIVA_PLUGINS_SNAPSHOTS),
	ORACLE_DEVELOPER_CLOUD(Repository.ORACLE_DEVELOPER_CLOUD_RELEASES, Repository.ORACLE_DEVELOPER_CLOUD_SNAPSHOTS,
			Repository.ORACLE_DEVELOPER_CLOUD_PLUGINS_RELEASE, Repository.ORACLE_DEVELOPER_CLOUD_PLUGINS_SNAPSHOTS);

	private List<Repository> repositories;

	private BinaryRepositoryType(Repository... repositories) {
		// With no arguments the list would stay null, but every constant here passes four.
		// Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
		if(repositories.length > 0){
			this.repositories = Arrays.asList(repositories);
		}
	}

	public List<Repository> getRepositories() {
		return repositories;
	}

}
