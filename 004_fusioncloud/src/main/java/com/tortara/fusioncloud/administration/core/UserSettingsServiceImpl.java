/*
 * Adds or updates a user's settings as properties of a data bag linked to the user. A user without
 * a bag gets a new bag named <userId>-settings holding all given settings, created through the
 * data bag service and then associated with the user. A user with a bag has matching properties
 * overwritten and the remaining settings added, followed by a patch of that bag. Settings only add
 * or change properties; none are removed.
 */
package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.administration.rest.UserSettingsPersistenceService;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.security.model.User;

import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserSettingsServiceImpl implements UserSettingsService {

    @Autowired
    private UserSettingsPersistenceService userSettingsPersistenceService;

    @Autowired
    private DataBagService dataBagService;

    @Override
    public User getUser(String userName) {
        return userSettingsPersistenceService.getUserSettings(userName);
    }

    @Override
    public void updateUserSettings(String userName, Map<String, String> settings) {
        // The user is loaded together with its settings bag, whose presence decides the branch
        // below.
        User user = userSettingsPersistenceService.getUserSettings(userName);

        if (user.getDataBag() == null) {
            DataBag settingsDataBag = new DataBag();

            addNewSettings(settingsDataBag, settings.entrySet());

            // The bag is created before association, so the bag returned by create, not the
            // unsaved one, is set on the user and passed to associateSettings.
            settingsDataBag = createDataBag(settingsDataBag, user);

            userSettingsPersistenceService.associateSettings(user, settingsDataBag);
        } else {
            DataBag existingDataBag = user.getDataBag();

            // Example: a bag with theme=dark and lang=en, given settings lang=fr and tz=UTC, keeps
            // theme, changes lang to fr here, and the filter below adds tz.
            existingDataBag.getProperties().stream().forEach(new Consumer<Property>() {
                @Override
                public void accept(Property property) {
                    if (settings.containsKey(property.getName())) {
                        property.setValue(settings.get(property.getName()));
                    }
                }
            });

            // Names are compared with StringUtils.equals, so a null property name matches only a
            // null key.
            Set<Entry<String, String>> newSettings = settings.entrySet().stream().filter(new Predicate<Entry<String, String>>() {
                @Override
                public boolean test(Entry<String, String> key) {
                    //none of the existing property names matches the new key
                    return existingDataBag.getProperties().stream().noneMatch(new Predicate<Property>() {
                        @Override
                        public boolean test(Property property) {
                            return StringUtils.equals(property.getName(), key.getKey());
                        }
                    });
                }
            }).collect(Collectors.toSet());

            addNewSettings(existingDataBag, newSettings);

            dataBagService.patch(existingDataBag.getId(), existingDataBag);
        }
    }

    /**
     * Creates and attaches an empty property set when the bag has none, so a new bag and a bag
     * without properties both take settings.
     */
    private void addNewSettings(DataBag existingDataBag, Set<Entry<String, String>> newSettings) {
        Set<Property> dataBagProperties = existingDataBag.getProperties();

        if (dataBagProperties == null) {
            dataBagProperties = new HashSet<>();
            existingDataBag.setProperties(dataBagProperties);
        }

        for (Entry<String, String> entry : newSettings) {
            dataBagProperties.add(new Property(entry.getKey(), entry.getValue()));
        }
    }

    private DataBag createDataBag(DataBag settingsDataBag, User user) {
        // The name is the user id followed by -settings, so user id u1 gives u1-settings.
        settingsDataBag.setName(user.getId() + "-settings");

        settingsDataBag = dataBagService.create(settingsDataBag);

        user.setDataBag(settingsDataBag);

        return settingsDataBag;
    }
}
