package com.gartato.server.service.dto;

/**
 * Action Validator Rule Type.
 * 
 *
 */
public enum ActionValidatorRuleType {
    /**
     * MIN and MAX each pair with an integer limit, as in ActionValidatorMin and
     * ActionValidatorMax.
     */
    MIN,
    MAX
}
