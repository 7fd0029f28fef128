package com.gartato.server.service.dto;

/**
 * ActionValidator Bean.
 * 
 *
 */
public interface ActionValidator {

    /**
     * Get Message.
     * @return {@link String}
     */
    String getMessage();

    /**
     * Get Rule.
     * @return {@link ActionValidatorRuleType}
     */
    ActionValidatorRuleType getRule();

    /**
     * Get Value.
     * @return {@link Object}
     */
    Object getValue();
}
