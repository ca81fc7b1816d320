/*
 * Fetches a release artifact into a local download directory, either straight from an S3 bucket or
 * through a Maven resolver. The S3 route turns the artifact coordinate string into a
 * repository-layout object key and streams that object to disk. The Maven route registers each
 * configured repository under a shared base path and writes a temporary settings file from either
 * decrypted custom content or a rendered template. It then resolves the single artifact and copies
 * it into the download directory. All methods are static and the private constructor blocks
 * instantiation.
 */
package com.tortara.fusioncloud.release.core;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.common.release.utility.TemplateHelper;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.release.ReleaseManagementException;
import com.tortara.fusioncloud.release.application.model.ArtifactResolverSystem;
import com.tortara.fusioncloud.release.config.model.Repository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jboss.shrinkwrap.resolver.api.maven.ConfigurableMavenResolverSystem;
import org.jboss.shrinkwrap.resolver.api.maven.Maven;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for Download
 *
 */
public class DownloadHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(DownloadHelper.class);

	private DownloadHelper() {

	}

	/**
	 * Downloading artifact from s3
	 * 
	 * @param artifactResolver
	 * @return
	 * @throws IOException
	 */
	public static File downloadS3Artifact(ArtifactResolverSystem artifactResolver) throws IOException {

		String keyName = getRemoteRepositoryLocation(artifactResolver.getArtifactGAPCV());
		String bucket = artifactResolver.getRepositoryBasePath().replaceFirst("^s3://", "");
		// A new client is made on each call and shut down in the finally block, so it must not be
		// kept past this method.
		AmazonS3 s3 = getAmazonS3Client();

		// Only the last segment of the key names the local file, so a.b:core:war:2.1 is saved as
		// core-2.1.war in the download directory.
		File downloadedFile = new File(artifactResolver.getDownloadDirectory(), new File(keyName).getName());

		S3ObjectInputStream s3is = null;
		try {
			S3Object s3Object = s3.getObject(bucket, keyName);
			s3is = s3Object.getObjectContent();
			try (FileOutputStream fos = new FileOutputStream(downloadedFile);) {
				byte[] readBuf = new byte[1024];
				int readLen = 0;
				while ((readLen = s3is.read(readBuf)) > 0) {
					fos.write(readBuf, 0, readLen);
				}
			}
		} catch (AmazonServiceException e) {
			// The call was transmitted successfully, but Amazon S3 couldn't process
			// it, so it returned an error response.
			System.err.println(e.getErrorMessage());
			// Each failure is printed to standard error and rethrown unchanged, so callers still
			// see the original exception type.
			throw e;

		} catch (FileNotFoundException e) {
			System.err.println(e.getMessage());
			throw e;
		} catch (IOException e) {
			System.err.println(e.getMessage());
			throw e;
		} finally {
			// The nested finally shuts the client down even if closing the object stream throws.
			try {
				if (s3is != null) {
					s3is.close();
				}
			} finally {
				s3.shutdown();
			}
		}
		return downloadedFile;
	}

	public static AmazonS3 getAmazonS3Client() {
		// Region and credentials come from the SDK's default provider chain, so they depend on the
		// runtime environment.
		return AmazonS3ClientBuilder.defaultClient();
	}

	/**
	 * Turns group:artifact:packaging:version into a repository path, so a.b:core:war:2.1 gives
	 * a/b/core/2.1/core-2.1.war. Fewer than four colon-separated parts throws
	 * ArrayIndexOutOfBoundsException, and parts after the fourth are ignored.
	 */
	private static String getRemoteRepositoryLocation(String gapcv) {

		String[] parts = gapcv.split(":");
		String groupId = parts[0];
		String artifactId = parts[1];
		String packaging = parts[2];
		String version = parts[3];

		String[] groupParts = groupId.split("\\.");
		StringBuffer b = new StringBuffer();
		for (String gp : groupParts) {
			b.append(gp).append("/");
		}

		b.append(artifactId).append("/").append(version).append("/").append(artifactId).append("-").append(version)
				.append(".").append(packaging);
		return b.toString();
	}

	/**
	 * Resolving artifact using maven dependencies.
	 * 
	 * @param artifactResolver
	 * @return
	 * @throws IOException
	 */
	public static File downloadMavenArtifact(ArtifactResolverSystem artifactResolver) throws IOException {

		Boolean useCustomSettingsFile = artifactResolver.getUseCustomSettingsFile();
		String settingsFileContent = artifactResolver.getSettingsFileContent();
		String artifactGAPCV = artifactResolver.getArtifactGAPCV();

		File downloadedArtifact = null;
		File settingsFile = null;
		List<Repository> repositories = artifactResolver.getRepositoryType().getRepositories();
		ConfigurableMavenResolverSystem mavenResolverSystem = Maven.configureResolver();
		for (Repository mavenRepository : repositories) {
			// Each repository URL is the base path with the repository path appended directly, so
			// any separating slash must come from one of the two values.
			mavenResolverSystem.withRemoteRepo(mavenRepository.getRepoId(),
					artifactResolver.getRepositoryBasePath() + mavenRepository.getRepoPath(), "default");
		}
		// Owner-only read and write is requested because the file will hold decrypted credentials.
		settingsFile = Files.createTempFile("settings-", ".xml").toFile();
		settingsFile.setReadable(true, true);
		settingsFile.setWritable(true, true);
		// Custom content is used only when the flag is explicitly true and the content is
		// non-empty. A null flag falls back to the template.
		if (useCustomSettingsFile != null && useCustomSettingsFile && settingsFileContent != null
				&& !settingsFileContent.isEmpty()) {
			// use custom settings file
			LOGGER.info("Using custom settings file");
			FileUtils.writeStringToFile(settingsFile, new Encrypt().decrypt(settingsFileContent),
					Charset.defaultCharset());
		} else {
			// Use Maven's settings.xml template file
			LOGGER.debug("Using Maven settings template file");
			MavenContext context = new MavenContext.Builder().withTemplateName("settings.xml")
					.withUsername(artifactResolver.getUsername())
					.withPassword(new Encrypt().decrypt(artifactResolver.getPassword())).build();

			String content = constructContent(context);

			FileUtils.writeStringToFile(settingsFile, content, Charset.defaultCharset());
		}

		try {
			downloadedArtifact = mavenResolverSystem
					.fromFile(settingsFile.getAbsoluteFile()).resolve(artifactGAPCV).withoutTransitivity()
					.asSingleFile();
		} finally {
			// The settings file is deleted whether or not resolution succeeds.
			FileUtils.deleteQuietly(settingsFile);
		}

		// The resolved file is copied rather than moved, so the resolver's own copy stays where it
		// is. The copy keeps the same file name.
		File downloadedFile = new File(artifactResolver.getDownloadDirectory(), downloadedArtifact.getName());
		FileUtils.copyFile(downloadedArtifact, downloadedFile);

		return downloadedFile;
	}

	/**
	 * Renders the named template with the context exposed under the key context. Any failure,
	 * including the check below, is rethrown as ReleaseManagementException. A null template name
	 * yields an empty string.
	 */
	private static String constructContent(MavenContext context) {

		Map<String, Object> dataMap = new HashMap<>();
		dataMap.put("context", context);

		String content = "";
		try {
			if (context.getTemplateName() != null && dataMap != null) {
				content = TemplateHelper.compile(context.getTemplateName(), dataMap);
			}

			// This fires only when the template helper returned null. An empty string is returned
			// as it is.
			if (null == content && StringUtils.isEmpty(content)) {
				throw new PlatformRuntimeException("MYST4106", null,
						"Freemarker templating could not process provided template file");
			}
			return content;

		} catch (Exception e) {
			throw new ReleaseManagementException("MYST4112", e, "An error occurred during artifact download.");
		}
	}
}
