package com.tortara.fusioncloud.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.iv.RandomIvGenerator;

/**
 * The running web application as the README start serves it: this module's web.xml at / and the OAuth server's war at
 * /oauth-server, in one Jetty, against the database of the conf folder that catalina.base names. The job tests share
 * one instance (started on first use, logged in as the built-in admin); RestApplicationTest starts its own.
 */
public class WebApplication {

    public static final ObjectMapper MAPPER = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static WebApplication shared;

    private final String base;
    private String token;
    private String passphrase;

    private WebApplication(String base) {
        this.base = base;
    }

    /**
     * The shared application, logged in as admin.
     */
    public static synchronized WebApplication shared() throws Exception {
        if (shared == null) {
            shared = start();
            JsonNode login = shared.login("admin", "admin");
            shared.token = login.at("/tokenDetails/access_token").asText();
            shared.passphrase = login.at("/passphrase").asText();
        }
        return shared;
    }

    /**
     * A new application on a free port, stopped when the JVM ends.
     */
    public static WebApplication start() throws Exception {
        int port = freePort();
        System.setProperty("fc.oauth.endpoint", "http://localhost:" + port + "/oauth-server/");
        Server server = new Server(port);
        server.setHandler(new ContextHandlerCollection(restApplication(), oauthServer()));
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (Exception e) {
                // ends with the JVM
            }
        }));
        return new WebApplication("http://localhost:" + port);
    }

    public static WebAppContext restApplication() {
        WebAppContext rest = new WebAppContext("src/main/webapp", "/");
        rest.setParentLoaderPriority(true);
        rest.setThrowUnavailableOnStartupException(true);
        return rest;
    }

    /**
     * The Spring Boot war starts through its servlet container initializer, which the annotation configuration finds.
     * As in a servlet container, it sees of the test's class path only the servlet API and the container.
     */
    public static WebAppContext oauthServer() throws Exception {
        WebAppContext oauth = new WebAppContext(System.getProperty("oauth.war"), "/oauth-server");
        ClassLoader container = new ClassLoader(ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.startsWith("javax.servlet.") || name.startsWith("org.eclipse.jetty.")) {
                    return WebApplication.class.getClassLoader().loadClass(name);
                }
                throw new ClassNotFoundException(name);
            }
        };
        oauth.setClassLoader(new WebAppClassLoader(container, oauth));
        oauth.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
            new MetaInfConfiguration(), new FragmentConfiguration(), new AnnotationConfiguration(),
            new JettyWebXmlConfiguration() });
        oauth.setThrowUnavailableOnStartupException(true);
        return oauth;
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public String getBase() {
        return base;
    }

    public String getToken() {
        return token;
    }

    public String getPassphrase() {
        return passphrase;
    }

    /**
     * The data of a successful login.
     */
    public JsonNode login(String userName, String password) throws Exception {
        HttpResponse<String> response = send("POST", "/api/v1/security/login?userName=" + userName + "&password=" + password,
                null, null, null, null);
        assertEquals(200, response.statusCode(), response.body());
        return MAPPER.readTree(response.body()).get("data");
    }

    /**
     * A new internal user with the password "pw-1", sent encrypted with the master key as a client does.
     */
    public JsonNode createUser(String prefix) throws Exception {
        String name = prefix + UUID.randomUUID().toString().substring(0, 8);
        return call("POST", "/security/users", Map.of("userName", name, "firstName", "F", "lastName", "L",
            "email", name + "@example.com", "password", encrypt("pw-1"),
            "authenticationProvider", "INTERNAL", "status", "ACTIVE")).ok();
    }

    /**
     * A password as a client sends it: ENC(...), encrypted with the master key.
     */
    public String encrypt(String password) throws Exception {
        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        encryptor.setAlgorithm("PBEWITHHMACSHA512ANDAES_256");
        encryptor.setIvGenerator(new RandomIvGenerator());
        encryptor.setPassword(call("GET", "/security/password-encryption", null).ok().asText());
        return "ENC(" + encryptor.encrypt(password) + ")";
    }

    /**
     * A call to the REST base (/api/v1) as the logged-in admin, with a JSON body or none; answers the whole envelope.
     */
    public Response call(String method, String path, Object body) throws Exception {
        String json = body == null ? null : body instanceof String ? (String) body : MAPPER.writeValueAsString(body);
        return new Response(send(method, "/api/v1" + path, json, "application/json", token, passphrase));
    }

    public HttpResponse<String> send(String method, String path, String body, String contentType, String token,
            String passphrase) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).method(method,
                body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (contentType != null) {
            request.header("Content-Type", contentType);
        }
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        if (passphrase != null) {
            request.header("MystStudioPassphrase", passphrase);
        }
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * An answer: its status and its JSON envelope (null when the body is not JSON).
     */
    public static class Response {
        public final int status;
        public final String body;
        public final JsonNode json;

        public Response(HttpResponse<String> response) throws Exception {
            status = response.statusCode();
            body = response.body();
            JsonNode parsed = null;
            try {
                parsed = body == null || body.isEmpty() ? null : MAPPER.readTree(body);
            } catch (Exception e) {
                // not JSON
            }
            json = parsed;
        }

        public JsonNode data() {
            return json.get("data");
        }

        /**
         * Asserts a success and answers the data.
         */
        public JsonNode ok() {
            assertEquals("SUCCESS", json == null ? body : json.at("/meta/status").asText(), body);
            return data();
        }

        /**
         * Asserts a failure with the given error code in the envelope.
         */
        public void fails(int expectedStatus, String code) {
            assertEquals(expectedStatus, status, body);
            assertEquals("FAILURE", json.at("/meta/status").asText(), body);
            assertEquals(code, json.at("/meta/code").asText(), body);
        }
    }
}
