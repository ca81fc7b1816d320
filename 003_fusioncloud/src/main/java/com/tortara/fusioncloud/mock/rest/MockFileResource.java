/*
 * Reads, writes and deletes plain-text files below <base configuration location>/mock/actions over
 * HTTP at testing/mock-files/{path}, where the path may span several segments. Each operation
 * first checks ConfigurationUtility.isMockEnabled(), then resolves the path against
 * getMockDirectory() and refuses anything whose canonical form lies outside it. GET reports
 * problems as the strings not_found or mocking_not_supported, while PUT and DELETE return
 * silently.
 */
package com.tortara.fusioncloud.mock.rest;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.rest.HttpResource;

import io.swagger.annotations.Api;

import java.io.File;
import java.io.IOException;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Component;

@Component
@Path("testing/mock-files")
@Api(hidden = true)
public class MockFileResource implements HttpResource {

	/**
	 * Lookup path
	 * 
	 * @param path
	 * @return mocked file content
	 * @throws Exception
	 */
	@GET
	@Path("{path: .*}")
	@Produces(MediaType.TEXT_PLAIN)
	public String get(@PathParam("path") String path) throws Exception {
		if (ConfigurationUtility.isMockEnabled()) {
			File file = new File(getMockDirectory(), path);
			if (isInsideMockDirectory(file) && file.exists()) {
				return FileUtils.readFileToString(file);
			} else {
				return "not_found";
			}
		} else {
			return "mocking_not_supported";
		}
	}

	/**
	 * Upsert path
	 * 
	 * @param path
	 * @param content
	 * @throws Exception
	 */
	@PUT
	@Path("{path: .*}")
	@Consumes(MediaType.TEXT_PLAIN)
	public void put(@PathParam("path") String path, String content) throws Exception {
		if (ConfigurationUtility.isMockEnabled()) {
			File file = new File(getMockDirectory(), path);
			if (!isInsideMockDirectory(file)) {
				return;
			}
			// Creates missing folders, so a PUT to a/b/c.json works before a/b exists.
			file.getParentFile().mkdirs();
			FileUtils.write(file, content);
		}
	}

	/**
	 * Delete path
	 * 
	 * @param path
	 * @throws Exception
	 */
	@DELETE
	@Path("{path: .*}")
	public void put(@PathParam("path") String path) throws Exception {
		if (ConfigurationUtility.isMockEnabled()) {
			File file = new File(getMockDirectory(), path);
			if (!isInsideMockDirectory(file)) {
				return;
			}
			// deleteQuietly swallows errors, so deleting an absent file returns without notice.
			FileUtils.deleteQuietly(file);
		}
	}

	private File getMockDirectory() {
		return new File(ConfigurationUtility.getBaseConfigurationLocation(), "mock/actions");
	}

	// Rejects paths that resolve outside the mock directory (e.g. via "..")
	private boolean isInsideMockDirectory(File file) throws IOException {
		// The trailing separator stops a sibling such as mock/actions2 from matching and makes the
		// mock directory itself (empty path) count as outside; a/../../x canonicalizes above
		// mock/actions and fails the prefix test.
		String mockDirectoryPath = getMockDirectory().getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(mockDirectoryPath);
	}
}
