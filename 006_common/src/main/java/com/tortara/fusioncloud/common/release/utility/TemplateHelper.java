/*
 * Renders FreeMarker templates from the /templates classpath directory into strings. The static
 * block configures one shared Configuration. compile looks up a template by file name in it,
 * merges the data map and returns the output, wrapping any failure in a TemplateException. The
 * nested Types constants hold a template file name and sets of string names, each equal to its own
 * constant name.
 */
package com.tortara.fusioncloud.common.release.utility;

import com.tortara.fusioncloud.exception.template.TemplateException;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * As a general utility this class contains methods to parse and
 * create files from templates in resource directory.
 * Templates are loaded from the <code>/templates</code> classpath directory.
 */
public final class TemplateHelper {
    private TemplateHelper(){}

    private static final String DEFAULT_CREATION_TIMESTAMP_FORMAT = "yyyy.MM.dd 'at' HH:mm:ss z";
    /**
     * Computed once at class initialisation, so the timestamp shows when the class loaded, not
     * when it is read; the format constant is a compile-time constant, so it is available here.
     */
    public static final String DEFAULT_DESCRIPTION= "Created by MyST Studio on " + getFormattedTimestamp();
    /**
     * Public and mutable, shared by every compile call; reassigning or reconfiguring it changes
     * template loading everywhere.
     */
    public static Configuration cfg;
    /**
     * A five-field cron expression in which every field is "*", so it matches every minute.
     */
    public static final String DEFAULT_PERIODICITY= "* * * * *";

    static{
    	// The version argument sets FreeMarker's incompatible-improvements level, which fixes
    	// template behaviour at that release's semantics.
    	cfg=new Configuration(Configuration.VERSION_2_3_22);
        // Template names given to compile are resolved under /templates through this class's class
        // loader.
        cfg.setClassForTemplateLoading(
                TemplateHelper.class, "/templates");
        cfg.setDefaultEncoding("UTF-8");
    }

	/**
	 * @return formatted timestamp
	 */
	private static String getFormattedTimestamp() {
		Calendar calender = Calendar.getInstance();
        // Uses the default locale and time zone, so the text varies with the host settings.
        DateFormat dateFormat = new SimpleDateFormat(DEFAULT_CREATION_TIMESTAMP_FORMAT);

        return dateFormat.format(calender.getTime());
	}
    
    /**
     * Builds a transformed file from a template
     * @param templateName filename
     * @param dataMap keyvalue
     * @return contents of a template
     */
	public static String compile(String templateName, Map<String, Object> dataMap){
        StringWriter writer=new StringWriter();
        try{
            // FreeMarker caches parsed templates in cfg, so repeated calls reuse the parsed
            // template.
            Template template = cfg.getTemplate(templateName);
            template.process(dataMap, writer);
            return writer.toString();

        } catch (Exception ex) {
            // Covers a missing template, parse errors and errors during processing, such as a
            // variable the data map lacks.
            throw new TemplateException("MYST3005", ex, "Failed to process template: " + templateName, null);
        } finally{
            // Runs after toString has already captured the output.
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * Constant holder: ARTIFACTS_POM_TEMPLATE is a file name that can be passed to compile, and
     * the nested interfaces list names whose values equal their constant names.
     */
    @SuppressWarnings("squid:S1214")
    public interface Types {

        // files
        String ARTIFACTS_POM_TEMPLATE="artifacts-pom.ftl";

        /**
         * Standard repository fields
         */
        interface REPOSITORY_CONFIG{
            String REPOSITORY_TYPE="REPOSITORY_TYPE";
            String REPOSITORY_URL="REPOSITORY_URL";
        }

        /**
         * All options related to job Configuration XML template
         */
        interface JOB_CONFIG{
            /**
             * Each value repeats its constant's name exactly, so any use of these names must match
             * the spelling character for character.
             */
            String DESCRIPTION="DESCRIPTION";
            String GROUP_ID="GROUP_ID";
            String ARTIFACT_ID="ARTIFACT_ID";
            String ROOT_ARTIFACT_EXTERNAL_ID="ROOT_ARTIFACT_EXTERNAL_ID";
            String USER_VERSION="USER_VERSION";

            String SVN_ENDPOINT="SVN_ENDPOINT";

            String BINARY_ARTIFACTORY_URL="BINARY_ARTIFACTORY_URL";
            String BINARY_ARTIFACTORY_NAME="BINARY_ARTIFACTORY_NAME";

            String BINARY_ARTIFACTORY_UID="BINARY_ARTIFACTORY_UID";
            String BINARY_ARTIFACTORY_PWD="BINARY_ARTIFACTORY_PWD";

            String CRON_EXPRESSION="CRON_EXPRESSION";
            String CREDENTIAL_ID="CREDENTIAL_ID";
            String FIRST_AVAILABLE_JDK="FIRST_AVAILABLE_JDK";
            String FIRST_AVAILBALE_MAVEN="FIRST_AVAILBALE_MAVEN";

            String GIT_REPO_ENDPOINT="GIT_REPO_ENDPOINT";
            String MODULE_RELATIVE_PATH="MODULE_RELATIVE_PATH";

            String VCS_TYPE="VCS_TYPE";

            String BIN_ARTIFACTORY_TYPE="BIN_ARTIFACTORY_TYPE";
        }
    }
}
