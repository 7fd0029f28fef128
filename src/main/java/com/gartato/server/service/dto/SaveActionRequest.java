package com.gartato.server.service.dto;

import java.util.List;
import java.util.Map;

/**
 * Save Action Request.
 * 
 *
 */
public class SaveActionRequest {

    /** {@link String}. */
    private String name;
    /** {@link String}. */
    private String clientid;
    /** Map of Values. */
    private Map<String, String> values;
    /** Map of {@link List} of {@link ActionValidatorString}. */
    private Map<String, List<ActionValidatorString>> validators;

    /**
     * Get Name.
     * @return {@link String}
     */
    public String getName() {
        return name;
    }

    /**
     * Set Name.
     * @param str {@link String}
     */
    public void setName(final String str) {
        this.name = str;
    }

    /**
     * Get Values.
     * @return Map of values
     */
    public Map<String, String> getValues() {
        // Values and validators are null until set, and both are stored and returned without
        // copies.
        return values;
    }

    /**
     * Set Values.
     * @param valueMap Map
     */
    public void setValues(final Map<String, String> valueMap) {
        this.values = valueMap;
    }

    /**
     * Get Validators.
     * @return Map
     */
    public Map<String, List<ActionValidatorString>> getValidators() {
        // Validators arrive as ActionValidatorString, so their values are text. The response uses
        // ActionValidator, so Min and Max can appear there.
        return validators;
    }

    /**
     * Set Validators.
     * @param validatorMap Map
     */
    public void setValidators(final Map<String, List<ActionValidatorString>> 
        validatorMap) {
        this.validators = validatorMap;
    }

    /**
     * Get ClientId.
     * @return {@link String}
     */
    public String getClientid() {
        return clientid;
    }

    /**
     * Set ClientId.
     * @param client {@link String}
     */
    public void setClientid(final String client) {
        this.clientid = client;
    }
}
