package com.tortara.fusioncloud.tosca.model;

public interface DictionaryConstants {

    /**
     * Interface DICTIONARY_KEYS defines constants for TOSCA Dictionary keys.
     *
     */
    interface DICTIONARY_KEYS {

        /**
         * Fields declared in an interface are implicitly public, static and final.
         */
        String ON_PREMISE = "on-premise";

        String LEGACY = "legacy";

        String GENERIC = "generic";

    }

}
