/*
 * Stand-in for the external sign-in (identity) provider whose user-info endpoint the back end's
 * register call (POST /api/v1/security/register) reads at https://${oauth.provider.host}/oauth2/userInfo.
 * It is not part of the application; it is started on its own (main, arguments: the port, then users as
 * accessToken,email,givenName,familyName) and oauth.provider.host is pointed at localhost:<port>.
 *
 * It answers GET /oauth2/userInfo with the JSON user info (sub, username, email, given_name,
 * family_name) of the user whose access token the Authorization header carries as "Bearer <token>",
 * and 401 for any other token. It serves HTTPS with the self-signed certificate for localhost in
 * signin/signin-provider.p12 (PKCS12, password signin-stub), which the caller has to trust.
 */
package com.tortara.fusioncloud.stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tortara.fusioncloud.stubs.StubCertificate;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * User-info endpoint of a sign-in provider over the JDK HTTPS server.
 */
public class SignInProviderStub {

    public static final String KEYSTORE = "/signin/signin-provider.p12";
    public static final char[] KEYSTORE_PASSWORD = "signin-stub".toCharArray();

    /** Access token to the user info JSON. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private HttpsServer server;

    public static void main(String[] args) throws Exception {
        SignInProviderStub stub = new SignInProviderStub();
        for (int i = 1; i < args.length; i++) {
            String[] user = args[i].split(",", -1);
            stub.addUser(user[0], user[1], user[2], user[3]);
        }
        stub.start(Integer.parseInt(args[0]));
        System.out.println("Sign-in provider stand-in listening on port " + args[0]);
    }

    /**
     * A user known by the given access token.
     */
    public void addUser(String accessToken, String email, String givenName, String familyName) {
        users.put(accessToken, "{\"sub\":\"" + accessToken + "\",\"username\":\"" + email + "\",\"email\":\"" + email
                + "\",\"given_name\":\"" + givenName + "\",\"family_name\":\"" + familyName + "\"}");
    }

    public void start(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(true)));
        server.createContext("/oauth2/userInfo", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The TLS context of the stand-in's certificate: with its key to serve, or trusting it to call.
     */
    public static SSLContext sslContext(boolean serve) throws Exception {
        return StubCertificate.sslContext(KEYSTORE, KEYSTORE_PASSWORD, serve);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String user = authorization != null && authorization.startsWith("Bearer ")
                ? users.get(authorization.substring("Bearer ".length())) : null;
        byte[] body = (user != null ? user : "{\"error\":\"invalid_token\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(user != null ? 200 : 401, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
