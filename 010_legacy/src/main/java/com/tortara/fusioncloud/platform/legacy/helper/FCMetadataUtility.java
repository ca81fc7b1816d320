/*
 * Reads the platform metadata JSON into an FCMetadata object, preferring an external file and
 * otherwise using a copy bundled on the classpath. getBaseConfigurationLocation supplies the
 * directory that loadFCMetadata resolves the file name against. Any read or parse failure reaches
 * callers as an unchecked platform exception.
 */
package com.tortara.fusioncloud.platform.legacy.helper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.model.FCMetadata;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class FCMetadataUtility
{
    private FCMetadataUtility()
    {
    }

    private static final String DEFAULT_CONFIG_LOCATION = "data/fc-metadata.json";

    public static File getBaseConfigurationLocation()
    {
        // The catalina.base system property is set by Tomcat; without it, or without the
        // conf/fusioncloud directory beneath it, the method returns null.
        String baseLocation = System.getProperty("catalina.base");
        if (baseLocation != null)
        {
            File configurationDirectory = new File(baseLocation + "/conf/fusioncloud");
            if (configurationDirectory.exists())
            {
                return configurationDirectory;
            }
        }
        return null;
    }

    public static FCMetadata loadFCMetadata()
    {
        ObjectMapper mapper = ObjectMapperFactory.getMapperInstance();
        // A null parent makes File treat the name as relative, so the file is then looked up in
        // the process working directory.
        File metadataFile = new File(getBaseConfigurationLocation(), "fc-metadata.json");
        FCMetadata fcMetadata = null;
        try
        {
            if (metadataFile.exists())
            {
                fcMetadata = mapper.readValue(metadataFile, FCMetadata.class);
            }
            else
            {
                // Fall back to the metadata bundled on the classpath
                try (InputStream in = IOUtility.getResourceAsStream(DEFAULT_CONFIG_LOCATION))
                {
                    String content = IOUtils.toString(in);
                    // The bundled copy is parsed with getMapperInstance(false) rather than the
                    // mapper used for the external file.
                    fcMetadata = ObjectMapperFactory.getMapperInstance(false).readValue(content, FCMetadata.class);
                }
            }
            return fcMetadata;
        }
        catch (IOException e)
        {
            // The message argument is metadataFile even when the failure came from reading the
            // classpath copy.
            throw new PlatformRuntimeException("MYST1010", null, "Error loading metadata from {0}",
                    new Object[]{metadataFile});
        }
    }

}
