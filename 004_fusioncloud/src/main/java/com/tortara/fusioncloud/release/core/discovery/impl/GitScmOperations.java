/*
 * Clones a remote Git repository over SSH with JGit into a fresh temporary directory and returns
 * the directory of that clone. A Builder collects the remote URL, private-key path, known-hosts
 * path, temp-directory prefix and host-key-checking flag, and the private constructor copies them
 * into the instance. checkout builds a JSch-backed session factory, hands it to the clone command
 * through a transport callback, runs the clone and closes the repository before returning. The
 * host-key flag is read in two places: it picks the per-session StrictHostKeyChecking value and
 * decides whether the known-hosts file is loaded at all.
 */
package com.tortara.fusioncloud.release.core.discovery.impl;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.tortara.fusioncloud.exception.scm.ScmException;
import com.tortara.fusioncloud.release.core.discovery.ScmOperations;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import lombok.Getter;

import org.eclipse.jgit.api.CloneCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.TransportConfigCallback;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.JschConfigSessionFactory;
import org.eclipse.jgit.transport.OpenSshConfig;
import org.eclipse.jgit.transport.SshSessionFactory;
import org.eclipse.jgit.transport.SshTransport;
import org.eclipse.jgit.transport.Transport;
import org.eclipse.jgit.util.FS;

public class GitScmOperations implements ScmOperations {
    /**
     * Values for the JSch StrictHostKeyChecking option; configure picks NO when checking is
     * avoided and ASK otherwise.
     */
    private static final String ASK = "ask";
    private static final String NO = "no";
    private static final String STRICT_HOST_KEY_CHECKING = "StrictHostKeyChecking";
    private final String remoteUrl;
    private boolean avoidStrictHostKeyChecking;
    /**
     * Passed as the name prefix to Files.createTempDirectory, so each checkout gets a new,
     * uniquely named directory under the system temp location.
     */
    @Getter
    private String tempdir;
    @Getter
    private final String privKey;

    @Getter
    private final String knownHosts;

    @Override
    public File checkout() {

        File localPath = null;
        Git result = null;
        String filename = "";

        try {
            localPath = Files.createTempDirectory(getTempdir()).toFile();
            final SshSessionFactory sshSessionFactory = createSessionFactory();
            CloneCommand cloneCommand = createCloneCommanWith(localPath);
            // The callback casts every transport to SshTransport so the session factory is
            // attached before connecting, which means the remote URL has to use an SSH transport.
            cloneCommand.setTransportConfigCallback(new TransportConfigCallback() {
                @Override
                public void configure(Transport transport) {
                    SshTransport sshTransport = (SshTransport) transport;
                    sshTransport.setSshSessionFactory(sshSessionFactory);
                }
            });
            result = cloneCommand.call();
            // The repository directory is the .git folder, so its parent is the directory of the
            // clone, which is the temp directory created above.
            filename = result.getRepository().getDirectory().getParent();
            result.getRepository().close();

            localPath.delete();
        } catch (IOException | GitAPIException e1) {
            // Failures to create the temp directory and failures of the clone both end up here and
            // are rethrown as ScmException with code MYST3901.
            throw new ScmException("MYST3901",e1, "Failed to perform Git operation");
        }
        return new File(filename);
    }

    /**
     * setNoCheckout(false) makes the clone also write the files into localPath, not only the .git
     * data.
     */
    private CloneCommand createCloneCommanWith(File localPath) {
        return Git.cloneRepository()
                .setNoCheckout(false)
                .setURI(getRemoteUrl())
                .setDirectory(localPath);
    }

    private JschConfigSessionFactory createSessionFactory() {
         return new JschConfigSessionFactory() {
            @Override
            protected void configure(OpenSshConfig.Host hc, Session session) {
                // Set on this session only, so other clones in the process keep their own value.
                session.setConfig(STRICT_HOST_KEY_CHECKING, isAvoidStrictHostKeyChecking() ? NO : ASK);
            }

            @Override
            protected JSch createDefaultJSch(FS fs) throws JSchException {
                JSch defaultJSch = super.createDefaultJSch(fs);
                // Registers the private key at the configured path as the identity used for
                // authentication.
                defaultJSch.addIdentity(getPrivKey());
                // The host key checking value is set per session in configure. Host keys are
                // checked against the known-hosts file only when checking is enabled.
                if(!isAvoidStrictHostKeyChecking()) {
                    defaultJSch.setKnownHosts(getKnownHosts());
                }
                return defaultJSch;
            }
        };
    }



    private GitScmOperations(Builder builder) {
        this.remoteUrl=builder.remoteUrl;
        this.avoidStrictHostKeyChecking = builder.avoidStrictHostKeyChecking;
        this.tempdir=builder.tempdir;
        this.privKey=builder.privKey;
        this.knownHosts= builder.knownHosts;
    }


    /**
     * Only remoteUrl is required; options left unset keep the defaults below, so by default host
     * keys are checked against the known-hosts file.
     */
    public static class Builder {
        private final String remoteUrl;
        private  boolean avoidStrictHostKeyChecking =false;
        private String tempdir ="remove-me";
        private String privKey= "~/.ssh/id_rsa";
        private String knownHosts= "~/.ssh/known_hosts";
        public Builder(String remoteUrl) {
            this.remoteUrl=remoteUrl;

        }

        public Builder withAvoidStrictHostKeyChecking(boolean avoidStrictHostKeyChecking) {
            this.avoidStrictHostKeyChecking = avoidStrictHostKeyChecking;
            return this;
        }

        public Builder withTempdir(String tempdir) {
            this.tempdir = tempdir;
            return this;
        }
        public Builder withPrivKey(String privKey) {
            this.privKey = privKey;
            return this;
        }
        public Builder withKnownHosts(String knownHosts) {
            this.knownHosts = knownHosts;
            return this;
        }
        public GitScmOperations build() {
            return new GitScmOperations(this);
        }


    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public boolean isAvoidStrictHostKeyChecking() {
        return avoidStrictHostKeyChecking;
    }
}
