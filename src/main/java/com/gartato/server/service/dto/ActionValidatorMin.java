package com.gartato.server.service.dto;

/**
 * Action Validator Min.
 * 
 *
 */
public class ActionValidatorMin implements ActionValidator {

    /** Int Value. */
    private int intValue;
    /** Message. */
    private String message;

    /**
     * Constructor.
     * @param value int
     * @param msg {@link String}
     */
    public ActionValidatorMin(final int value, final String msg) {
        this.intValue = value;
        this.message = msg;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public ActionValidatorRuleType getRule() {
        // The rule is always MIN. The int limit comes back from getValue boxed as an Integer.
        return ActionValidatorRuleType.MIN;
    }

    @Override
    public Object getValue() {
        return intValue;
    }

}
