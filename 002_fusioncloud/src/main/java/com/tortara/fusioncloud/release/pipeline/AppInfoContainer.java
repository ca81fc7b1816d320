/*
 * Collects AppInfo entries in a lazily created HashSet and looks them up by blueprint or model id.
 * Both finders scan the whole set and return the first match, or null when nothing matches or the
 * set was never created. @JsonIgnore keeps the finders out of Jackson serialization. Since AppInfo
 * uses identity equality, adding two objects with the same content keeps both.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Set;

/**
 * @see also AppInfo
 */
public class AppInfoContainer {

	private Set<AppInfo> applications;

	public Set<AppInfo> getApplications() {
		if (applications == null) {
			applications = new HashSet<>();
		}
		return applications;
	}

	public void setApplications(Set<AppInfo> applications) {
		this.applications = applications;
	}

	@JsonIgnore
	public AppInfo findByBlueprint(final String abpId, final String abpVersion) {
		if (applications != null) {
			for (AppInfo appInfo : applications) {
				if (appInfo.getAbpVersion() != null) {
					if (appInfo.getAbpVersion().getParent() != null) {
						if (appInfo.getAbpVersion().getParent().getId().equals(abpId)
								&& appInfo.getAbpVersion().getVersion().equals(abpVersion)) {
							return appInfo;
						}
					}
				}
			}
		}
		return null;
	}

	@JsonIgnore
	public AppInfo findByModel(final String appModelId) {
		if (applications != null) {
			for (AppInfo appInfo : applications) {
				if (appInfo.getAppModel() != null) {
					if (appInfo.getAppModel().getId().equals(appModelId)) {
						return appInfo;
					}
				}
			}
		}
		return null;
	}

	public void addApp(AppInfo appInfo) {
		getApplications().add(appInfo);
	}

}
