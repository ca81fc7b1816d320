/*
 * Tests infrastructure providers over HTTP, with JSON bodies built from text blocks. A
 * pre-existing physical provider's host list shrinks from two to one on PUT. An on-demand AWS
 * provider needs a secret key to save, can be discovered, and is given new credentials. The SSH
 * connectivity check runs against an in-process Apache SSHD server. host and preExisting assemble
 * the region, credential and host JSON for the first test.
 */
package com.tortara.fusioncloud.jobs.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.tortara.fusioncloud.jobs.WebApplication;

import java.nio.file.Files;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.jupiter.api.Test;

class InfrastructureProviderJobTest {

    private static final String PATH = "/metadata/infrastructure-providers";
    /**
     * The two credential entries have ids c1 and a1. Every host built by host refers to them as
     * its privileged and agent credential.
     */
    private static final String CREDENTIALS = """
        {"id":"c1","type":"PRIVILEGED_USER","userName":"oracle","password":"pw"},
        {"id":"a1","type":"MYST_USER","userName":"myst","password":"pw"}""";

    private static String host(String id) {
        // %1$s reuses the first argument, so host("h1") gets id h1 and hostName h1.local.
        return """
            {"id":"%s","hostName":"%1$s.local","sshPort":22,"configureAgentCredential":false,"environments":[{"id":"DEV"}],
             "agentCredential":{"id":"a1"},"privilegedCredential":{"id":"c1"}}""".formatted(id);
    }

    /**
     * Places CREDENTIALS and the given hosts into one region r1. The JSON is valid only when hosts
     * is empty or a comma-separated list of host objects.
     */
    private static String preExisting(String name, String hosts) {
        return """
            {"name":"%s","type":"PRE_EXISTING","flavour":"PHYSICAL","status":"ACTIVE",
             "regions":[{"id":"r1","name":"r1","sshConnectionCredentials":[%s],"hosts":[%s]}]}"""
                .formatted(name, CREDENTIALS, hosts);
    }

    @Test
    void preExistingProviderWithHosts() throws Exception {
        WebApplication app = WebApplication.shared();
        String name = "pe-" + System.nanoTime();
        String id = app.call("POST", PATH, preExisting(name, host("h1") + "," + host("h2"))).ok().path("id").asText();
        assertEquals(2, app.call("GET", PATH + "/" + id + "?dataFilters=hosts", null).ok().at("/regions/0/hosts").size());
        // The PUT sends only h1. The read after it shows the hosts were replaced, not merged: one
        // host, h1.local.
        app.call("PUT", PATH + "/" + id, preExisting(name, host("h1"))).ok();
        JsonNode hosts = app.call("GET", PATH + "/" + id + "?dataFilters=hosts", null).ok().at("/regions/0/hosts");
        assertEquals("h1.local", hosts.at("/0/hostName").asText());
        assertEquals(1, hosts.size());
        assertEquals(204, app.call("DELETE", PATH + "/" + id + "?hardDelete=true", null).status);
        app.call("GET", PATH + "/" + id, null).fails(404, "MYST1010");
    }

    @Test
    void onDemandProviderAuthenticatedDiscoveredAndGivenNewCredentials() throws Exception {
        WebApplication app = WebApplication.shared();
        String body = """
            {"name":"aws-%s","type":"ON_DEMAND","flavour":"AWS","status":"ACTIVE","credentials":{"accessKeyId":"AK1"%s},
             "regions":[{"id":"eu-west-1","name":"eu-west-1"}],"instanceTypes":[{"id":"t2.micro","name":"t2.micro"}]}""";
        // The first format fills %s with an empty string, so credentials lack secretKey and the
        // create fails with 400 and MYST3900.
        app.call("POST", PATH, body.formatted(System.nanoTime(), "")).fails(400, "MYST3900");
        String id = app.call("POST", PATH, body.formatted(System.nanoTime(), ",\"secretKey\":\"s1\"")).ok().path("id")
                .asText();
        // discover=true with the detail filter returns instanceTypes and regions, which are
        // checked against the values posted.
        JsonNode discovered = app.call("GET", PATH + "/" + id + "?discover=true&dataFilters=detail", null).ok();
        assertEquals("t2.micro", discovered.at("/instanceTypes/0/name").asText());
        assertEquals("eu-west-1", discovered.at("/regions/0/id").asText());
        assertEquals(204, app.call("PUT", PATH + "/" + id + "/credentials", "{\"accessKeyId\":\"AK2\",\"secretKey\":\"s2\"}")
                .status);
        // The secret key set by the credentials PUT is read back from the provider.
        assertEquals("s2", app.call("GET", PATH + "/" + id, null).ok().at("/credentials/secretKey").asText());
        assertEquals(204, app.call("DELETE", PATH + "/" + id + "?hardDelete=true", null).status);
    }

    @Test
    void sshConnectivityOfAHost() throws Exception {
        WebApplication app = WebApplication.shared();
        SshServer sshd = SshServer.setUpDefaultServer();
        // freePort gives the SSH server a port of its own.
        sshd.setPort(WebApplication.freePort());
        // The host key is generated into a fresh temporary directory.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sshd").resolve("host.ser")));
        // Only the user and password pair set here is accepted.
        sshd.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
        sshd.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        sshd.start();
        try {
            String host = "{\"hostName\":\"localhost\",\"sshPort\":%d,\"privilegedCredential\":"
                    + "{\"userName\":\"tester\",\"password\":\"secret\"}}";
            String check = PATH + "/check-ssh-connectivity";
            // The check returns true for the SSHD port and false for a second free port, where no
            // server was started.
            assertEquals(true, app.call("POST", check, host.formatted(sshd.getPort())).ok().asBoolean());
            assertEquals(false, app.call("POST", check, host.formatted(WebApplication.freePort())).ok().asBoolean());
        } finally {
            // stop(true) stops the server at once, in the finally block, so it is shut down even
            // when an assertion fails.
            sshd.stop(true);
        }
    }
}
