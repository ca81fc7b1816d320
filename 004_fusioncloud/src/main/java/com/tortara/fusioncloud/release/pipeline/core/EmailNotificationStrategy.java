/*
 * Sends one templated HTML email to each user in a NotificationContext. The context's link is
 * first set to the pipeline dashboard URL, and the named template is then rendered once through
 * TemplateHelper. For each user the injected ContentBuilder produces a message, which is sent, and
 * the result is logged with its MIME message id.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.release.utility.TemplateHelper;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.common.NotificationException;
import com.tortara.fusioncloud.release.pipeline.NotificationContext;
import com.tortara.fusioncloud.security.model.User;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailNotificationStrategy implements NotificationStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmailNotificationStrategy.class);

    private ContentBuilder<HtmlEmail> contentBuilder;

    public EmailNotificationStrategy(ContentBuilder<HtmlEmail> contentBuilder) {
        this.contentBuilder = contentBuilder;
    }

    @Override
    public void notify(NotificationContext context) {
        // Action and content are computed before the loop, so a rendering failure throws before
        // any user is emailed.
        final String action = findAction(context);
        final String content = constructContent(context);
        // A build or send failure for one user is logged and the loop moves on to the next user.
        // Other exceptions stop the loop.
        context.getUsers().forEach(user -> {
            // Stays empty in the failure log when buildContent or send throws before an id is
            // returned.
            String mimeMessageId = "";
            try {
                // Every user gets the same rendered text here; names are filled into the builder's
                // copy of the text, not into the context.
                context.setEmailContent(content);
                mimeMessageId = contentBuilder.buildContent(user, context).send();
                logSendStatus(action, user, mimeMessageId);
            } catch (EmailException | IllegalStateException e) {
                logSendFailureStatus(action, user, mimeMessageId);
                LOGGER.error("Exception", e);
            }
        });
    }

    private void logSendFailureStatus(String action, User user, String id) {
        LOGGER.error("Exception occured while sending email to: {} , action - {}, status - {}, mimeMessageId - {}", user.getUserName(), action, true,id);
    }

    private void logSendStatus(String action, User user, String id) {
        LOGGER.info("Email has been sent to user - {} , action - {}, status - {}, mimeMessageId - {}", user.getUserName(), action, true,id);
    }

    /**
     * Strips a trailing .html from the template name, so release-approved.html gives
     * release-approved; a name without that suffix is returned unchanged.
     */
    private String findAction(NotificationContext context) {
        return StringUtils.removeEnd(context.getTemplateName(), ".html");
    }

    /**
     * Any failure inside the try, including the PlatformRuntimeException for empty output, is
     * rethrown as NotificationException. A null template name leaves the content empty and so also
     * ends there.
     */
    private String constructContent(NotificationContext context) {
        String hostName = ConfigurationUtility.getProperties().getProperty("fc.host.address");
        String port = ConfigurationUtility.getProperties().getProperty("fc.port");
        Map<String, Object> dataMap = new HashMap<>();
        context.setLink(buildPipelineUrl(context.getPipelineId(), hostName, port));
        dataMap.put("context", context);
        String content = "";

        try {
            if (context.getTemplateName() != null && dataMap != null)
                content = TemplateHelper.compile(context.getTemplateName(), dataMap);
            if (StringUtils.isEmpty(content)) {
                throw new PlatformRuntimeException("MYST4106", null, "Freemarker templating could not process provided template file");
            }
            return content;
        } catch (Exception e) {
            throw new NotificationException("MYST4106", e, "Problem creating the email content.");
        }
    }

    private String buildPipelineUrl(String pipelineId, String hostName, String port) {
        StringBuffer url = new StringBuffer().append("http://" + hostName + ":" + port);
        return url.append("/console/#/release-pipelines/" + pipelineId + "/dashboard").toString();
    }
}
