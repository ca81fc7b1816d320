/*
 * Loads seed model data from JSON files on disk into the database, then archives each loaded file.
 * A SeedDataLoaderTask walks the seed locations in order, replaces ##name## variables in each file
 * from a shared key map, persists the result as that location's model class through the inherited
 * persistModel, and records the new id in the map under location.basename. trigger runs the task
 * on the inherited executor and loadSynchronously on the caller's thread; either way failures are
 * only logged. The default seed path extracts the license edition's folder from a bundled zip,
 * adds edition variables, loads synchronously and writes a marker file that later calls check
 * first.
 */
package com.tortara.fusioncloud.administration.core;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.exception.administration.SeedDataLoadException;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.metadata.tags.model.TagKey;
import com.tortara.fusioncloud.security.license.LicenseManager;
import com.tortara.fusioncloud.security.model.LicenseMetadata;
import com.tortara.fusioncloud.security.model.ProductEdition;
import com.tortara.fusioncloud.workspace.model.Workspace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.text.StrSubstitutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

@Component
@Deprecated
public class FileSystemDataLoaderServiceImpl extends BaseDataLoaderServiceImpl {

    private static final Logger logger = LoggerFactory.getLogger( FileSystemDataLoaderServiceImpl.class );

    /**
     * StrSubstitutor reads a reference as prefix, name, suffix, so with both set to ## a seed file
     * writes ##workspaces.dev## to get that value.
     */
    private static final String VAR_PREFIX = "##";
    private static final String VAR_SUFFIX = VAR_PREFIX;

    private class SeedDataLoaderTask implements Runnable {
        /**
         * Holds external variables, caller variables and generated ids together; it is the lookup
         * for substitution and grows as files load.
         */
        private Map<String, String> generatedKeys = new HashMap<>();

        public SeedDataLoaderTask() {
            this(null);
        }

        /**
         * A given map is used itself, so the caller sees ids added during the load. External
         * variables are put after it, so for a shared key the seed-variables.properties value
         * wins: a caller's sandbox.host is replaced if the properties file also defines
         * sandbox.host.
         */
        public SeedDataLoaderTask(Map<String, String> variableMap) {
            if (variableMap != null) {
                generatedKeys  = variableMap;
            }
            for (Map.Entry<Object, Object> entry : EXTERNAL_VARIABLES.entrySet()) {
                generatedKeys.put((String) entry.getKey(), (String) entry.getValue());
            }
        }

        @Override
        public void run() {
            try {
                execute();
            } catch (Exception e) {
                logger.error("Error while trying to load the seed data", e);
            }
        }

        private void execute() {
            try {
                // The substitutor looks values up in generatedKeys itself, so ids put into the map
                // while earlier files load are found when later files are replaced.
                StrSubstitutor substitutor = new StrSubstitutor(generatedKeys, VAR_PREFIX, VAR_SUFFIX);

                for (SeedModelLocation seedModelLocation : SEED_MODEL_LOCATIONS) {
                    // Only files ending in .json directly in the location's live folder are read;
                    // subfolders are not searched.
                    Collection<File> files = FileUtils.listFiles(
                            new File(SEED_DATA_LIVE_LOCATION, seedModelLocation.baseLocation),
                            new String[] { "json" }, false);
                    for (File file : files) {
                        String jsonModel = FileUtils.readFileToString(file);
                        // A ##name## with no value in the map is left in the text unchanged.
                        jsonModel = substitutor.replace(jsonModel);
                        final Object createdModel = persistModel(seedModelLocation.modelClass, jsonModel);
                        final String generatedId = getId(createdModel);
                        final String fileBaseName = FilenameUtils.getBaseName(file.getName());
                        // The key is the location plus the file name without extension:
                        // live/workspaces/dev.json saved with id 42 becomes workspaces.dev mapped
                        // to 42.
                        generatedKeys.put(seedModelLocation.baseLocation + "." + fileBaseName, generatedId);
                        // Moving the file to archive/<location>, as a copy keeping its date
                        // followed by a delete, keeps it from loading again on the next run; a
                        // failure before this point leaves the file in live.
                        FileUtils.copyFileToDirectory(file,
                                new File(SEED_DATA_ARCHIVE_LOCATION, seedModelLocation.baseLocation), true);
                        FileUtils.deleteQuietly(file);

                        logger.info("Successfully loaded file {}/{}", seedModelLocation.baseLocation, file.getName());
                    }
                }
            } catch (Exception e) {
                // Any failure stops the whole load at that file; files loaded before it stay
                // loaded and archived, and run() only logs the wrapped exception.
                throw new SeedDataLoadException("MYST3007", e, "Failed to load seed data");
            }
        }
    }

    private static File SEED_DATA_LIVE_LOCATION;
    private static File SEED_DATA_ARCHIVE_LOCATION;

    private static List<SeedModelLocation> SEED_MODEL_LOCATIONS;

    private static class SeedModelLocation {
        String baseLocation;
        Class<?> modelClass;

        SeedModelLocation(String baseLocation, Class<?> modelClass) {
            this.baseLocation = baseLocation;
            this.modelClass = modelClass;

            // Building a location creates its live and archive subfolders, which needs the two
            // static folder fields set first.
            new File(SEED_DATA_LIVE_LOCATION, baseLocation).mkdirs();
            new File(SEED_DATA_ARCHIVE_LOCATION, baseLocation).mkdirs();
        }
    }

    private static File DEFAULT_SEED_DATA_MARKER_FILE;

    private static Properties EXTERNAL_VARIABLES;

    /**
     * The seed folders live under the configuration base (conf/fusioncloud/seed-data): files to
     * load in live/<location>, loaded ones in archive/<location>, the marker of the default seed in
     * live. Locations load in this order, so a file may name the ids of the earlier ones. The
     * external variables are those of seed-data/seed-variables.properties, when present.
     */
    static {
        File seedData = new File(ConfigurationUtility.getBaseConfigurationLocation(), "seed-data");
        SEED_DATA_LIVE_LOCATION = new File(seedData, "live");
        SEED_DATA_ARCHIVE_LOCATION = new File(seedData, "archive");
        DEFAULT_SEED_DATA_MARKER_FILE = new File(SEED_DATA_LIVE_LOCATION, ".default-seed-data-loaded");
        // The list is built after the live and archive folders are assigned above, since each
        // SeedModelLocation creates its subfolders under them.
        SEED_MODEL_LOCATIONS = Arrays.asList(
                new SeedModelLocation("environment-types", EnvironmentType.class),
                new SeedModelLocation("workspaces", Workspace.class),
                new SeedModelLocation("tag-keys", TagKey.class));
        EXTERNAL_VARIABLES = new Properties();
        File variables = new File(seedData, "seed-variables.properties");
        if (variables.exists()) {
            try (InputStream in = new FileInputStream(variables)) {
                EXTERNAL_VARIABLES.load(in);
            } catch (IOException e) {
                // A read error is logged and loading goes on with the entries read so far,
                // possibly none.
                logger.error("The seed variables in {} could not be read", variables, e);
            }
        }
    }

    @Override
    public void trigger() {
        // Returns at once; the load runs on the executor and its errors reach only the log.
        executor.execute(new SeedDataLoaderTask());
    }

    public void loadSynchronously(Map<String, String> variableMap) {
        // Runs on the caller's thread, but errors are still only logged, so the call returns
        // normally even when loading failed.
        new SeedDataLoaderTask(variableMap).run();
    }

    @Value( "${fc.seed_data.load_on_startup:false}" )
    private boolean loadSeedOnStartup;
    @Value( "${fc.sandbox.targetnode.host}" )
    private String sandboxHostName;

    @Autowired
    private LicenseManager licenseManager;

    /**
     * Does nothing without license metadata or a product edition. Otherwise, unless the marker
     * exists, extracts the edition's seed files into live, loads them with the edition variables
     * and then creates the marker; exceptions are logged, not thrown.
     */
    private void loadDefaultSeedData() {
        try {

            LicenseMetadata licenseMetadata = licenseManager.getLicenseMetadata();
            if (licenseMetadata == null || licenseMetadata.getProductEdition() == null) {
                return;
            }

            ProductEdition productEdition = licenseMetadata.getProductEdition();

            if (!isDefaultSeedDataLoaded()) {
                extractDefaultSeedData(productEdition);
                Map<String, String> variableMap = getProductEditionVariableSubstitutions(productEdition);
                loadSynchronously(variableMap);
                DEFAULT_SEED_DATA_MARKER_FILE.createNewFile();
            }
        } catch (Exception e) {
            logger.error("Fatal error while trying to load the default seed data", e);
        }
    }

    private boolean isDefaultSeedDataLoaded() throws SeedDataLoadException {
        return DEFAULT_SEED_DATA_MARKER_FILE.exists();
    }

    private void extractDefaultSeedData(ProductEdition productEdition) throws Exception {
        final File tempZip = new File(SEED_DATA_LIVE_LOCATION, "default-seed.zip");
        // The bundled zip is first copied out of the classpath into the live folder so ZipUtil can
        // read it as a file.
        FileUtils.copyURLToFile(getClass().getResource("/default-seed-data.zip"), tempZip);

        final String productEditionEntry = productEdition.name().toLowerCase();
        // Only the folder named after the lower-cased edition is used: for SANDBOX, an entry
        // sandbox/workspaces/dev.json unpacks to live/workspaces/dev.json. The mapper returns null
        // for other entries, which ZipUtil skips; if the zip has no such entry nothing is
        // unpacked.
        if (ZipUtil.containsEntry(tempZip, productEditionEntry)) {
            ZipUtil.unpack(tempZip, SEED_DATA_LIVE_LOCATION, new NameMapper() {
                @Override
                public String map(String name) {
                    return name.startsWith(productEditionEntry) ? name.substring(productEditionEntry.length() + 1) : null;
                }
            });
        }

        // The temporary zip is removed so it does not stay in the live folder.
        FileUtils.deleteQuietly(tempZip);
    }

    private Map<String, String> getProductEditionVariableSubstitutions(final ProductEdition productEdition) {
        Map<String, String> variableMap = new HashMap<String, String>();
        // Only the sandbox edition gets variables; any other edition gets an empty map, leaving
        // just external variables and generated ids for substitution.
        if ( productEdition == ProductEdition.SANDBOX ) {
            if ( sandboxHostName != null ) {
                variableMap.put( "sandbox.host", sandboxHostName );
            }
            final File sandboxPrivateKeyFile = new File( ConfigurationUtility.getBaseConfigurationLocation(), "fusioncloud.pem" );
            // A missing key file leaves sandbox.key undefined, so a reference to it stays
            // unreplaced.
            if ( sandboxPrivateKeyFile.exists() ) {
                try {
                    String keyContent = FileUtils.readFileToString( sandboxPrivateKeyFile );
                    // The key text is escaped as JSON string content, turning line breaks and
                    // quotes into \n and \", so ##sandbox.key## can sit inside a quoted JSON
                    // value.
                    keyContent = new String( JsonStringEncoder.getInstance().quoteAsString( keyContent ) );
                    variableMap.put( "sandbox.key", keyContent );
                } catch ( IOException e ) {
                    logger.error("The private key could not be loaded but this should never have happened", e);
                }
            }
        }
        return variableMap;
    }

}
