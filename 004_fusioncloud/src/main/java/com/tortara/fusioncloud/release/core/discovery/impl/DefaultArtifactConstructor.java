/*
 * Reads a Maven-style project XML file into an Artifact, pulling each value out with an XPath
 * expression looked up by key in the expression store. constructArtifactFrom parses the file once
 * and passes the same document and XPath factory to helpers for the name, component type, group
 * and artifact ids, and version. The no-argument constructor fills the store with the standard
 * /project paths. The other constructor or setExpressionStore can replace them, and the store must
 * be set and non-empty before any artifact is constructed.
 */
package com.tortara.fusioncloud.release.core.discovery.impl;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.exception.release.ReleaseManagementException;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;
import com.tortara.fusioncloud.release.artifact.model.ComponentType;
import com.tortara.fusioncloud.release.artifact.model.MavenModel;
import com.tortara.fusioncloud.release.core.discovery.ArtifactConstructor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DefaultArtifactConstructor implements ArtifactConstructor<File> {

	/**
	 * Every lookup compiles the value stored under one of these keys, so a custom store needs an
	 * entry for all six.
	 */
	public static final String PROJECT_GROUP_ID_FINDING_EXP_KEY = "PROJECT_GROUP_ID_FINDING_EXP_KEY";
	public static final String PROJECT_ARTIFACT_ID_FINDING_EXP_KEY = "PROJECT_ARTIFACT_ID_FINDING_EXP_KEY";
	public static final String PROJECT_PACKAGING_FINDING_EXP_KEY = "PROJECT_PACKAGING_FINDING_EXP_KEY";
	public static final String PROJECT_PARENT_ARTIFACT_ID_FINDING_EXP_KEY = "PROJECT_PARENT_ARTIFACT_ID_FINDING_EXP_KEY";
	public static final String PROJECT_NAME_FINDING_EXP_KEY = "PROJECT_NAME_FINDING_EXP_KEY";
	public static final String PROJECT_VERSION_FINDING_EXP_KEY = "PROJECT_VERSION_FINDING_EXP_KEY";

	/**
	 * These defaults are not final and are read by the no-argument constructor when it runs, so
	 * changing one affects only instances created afterwards.
	 */
	public static String PROJECT_GROUP_ID_FINDING_EXP = "/project/groupId";
	public static String PROJECT_ARTIFACT_ID_FINDING_EXP = "/project/artifactId";
	public static String PROJECT_PACKAGING_FINDING_EXP = "/project/packaging";
	public static String PROJECT_PARENT_ARTIFACT_ID_FINDING_EXP = "/project/parent/artifactId";
	public static String PROJECT_NAME_FINDING_EXP = "/project/name";
	public static String PROJECT_VERSION_FINDING_EXP = "/project/version";

	/**
	 * Held by reference and not copied, so later changes to the supplied map are seen here.
	 */
	private Map<String, String> expressionStore;

	private static final Logger logger = LoggerFactory.getLogger(DefaultArtifactConstructor.class);

	@Override
	public Artifact constructArtifactFrom(File file) {
		// An unset or empty store, or a null file, fails here with IllegalStateException before
		// any parsing.
		Preconditions.checkState(MapUtils.isNotEmpty(expressionStore),
				"Initialize expression store prior to constructing artifact");
		Preconditions.checkState(null != file, "File to be introspected does not exist");

		Artifact artifact = new Artifact();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Asks the parser to reject any document containing a DOCTYPE declaration. A parser
			// without this feature only logs a warning, and parsing continues.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ex) {
			logger.warn("Unable to disable access to external entities in XML parsing");
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(file);
			XPathFactory xPathfactory = XPathFactory.newInstance();
			artifact.setName(getName(doc, xPathfactory));
			// Only the type's key is stored on the artifact, not the enum value.
			artifact.setComponentType(getComponent(doc, xPathfactory).getComponentTypeKey());
			artifact.setMavenModel(getMavenModel(doc, xPathfactory));
			ArtifactVersion artifactVersion = new ArtifactVersion();
			artifactVersion.setUserVersion(getVersion(doc, xPathfactory));
			artifact.setInitialVersion(artifactVersion);
		} catch (ParserConfigurationException | SAXException | IOException | XPathExpressionException e) {
			// Parse, I/O and XPath failures are wrapped here. The AssertionError from getComponent
			// is an Error, so it passes through unwrapped.
			throw new ReleaseManagementException("MYST4118", e, "Failed to construct artifact from file");
		}
		return artifact;
	}

	/**
	 * Each lookup compiles its expression afresh. evaluate returns the string value of the first
	 * match, or an empty string when nothing matches.
	 */
	private MavenModel getMavenModel(Document doc, XPathFactory xPathfactory) throws XPathExpressionException {

		XPath xpathForGroupId = xPathfactory.newXPath();
		XPathExpression exprForGroupId = xpathForGroupId
				.compile(expressionStore.get(PROJECT_GROUP_ID_FINDING_EXP_KEY));
		String groupId = exprForGroupId.evaluate(doc);

		XPath xpathForArtifactId = xPathfactory.newXPath();
		XPathExpression exprForArtifactId = xpathForArtifactId
				.compile(expressionStore.get(PROJECT_ARTIFACT_ID_FINDING_EXP_KEY));
		String artifactId = exprForArtifactId.evaluate(doc);

		MavenModel mavenModel = new MavenModel();
		mavenModel.setGroupId(groupId);
		mavenModel.setArtifactId(artifactId);
		return mavenModel;
	}

	/**
	 * Packaging pom yields MODULE regardless of the parent. Otherwise the parent artifactId is
	 * searched for osb, mds, sca and jdev in that order, and the first hit wins, so a parent named
	 * osb-sca-parent gives OFMW_OSB. A missing packaging element evaluates to an empty string and
	 * takes the parent route. No match, including a missing parent, throws AssertionError.
	 */
	private ComponentType getComponent(Document doc, XPathFactory xPathfactory) throws XPathExpressionException {

		XPath xpathOuter = xPathfactory.newXPath();
		XPathExpression exprForPackaging = xpathOuter
				.compile(expressionStore.get(PROJECT_PACKAGING_FINDING_EXP_KEY));
		String packaging = exprForPackaging.evaluate(doc);

		if (StringUtils.equals(packaging, "pom")) {
			return ComponentType.MODULE;
		}

		XPath xpathInner = xPathfactory.newXPath();
		XPathExpression exprForParentArtifactId = xpathInner
				.compile(expressionStore.get(PROJECT_PARENT_ARTIFACT_ID_FINDING_EXP_KEY));
		String parentArtifactId = exprForParentArtifactId.evaluate(doc);

		if (StringUtils.contains(parentArtifactId, "osb")) {
			return ComponentType.OFMW_OSB;
		} else if (StringUtils.contains(parentArtifactId, "mds")) {
			return ComponentType.OFMW_MDS;
		} else if (StringUtils.contains(parentArtifactId, "sca")) {
			return ComponentType.OFMW_COMPOSITE;
		} else if (StringUtils.contains(parentArtifactId, "jdev")) {
			return ComponentType.J2EE_WAR;
		}
		throw new AssertionError("unsupported type");
	}

	private String getName(Document doc, XPathFactory xPathfactory) throws XPathExpressionException {

		XPath xpathForName = xPathfactory.newXPath();
		XPathExpression exprForName = xpathForName
				.compile(expressionStore.get(PROJECT_NAME_FINDING_EXP_KEY));
		return exprForName.evaluate(doc);
	}

	/**
	 * The version text becomes the user version of the artifact's initial version.
	 */
	private String getVersion(Document doc, XPathFactory xPathfactory) throws XPathExpressionException {

		XPath xpathForName = xPathfactory.newXPath();
		XPathExpression exprForName = xpathForName
				.compile(expressionStore.get(PROJECT_VERSION_FINDING_EXP_KEY));
		return exprForName.evaluate(doc);
	}

	@Override
	public void setExpressionStore(Map<String, String> expressionStore) {
		this.expressionStore = expressionStore;
	}

	/**
	 * The map is used as given, and its content is checked only when an artifact is constructed.
	 */
	public DefaultArtifactConstructor(Map<String, String> expressionStore) {
		setExpressionStore(expressionStore);
	}

	/**
	 * Each key maps to the matching static default expression, for example the version key to
	 * /project/version.
	 */
	public DefaultArtifactConstructor() {
		Map<String, String> defaultExpressionStore = new HashMap<>();
		defaultExpressionStore.put(PROJECT_GROUP_ID_FINDING_EXP_KEY, PROJECT_GROUP_ID_FINDING_EXP);
		defaultExpressionStore.put(PROJECT_ARTIFACT_ID_FINDING_EXP_KEY, PROJECT_ARTIFACT_ID_FINDING_EXP);
		defaultExpressionStore.put(PROJECT_PACKAGING_FINDING_EXP_KEY, PROJECT_PACKAGING_FINDING_EXP);
		defaultExpressionStore.put(PROJECT_PARENT_ARTIFACT_ID_FINDING_EXP_KEY,
				PROJECT_PARENT_ARTIFACT_ID_FINDING_EXP);
		defaultExpressionStore.put(PROJECT_NAME_FINDING_EXP_KEY, PROJECT_NAME_FINDING_EXP);
		defaultExpressionStore.put(PROJECT_VERSION_FINDING_EXP_KEY, PROJECT_VERSION_FINDING_EXP);
		setExpressionStore(defaultExpressionStore);
	}


}
