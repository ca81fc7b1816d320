/*
 * Holds one setting, the mock directory path, in a package-private field.
 */
package com.tortara.fusioncloud.model;

public class MockConfiguration {

	String mockDirectory;

	public String getMockDirectory() {
		return mockDirectory;
	}

	public void setMockDirectory(String mockDirectory) {
		this.mockDirectory = mockDirectory;
	}
}
