package com.bridarex.quicktranslator.config;

public class CountryEntry {

    // Filled by Gson, which matches the JSON key against this field's name
    private String a;

    /**
     * Null when the JSON object lacks the matching key.
     */
    public String getCountry() {
        return a;
    }

}
