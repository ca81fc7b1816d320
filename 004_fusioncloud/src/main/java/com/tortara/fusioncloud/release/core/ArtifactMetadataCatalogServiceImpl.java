/*
 * Builds a catalog of artifact type metadata by scanning two directory trees under the servlet
 * container base for metadata.json files, and adds or removes custom types in the extension tree.
 * initializeLocations must run after catalina.base is injected, because both scan roots are
 * derived from it. getComponentTypes merges core then extension metadata into one map keyed by
 * type, sorts it by label and caches the result under "componentTypes". Creating or deleting a
 * custom type changes the extension folders on disk and evicts the whole cache, so the next read
 * rescans. Both write paths reject any target folder that resolves outside the extension root.
 */
package com.tortara.fusioncloud.release.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.release.artifact.model.ArtifactMetadata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

@Component
public class ArtifactMetadataCatalogServiceImpl implements ArtifactMetadataCatalogService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ArtifactMetadataCatalogServiceImpl.class);

	/**
	 * Null until initializeLocations runs; it is the root scanned for core types.
	 */
	private String coreArtifactTypesLocation;

	/**
	 * Null until initializeLocations runs; it is the root scanned for extension types and the only
	 * root the create and delete operations touch.
	 */
	private String extArtifactTypesLocation;
	
	@Value("${catalina.base}")
	private String catalinaBasePath;
	
	@PostConstruct
	public void initializeLocations() {
		this.coreArtifactTypesLocation = this.catalinaBasePath + "/conf/fusioncloud/core/artifact-types";
		this.extArtifactTypesLocation = this.catalinaBasePath + "/conf/fusioncloud/ext/artifact-types";		
	}

	@Override
	@Cacheable("componentTypes")
	public Map<String, ArtifactMetadata> getComponentTypes() {

		Map<String, ArtifactMetadata> componentTypes = new HashMap<String, ArtifactMetadata>();

		File coreArtifactTypesRootFolder = new File(coreArtifactTypesLocation);
		File extArtifactTypesRootFolder = new File(extArtifactTypesLocation);

		// Core is read first so that an extension type with the same type key overwrites the core
		// entry on put.
		collectArtifactMetadata(coreArtifactTypesRootFolder, componentTypes);
		collectArtifactMetadata(extArtifactTypesRootFolder, componentTypes);

		// Also reached when neither root folder exists, since collectArtifactMetadata then adds
		// nothing.
		if(componentTypes.size() == 0) {
			throw new PlatformRuntimeException("MYST4009", null, "No component types found");
		}		

		return sortByLabel(componentTypes);
	}

	/**
	 * Case-insensitive ordering, for example labels "beta" and "Alpha" come out as Alpha, beta;
	 * the merge function never fires because the source map already has unique keys.
	 */
	private Map<String, ArtifactMetadata> sortByLabel(Map<String, ArtifactMetadata> componentTypes) {

		//LinkedHashMap preserves the sorted insertion order
		return componentTypes.entrySet()
		.stream()
		.sorted((e1, e2) -> e1.getValue().getLabel().toLowerCase().compareTo(e2.getValue().getLabel().toLowerCase()))
		.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
	}

	private Map<String, ArtifactMetadata> collectArtifactMetadata(File root, Map<String, ArtifactMetadata> componentTypes) {

		if(null != root && root.exists()) {
			// Walks every subdirectory and keeps only files named exactly metadata.json, at any
			// depth.
			Collection<File> files = FileUtils.listFiles(root, FileFilterUtils.asFileFilter((final File dir, final String name) -> name.equals("metadata.json")), TrueFileFilter.INSTANCE);

			ObjectMapper mapper = ObjectMapperFactory.getMapperInstance();					

			for(File file : files) {
				ArtifactMetadata artifactMetadata = null;

				try {
					byte[] jsonData = Files.readAllBytes(file.toPath());					
					artifactMetadata = mapper.readValue(jsonData, ArtifactMetadata.class);					

				} catch (IOException e) {
					// A file that cannot be read or parsed is logged and skipped, and the
					// remaining files are still loaded.
					LOGGER.error("Unable to load component type({})", file.getParent());
				}

				if(null != artifactMetadata) {
					artifactMetadata.setRoot(file.getParentFile().getAbsolutePath());
					// Within one scan, two files with the same type leave whichever was listed
					// last.
					componentTypes.put(artifactMetadata.getType(), artifactMetadata);
				}
			}
		}

		return componentTypes;
	}

	@Override
	@CacheEvict(value = "componentTypes", allEntries = true)
	public ArtifactMetadata createCustomComponentType(ArtifactMetadata artifactMetadata) {

		Map<String, ArtifactMetadata> existingExtArtifactTypes = new HashMap<String, ArtifactMetadata>();
		File extArtifactTypesRootFolder = new File(extArtifactTypesLocation);

		// The duplicate check covers only extension types, so a core type with the same key is not
		// detected here.
		collectArtifactMetadata(extArtifactTypesRootFolder, existingExtArtifactTypes);

		if (existingExtArtifactTypes != null && existingExtArtifactTypes.get(artifactMetadata.getType()) != null) {
			throw new PlatformRuntimeException("MYST4008", null, "Custom artifact type already exists - " + artifactMetadata.getType());
		}

		try {
			File extArtifactTypeFolder = new File(extArtifactTypesLocation);
			if (!extArtifactTypeFolder.exists()) {
				extArtifactTypeFolder.mkdirs();
			}

			File createNewCustomArtifactType = requireWithinFolder(extArtifactTypeFolder,
					new File(extArtifactTypeFolder.toString(), artifactMetadata.getType()));
			// mkdir returns false if the folder already exists or its parent is missing, which
			// ends in the IOException below and a MYST4008 error.
			Boolean isNewArtifactTypeDirectoryCreated = createNewCustomArtifactType.mkdir();

			if(isNewArtifactTypeDirectoryCreated) {
				File createMetadataJsonFile= new File(createNewCustomArtifactType, "metadata.json");
				Boolean isMetadataJsonFileCreated = createMetadataJsonFile.createNewFile();

				if(isMetadataJsonFileCreated) {
					// A separate mapper is used so that null fields are left out and the file is
					// pretty printed.
					String convertModeltoJson = new ObjectMapper()
							.setSerializationInclusion(JsonInclude.Include.NON_NULL)
							.writerWithDefaultPrettyPrinter()
							.writeValueAsString(artifactMetadata);

					FileUtils.write(createMetadataJsonFile, convertModeltoJson);
				} else {
					throw new IOException("Unable to create " + createMetadataJsonFile);
				}
			} else {
				throw new IOException("Unable to create " + createNewCustomArtifactType);
			}
		} catch (IOException e) {
			throw new PlatformRuntimeException("MYST4008", e, null);
		}

		return artifactMetadata;

	}

	@Override
	@CacheEvict(value = "componentTypes", allEntries = true)
	public void deleteCustomArtifactType(String extArtifactType) {

		// The type name is resolved relative to the extension root and is checked before anything
		// is deleted.
		File artifactType = new File(extArtifactTypesLocation, extArtifactType);

		try {
			FileUtils.deleteDirectory(requireWithinFolder(new File(extArtifactTypesLocation), artifactType));
		} catch (IOException e) {
			throw new PlatformRuntimeException("MYST4104", e, "Unable to delete custom artifact with type - " + artifactType);
		}
	}

	/**
	 * The separator is appended so that only strict descendants pass: with base
	 * /c/ext/artifact-types, a name of ".." resolves to /c/ext, which lacks the prefix
	 * "/c/ext/artifact-types/" and is rejected, as is a sibling such as artifact-types-old.
	 */
	private File requireWithinFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		if (!target.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Artifact type location is outside of " + base);
		}
		return target;
	}

}
