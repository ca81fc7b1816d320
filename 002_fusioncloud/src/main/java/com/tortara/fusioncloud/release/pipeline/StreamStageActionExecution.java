/*
 * Records one run of a stage action, with its status and the text log it produced, and pulls test
 * results out of that log. getJUnitReport cuts the JUnit testsuite element out of the log and
 * prefixes an XML declaration. getJUnitReportAsElement parses that text into a DOM element, and
 * getTests and getFailures read their counts from it as attribute strings. getJUnitHTMLReportUrl
 * extracts the text of a linkToHTMLReport element by the same string search. Each of these is
 * worked out again from the log on every call; nothing is cached.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class StreamStageActionExecution extends EntityBase {
	private static final String FAILURE_XML_ATTRIBUTE = "failures";
	private static final String TESTS_XML_ATTRIBUTE = "tests";
	private static final String JUNIT_REPORT_END_TAG = "</testsuite>";
	private static final String JUNIT_REPORT_START_TAG = "<testsuite";

	private static final String JUNIT_HTML_URL_END_TAG = "</linkToHTMLReport>";
	private static final String JUNIT_HTML_URL_START_TAG = "<linkToHTMLReport";

	private static final Logger logger = LoggerFactory.getLogger(StreamStageActionExecution.class);

	private static final long serialVersionUID = -9202292339116443215L;

	private Action action;

	private BuildStatus status;

	private String executionLog;

	public Action getStreamStageAction() {
		return action;
	}

	public void setStreamStageAction(final Action action) {
		this.action = action;
	}

	public BuildStatus getStatus() {
		return status;
	}

	public void setStatus(final BuildStatus status) {
		this.status = status;
	}

	public String getExecutionLog() {
		return executionLog;
	}

	public void setExecutionLog(final String executionLog) {
		this.executionLog = executionLog;
	}

	/**
	 * Returns null when there is no log, no report, or the report cannot be parsed. An element
	 * without a tests attribute yields an empty string, as DOM getAttribute does.
	 */
	public String getTests() {
		final Element junitReport = getJUnitReportAsElement();
		if (junitReport != null) {
			return junitReport.getAttribute(TESTS_XML_ATTRIBUTE);
		} else {
			return null;
		}
	}

	public String getFailures() {
		final Element junitReport = getJUnitReportAsElement();
		if (junitReport != null) {
			return junitReport.getAttribute(FAILURE_XML_ATTRIBUTE);
		} else {
			return null;
		}
	}

	private Element getJUnitReportAsElement() {
		if (executionLog != null) {
			final String junitReport = getJUnitReport();
			if (junitReport != null) {
				try {
					final ByteArrayInputStream junitInputStream = new ByteArrayInputStream(junitReport.getBytes("UTF-8"));
					final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

					try {
				        // Prevent XML external entity (XXE) attack
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e1) {
						// If the parser does not support this feature, parsing still goes ahead
						// and only a warning is logged.
						logger.warn("Unable to disable access to external entities in XML parsing");
					}

					// Any of the caught parse failures ends in the null below, the same result as
					// a log that contains no report.
					final Document junitReportAsDocument = factory.newDocumentBuilder().parse(junitInputStream);
					return junitReportAsDocument.getDocumentElement();
				} catch (SAXException | IOException | ParserConfigurationException e) {
					// swallow this exception
				}
			}
		}
		return null;
	}

	public String getJUnitReport() {
		if (executionLog != null) {
			// Both searches take the first occurrence in the log, so with several test suites the
			// result runs from the first opening tag to the first closing tag.
			final int startIndex = executionLog.indexOf(JUNIT_REPORT_START_TAG);
			final int endIndex = executionLog.indexOf(JUNIT_REPORT_END_TAG);
			if ((startIndex != -1) && (endIndex != -1)) {
				final StringBuilder junitReport = new StringBuilder("<?xml version=\"1.0\"?>");
				// The end index is moved past the closing tag so that the tag is included. For a
				// start of 4 and an end of 40, the substring ends at 52, since "</testsuite>" is
				// 12 characters long.
				junitReport.append(executionLog.substring(startIndex, endIndex + JUNIT_REPORT_END_TAG.length()));
				return junitReport.toString();
			}
		}
		return null;
	}

	public String getJUnitHTMLReportUrl() {
		if (executionLog != null) {
			final int startIndex = executionLog.indexOf(JUNIT_HTML_URL_START_TAG);
			final int endIndex = executionLog.indexOf(JUNIT_HTML_URL_END_TAG);
			if ((startIndex != -1) && (endIndex != -1)) {
				// Adding one to the length skips the character right after "<linkToHTMLReport",
				// which for a plain opening tag is its ">". trim then strips surrounding
				// whitespace, so "<linkToHTMLReport> report.html </linkToHTMLReport>" gives
				// "report.html".
				return executionLog.substring(startIndex + JUNIT_HTML_URL_START_TAG.length() + 1, endIndex).trim();
			}
		}
		return null;
	}
}
