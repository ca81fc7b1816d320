/*
 * Enumerates concrete repositories as pairs of repository id and path for the four binary
 * repository kinds. Ids repeat across kinds, so only the constant itself identifies a single
 * entry.
 */
package com.tortara.fusioncloud.release.config.model;

public enum Repository {
	ARTIFACTORY_LIBS_RELEASE("artifactory-repo", "/libs-release"),
	ARTIFACTORY_LIBS_SNAPSHOTS("artifactory-snapshot-repo", "/libs-snapshot"),
	ARTIFACTORY_PLUGINS_RELEASE("plugins-release", "/plugins-release"),
	ARTIFACTORY_PLUGINS_SNAPSHOTS("plugins-snapshot", "/plugins-snapshot"),
	NEXUS_RELEASES("artifactory-repo", "/content/repositories/releases/"),
	NEXUS_SNAPSHOTS("artifactory-snapshot-repo", "/content/repositories/snapshots"),
	NEXUS_PLUGINS_RELEASE("plugins-release", "/plugins-release"),
	NEXUS_PLUGINS_SNAPSHOTS("plugins-snapshot", "/plugins-snapshot"),
	ARCHIVA_INTERNAL("artifactory-repo", "/internal"),
	ARCHIVA_SNAPSHOTS("artifactory-snapshot-repo", "/snapshots"),
	/**
	 * The two plugin constants in this group reuse the release and snapshot paths of the first two
	 * constants in the same group.
	 */
	ARCHIVA_PLUGINS_RELEASE("plugins-release", "/internal"),
	ARCHIVA_PLUGINS_SNAPSHOTS("plugins-snapshot", "/snapshots"),
	/**
	 * The four constants from here on carry empty paths.
	 */
	ORACLE_DEVELOPER_CLOUD_RELEASES("artifactory-repo", ""),
	ORACLE_DEVELOPER_CLOUD_SNAPSHOTS("artifactory-snapshot-repo", ""),
	ORACLE_DEVELOPER_CLOUD_PLUGINS_RELEASE("plugins-release", ""),
	ORACLE_DEVELOPER_CLOUD_PLUGINS_SNAPSHOTS("plugins-snapshot", "");


	private String repoId;
	private String repoPath;


	private Repository(String repoId, String repoPath) {
		this.repoId = repoId;
		this.repoPath = repoPath;
	}


	public String getRepoId() {
		return repoId;
	}

	public String getRepoPath() {
		return repoPath;
	}
}
