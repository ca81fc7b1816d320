/*
 * Handle on one CI job that triggers builds through the HTTP client inherited from BaseModel.
 * There are three build overloads. The no-argument one posts to url + "build". The map overload
 * sends URL-encoded parameters in a query string. The third sends form fields plus a JSON payload
 * together with a crumb token. When url is empty, the parameterised overloads fall back to the
 * client's base URI and store it in url, so later calls reuse it. JobSpec creates Jobs that carry
 * generated XML.
 */
package com.tortara.fusioncloud.ci.provider.jenkins.model;

import com.google.common.base.Function;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterators;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.exception.ci.CIServerProviderException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Represents one job in Hudson system.
 */
public class Job extends BaseModel {
    private static final Logger logger = LoggerFactory.getLogger(Job.class);

    @Autowired
    private Encrypt ENCRYPT;

    private String name;
    private String stringedVersionOfJobXml;
    private String url;

    public String getName() {
        return name;
    }

    public String getStringedVersionOfJobXml() {
        return stringedVersionOfJobXml;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Turns one map entry into "key=value" with both sides URL-encoded in UTF-8, so ("cdp-name",
     * "a b") becomes "cdp-name=a+b". UTF-8 is a standard charset, so the catch cannot be reached
     * in practice.
     */
    private static class MapEntryToQueryStringPair implements Function<Map.Entry<String, String>, String> {

        @Override
        public String apply(final Map.Entry<String, String> entry) {
            try {
                return URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8.name()) + "="
                        + URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8.name());
            } catch (final UnsupportedEncodingException ex) {
                throw new CIServerProviderException("MYST4012", ex,"Failed to update job configuration");
            }
        }
    }

    public Job() {
        super();
    }

    /**
     * Used by JobSpec.build. It leaves url null, so the parameterised build overloads fall back to
     * the client's base URI.
     */
    protected Job(final JobSpec spec) {
        this.stringedVersionOfJobXml = spec.getGeneratedJobXml();
        this.name = spec.getName();
    }

    public Job(final String name, final String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * url must end with "/" because "build" is appended without a separator.
     */
    public Build build() throws IOException {
        final Build b = client.postWithReturn(this.url + "build");

        // contains() advances the iterator past "queue", so the last segment is the queue item number
        final Iterator<String> itr = Splitter.on("/").omitEmptyStrings().trimResults().split(b.getUrl()).iterator();
        if (Iterators.contains(itr, "queue")) {
            // For a returned URL ending in "queue/item/42/", the remaining segments after "queue"
            // are "item" and "42", so the number is 42.
            final int newBuildNumber = Integer.parseInt(Iterators.getLast(itr));
            return new Build(newBuildNumber, b.getUrl(), b.getClient());
        }

        throw new AssertionError("impossible as a build after being triggered stays in queue");
    }

    public Build build(final Map<String, String> params) throws IOException {
        String qs="";
        if(null != params || !MapUtils.isEmpty(params)){
        	qs = StringUtils.join(Collections2.transform(params.entrySet(), new MapEntryToQueryStringPair()), "&");
        }

        // Writes the fallback back into the field, so url stays set for every later call on this
        // Job.
        if (StringUtils.isEmpty(this.url)) {
            this.url = this.client.getUri().toString();
        }
        String endpoint = null;
        // An empty map is routed to constructUrl, which builds url/job/<name>/buildWithParameters
        // with no query string.
        if (null == params || MapUtils.isEmpty(params)) {
            endpoint = constructUrl();
        } else {
            endpoint = new StringBuilder().append(this.url).append("buildWithParameters").append("?").append(qs).toString();
        }

        logger.info("triggering build at the endpoint: " + endpoint);
        final Build b = client.postWithReturn(endpoint);

        // contains() advances the iterator past "queue", so the last segment is the queue item number
        final Iterator<String> itr = Splitter.on("/").omitEmptyStrings().trimResults().split(b.getUrl()).iterator();
        if (Iterators.contains(itr, "queue")) {
            final int newBuildNumber = Integer.parseInt(Iterators.getLast(itr));
            logger.info("build is in queue with following build number : {}", newBuildNumber);
            return new Build(newBuildNumber, b.getUrl(), b.getClient());
        }

        // Without a "queue" segment, the build returned by the client is passed back unchanged
        // instead of being renumbered.
        logger.info("build has gone past the queue : {}", b);
        return b;
    }

    /**
     * Parameters become form fields rather than query-string pairs. The JSON must contain
     * pipeline.data.platformInstance, or getJSONObject throws JSONException. optString returns ""
     * for missing keys.
     */
    public Build build(final Map<String, String> params, final String jsonPayload, final String crumbToken) throws IOException {
        final List<BasicNameValuePair> jobParameters = new ArrayList<>();
        if (null != params && !MapUtils.isEmpty(params)) {
            for (final Map.Entry<String, String> param : params.entrySet()) {
                jobParameters.add(new BasicNameValuePair(param.getKey(), param.getValue()));
            }
        }

        JSONObject obj = new JSONObject(jsonPayload);
        String platformInstanceProperties = obj.getJSONObject("pipeline").getJSONObject("data")
                .getJSONObject("platformInstance")
                .optString("properties");
        
        String streamModelProperties = obj.getJSONObject("pipeline").getJSONObject("data")
                .optString("streamModelSnapshot");

        if (StringUtils.isEmpty(this.url)) {
            this.url = this.client.getUri().toString();
        }

        String endpoint = null;
        // The plain "build" endpoint is used only when all three hold: the platform properties are
        // empty, the stream snapshot is exactly "{}" (case-insensitive), and there are no
        // parameters. Every other case posts to buildWithParameters.
        if (StringUtils.isEmpty(platformInstanceProperties)&& StringUtils.equalsIgnoreCase(streamModelProperties, "{}")) {
			if (!CollectionUtils.isEmpty(jobParameters)) {
				endpoint = this.url + "buildWithParameters";
			} else {
				endpoint = this.url + "build";
			}
        } else {
            endpoint = this.url + "buildWithParameters";
        }

        // The payload is added after the endpoint is chosen, so it is sent as a form field even to
        // the plain "build" endpoint.
        if (jsonPayload != null) {
            jobParameters.add(new BasicNameValuePair("jsonpayload", jsonPayload));
        }

        logger.info("triggering build at the endpoint: " + endpoint);
        // The crumb token goes along with the form post. The Build returned by the client is
        // passed through without queue-number parsing.
        return client.postForm(endpoint, jobParameters, crumbToken);
    }

    private String constructUrl() {
        String urlWithoutTrailingSlash = "";
        if (StringUtils.isNotBlank(this.url) && this.url.endsWith("/")) {
            urlWithoutTrailingSlash = this.url.replaceAll("/$", "");
        } else {
            urlWithoutTrailingSlash = this.url;
        }
        final String[] segments = {urlWithoutTrailingSlash, "job", this.getName(),"buildWithParameters"};

        return StringUtils.join(segments, "/");
    }

    /**
     * Sends a GET to url and maps the response onto JobWithDetails. url must already be set, for
     * example by the (name, url) constructor.
     */
    public JobWithDetails details() throws IOException {
        return client.get(url, JobWithDetails.class);
    }

    public void setStringedVersionOfJobXml(final String stringedVersionOfJobXml) {
        this.stringedVersionOfJobXml = stringedVersionOfJobXml;
    }

}
