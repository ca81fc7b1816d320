/*
 * Stand-in for the agent runtime's RemoteConnection (com.tortara.fusioncloud.myst.runtime), which
 * runs a command on a node over SSH. The agent runtime is not part of this build; running the
 * command is plain work and is written here for real with JSch.
 */
package com.tortara.fusioncloud.myst.runtime;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.model.MockConfiguration;
import com.tortara.myst.remote.NodeParameters;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one command at a time on a node over SSH, logging in with the node's password or, without
 * one, its private key; either may come encrypted (ENC(...)) as the studio stores it and is then
 * decrypted with the master key. The host key is not checked. The command runs as the login user.
 * <p>
 * Without retry a single attempt decides. With retry enabled, a failed attempt is repeated after
 * the wait between retries until the timeout has passed since the first one; the last failure is
 * then thrown. With a mock configuration no connection is made and the command counts as run
 * with exit status 0.
 */
public class RemoteConnection {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteConnection.class);

    private static final int CONNECT_TIMEOUT_MILLIS = 30000;

    private static final Encrypt ENCRYPTOR = new Encrypt();

    private final NodeParameters nodeParameters;
    private final MockConfiguration mockConfiguration;

    private boolean retry;
    private int timeoutSeconds;
    private int waitBetweenRetrySeconds;

    private int exitStatus = -1;

    public RemoteConnection(NodeParameters nodeParameters, MockConfiguration mockConfiguration) {
        this.nodeParameters = nodeParameters;
        this.mockConfiguration = mockConfiguration;
    }

    public void enableRetry() {
        this.retry = true;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setWaitBetweenRetrySeconds(int waitBetweenRetrySeconds) {
        this.waitBetweenRetrySeconds = waitBetweenRetrySeconds;
    }

    /**
     * Runs the command and keeps its exit status; its output is read and dropped. Throws when no
     * attempt could log in and run it; a command that runs and fails is no error, its exit status
     * tells.
     */
    public void executeCommand(String command) throws JSchException, IOException, InterruptedException {
        if (mockConfiguration != null) {
            LOGGER.info("Mock mode: not running '{}' on {}", command, nodeParameters.host());
            exitStatus = 0;
            return;
        }

        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
        while (true) {
            try {
                run(command);
                return;
            } catch (JSchException | IOException e) {
                if (!retry || System.nanoTime() >= deadline) {
                    throw e;
                }
                LOGGER.debug("Running '{}' on {} failed, trying again in {} s", command, nodeParameters.host(),
                        waitBetweenRetrySeconds, e);
                Thread.sleep(TimeUnit.SECONDS.toMillis(waitBetweenRetrySeconds));
            }
        }
    }

    /**
     * The exit status of the last command, or -1 before one has run.
     */
    public int getExitStatus() {
        return exitStatus;
    }

    private void run(String command) throws JSchException, IOException, InterruptedException {
        JSch jsch = new JSch();
        String password = plain(nodeParameters.password());
        if (password == null || password.isEmpty()) {
            jsch.addIdentity(nodeParameters.username() + "@" + nodeParameters.host(),
                    plain(nodeParameters.keyContent()).getBytes(StandardCharsets.UTF_8), null, null);
        }
        Session session = jsch.getSession(nodeParameters.username(), nodeParameters.host(), nodeParameters.port());
        session.setConfig("StrictHostKeyChecking", "no");
        if (password != null && !password.isEmpty()) {
            session.setPassword(password);
        }
        session.connect(CONNECT_TIMEOUT_MILLIS);
        try {
            ChannelExec channel = (ChannelExec) session.openChannel("exec");
            channel.setCommand(command);
            channel.setInputStream(null);
            InputStream in = channel.getInputStream();
            channel.connect(CONNECT_TIMEOUT_MILLIS);
            try {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // the output is not kept
                }
                while (!channel.isClosed()) {
                    Thread.sleep(50);
                }
                exitStatus = channel.getExitStatus();
                LOGGER.debug("'{}' on {} exited with {}", command, nodeParameters.host(), exitStatus);
            } finally {
                channel.disconnect();
            }
        } finally {
            session.disconnect();
        }
    }

    private static String plain(String secret) {
        return secret != null && secret.startsWith("ENC(") ? ENCRYPTOR.decrypt(secret) : secret;
    }
}
