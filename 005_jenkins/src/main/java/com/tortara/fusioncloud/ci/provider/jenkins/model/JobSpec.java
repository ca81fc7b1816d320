/*
 * Turns a CIServerJobTemplate into the XML configuration for a new CI job. The constructor copies
 * the name, Maven coordinates, tool names, VCS settings and binary-repository settings, decrypting
 * the repository password along the way. build() fills a placeholder map and picks a template
 * through FinderContext. It compiles the template with TemplateHelper and wraps the result in a
 * Job. getGeneratedJobXml stays null until build() has run.
 */
package com.tortara.fusioncloud.ci.provider.jenkins.model;

import com.tortara.fusioncloud.ci.provider.jenkins.model.template.DefaultFinderStrategy;
import com.tortara.fusioncloud.ci.provider.jenkins.model.template.FinderContext;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.common.release.utility.TemplateHelper;
import com.tortara.fusioncloud.release.config.model.VersionControlSystemType;
import com.tortara.fusioncloud.release.core.CIServerJobTemplate;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Spec means specification.
 */
public class JobSpec {

	private final Logger logger=LoggerFactory.getLogger(JobSpec.class);

	/**
	 * The initializer matters because the constructor calls decrypt, and field injection can only
	 * happen after construction has finished.
	 */
	@Autowired
	private Encrypt encrypt = new Encrypt();
	
	private String name;
	private String description;
	private String artifactId;
	private String componentType;
	private String cronExpression;
	private String generatedJobXml;
	private String groupId;
	private String vcsEndpoint;
	private String userVersion;
	private String credentialId;
	private String binaryRepositoryUrl;
	private String firstAvailableJdk;
	private String firstAvailableMaven;
	private String vcsType;
	private String binArtifactoryType;
	private String moduleRelativePath;
	private String binaryRepositoryUid;
	private String binaryRepositoryPwd;
	
	public JobSpec(final CIServerJobTemplate data)  {
		name=data.getName();
		description=TemplateHelper.DEFAULT_DESCRIPTION;
		// Every job is given an every-minute cron schedule, whatever the template data says.
		cronExpression="* * * * *";
		groupId=data.getMavenProject().getGroupId();
		artifactId=data.getMavenProject().getArtifactId();
		componentType=data.getComponentType();
		userVersion=data.getUserVersion();
		firstAvailableJdk=data.getFirstAvailableJdk();
		firstAvailableMaven=data.getFirstAvailableMaven();
		// vcsType must be assigned before constructEndpoint runs, because isGit reads it. Moving
		// this line down would make every repository be treated as non-Git.
		vcsType=data.getConfigDefinition().getVersionControlSystem().getType().toString();
		vcsEndpoint=constructEndpoint(data);
		credentialId=data.getCredentialId();
		moduleRelativePath=data.getVcsLoc();
		binArtifactoryType=data.getConfigDefinition().getBinaryRepository().getType().toString();
		binaryRepositoryUrl =getAsHostColonPortFormat(data);
		binaryRepositoryUid=data.getConfigDefinition().getBinaryRepository().getUsername();
		// The password is held in decrypted form so it can be placed directly into the job XML.
		binaryRepositoryPwd=encrypt.decrypt(data.getConfigDefinition().getBinaryRepository().getPassword());
	}
	
    /**
     * Joins host and port with a colon. For example, host "repo" and port 8081 give "repo:8081".
     * When the URL has no explicit port, the host alone is returned.
     */
    private String getAsHostColonPortFormat(final CIServerJobTemplate data) {
        final String host = data.getConfigDefinition().getBinaryRepository().getUrl().getHost();
        final int port = data.getConfigDefinition().getBinaryRepository().getUrl().getPort();
        if (port == -1) {
            return host;
        }
        return host + ":" + port;
    }

	private String constructEndpoint(final CIServerJobTemplate data) {
		if(!isGit()){
			return data.getConfigDefinition().getVersionControlSystem().getUrl() + data.getVcsLoc();
		}
		
		return data.getConfigDefinition().getVersionControlSystem().getUrl().toString();
	}
	
	public Job build(){
		logger.info("building xml payload to create a new job");
		// generatedJobXml must be set before new Job(this), because the Job constructor copies it
		// from this spec.
		this.generatedJobXml=getProcessedJobTemplate();
		logger.info("payload generated for job : {}",name);
		return new Job(this);
	}

	private String getProcessedJobTemplate() {
		final Map<String,Object> datamap=bindValue();
		if(isGit()){
			datamap.put("GIT_REPO_ENDPOINT", vcsEndpoint);
			// Only a path starting with "/" is added, with that one slash dropped, so "/app"
			// becomes "app". Any other path leaves MODULE_RELATIVE_PATH unset.
			if(StringUtils.startsWith(moduleRelativePath, "/")){
				final String forwardSlashRemoved=moduleRelativePath.substring(1);
				datamap.put("MODULE_RELATIVE_PATH", forwardSlashRemoved);
			}
		}else{
			datamap.put("SVN_ENDPOINT", vcsEndpoint);
		}
		final FinderContext context=new FinderContext();
		// The template choice uses fixed version and project-type values, not values taken from
		// the spec.
		context.setFmwVer("FMW_VERSION_12C");
		context.setMavenProjectType("SINGLE_MODULE");
		context.setFinderStrategy(new DefaultFinderStrategy());
		final String template=context.findTemplate();
		final String creationPayload = TemplateHelper.compile(template, datamap);
		logger.info("xml payload prepared to create job : {}",name);
		return creationPayload;
	}

	private boolean isGit() {
		return StringUtils.equals(VersionControlSystemType.GIT.toString(), vcsType);
	}

	private Map<String, Object> bindValue() {
		// Keys must match the placeholder names in the templates exactly as spelled here.
		// TemplateHelper.compile substitutes the values.
		final Map<String,Object> map=new HashMap<>();
		map.put("DESCRIPTION", TemplateHelper.DEFAULT_DESCRIPTION);
		map.put("GROUP_ID", groupId);
		map.put("ARTIFACT_ID", artifactId);
		map.put("USER_VERSION", userVersion);
		map.put("FIRST_AVAILABLE_JDK", firstAvailableJdk);
		map.put("FIRST_AVAILBALE_MAVEN", firstAvailableMaven);
		map.put("CRON_EXPRESSION",cronExpression);
		map.put("CREDENTIAL_ID",credentialId);
		map.put("BIN_ARTIFACTORY_TYPE", binArtifactoryType);
		map.put("BINARY_ARTIFACTORY_URL", binaryRepositoryUrl);
		map.put("BINARY_ARTIFACTORY_UID", binaryRepositoryUid);
		map.put("BINARY_ARTIFACTORY_PWD", binaryRepositoryPwd);
		map.put("VCS_TYPE", vcsType);
		return map;
	}

	public String getName() {
		return name;
	}

	public String getGeneratedJobXml() {
		return generatedJobXml;
	}
}
