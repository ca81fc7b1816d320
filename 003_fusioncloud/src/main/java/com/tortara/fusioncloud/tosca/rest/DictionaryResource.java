/*
 * Serves the dictionary metadata endpoint over HTTP and websocket: a GET returns every known
 * dictionary serialized to JSON and keyed by its id, and a POST to reload asks the injected
 * Bootstrap to load the dictionaries again. The ids come by reflection from the public fields of
 * DictionaryConstants.DICTIONARY_KEYS.
 */
package com.tortara.fusioncloud.tosca.rest;

import com.tortara.fusioncloud.administration.core.Bootstrap;
import com.tortara.fusioncloud.dictionary.Dictionary;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.platform.legacy.dictionary.parser.JsonParser;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.rest.WEBSOCKET;
import com.tortara.fusioncloud.tosca.model.DictionaryConstants;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@HTTP
@WEBSOCKET
@Path( "/metadata/dictionaries" )
@Api( value = "/metadata/dictionaries",  tags = {"Metadata > Dictionaries"}  )
public class DictionaryResource implements HttpResource {

    @Autowired
    private Bootstrap bootstrap;

    @GET
    @ApiOperation(
            value = "Retrieve Dictionaries",
            notes = "Retrieves all dictionaries."
    )
    public Map<String, String> retrieve() {
        // Each dictionary id maps to its JSON text, so the response is a map of strings rather
        // than nested objects.
        Map<String, String> dictionaries = new HashMap<>();
        try {
            Field[] fields = DictionaryConstants.DICTIONARY_KEYS.class.getFields();
            for (int i = 0; i < fields.length; i ++) {
                // For a static field the argument to get is ignored, so this yields the constant's
                // value, which becomes the id.
                String dictionaryId = fields[i].get(fields[i].getName()).toString();
                // The "on-premise" id is served from the legacy dictionary model; every other id
                // goes through Dictionary.get.
                if (dictionaryId.equals("on-premise")) {
                    dictionaries.put(dictionaryId, JsonParser.toJson(LegacyDictionary.get()));
                }
                else {
                    dictionaries.put(dictionaryId, JsonParser.toJson(Dictionary.get(dictionaryId)));
                }
            }
        }
        catch (IllegalArgumentException e) {
            // Reflection failures are rethrown unchecked, keeping only the message, not the cause.
            throw new RuntimeException(e.getMessage());
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e.getMessage());
        }

        return dictionaries;
    }

    @POST
    @Path( "reload" )
    @ApiOperation(
            value = "Reload Dictionaries",
            notes = "Reloads all dictionaries."
    )
    public void reload() {
        bootstrap.loadDictionaries();
    }
}
