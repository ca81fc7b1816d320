<#--
  Jenkins Maven job (config.xml) for one single-module artifact; filled by JobSpec. The source
  comes from Git (GIT_REPO_ENDPOINT, module in MODULE_RELATIVE_PATH) or SVN (SVN_ENDPOINT), is
  polled on CRON_EXPRESSION and built with the server's first JDK and Maven. An Artifactory
  repository receives the built artifacts with the given deployer credentials.
-->
<#escape x as x?xml>
<?xml version='1.0' encoding='UTF-8'?>
<maven2-moduleset plugin="maven-plugin">
  <actions/>
  <description>${DESCRIPTION}, version ${USER_VERSION}</description>
  <keepDependencies>false</keepDependencies>
  <properties/>
<#if VCS_TYPE == "GIT">
  <scm class="hudson.plugins.git.GitSCM" plugin="git">
    <configVersion>2</configVersion>
    <userRemoteConfigs>
      <hudson.plugins.git.UserRemoteConfig>
        <url>${GIT_REPO_ENDPOINT}</url>
        <credentialsId>${CREDENTIAL_ID}</credentialsId>
      </hudson.plugins.git.UserRemoteConfig>
    </userRemoteConfigs>
    <branches>
      <hudson.plugins.git.BranchSpec>
        <name>*/master</name>
      </hudson.plugins.git.BranchSpec>
    </branches>
    <doGenerateSubmoduleConfigurations>false</doGenerateSubmoduleConfigurations>
    <submoduleCfg class="list"/>
    <extensions/>
  </scm>
<#else>
  <scm class="hudson.scm.SubversionSCM" plugin="subversion">
    <locations>
      <hudson.scm.SubversionSCM_-ModuleLocation>
        <remote>${SVN_ENDPOINT}</remote>
        <credentialsId>${CREDENTIAL_ID}</credentialsId>
        <local>.</local>
        <depthOption>infinity</depthOption>
        <ignoreExternalsOption>true</ignoreExternalsOption>
      </hudson.scm.SubversionSCM_-ModuleLocation>
    </locations>
    <excludedRegions></excludedRegions>
    <includedRegions></includedRegions>
    <excludedUsers></excludedUsers>
    <excludedRevprop></excludedRevprop>
    <excludedCommitMessages></excludedCommitMessages>
    <workspaceUpdater class="hudson.scm.subversion.UpdateUpdater"/>
    <ignoreDirPropChanges>false</ignoreDirPropChanges>
    <filterChangelog>false</filterChangelog>
  </scm>
</#if>
  <canRoam>true</canRoam>
  <disabled>false</disabled>
  <blockBuildWhenDownstreamBuilding>false</blockBuildWhenDownstreamBuilding>
  <blockBuildWhenUpstreamBuilding>false</blockBuildWhenUpstreamBuilding>
  <jdk>${FIRST_AVAILABLE_JDK}</jdk>
  <triggers>
    <hudson.triggers.SCMTrigger>
      <spec>${CRON_EXPRESSION}</spec>
      <ignorePostCommitHooks>false</ignorePostCommitHooks>
    </hudson.triggers.SCMTrigger>
  </triggers>
  <concurrentBuild>false</concurrentBuild>
  <rootModule>
    <groupId>${GROUP_ID}</groupId>
    <artifactId>${ARTIFACT_ID}</artifactId>
  </rootModule>
<#if VCS_TYPE == "GIT" && MODULE_RELATIVE_PATH?has_content>
  <rootPOM>${MODULE_RELATIVE_PATH}/pom.xml</rootPOM>
<#else>
  <rootPOM>pom.xml</rootPOM>
</#if>
  <goals>clean install</goals>
  <mavenName>${FIRST_AVAILBALE_MAVEN}</mavenName>
  <aggregatorStyleBuild>true</aggregatorStyleBuild>
  <incrementalBuild>false</incrementalBuild>
  <ignoreUpstremChanges>false</ignoreUpstremChanges>
  <archivingDisabled>false</archivingDisabled>
  <siteArchivingDisabled>false</siteArchivingDisabled>
  <fingerprintingDisabled>false</fingerprintingDisabled>
  <resolveDependencies>false</resolveDependencies>
  <processPlugins>false</processPlugins>
  <mavenValidationLevel>-1</mavenValidationLevel>
  <runHeadless>false</runHeadless>
  <disableTriggerDownstreamProjects>false</disableTriggerDownstreamProjects>
  <settings class="jenkins.mvn.DefaultSettingsProvider"/>
  <globalSettings class="jenkins.mvn.DefaultGlobalSettingsProvider"/>
  <reporters/>
  <publishers>
<#if BIN_ARTIFACTORY_TYPE == "ARTIFACTORY">
    <org.jfrog.hudson.ArtifactoryRedeployPublisher plugin="artifactory">
      <details>
        <artifactoryUrl>http://${BINARY_ARTIFACTORY_URL}/artifactory</artifactoryUrl>
        <deployReleaseRepository>
          <keyFromText></keyFromText>
          <keyFromSelect>libs-release-local</keyFromSelect>
          <dynamicMode>false</dynamicMode>
        </deployReleaseRepository>
        <deploySnapshotRepository>
          <keyFromText></keyFromText>
          <keyFromSelect>libs-snapshot-local</keyFromSelect>
          <dynamicMode>false</dynamicMode>
        </deploySnapshotRepository>
      </details>
      <deployArtifacts>true</deployArtifacts>
      <deployerCredentialsConfig>
        <credentials>
          <username>${BINARY_ARTIFACTORY_UID}</username>
          <password>${BINARY_ARTIFACTORY_PWD}</password>
        </credentials>
        <credentialsId></credentialsId>
        <overridingCredentials>true</overridingCredentials>
      </deployerCredentialsConfig>
      <evenIfUnstable>false</evenIfUnstable>
      <deployBuildInfo>true</deployBuildInfo>
    </org.jfrog.hudson.ArtifactoryRedeployPublisher>
</#if>
  </publishers>
  <buildWrappers/>
  <prebuilders/>
  <postbuilders/>
  <runPostStepsIfResult>
    <name>FAILURE</name>
    <ordinal>2</ordinal>
    <color>RED</color>
    <completeBuild>true</completeBuild>
  </runPostStepsIfResult>
</maven2-moduleset>
</#escape>
