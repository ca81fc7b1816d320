/*
 * Builds a personalized HTML email for one user from a NotificationContext. SMTP settings, subject
 * and recipient come from the context, two classpath images are embedded, and placeholder tokens
 * in the context's email content are replaced with content ids and the user's names. The email
 * under construction is kept in a field that the private helpers read, so buildContent must create
 * it before they run, and each call replaces it.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.release.pipeline.NotificationContext;
import com.tortara.fusioncloud.security.model.User;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.ImageHtmlEmail;
import org.apache.commons.mail.resolver.DataSourceClassPathResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailContentBuilder implements ContentBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmailContentBuilder.class);

    /**
     * Shared between buildContent and the embed helpers, and reassigned on every buildContent
     * call.
     */
    private ImageHtmlEmail imageHtmlEmail;

    @Override
    public ImageHtmlEmail buildContent(User user, NotificationContext context) {
        // Checked first, so a user without an email address fails with PlatformRuntimeException
        // before any SMTP setup.
        if (StringUtils.isEmpty(user.getEmail())) {
            throw new PlatformRuntimeException("MYST4106", null, 
                    "User - {0} does not have email id configured", new Object[] { user.getUserName()});
        }
        // On EmailException the error is logged and thrown, so no partly built email is
        // returned.
        try {
            imageHtmlEmail = new ImageHtmlEmail();
            imageHtmlEmail.setAuthentication(context.getSmtpUserName(), context.getSmtpPassword());
            imageHtmlEmail.setFrom(context.getSmtpUserName());
            imageHtmlEmail.setHostName(context.getSmtpHost());
            // The same port feeds both the plain and the SSL port settings; a port of 465 gives
            // setSmtpPort(465) and setSslSmtpPort("465").
            imageHtmlEmail.setSmtpPort(context.getSmtpPort().intValue());
            imageHtmlEmail.setSslSmtpPort(String.valueOf(context.getSmtpPort()));
            imageHtmlEmail.setSSLCheckServerIdentity(true);
            imageHtmlEmail.setStartTLSEnabled(true);
            imageHtmlEmail.setDataSourceResolver(new DataSourceClassPathResolver("/", true));
            imageHtmlEmail.setSSLOnConnect(true);
            imageHtmlEmail.setSubject(context.getSubject());
            imageHtmlEmail.addTo(user.getEmail());

            // Order matters: the rxr token is replaced before the myst token, and names are filled
            // in last on the already rewritten text.
            String withHavingTortaRaImageEmbedded = doEmbedTortaraImageInHtml(context.getEmailContent());

            String withHavingMySTImageEmbedded = doEmbedMystImageInHtml(withHavingTortaRaImageEmbedded);

            String withHavingUserDetail = doEmbedUserDetailInHtml(user, withHavingMySTImageEmbedded);

            imageHtmlEmail.setHtmlMsg(withHavingUserDetail);
        } catch (EmailException e) {
            LOGGER.error("Exception has occured while constructing the email message", e);
            throw new IllegalStateException("Exception has occured while constructing the email message", e);
        }

        return imageHtmlEmail;
    }

    /**
     * embed attaches the image to the email and returns its content id; every occurrence of the
     * text myst in the content is then replaced with cid: followed by that id.
     */
    private String doEmbedMystImageInHtml(String emailContent) throws EmailException {
        URL mystUrl = EmailContentBuilder.class.getResource("/templates/myst_webclip.png");
        String mystCid = this.imageHtmlEmail.embed(mystUrl, "myst");
        return StringUtils.replace(emailContent, "myst", new StringBuilder().append("cid:").append(mystCid).toString());
    }

    private String doEmbedTortaraImageInHtml(String emailContent) throws EmailException {
        URL tortaraUrl = EmailContentBuilder.class.getResource("/templates/myst.png");
        String rubiconCid = this.imageHtmlEmail.embed(tortaraUrl, "rxr");
        return StringUtils.replace(emailContent, "rxr", new StringBuilder().append("cid:").append(rubiconCid).toString());
    }
    
    /**
     * Replaces every UserFirstName and UserLastName token with the user's first and last name.
     */
    private String doEmbedUserDetailInHtml(User user, String emailContent) {
        String content = StringUtils.replace(emailContent, "UserFirstName", user.getFirstName());
        return StringUtils.replace(content, "UserLastName", user.getLastName());
    }
}
