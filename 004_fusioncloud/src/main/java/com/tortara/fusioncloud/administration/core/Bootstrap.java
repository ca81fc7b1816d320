/*
 * Prepares platform state when the Spring component is created. Error definitions are registered
 * first. The bundled dictionary archive is unpacked into the configuration directory when its
 * checksum changed, and the on-premise and legacy dictionaries are parsed and cached. The master
 * key is then reconciled between the key file, a JVM system property and the stored passphrase,
 * and platform metadata is loaded into a static field. initialize runs these steps in that order;
 * loadDictionaries and loadConfiguredProperties are public so they can be rerun on reload.
 */
package com.tortara.fusioncloud.administration.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.dictionary.Dictionary;
import com.tortara.fusioncloud.exception.ErrorRegistry;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.dictionary.DictionaryException;
import com.tortara.fusioncloud.exception.metadata.MetadataException;
import com.tortara.fusioncloud.login.persistence.PassphrasePersistenceService;
import com.tortara.fusioncloud.metadata.model.FCMetadata;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.security.model.Passphrase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Locale;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.zeroturnaround.zip.ZipUtil;

@Component("com.tortara.fusioncloud.bootstrap")
public class Bootstrap {
    public static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String LOWER = UPPER.toLowerCase(Locale.ROOT);
    public static final String DIGITS = "0123456789";
    /**
     * 62 characters: 26 upper-case letters, 26 lower-case letters and 10 digits, the alphabet
     * generateRandomKey draws from.
     */
    public static final String ALPHANUM = UPPER + LOWER + DIGITS;

    /**
     * Shared SecureRandom that generateRandomKey uses for each character.
     */
    public static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Static, set by loadFCMetadata during initialization and null until that has run.
     */
    public static FCMetadata FC_METADATA  = null;

    protected Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private PassphrasePersistenceService passphrasePersistenceService;

    @PostConstruct
    private void initialize() {
        // Runs before the other steps, each of which can throw a coded exception.
        ErrorRegistry.getInstance().registerDefinitions("data/error-catalog.json");

        // Copy must precede load: with no fc.dictionary.base property, loadDictionaries parses the
        // directory this unpacks into.
        copyDictionaries();
        loadDictionaries();
        setMasterKey();
        loadFCMetadata();
    }

    /**
     * A fc-metadata.json in the base configuration location takes precedence over the copy bundled
     * as a resource; any read or parse failure becomes MetadataException MYST3200.
     */
    private void loadFCMetadata() {
        ObjectMapper mapper = ObjectMapperFactory.getMapperInstance();
        File baseLocation = ConfigurationUtility.getBaseConfigurationLocation();
        File metadataFile = new File(baseLocation,"fc-metadata.json");
        try {
            if (metadataFile.exists()) {
                FC_METADATA = mapper.readValue(metadataFile, FCMetadata.class);
            } else {
                InputStream inputStream = IOUtility.getResourceAsStream("data/fc-metadata.json");
                FC_METADATA = mapper.readValue(inputStream, FCMetadata.class);
            }
        } catch (IOException e) {
            throw new MetadataException("MYST3200",
                e,
                "Unable to load fc-metadata.json file.",
                new Object[]{"fc-metadata"});
        }
    }

    /**
     * Unpacks the bundled dictionary archive into base/dictionaries only when needed, working
     * through a temporary file that is deleted in finally.
     */
    public void copyDictionaries() {
        try {
            String baseDir = ConfigurationUtility.getBaseConfigurationLocation() + "/dictionaries";

            File temporaryArchive = Files.createTempFile("temp", ".zip").toFile();
            // readable and writable by the owner
            temporaryArchive.setReadable(true, true);
            temporaryArchive.setWritable(true, true);

            try {
                FileUtils.copyURLToFile(IOUtility.getResource("dictionary-metadata.zip"), temporaryArchive);

                boolean overwrite = false;
                File oldChecksumFile = new File(baseDir, "dictionary-metadata.checksum");

                // Example: the stored checksum file holds one value and the archive's checksum
                // entry another, so overwrite is true; since the checksum entry is itself in the
                // archive, unpacking replaces the stored file, and the next start finds them equal
                // and skips unpacking. With no stored checksum file it always unpacks.
                if (oldChecksumFile.exists()) {
                    // The strings are compared exactly, with no trimming, so a trailing newline on
                    // only one side is enough to force an unpack.
                    String oldChecksum = FileUtils.readFileToString(oldChecksumFile, Charset.defaultCharset());
                    String newChecksum = new String(ZipUtil.unpackEntry(temporaryArchive, "dictionary-metadata.checksum"));

                    if (!oldChecksum.equals(newChecksum)) {
                        overwrite = true;
                    }
                } else {
                    overwrite = true;
                }

                if (overwrite) {
                    // Extracts over existing files in the directory; files not in the archive are
                    // left in place.
                    ZipUtil.unpack(temporaryArchive, new File(baseDir));
                }
            } finally {
                FileUtils.deleteQuietly(temporaryArchive);
            }

        } catch (Exception e) {
            // Any failure, including copying the resource or unpacking it, becomes
            // DictionaryException MYST3401.
            throw new DictionaryException("MYST3401", e, "Copying and unpacking the dictionary failed.", new Object[0]);
        }
    }

    /**
     * Parses and caches the on-premise dictionary first, because the legacy dictionary is cached
     * wrapped together with it under the key legacy.
     */
    public void loadDictionaries() {
        // fc.dictionary.base overrides the directory that copyDictionaries fills.
        String baseDir = ConfigurationUtility.getProperty("fc.dictionary.base");
        if (baseDir == null) {
            baseDir = ConfigurationUtility.getBaseConfigurationLocation() + "/dictionaries";
        }

        File onPremise = new File(baseDir, "on-premise");
        Dictionary dictionary = Dictionary.parse(onPremise);

        Dictionary.cache("on-premise", dictionary);

        File legacy = new File(baseDir, "legacy");
        Dictionary legacyDictionary = Dictionary.parse(legacy);

        Dictionary.cache("legacy", new LegacyDictionary(legacyDictionary, dictionary));
    }

    public void loadConfiguredProperties() {
        ConfigurationUtility.loadConfiguredProperties();
    }

    /**
     * Reconciles the master key among the key file, the rxr.master.key system property and the
     * stored passphrase. At most one of the two branches below runs, since one needs a non-empty
     * key file and the other an empty or missing one.
     */
    public void setMasterKey() {
        String parentFileLocation =
                ConfigurationUtility.getProperty("fc.rxr.master.keypath", "/opt/myst/data");
        // Defaults to /opt/myst/data/key; File.length returns 0 for a missing file and for an
        // empty one alike, so the checks below treat both the same.
        File masterKeyFileLocation = new File(parentFileLocation, "key");

        Passphrase passphrase = passphrasePersistenceService.getPassphrase();
        String masterKeyLocation = ConfigurationUtility.getProperty("fc.master.key.location");

        if (masterKeyFileLocation.length() != 0) {
            try {
                String masterKey = FileUtils.readFileToString(masterKeyFileLocation);
                // The regex removes literal backslash-n character pairs, not real newlines; trim
                // then drops surrounding whitespace, including a trailing newline.
                masterKey = masterKey.replaceAll("\\\\n", "");
                masterKey = masterKey.trim();
                System.setProperty("rxr.master.key", masterKey);

                // An existing key file always sets the system property, but it is written to the
                // passphrase only when no key was generated yet or none is stored; a differing
                // stored key is left unchanged.
                if (!passphrase.getIsKeyGenerated()) {
                    passphrase.setIsKeyGenerated(true);
                    passphrase.setMasterKey(masterKey);
                    passphrasePersistenceService.update(passphrase.getId(), passphrase);
                } else if (passphrase.getMasterKey() == null) {
                    passphrase.setMasterKey(masterKey);
                    passphrasePersistenceService.update(passphrase.getId(), passphrase);
                }
            } catch (IOException e) {
                // A read failure only logs, leaving the system property unset by this branch.
                logger.warn("Unable to set master key");
            }
        }

        // if key doesn't exist and v2 then create key
        if (null == masterKeyLocation
            && masterKeyFileLocation.length() == 0
            && StringUtils.equals(
                    ConfigurationUtility.getProperty("protected.user.storage.algorithm", "v2"), "v2")) {
            // Reached only when fc.master.key.location is unset, the key file is empty or missing,
            // and protected.user.storage.algorithm is v2 or absent; in any other case with no key
            // file, nothing is done.
            if (!passphrase.getIsKeyGenerated()) {
                // First start: a fresh 15-character key is set as the system property, written to
                // the file and stored; a write failure only logs, so the passphrase still records
                // the key.
                String masterKey = generateRandomKey(15);
                System.setProperty("rxr.master.key", masterKey);
                try {
                    FileUtils.writeStringToFile(masterKeyFileLocation, masterKey);
                } catch (IOException e) {
                    logger.warn("Unable to set master key");
                }
                passphrase.setIsKeyGenerated(true);
                passphrase.setMasterKey(masterKey);
                passphrasePersistenceService.update(passphrase.getId(), passphrase);
            } else {
                // Key already generated but the file is gone: the stored key is restored to the
                // system property and to the file.
                if (passphrase.getMasterKey() != null) {
                    System.setProperty("rxr.master.key", passphrase.getMasterKey());
                    try {
                        FileUtils.writeStringToFile(masterKeyFileLocation, passphrase.getMasterKey());
                    } catch (IOException e) {
                        logger.warn("Unable to set master key");
                    }
                } else {
                    // Generated flag set but no stored key and no file: the key cannot be
                    // recovered, so startup fails with MYST1010.
                    throw new PlatformRuntimeException(
                            "MYST1010",
                            null,
                            "Master Key is deleted",
                            new Object[0]);
                }
            }
        }
    }

    /**
     * Builds the key one character at a time, each picked uniformly from the 62 ALPHANUM
     * characters; a length of 0 yields an empty string, and a negative length makes the
     * StringBuilder constructor throw.
     */
    public static String generateRandomKey(int keyLength) {
        StringBuilder sb = new StringBuilder(keyLength);
        for (int i = 0; i < keyLength; i++) {
            sb.append(ALPHANUM.charAt(RANDOM.nextInt(ALPHANUM.length())));
        }

        return sb.toString();
    }
}
