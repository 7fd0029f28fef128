package com.gartato.server.service.dto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Save Action Response.
 * 
 *
 */
public class SaveActionResponse {

    /** {@link String}. */
    private String message = "";
    /** Map of {@link List} of {@link ActionValidator}. */
    private Map<String, List<ActionValidator>> validators = new HashMap<>();

    /**
     * Get Message.
     * @return {@link String}
     */
    public String getMessage() {
        // The message defaults to an empty string, not null.
        return message;
    }

    /**
     * Set Message.
     * @param msg {@link String}
     */
    public void setMessage(final String msg) {
        this.message = msg;
    }

    /**
     * Get Validators.
     * @return Map
     */
    public Map<String, List<ActionValidator>> getValidators() {
        // This is the live map, so callers can change this response through it.
        return validators;
    }

    /**
     * Put Validators.
     * @param map Map
     */
    public void putValidators(final Map<String, List<ActionValidator>> map) {
        // Entries are merged, and an existing key is replaced. A null map throws
        // NullPointerException.
        this.validators.putAll(map);
    }

}
