/*
 * Runs end-to-end HTTP checks against one shared WebApplication, started once before all tests and
 * exercised in the order the @Order values set. The tests cover the ping on both API paths, the
 * OAuth public key, login with the licence upload, the licence refusal, the credential and token
 * refusals, and the not-found envelope. The highest-numbered test starts a second server against
 * an unreachable database. The helpers at the end route every call through the application's send
 * method, so the tests differ only in method, path, body, token and passphrase.
 */
package com.tortara.fusioncloud.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The running web application: this module's web.xml at / and the OAuth server's war at /oauth-server, in one
 * Jetty, against the MariaDB database of the test conf folder (target/test-classes/catalina-base), with the
 * licence check in force.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RestApplicationTest {

    /**
     * Parses response bodies with the same mapper instance the application exposes.
     */
    private static final ObjectMapper MAPPER = WebApplication.MAPPER;
    private static final String PING = "[MyST-Studio]-ping-acknowledged-:-";

    /**
     * Set once in start and shared by every test; the last test uses its own server and leaves
     * this one running.
     */
    private static WebApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = WebApplication.start();
    }

    @Test
    @Order(1)
    void pingIsAnsweredOverHttpAndOnTheWebSocketServer() throws Exception {
        // Both the HTTP API and the WebSocket server path must answer a POST with no body and no
        // token with a success envelope whose data begins with the ping prefix.
        for (String path : new String[] { "/api/v1", "/api/ws" }) {
            HttpResponse<String> response = send("POST", path, null, null);
            assertEquals(200, response.statusCode());
            JsonNode body = MAPPER.readTree(response.body());
            assertEquals("SUCCESS", body.at("/meta/status").asText());
            assertTrue(body.at("/data").asText().startsWith(PING));
        }
    }

    @Test
    @Order(2)
    void oauthServerServesItsPublicKey() throws Exception {
        HttpResponse<String> response = send("GET", "/oauth-server/oauth/token_key", null, null);
        assertEquals(200, response.statusCode());
        assertTrue(MAPPER.readTree(response.body()).get("value").asText().startsWith("-----BEGIN PUBLIC KEY-----"));
    }

    @Test
    @Order(3)
    void loginReturnsATokenAndThePassphraseAndTheTokenReachesTheResource() throws Exception {
        // The login helper passes admin as the password for user admin; the response carries the
        // access token and the passphrase that later calls send alongside it.
        JsonNode login = login("admin");
        String token = login.at("/tokenDetails/access_token").asText();
        String passphrase = login.at("/passphrase").asText();
        assertEquals("INTERNAL-admin", login.at("/loggedInUser/id").asText());

        // the licence upload needs no licence; one without an archive installs nothing
        HttpResponse<String> upload = upload(token, passphrase);
        assertEquals(200, upload.statusCode(), upload.body());
        assertEquals("SUCCESS", MAPPER.readTree(upload.body()).at("/meta/status").asText());
    }

    @Test
    @Order(4)
    void licenceCheckRefusesTheAuthenticatedCall() throws Exception {
        JsonNode login = login("admin");
        HttpResponse<String> response = send("GET", "/api/v1/metadata/product-catalog",
                login.at("/tokenDetails/access_token").asText(), login.at("/passphrase").asText());
        // The upload in the previous test succeeded without a licence, but this authenticated call
        // is licence checked, and LicenseManager.validate always refuses, so it gets 403 with
        // MYST2002.
        assertError(response, 403, "MYST2002");
    }

    @Test
    @Order(5)
    void wrongPasswordIsRefused() throws Exception {
        assertError(send("POST", "/api/v1/security/login?userName=admin&password=wrong", null, null), 401, "MYST2000");
    }

    @Test
    @Order(6)
    void missingOrForgedTokenOrWrongPassphraseIsRefused() throws Exception {
        JsonNode login = login("admin");
        String token = login.at("/tokenDetails/access_token").asText();
        String passphrase = login.at("/passphrase").asText();
        // Without a token the upload needs an authenticated caller, so it is refused with 401 and
        // MYST2001.
        assertError(upload(null, null), 401, "MYST2001");
        // Keeps the header and payload up to and including the last dot and replaces only the
        // signature, so for h.p.s the forged token is h.p. followed by the replacement.
        String forged = token.substring(0, token.lastIndexOf('.') + 1) + "c2lnbmF0dXJl";
        assertError(upload(forged, passphrase), 401, "MYST2001");
        // A valid token with the wrong passphrase gets the same 401 and MYST2001 as a missing or
        // forged token.
        assertError(upload(token, "not-the-passphrase"), 401, "MYST2001");
    }

    @Test
    @Order(7)
    void unknownPathIsNotFoundInTheEnvelope() throws Exception {
        assertError(send("GET", "/api/v1/no-such-resource", null, null), 404, "MYST1010");
    }

    /**
     * Last: the servlet wrapper empties the error registry after it has built MYST0001a.
     */
    @Test
    @Order(100)
    void unreachableDatabaseFailsTheStartWithMyst0001a() throws Exception {
        String url = System.getProperty("fc.database.url");
        // Points the database URL at a port that was free when it was chosen, so nothing answers
        // there; the original value was saved above so it can be restored.
        System.setProperty("fc.database.url", "jdbc:mariadb://localhost:" + WebApplication.freePort() + "/fusioncloud");
        // Port 0 lets the system pick the listening port, and this second server leaves the shared
        // app untouched.
        Server unreachable = new Server(0);
        unreachable.setHandler(WebApplication.restApplication());
        try {
            Exception failure = assertThrows(Exception.class, unreachable::start);
            Throwable cause = failure;
            // Walks the cause chain to the first PlatformRuntimeException, since the start failure
            // wraps it.
            while (cause != null && !(cause instanceof PlatformRuntimeException)) {
                cause = cause.getCause();
            }
            assertEquals("MYST0001a", ((PlatformRuntimeException) cause).getErrorMessage().getTopmostError().getCode());
        } finally {
            unreachable.stop();
            // System.setProperty rejects a null value, so an original that was absent is restored
            // by clearing the property.
            if (url == null) {
                System.clearProperty("fc.database.url");
            } else {
                System.setProperty("fc.database.url", url);
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------------

    private static JsonNode login(String password) throws Exception {
        return app.login("admin", password);
    }

    private static HttpResponse<String> send(String method, String path, String token, String passphrase) throws Exception {
        // Sends no body and no content type.
        return app.send(method, path, null, null, token, passphrase);
    }

    private static HttpResponse<String> upload(String token, String passphrase) throws Exception {
        return app.send("POST", "/api/v1/security/license", "{}", "application/json", token, passphrase);
    }

    private static void assertError(HttpResponse<String> response, int status, String code) throws Exception {
        new WebApplication.Response(response).fails(status, code);
    }
}
