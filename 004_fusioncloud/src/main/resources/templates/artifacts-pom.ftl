<?xml version="1.0" encoding="UTF-8"?>
<!-- POM of an artifact: its coordinates (TemplateHelper.Types.JOB_CONFIG) and the binary
     repository it is released to (TemplateHelper.Types.REPOSITORY_CONFIG). -->
<project xmlns="http://maven.apache.org/POM/4.0.0" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
         xsi:schemaLocation="http://maven.apache.org/POM/4.0.0 http://maven.apache.org/xsd/maven-4.0.0.xsd">
  <modelVersion>4.0.0</modelVersion>
  <groupId>${GROUP_ID!""}</groupId>
  <artifactId>${ARTIFACT_ID!""}</artifactId>
  <version>${USER_VERSION!""}</version>
  <packaging>pom</packaging>
  <description>${DESCRIPTION!""}</description>
<#if REPOSITORY_URL??>
  <distributionManagement>
    <repository>
      <id>artifactory-repo</id>
      <name>${REPOSITORY_TYPE!""}</name>
      <url>${REPOSITORY_URL}</url>
    </repository>
  </distributionManagement>
</#if>
</project>
