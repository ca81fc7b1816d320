/*
 * Stand-in for the integration cloud whose integrations artifact introspection (004
 * ArtifactIntrospectionServiceImpl) reads over HTTPS, and for the cloud scanner that answers that
 * service's file handshake. It is not part of the application; it is started on its own (main,
 * arguments: the port, the user name, the password, and optionally the folder named by
 * fc.oic.artifacts.filepath) and an instance's opaas.host is pointed at localhost:<port>.
 *
 * It answers GET /icsapis/v2/integrations to the user's Basic credentials; POST /oauth2/v1/token
 * (grant client_credentials, Basic credentials) with a bearer token; GET
 * /ic/api/integration/v1/integrations?integrationInstance=<name> to that token; each with the same
 * one integration, and 401 with an error body for other credentials. It serves HTTPS with the
 * self-signed certificate for localhost in integration/integration-cloud.p12 (PKCS12, password
 * integration-stub, made with keytool), which the caller has to trust.
 *
 * As the scanner it watches <folder>/artifacts/opaas: for each synchronisation payload <id>.json
 * that is new or touched, it keeps the payload's artifacts as synchronised in
 * <folder>/instances/<id>.json and writes SUCCESS to <folder>/artifacts/opaas/<id>.first-load. It
 * pulls and stores no integration.
 */
package com.tortara.fusioncloud.stubs.integration;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tortara.fusioncloud.stubs.StubCertificate;
import com.tortara.fusioncloud.release.artifact.model.ArtifactIntrospectionResponse;
import com.tortara.fusioncloud.release.artifact.model.ArtifactSynchronizationPayload;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/**
 * Integrations endpoint of an integration cloud over the JDK HTTPS server, with the scanner's side of
 * the file handshake.
 */
public class IntegrationCloudStub {

    public static final String KEYSTORE = "/integration/integration-cloud.p12";
    public static final char[] KEYSTORE_PASSWORD = "integration-stub".toCharArray();
    public static final String ACCESS_TOKEN = "integration-stub-token";
    public static final String INTEGRATIONS = "{\"items\":[{\"id\":\"HELLO|01.00.0000\",\"code\":\"HELLO\","
            + "\"version\":\"01.00.0000\",\"name\":\"Hello\",\"status\":\"ACTIVATED\"}],\"totalResults\":1}";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String basicCredentials;
    private HttpsServer server;
    private ScheduledExecutorService scanner;
    /** Payload file to the modification time it was answered at. */
    private final Map<File, Long> answered = new ConcurrentHashMap<>();

    public IntegrationCloudStub(String userName, String password) {
        basicCredentials = "Basic " + Base64.getEncoder()
                .encodeToString((userName + ":" + password).getBytes(StandardCharsets.US_ASCII));
    }

    public static void main(String[] args) throws Exception {
        IntegrationCloudStub stub = new IntegrationCloudStub(args[1], args[2]);
        stub.start(Integer.parseInt(args[0]));
        if (args.length > 3) {
            stub.scan(new File(args[3]));
        }
        System.out.println("Integration cloud stand-in listening on port " + args[0]);
    }

    public void start(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(true)));
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * Answers the file handshake under the given folder (fc.oic.artifacts.filepath) every half second.
     */
    public void scan(File folder) {
        scanner = Executors.newSingleThreadScheduledExecutor();
        scanner.scheduleWithFixedDelay(() -> answerPayloads(folder), 0, 500, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
        if (scanner != null) {
            scanner.shutdownNow();
        }
    }

    /**
     * The TLS context of the stand-in's certificate: with its key to serve, or trusting it to call.
     */
    public static SSLContext sslContext(boolean serve) throws Exception {
        return StubCertificate.sslContext(KEYSTORE, KEYSTORE_PASSWORD, serve);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        exchange.getRequestBody().readAllBytes();
        if (path.equals("/icsapis/v2/integrations") && "GET".equals(exchange.getRequestMethod())) {
            answer(exchange, basicCredentials.equals(authorization), INTEGRATIONS);
        } else if (path.equals("/oauth2/v1/token") && "POST".equals(exchange.getRequestMethod())) {
            if (basicCredentials.equals(authorization)) {
                send(exchange, 200, "{\"access_token\":\"" + ACCESS_TOKEN + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
            } else {
                send(exchange, 401, "{\"error\":\"invalid_client\",\"error_description\":\"Client authentication failed\"}");
            }
        } else if (path.equals("/ic/api/integration/v1/integrations") && "GET".equals(exchange.getRequestMethod())) {
            answer(exchange, ("Bearer " + ACCESS_TOKEN).equals(authorization), INTEGRATIONS);
        } else {
            send(exchange, 404, "{\"title\":\"Not Found\"}");
        }
    }

    private void answer(HttpExchange exchange, boolean authorized, String body) throws IOException {
        if (authorized) {
            send(exchange, 200, body);
        } else {
            send(exchange, 401, "{\"title\":\"Unauthorized\"}");
        }
    }

    private void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void answerPayloads(File folder) {
        File[] payloads = new File(folder, "artifacts/opaas").listFiles((dir, name) -> name.endsWith(".json"));
        if (payloads == null) {
            return;
        }
        for (File payload : payloads) {
            long modified = payload.lastModified();
            if (answered.getOrDefault(payload, -1L) == modified) {
                continue;
            }
            String id = payload.getName().substring(0, payload.getName().length() - ".json".length());
            try {
                ArtifactSynchronizationPayload synchronization = MAPPER.readValue(payload, ArtifactSynchronizationPayload.class);
                ArtifactIntrospectionResponse synchronizedArtifacts = new ArtifactIntrospectionResponse();
                synchronizedArtifacts.setSynchronizedArtifacts(synchronization.getArtifacts());
                synchronizedArtifacts.setSyncNewArtifacts(synchronization.isSyncNewArtifacts());
                File instances = new File(folder, "instances");
                instances.mkdirs();
                MAPPER.writeValue(new File(instances, id + ".json"), synchronizedArtifacts);
                Files.write(new File(payload.getParentFile(), id + ".first-load").toPath(),
                        "SUCCESS".getBytes(StandardCharsets.UTF_8));
                answered.put(payload, modified);
            } catch (IOException e) {
                // a payload still being written: answered on a later pass
            }
        }
    }
}
