/*
 * Clones a remote Git repository over SSH into a new temporary directory and returns that working
 * directory. A Builder collects the remote URL, the temporary directory prefix, the private key
 * and known-hosts paths, and the host-key-checking flag, with defaults for all but the URL. Each
 * checkout builds its own SSH session factory and attaches it to the clone's transport. That
 * factory adds the private key as an identity and either loads known hosts or turns strict
 * checking off.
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

public class GitClientSupportedScmOperations implements ScmOperations {

	private static final String ASK = "ask";
	private static final String NO = "no";
	private static final String STRICT_HOST_KEY_CHECKING = "StrictHostKeyChecking";
	private final String remoteUrl;
	private boolean avoidStrictHostKeyChecking;
	private String tempdir;
	private final String privKey;
	private final String knownHosts;

	public static class Builder {

		private final String remoteUrl;
		private boolean avoidStrictHostKeyChecking;
		private String tempdir;
		private String privKey;
		private String knownHosts;

		public Builder(String remoteUrl) {
			this.avoidStrictHostKeyChecking = false;
			// Defaults are strict checking on, temporary directory prefix remove-me, and key and
			// known-hosts paths under ~/.ssh, passed on exactly as written.
			this.tempdir = "remove-me";
			this.privKey = "~/.ssh/id_rsa";
			this.knownHosts = "~/.ssh/known_hosts";
			this.remoteUrl = remoteUrl;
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

		public GitClientSupportedScmOperations build() {
			return new GitClientSupportedScmOperations(this);
		}
	}

	/**
	 * Checks out repository and returns it.
	 */
	@Override
	public File checkout() {
		File localPath = null;
		Git result = null;
		String filename = "";
		try {
			// Files.createTempDirectory uses tempdir as a name prefix inside the system temporary
			// directory, so each call gets a new, distinct directory.
			localPath = Files.createTempDirectory(getTempdir()).toFile();
			SshSessionFactory sshSessionFactory = createSessionFactory();
			CloneCommand cloneCommand = createCloneCommanWith(localPath);
			cloneCommand.setTransportConfigCallback(new TransportConfigCallback() {

				public void configure(Transport transport) {
					// The cast assumes an SSH transport, so the remote URL must use SSH. Any other
					// transport would fail here with ClassCastException.
					SshTransport sshTransport = (SshTransport) transport;
					sshTransport.setSshSessionFactory(sshSessionFactory);
				}
			});
			result = cloneCommand.call();
			// The repository directory is the .git folder, and its parent is the working tree that
			// the caller receives.
			filename = result.getRepository().getDirectory().getParent();
			result.getRepository().close();
			localPath.delete();
		} catch (IOException | GitAPIException ex) {
			// Failures to create the directory and failures to clone both surface as ScmException.
			throw new ScmException("MYST3901", ex, "Failed to checkout from Git");
		}
		return new File(filename);
	}

	private CloneCommand createCloneCommanWith(File localPath) {
		// setNoCheckout(false) makes the clone fill the working tree, not only the .git folder.
		return Git.cloneRepository().setNoCheckout(false).setURI(getRemoteUrl()).setDirectory(localPath);
	}

	private JschConfigSessionFactory createSessionFactory() {
		return new JschConfigSessionFactory() {

			// Strict host key checking is set on each session, so clones do not affect one another.
			protected void configure(OpenSshConfig.Host hc, Session session) {
				session.setConfig(STRICT_HOST_KEY_CHECKING, isAvoidStrictHostKeyChecking() ? NO : ASK);
			}

			@Override
			protected JSch createDefaultJSch(FS fs) throws JSchException {
				JSch defaultJSch = super.createDefaultJSch(fs);
				// The key at privKey is added as an identity regardless of the host-key mode.
				defaultJSch.addIdentity(getPrivKey());

				// Known hosts are loaded only when checking is enabled.
				if (!isAvoidStrictHostKeyChecking()) {
					defaultJSch.setKnownHosts(getKnownHosts());
				}

				return defaultJSch;
			}
		};
	}

	/**
	 * Reachable only through Builder.build, which copies all five builder values.
	 */
	private GitClientSupportedScmOperations(Builder builder) {
		remoteUrl = builder.remoteUrl;
		avoidStrictHostKeyChecking = builder.avoidStrictHostKeyChecking;
		tempdir = builder.tempdir;
		privKey = builder.privKey;
		knownHosts = builder.knownHosts;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public boolean isAvoidStrictHostKeyChecking() {
		return avoidStrictHostKeyChecking;
	}

	public String getTempdir() {
		return tempdir;
	}

	public String getPrivKey() {
		return privKey;
	}

	public String getKnownHosts() {
		return knownHosts;
	}
}
