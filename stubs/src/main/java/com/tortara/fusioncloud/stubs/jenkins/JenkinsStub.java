/*
 * Stand-in for the Jenkins server the CI provider (005_jenkins) and the post-deployment job action
 * (004) talk to over Jenkins' remote API. It is not part of the application; it is started on its
 * own (main, argument: the port; further arguments: names of jobs that exist from the start, e.g.
 * generate-repo-cloner) and the back end's CI server URL is pointed at it.
 *
 * It answers: the Scriptler configuration scripts (POST /scriptler/run/<name>.groovy), whose JDK,
 * Maven, credential and Artifactory settings it reports back through the plugin's server
 * configuration (GET /plugin/fc-myst-studio-jenkins-plugin-light/api/json); createItem, which keeps
 * the job XML by name; the job's JSON (404 for an unknown job; folder paths job/a/job/b); doDelete;
 * build and buildWithParameters, which queue an item; the queue item's JSON, which names the build
 * at once; the build's progressive console, which ends in "Finished: SUCCESS"; and the crumb
 * issuer. It keeps the jobs it is given and runs none. Basic credentials are accepted as given.
 */
package com.tortara.fusioncloud.stubs.jenkins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory Jenkins stand-in over the JDK HTTP server.
 */
public class JenkinsStub {

    private static final Pattern JOB_ACTION = Pattern.compile("/job/(.+?)/(api/json|doDelete|build|buildWithParameters|createItem|config\\.xml)");
    private static final Pattern BUILD_CONSOLE = Pattern.compile("/job/(.+)/(\\d+)/logText/progressiveText");
    private static final Pattern QUEUE_ITEM = Pattern.compile("/queue/item/(\\d+)/api/json");

    /** Job path (e.g. "a" or "a/job/b") to its config.xml. */
    private final Map<String, String> jobs = new ConcurrentHashMap<>();
    /** Queue item number to the job path and build number it became. */
    private final Map<Integer, String[]> queue = new ConcurrentHashMap<>();
    /** "jobPath/buildNumber" to the build's console text. */
    private final Map<String, byte[]> consoles = new ConcurrentHashMap<>();
    private final AtomicInteger queueItems = new AtomicInteger();
    private final AtomicInteger builds = new AtomicInteger();

    private final List<String> jdks = new ArrayList<>();
    private final List<String> mavens = new ArrayList<>();
    private final List<String[]> credentials = new ArrayList<>();
    private final List<String[]> binaryRepositories = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        JenkinsStub stub = new JenkinsStub();
        for (String job : Arrays.asList(args).subList(1, args.length)) {
            stub.jobs.put(job, "<project/>");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Jenkins stand-in listening on port " + args[0]);
    }

    /**
     * Methods are not checked, so a GET to createItem, doDelete or build acts like a POST, which
     * Jenkins requires for these.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Matcher matcher;
        if (path.startsWith("/scriptler/run/")) {
            configure(path.substring("/scriptler/run/".length()), query);
            send(exchange, 200, "text/plain", "");
        } else if (path.equals("/crumbIssuer/api/json")) {
            // A fixed crumb that no request is checked against; Jenkins with CSRF protection
            // rejects a POST lacking a valid crumb.
            send(exchange, 200, "application/json",
                    "{\"crumb\":\"stub-crumb\",\"crumbRequestField\":\"Jenkins-Crumb\"}");
        } else if (path.equals("/plugin/fc-myst-studio-jenkins-plugin-light/api/json")) {
            send(exchange, 200, "application/json", serverConfiguration());
        } else if (path.equals("/createItem")) {
            createItem(exchange, query.get("name"), body);
        } else if ((matcher = QUEUE_ITEM.matcher(path)).matches()) {
            String[] build = queue.get(Integer.valueOf(matcher.group(1)));
            if (build == null) {
                send(exchange, 404, "text/plain", "Not found");
            } else {
                send(exchange, 200, "application/json", "{\"id\":" + matcher.group(1) + ",\"executable\":{\"number\":"
                        + build[1] + ",\"url\":\"" + base + "/job/" + json(encode(build[0])) + "/" + build[1] + "/\"}}");
            }
        } else if ((matcher = BUILD_CONSOLE.matcher(path)).matches()) {
            console(exchange, consoles.get(matcher.group(1) + "/" + matcher.group(2)), query.get("start"));
        } else if ((matcher = JOB_ACTION.matcher(path)).matches()) {
            job(exchange, matcher.group(1), matcher.group(2), query, body, base);
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    private void job(HttpExchange exchange, String job, String action, Map<String, String> query, byte[] body,
            String base) throws IOException {
        if (action.equals("createItem")) {
            // The parent folder need not exist; Jenkins answers 404 for createItem under an
            // unknown folder.
            createItem(exchange, job + "/job/" + query.get("name"), body);
        } else if (!jobs.containsKey(job)) {
            send(exchange, 404, "text/plain", "Not found");
        } else if (action.equals("api/json")) {
            // Far fewer fields than Jenkins gives for a job, with no builds or lastBuild, and
            // buildable true for any path, folders included.
            String name = job.substring(job.lastIndexOf('/') + 1);
            send(exchange, 200, "application/json",
                    "{\"name\":\"" + json(name) + "\",\"url\":\"" + base + "/job/" + json(encode(job)) + "/\",\"buildable\":true}");
        } else if (action.equals("config.xml")) {
            // Only reads the stored XML; a POST here, which Jenkins takes as a new configuration,
            // leaves the job unchanged.
            send(exchange, 200, "application/xml", jobs.get(job));
        } else if (action.equals("doDelete")) {
            // Removes only this exact path, so jobs under a deleted folder stay, whereas Jenkins
            // deletes a folder with its contents.
            jobs.remove(job);
            exchange.getResponseHeaders().set("Location", base + "/");
            send(exchange, 302, "text/plain", "");
        } else {
            int item = queueItems.incrementAndGet();
            // One counter for all jobs: a first build of job a and then of job b get 1 and 2,
            // while Jenkins numbers each job's builds from 1.
            int number = builds.incrementAndGet();
            Map<String, String> parameters = new LinkedHashMap<>(query);
            parameters.putAll(query(new String(body, StandardCharsets.UTF_8)));
            StringBuilder console = new StringBuilder("Started by remote request\n");
            parameters.forEach((key, value) -> console.append("Parameter ").append(key).append('=').append(value).append('\n'));
            console.append("Finished: SUCCESS\n");
            consoles.put(job + "/" + number, console.toString().getBytes(StandardCharsets.UTF_8));
            queue.put(item, new String[] {job, String.valueOf(number)});
            exchange.getResponseHeaders().set("Location", base + "/queue/item/" + item + "/");
            send(exchange, 201, "text/plain", "");
        }
    }

    private void createItem(HttpExchange exchange, String job, byte[] body) throws IOException {
        if (jobs.putIfAbsent(job, new String(body, StandardCharsets.UTF_8)) != null) {
            send(exchange, 400, "text/plain", "A job already exists with the name " + job);
        } else {
            send(exchange, 200, "text/plain", "");
        }
    }

    private void console(HttpExchange exchange, byte[] text, String start) throws IOException {
        if (text == null) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        int from = Math.min(start == null ? 0 : Integer.parseInt(start), text.length);
        exchange.getResponseHeaders().set("X-Text-Size", String.valueOf(text.length));
        // Always false since the whole console exists at once; Jenkins says true while a build
        // still runs.
        exchange.getResponseHeaders().set("X-More-Data", "false");
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(200, text.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(text, from, text.length - from);
        }
    }

    /**
     * Keeps what the configuration scripts set, as the plugin would then report it.
     */
    private synchronized void configure(String script, Map<String, String> query) {
        switch (script) {
            case "addJDKConfiguration.groovy":
                jdks.add(query.get("JDK_NAME"));
                break;
            case "addMavenConfiguration.groovy":
                mavens.add(query.get("MAVEN_NAME"));
                break;
            case "addSvnConfiguration.groovy":
                credentials.add(new String[] {query.get("GENERATED_ID"), query.get("USER_ID")});
                break;
            case "addArtifactoryConfiguration.groovy":
                binaryRepositories.add(new String[] {query.get("GENERATED_ID"), query.get("ARTIFACTORY_URL")});
                break;
            default:
                break;
        }
    }

    private synchronized String serverConfiguration() {
        StringBuilder sb = new StringBuilder("{\"serverConfiguration\":{\"baseConfigDef\":{\"firstAvailableJdk\":")
                .append(jdks.isEmpty() ? "null" : "\"" + json(jdks.get(0)) + "\"").append(",\"firstAvailableMaven\":")
                .append(mavens.isEmpty() ? "null" : "\"" + json(mavens.get(0)) + "\"").append("},\"credentials\":[");
        for (int i = 0; i < credentials.size(); i++) {
            sb.append(i == 0 ? "" : ",").append("{\"id\":\"").append(json(credentials.get(i)[0]))
                    .append("\",\"userName\":\"").append(json(credentials.get(i)[1])).append("\"}");
        }
        sb.append("],\"binaryRepoDefs\":[");
        for (int i = 0; i < binaryRepositories.size(); i++) {
            sb.append(i == 0 ? "" : ",").append("{\"id\":\"").append(json(binaryRepositories.get(i)[0]))
                    .append("\",\"endpoint\":\"").append(json(binaryRepositories.get(i)[1])).append("\"}");
        }
        return sb.append("]}}").toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    /**
     * Encodes each segment of a job path for use in a URL, as Jenkins writes its URLs.
     */
    private static String encode(String job) {
        StringBuilder sb = new StringBuilder();
        for (String segment : job.split("/")) {
            sb.append(sb.length() == 0 ? "" : "/").append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return sb.toString();
    }

    private static String json(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
