/*
 * Covers login and logout, token refresh, registration through a sign-in provider stub, the
 * licence check, multi-factor codes and the four-eyes settings, all against the shared
 * application. Most calls go through WebApplication.call. send is used where the test picks the
 * token and passphrase itself, and plain HttpClient requests where the call goes to the OAuth
 * server or carries the provider's tokens. State the tests change (the provider stub, the security
 * property, the four-eyes toggles) is reset in a finally block.
 */
package com.tortara.fusioncloud.jobs.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.jobs.WebApplication;
import com.tortara.fusioncloud.stubs.signin.SignInProviderStub;

import dev.samstevens.totp.code.DefaultCodeGenerator;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import org.junit.jupiter.api.Test;

class SecurityJobTest {

    @Test
    void logInAndOut() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode login = app.login("admin", "admin");
        assertEquals("INTERNAL-admin", login.at("/loggedInUser/id").asText());
        // The last two arguments of send are the token and the passphrase; with nulls the request
        // carries neither.
        assertEquals(204, app.send("POST", "/api/v1/security/logout?userName=admin", null, null, null, null).statusCode());
        HttpResponse<String> wrong = app.send("POST", "/api/v1/security/login?userName=admin&password=wrong", null, null, null, null);
        assertEquals("MYST2000", WebApplication.MAPPER.readTree(wrong.body()).at("/meta/code").asText(), wrong.body());
        // a caller without a token
        new WebApplication.Response(app.send("POST", "/api/v1/metadata/dictionaries/reload", null, null, null, null))
            .fails(401, "MYST2001");
    }

    /**
     * A login's refresh token gives a new access token while its user is active, and none once it is not.
     */
    @Test
    void refreshToken() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode user = app.createUser("refresh");
        // The created user logs in with "pw-1", and the login's refresh token is kept for the
        // refresh calls.
        String refreshToken = app.login(user.get("userName").asText(), "pw-1").at("/tokenDetails/refresh_token").asText();
        HttpResponse<String> refreshed = refresh(app, refreshToken);
        assertEquals(200, refreshed.statusCode(), refreshed.body());
        String token = WebApplication.MAPPER.readTree(refreshed.body()).path("access_token").asText();
        // The refreshed access token, sent with the application's passphrase, is accepted on an
        // ordinary call.
        assertEquals(200, app.send("GET", "/api/v1/security/session-timeout", null, null, token, app.getPassphrase()).statusCode());
        app.call("PATCH", "/security/users/" + user.get("id").asText(), Map.of("status", "INACTIVE")).ok();
        // Once the user is INACTIVE, the same refresh token is refused with 400.
        assertEquals(400, refresh(app, refreshToken).statusCode());
    }

    private static HttpResponse<String> refresh(WebApplication app, String refreshToken) throws Exception {
        // Posts a refresh_token grant as a form body to the OAuth token endpoint, with the
        // client's credentials as HTTP Basic authorization.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(app.getBase() + "/oauth-server/oauth/token"))
            .POST(HttpRequest.BodyPublishers.ofString("grant_type=refresh_token&refresh_token=" + refreshToken))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("fusioncloud:<oauth-client-secret>".getBytes()))
            .build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * A new user signs in at the sign-in provider and registers with its access and id tokens.
     */
    @Test
    void registerThroughTheSignInProvider() throws Exception {
        WebApplication app = WebApplication.shared();
        SignInProviderStub provider = new SignInProviderStub();
        String name = "reg" + UUID.randomUUID().toString().substring(0, 8);
        provider.addUser("access-" + name, name + "@example.com", "Reg", "User");
        provider.start(18443);
        // Makes HttpsURLConnection in this JVM use the stub's SSL context by default while the
        // stub listens on port 18443.
        HttpsURLConnection.setDefaultSSLSocketFactory(SignInProviderStub.sslContext(false).getSocketFactory());
        try {
            HttpResponse<String> response = register(app, "access-" + name);
            JsonNode data = WebApplication.MAPPER.readTree(response.body()).get("data");
            assertEquals("INTERNAL-" + name + "@example.com", data.at("/loggedInUser/id").asText(), response.body());
            assertEquals("Reg", data.at("/loggedInUser/firstName").asText());
            // The access token handed back is the id token sent in the id_token header, e.g.
            // "id-access-reg1a2b3c4d".
            assertEquals("id-access-" + name, data.at("/tokenDetails/access_token").asText());
            assertEquals(app.getPassphrase(), data.at("/passphrase").asText());
            // the same user again
            response = register(app, "access-" + name);
            // Registering the same user again returns exactly the same data.
            assertEquals(data, WebApplication.MAPPER.readTree(response.body()).get("data"), response.body());
            // a token the provider does not know
            response = register(app, "unknown");
            // A token the stub was never given is refused with code MYST1001.
            assertEquals("MYST1001", WebApplication.MAPPER.readTree(response.body()).at("/meta/code").asText(), response.body());
        } finally {
            provider.stop();
        }
    }

    /**
     * Sends the access token as a Bearer token, and the id token ("id-" plus the access token) in
     * its own header.
     */
    private static HttpResponse<String> register(WebApplication app, String accessToken) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(app.getBase() + "/api/v1/security/register"))
            .POST(HttpRequest.BodyPublishers.noBody()).header("Authorization", "Bearer " + accessToken)
            .header("id_token", "id-" + accessToken).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * With the licence check in force, the upload reaches the licence manager, which refuses the archive; a logged-in
     * caller is refused the users, while the OAuth server's password check at login passes.
     */
    @Test
    void uploadLicenceIsRefused() throws Exception {
        WebApplication app = WebApplication.shared();
        // Turns the licence check on for this test only; the finally block turns it off again.
        ConfigurationUtility.setTemporaryProperty("fc.security.enabled", "true");
        try {
            WebApplication.Response upload = app.call("POST", "/security/license",
                Map.of("encodedContent", "UEsFBgAAAAAAAAAAAAAAAAAAAAAAAA=="));
            upload.fails(403, "MYST2002");
            assertTrue(upload.body.contains("The license archive cannot be verified"), upload.body);
            app.call("GET", "/security/users", null).fails(403, "MYST2002");
            app.login("admin", "admin");
        } finally {
            ConfigurationUtility.setTemporaryProperty("fc.security.enabled", "false");
        }
    }

    @Test
    void mfaSecretAndCode() throws Exception {
        WebApplication app = WebApplication.shared();
        JsonNode user = app.createUser("mfa");
        String id = user.get("id").asText();
        // The answer is text whose base64 PNG image follows the first comma.
        String qrCode = app.call("POST", "/security/mfa?userId=" + id, null).ok().asText();
        app.login(user.get("userName").asText(), "pw-1");
        // the user put back as GET shows it keeps password and secret
        app.call("PUT", "/security/users/" + id, app.call("GET", "/security/users/" + id, null).ok()).ok();
        app.login(user.get("userName").asText(), "pw-1");
        byte[] png = Base64.getDecoder().decode(qrCode.substring(qrCode.indexOf(',') + 1));
        // PURE_BARCODE tells ZXing the image holds only the QR code, so it need not search for it.
        String uri = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
            new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png))))),
            Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // Pulls the secret query parameter out of the decoded URI; base32 uses only the letters
        // A–Z and the digits 2–7.
        String secret = uri.replaceAll(".*[?&]secret=([A-Z2-7]+).*", "$1");
        // The counter is the current 30-second step, so the code matches what the server computes
        // at the same moment.
        String code = new DefaultCodeGenerator().generate(secret, System.currentTimeMillis() / 30000);
        assertTrue(app.call("POST", "/security/verify?userId=" + id + "&code=" + code, null).ok().asBoolean());
        // Picks a code certain to differ from the right one: 000000, or 111111 if the right code
        // happens to be 000000.
        app.call("POST", "/security/verify?userId=" + id + "&code=" + (code.equals("000000") ? "111111" : "000000"), null)
            .fails(401, "MYST2000");
    }

    @Test
    void serverSecretsAndToggles() throws Exception {
        WebApplication app = WebApplication.shared();
        // The password-encryption value is expected to be 15 characters long.
        assertEquals(15, app.call("GET", "/security/password-encryption", null).ok().asText().length());
        boolean fourEyes = app.call("GET", "/security/four-eyes-principle", null).ok().asBoolean();
        // Flips the four-eyes setting and sets the three production toggles to known values.
        app.call("PUT", "/security/four-eyes-principle", Map.of("fourEyesPrinciple", !fourEyes,
            "productionApproveDeployToggle", true, "productionDeployToggle", true, "productionApproveToggle", false));
        try {
            assertEquals(!fourEyes, app.call("GET", "/security/four-eyes-principle", null).ok().asBoolean());
            assertTrue(app.call("GET", "/security/production-approve-deploy-toggle", null).ok().asBoolean());
            assertTrue(app.call("GET", "/security/production-deploy-toggle", null).ok().asBoolean());
            assertEquals(false, app.call("GET", "/security/production-approve-toggle", null).ok().asBoolean());
            // A PUT carrying one field alone is also accepted with 204.
            assertEquals(204, app.call("PUT", "/security/four-eyes-principle", Map.of("productionDeployToggle", true)).status);
        } finally {
            // Restores the four-eyes value read at the start and clears all three toggles.
            app.call("PUT", "/security/four-eyes-principle", Map.of("fourEyesPrinciple", fourEyes,
                "productionApproveDeployToggle", false, "productionDeployToggle", false, "productionApproveToggle", false));
        }
    }
}
