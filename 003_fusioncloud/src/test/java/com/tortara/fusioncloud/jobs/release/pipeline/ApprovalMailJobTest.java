/*
 * Starts a GreenMail SMTPS server once for the class, swaps the JVM-wide default SSL context for
 * one built from the test key store so the application's mail client accepts that server, and
 * points the application's smtp properties and the built-in admin's e-mail at it. Each test builds
 * an active pipeline whose DEV stage waits for approval, polls GreenMail for the approval mail,
 * cuts the token out of the approve or reject link and opens that link through the application. It
 * then checks the deployment status and the follow-up mail. smtp() and stop() form a pair: the
 * default SSL context saved by one is put back by the other.
 */
package com.tortara.fusioncloud.jobs.release.pipeline;

import static com.tortara.fusioncloud.jobs.release.pipeline.ReleaseEntityJobTest.name;
import static com.tortara.fusioncloud.jobs.release.pipeline.ReleasePipelineJobTest.next;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.jobs.WebApplication;
import com.tortara.fusioncloud.stubs.StubCertificate;

import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The approval e-mails of a stage with an approver role, sent over SMTPS (as the code sends them) to GreenMail, and the
 * approval and rejection pages their links open. GreenMail and the application's default SSL context use
 * jobs/smtp-localhost.p12, a self-signed certificate for localhost (password changeit).
 */
class ApprovalMailJobTest {

    private static final String PIPELINES = "/release-management/release-pipelines/";
    private static GreenMail mail;
    /**
     * The default SSL context in force before this class ran; stop() restores it so later test
     * classes in the same JVM get it back.
     */
    private static SSLContext previous;

    @BeforeAll
    static void smtp() throws Exception {
        WebApplication app = WebApplication.shared();
        String keyStore = Paths.get(ApprovalMailJobTest.class.getResource("/jobs/smtp-localhost.p12").toURI()).toString();
        // The key store properties are set before the server is built and started, so its SMTPS
        // listener presents the localhost certificate.
        System.setProperty("greenmail.tls.keystore.file", keyStore);
        System.setProperty("greenmail.tls.keystore.password", "changeit");
        // A free port avoids clashing with other servers; the "smtps" protocol makes GreenMail
        // speak TLS from the first byte.
        mail = new GreenMail(new ServerSetup(WebApplication.freePort(), "localhost", "smtps"));
        mail.setUser("fc@localhost", "fc@localhost", "secret");
        mail.start();
        previous = SSLContext.getDefault();
        // The replacement context is built from the same key store GreenMail serves, which lets
        // the application's client accept the self-signed certificate.
        SSLContext.setDefault(StubCertificate.sslContext("/jobs/smtp-localhost.p12", "changeit".toCharArray(), false));
        // the smtp settings, the password encrypted with the master key as the code reads it
        app.call("PATCH", "/administration/configuration/properties", Map.of("smtp.host", "localhost",
                "smtp.port", String.valueOf(mail.getSmtps().getPort()), "smtp.user.name", "fc@localhost",
                "smtp.password", new Encrypt().encrypt("secret")));
        // the built-in admin is always among the recipients
        app.call("PATCH", "/security/users/INTERNAL-admin", Map.of("email", "admin@localhost")).ok();
    }

    @AfterAll
    static void stop() {
        SSLContext.setDefault(previous);
        mail.stop();
    }

    @Test
    void approvedByTheMailedLinkOnce() throws Exception {
        // The stage has an approver role, so activation leaves the next deployment waiting for
        // approval and sends the approval mail.
        String id = waitingPipeline();
        String token = token(id, "Waiting for Approval", "approve");
        HttpResponse<String> page = page(id, "approve", token);
        assertTrue(page.body().contains("/console/#/release-pipelines/" + id + "/dashboard"), page.body());
        // Approving through the link moves the same deployment to READY, and a confirmation mail
        // about the pipeline follows.
        assertEquals("READY", next(id).get("deploymentStatus").asText());
        mail(id, "is Approved");
        // a link works once
        assertTrue(page(id, "approve", token).body().contains("expired"));
    }

    @Test
    void rejectedByTheMailedLink() throws Exception {
        String id = waitingPipeline();
        String token = token(id, "Waiting for Approval", "reject");
        // Rejecting cancels the deployment rather than leaving it waiting, and the page says so.
        assertTrue(page(id, "reject", token).body().contains("rejected"));
        assertEquals("CANCELLED", next(id).get("deploymentStatus").asText());
        mail(id, "is Rejected");
    }

    private static String waitingPipeline() throws Exception {
        String id = ReleasePipelineJobTest.pipeline(name("rp"), "SYSTEM_ADMINISTRATOR", List.of()).get("id").asText();
        // Activation answers 204 with no body.
        assertEquals(204, WebApplication.shared().call("POST", PIPELINES + id + "/activate", null).status);
        return id;
    }

    private static HttpResponse<String> page(String pipeline, String action, String token) throws Exception {
        WebApplication app = WebApplication.shared();
        // The deployment id is read from the dashboard at each call, so the link always targets
        // the stream stage's current next deployment.
        HttpResponse<String> page = app.send("GET", "/api/v1" + PIPELINES + pipeline + "/deployments/"
                + next(pipeline).get("id").asText() + "/" + action + "/" + token, null, null, null, null);
        assertEquals(200, page.statusCode(), page.body());
        return page;
    }

    /**
     * The token of the approve or reject link in the mail to admin@localhost about the pipeline.
     */
    private static String token(String pipeline, String subject, String action) throws Exception {
        // The token runs from after "/approve/" or "/reject/" up to the closing quote of the href;
        // for a link ending "/approve/ab.12:x-9\"" the group is "ab.12:x-9".
        Matcher link = Pattern.compile("/" + action + "/([0-9a-zA-Z.:-]+)\"").matcher(mail(pipeline, subject));
        assertTrue(link.find());
        return link.group(1);
    }

    private static String mail(String pipeline, String subject) throws Exception {
        // Mail is polled for, up to 60 rounds of 500 ms or about 30 s, since it can arrive after
        // the call that caused it has returned.
        for (int i = 0; i < 60; i++) {
            for (MimeMessage message : mail.getReceivedMessages()) {
                String body = html(message);
                // All three tests must hold: subject, pipeline id in the HTML body and the
                // built-in admin as first recipient, so mails left by other pipelines or tests are
                // skipped.
                if (message.getSubject().contains(subject) && body.contains(pipeline)
                        && "admin@localhost".equals(message.getAllRecipients()[0].toString())) {
                    return body;
                }
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no mail " + subject);
    }

    /**
     * Depth-first search for the first text/html part, descending into nested multiparts in order.
     */
    private static String html(Part part) throws Exception {
        if (part.isMimeType("text/html")) {
            return (String) part.getContent();
        }
        if (part.getContent() instanceof Multipart) {
            Multipart parts = (Multipart) part.getContent();
            for (int i = 0; i < parts.getCount(); i++) {
                String html = html(parts.getBodyPart(i));
                if (!html.isEmpty()) {
                    return html;
                }
            }
        }
        // Answers an empty string when no HTML part exists, which mail() can then never match
        // against a pipeline id.
        return "";
    }
}
