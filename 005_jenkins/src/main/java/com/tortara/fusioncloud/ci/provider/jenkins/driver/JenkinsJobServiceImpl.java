/*
 * Triggers a Jenkins job for a job execution, fills its "${...}" parameter placeholders from the
 * execution's JSON payload, and collects the build's console output as the execution's log.
 * invokeJob runs the whole flow: it rewrites folder paths, validates, resolves parameters, starts
 * the build and then calls getJobConsole. getJobConsole waits for the queue item to report an
 * executable build, uses findFirstValueByKey to find that build's URL, and then reads console text
 * chunk by chunk. IOException and InterruptedException are both rethrown as
 * CIServerProviderException.
 */
package com.tortara.fusioncloud.ci.provider.jenkins.driver;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.ci.provider.jenkins.AbstractService;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Build;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Job;
import com.tortara.fusioncloud.ci.spi.CIServerJobService;
import com.tortara.fusioncloud.ci.spi.internal.OrchestratorFactory;
import com.tortara.fusioncloud.exception.ci.CIServerProviderException;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ci.provider.jenkins.jobservice")
public class JenkinsJobServiceImpl extends AbstractService implements CIServerJobService<ContinuousIntegrationServer> {
	private static final Logger logger = LoggerFactory
			.getLogger(JenkinsJobServiceImpl.class);

	@Override
	public void invokeJob(OrchestratorFactory<ContinuousIntegrationServer> factory, JobExecution jobExecution) {
		CIFacade facade = getFacade(factory.getOrchestrator());
		// Jenkins addresses nested jobs as "/job/a/job/b", so "team/build" becomes
		// "team/job/build"; getJob appends this path without encoding, which keeps the inserted
		// slashes intact.
		if (jobExecution.getJobName() != null && jobExecution.getJobName().contains("/")) {
			String jobName = jobExecution.getJobName();
			jobName = jobName.replaceAll("/", "/job/");
			jobExecution.setJobName(jobName);
		}
		try {
			logger.info("Checking for precondition before cloning remote repository");
			// A failed check throws IllegalArgumentException, which the catch blocks below do not
			// handle.
			Preconditions.checkArgument(jobExecution.isValidJob(), "jobExecution is not valid. The jobName might be null");
			Preconditions.checkArgument(facade.doesJobExists(jobExecution.getJobName()), "job that we are trying to invoke does not exist");
			Job job = facade.getJob(jobExecution.getJobName());
			logger.info("Found cloner job: {}", job.getName());
			logger.info("Translating jobParams string to map: {}", jobExecution.getJobParams());
			Map<String,String> params = jobExecution.getJobParams();
			String jsonPayload = jobExecution.getJobJsonPayload();
			if (jsonPayload == null) {
				jsonPayload = "{}";
			}
			JSONObject obj = new JSONObject(jsonPayload);
			
			if (null != params && !MapUtils.isEmpty(params)) {
				
				for (Map.Entry<String,String> param : params.entrySet()) {
					// A value starting with "$" is read as a placeholder such as "${env}", and
					// "env" is the key looked up.
					if ((param.getValue()).startsWith("$")) {

						String value = param.getValue();

						value = StringUtils.substringBetween(value, "${", "}");
						// Lookup order is pipeline.data.platformInstance.properties first, then
						// pipeline.data.streamModelSnapshot; optString yields "" for an absent
						// key, and "" and "[]" both count as not found.
						String paramValue = obj.getJSONObject("pipeline").getJSONObject("data").getJSONObject("platformInstance").getJSONObject("properties").optString(value);
						if(StringUtils.equals(paramValue, "[]") || paramValue.isEmpty()) {
							paramValue = obj.getJSONObject("pipeline").getJSONObject("data").getJSONObject("streamModelSnapshot").optString(value);
						}
						if(StringUtils.equals(paramValue, "[]") || paramValue.isEmpty()) {
							// getString throws JSONException when the key is missing from the
							// snapshot as well; that exception is unchecked, so it escapes
							// invokeJob without being wrapped.
							paramValue = obj.getJSONObject("pipeline").getJSONObject("data").getJSONObject("streamModelSnapshot").getString(value);
							param.setValue(paramValue);
						} else {
							param.setValue(paramValue);
						}
					}
					
				}
				
			}
            
			
			// The returned Build's URL is used by getJobConsole as the queue item to poll.
			Build build = job.build(params, jsonPayload, jobExecution.crumbToken);
			logger.info("Job {} has been invoked successfully",
					job.getName());
			
			jobExecution.setLog(getJobConsole(build, facade));
			
			logger.info("Check out execution status of the job");
			
		} catch (IOException e) {
			logger.warn("Job invocation failed: {}", jobExecution.getJobName());
			logger.error("Job invocation failed", e);
			throw new CIServerProviderException("MYST4012", e, "Failed to interact with Jenkins job");
		}catch (InterruptedException e) {
			
			throw new CIServerProviderException("MYST4012", e, "Failed to interact with Jenkins job");
		}

	}
	
	/**
	 * Returns the full console text of the build started from the given queue item, blocking until
	 * the build has finished streaming output.
	 */
	private String getJobConsole(Build build, CIFacade facade) throws HttpResponseException, IOException, InterruptedException {
		StringBuffer sb = new StringBuffer();
		String queueItem = build.getUrl();

		logger.info("Queued build: " + build);
		String json = "";
		// Poll the queue item until it has been assigned an executable build
		while (true) {				
				logger.debug("Initiating ping to find queue status");
				String queueStatus = facade.getClient().get_(queueItem);
				
				if (!queueStatus.contains("executable")) {
					Thread.sleep(5000);
				} else {
					json = queueStatus;
					break;
				}
		}
		Map<String,Object> map = new HashMap<>();
		

		ObjectMapper mapper = new ObjectMapper();
        
		

		try {
			map = mapper.readValue(json, new TypeReference<Map<String, Object>>(){});
			logger.debug("Map contents: " + map.toString());
			
		
			// The queue JSON nests the started build under "executable"; its "url" is the address
			// the console output is fetched from.
			Map<String,Object> result = (Map<String, Object>) findFirstValueByKey(map, "executable");
			if (result != null && result.containsKey("url")) {
				logger.debug("Endpoint to ping {}", result.get("url"));
				
			} else {
				logger.warn("Unable to find url in the result map");
				throw new IOException("Unable to find url in the result map");
			}
			int offset = 0;
			JenkinsHttpClient.ReturnedResponse response;
			// Fetch the console output progressively until the build reports no more data
			do {
				// A one-second pause comes before each chunk request, including the first one.
				Thread.sleep(1000);
				// offset is the one reported by the previous chunk, starting at 0, so each request
				// returns only new text.
				response = facade.getClient().get(String.valueOf(result.get("url")), offset);
				offset = response.getxTextSize();
				sb.append(response.getText());

			} while (response.isHasMore());
		} catch (JsonGenerationException e) {
			
			throw new IOException(e);
		} catch (JsonMappingException e) {
			
			throw new IOException(e);
		} catch (IOException e) {
			
			// The Jackson exceptions caught above are IOException subtypes, so every failure here
			// leaves the method as an IOException.
			throw new IOException(e);
		} 
		return sb.toString();
	}
					
	/**
	 * Depth-first search that returns the value of the first entry whose key matches, in the map's
	 * iteration order. It descends only into nested Map values, not lists, and returns null if
	 * nothing matches or if the matching entry's value is null.
	 */
	private Object findFirstValueByKey(Map<String, Object> map, String keyArg) {
        for ( Map.Entry<String, Object> entry : map.entrySet() ) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (StringUtils.equals(key, keyArg)) {
            	return value;
            }
            if (value instanceof Map) {
            	Map<String, Object> subMap = (Map<String, Object>) value;
            	Object found = findFirstValueByKey(subMap, keyArg);
            	if (found != null) {
            		return found;
            	}
            }
        }
        return null;
    }

}
