/*
 * Carries the values one notification needs. These are a set of User recipients, a subject and a
 * template name, and the pipeline, stream and stage it concerns. It also holds approve, reject and
 * general links, a rejection comment, rendered content and SMTP connection settings. A context is
 * filled either through the plain setters or through the nested Builder, whose build() copies its
 * collected values into a new context in one step. No field is validated or defaulted, so anything
 * not supplied stays null.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.security.model.User;

import java.util.Set;

public class NotificationContext {
	/**
	 * Stored by reference: getUsers returns and setUsers takes the caller's Set itself, so changes
	 * made through either side are seen by the other.
	 */
	private Set<User> users;
	private String subject;
	private String templateName;
	private String streamName;
	private String pipelineName;
	/**
	 * pipelineId sits beside pipelineName, and the links below sit beside deploymentId; nothing
	 * here derives one value from another, so callers must keep them consistent.
	 */
	private String pipelineId;
	private String stageName;
	private String link;
	private String rejectedComment;
	/**
	 * Has no Builder method, so a built context holds null here until setEmailContent is called.
	 */
	private String emailContent;
	private String approveLink;
	private String rejectLink;
	private String deploymentId;
	/**
	 * Both revision numbers are boxed Integers, so an unset value reads as null rather than 0;
	 * callers that unbox them must check for null first.
	 */
	private Integer streamRevisionNumber;
	private Integer stageIntermediateRevisionNumber;
	private String smtpHost;
	/**
	 * Boxed as well: a context built without withSmtpPort holds null here, not a default port.
	 */
	private Integer smtpPort;
	private String smtpUserName;
	private String smtpPassword;

	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public String getPipelineName() {
		return pipelineName;
	}

	public void setPipelineName(String pipelineName) {
		this.pipelineName = pipelineName;
	}

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public Integer getStreamRevisionNumber() {
		return streamRevisionNumber;
	}

	public void setStreamRevisionNumber(Integer streamRevisionNumber) {
		this.streamRevisionNumber = streamRevisionNumber;
	}

	public Integer getStageIntermediateRevisionNumber() {
		return stageIntermediateRevisionNumber;
	}

	public void setStageIntermediateRevisionNumber(
			Integer stageIntermediateRevisionNumber) {
		this.stageIntermediateRevisionNumber = stageIntermediateRevisionNumber;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getRejectedComment() {
		return rejectedComment;
	}

	public void setRejectedComment(String rejectedComment) {
		this.rejectedComment = rejectedComment;
	}

	public String getPipelineId() {
		return pipelineId;
	}

	public void setPipelineId(String pipelineId) {
		this.pipelineId = pipelineId;
	}

	public String getApproveLink() {
		return approveLink;
	}

	public void setApproveLink(String approveLink) {
		this.approveLink = approveLink;
	}

	public String getRejectLink() {
		return rejectLink;
	}

	public void setRejectLink(String rejectLink) {
		this.rejectLink = rejectLink;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getEmailContent() {
		return emailContent;
	}

	public void setEmailContent(String emailContent) {
		this.emailContent = emailContent;
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	public Integer getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(Integer smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getSmtpUserName() {
		return smtpUserName;
	}

	public void setSmtpUserName(String smtpUserName) {
		this.smtpUserName = smtpUserName;
	}

	public String getSmtpPassword() {
		return smtpPassword;
	}

	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}

	/**
	 * Fluent collector for a NotificationContext. Each with-method stores one value and returns
	 * the same Builder, so calls can be chained in any order, and a later call for a field
	 * overwrites an earlier one. The Builder keeps its values after build(), so one Builder can
	 * produce several contexts that all share the same users Set reference.
	 */
	public static class Builder {
		private Set<User> users;
		private String subject;
		private String templateName;
		private String streamName;
		private String pipelineName;
		private String stageName;
		private String link;
		private String rejectedComment;
		private String pipelineId;
		private String approveLink;
		private String rejectLink;
		private String deploymentId;
		private Integer streamRevisionNumber;
		private Integer stageIntermediateRevisionNumber;
		private String smtpHost;
		private Integer smtpPort;
		private String smtpUserName;
		private String smtpPassword;

		public Builder withUsers(Set<User> users) {
			this.users = users;
			return this;
		}

		public Builder withSubject(String subject) {
			this.subject = subject;
			return this;
		}

		public Builder withTemplateName(String templateName) {
			this.templateName = templateName;
			return this;
		}

		public Builder withPipelineName(String pipelineName) {
			this.pipelineName = pipelineName;
			return this;
		}

		public Builder withStreamName(String streamName) {
			this.streamName = streamName;
			return this;
		}

		public Builder withStageName(String stageName) {
			this.stageName = stageName;
			return this;
		}

		public Builder withStreamRevisionNumber(Integer streamRevisionNumber) {
			this.streamRevisionNumber = streamRevisionNumber;
			return this;
		}

		public Builder withStageIntermediateRevisionNumber(
				Integer stageIntermediateRevisionNumber) {
			this.stageIntermediateRevisionNumber = stageIntermediateRevisionNumber;
			return this;
		}

		public Builder withRejectedComment(String rejectedComment) {
			this.rejectedComment = rejectedComment;
			return this;
		}

		public Builder withLink(String link) {
			this.link = link;
			return this;
		}

		public Builder withPipelineId(String pipelineId) {
			this.pipelineId = pipelineId;
			return this;
		}

		public Builder withApproveLink(String approveLink) {
			this.approveLink = approveLink;
			return this;
		}

		public Builder withRejectLink(String rejectLink) {
			this.rejectLink = rejectLink;
			return this;
		}

		public Builder withDeploymentId(String deploymentId) {
			this.deploymentId = deploymentId;
			return this;
		}

		public Builder withSmtpHost(String smtpHost) {
			this.smtpHost = smtpHost;
			return this;
		}

		public Builder withSmtpPort(Integer smtpPort) {
			this.smtpPort = smtpPort;
			return this;
		}

		public Builder withSmtpUserName(String smtpUserName) {
			this.smtpUserName = smtpUserName;
			return this;
		}

		public Builder withSmtpPassword(String smtpPassword) {
			this.smtpPassword = smtpPassword;
			return this;
		}

		/**
		 * Creates a fresh context and assigns each collected field straight into its private
		 * fields, bypassing the setters; fields never given a value, and emailContent in every
		 * case, are null in the result. Example: new
		 * Builder().withSubject(s).withSmtpPort(25).build() yields a context with subject s,
		 * smtpPort 25 and every other field null.
		 */
		public NotificationContext build() {
			NotificationContext context = new NotificationContext();
			context.users = this.users;
			context.streamName = this.streamName;
			context.pipelineName = this.pipelineName;
			context.subject = this.subject;
			context.stageName = this.stageName;
			context.streamRevisionNumber = this.streamRevisionNumber;
			context.stageIntermediateRevisionNumber = this.stageIntermediateRevisionNumber;
			context.templateName = this.templateName;
			context.rejectedComment = this.rejectedComment;
			context.link = this.link;
			context.approveLink = this.approveLink;
			context.rejectLink = this.rejectLink;
			context.deploymentId = this.deploymentId;
			context.pipelineId = this.pipelineId;
			context.smtpHost = this.smtpHost;
			context.smtpPassword = this.smtpPassword;
			context.smtpPort = this.smtpPort;
			context.smtpUserName = this.smtpUserName;
			return context;
		}
	}
}
