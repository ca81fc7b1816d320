/*
 * Holds one revision's number and script content as a serializable Model without an id, so its
 * equality is by identity.
 */
package com.tortara.fusioncloud.metadata.model;

import com.tortara.fusioncloud.model.Model;

/**
 * One revision of a custom action version: the script content.
 */
public class MystCustomActionRevision implements Model {

	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, so a revision without a number reads as null.
	 */
	private Integer revisionNumber;
	private String content;

	public Integer getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(Integer revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
