package com.gartato.server.service.dto;

/**
 * Action Validator Max.
 * 
 *
 */
public class ActionValidatorMax implements ActionValidator {

    /** Int Value. */
    private int intValue;
    /** Message. */
    private String message;

    /**
     * Constructor.
     * @param value int
     * @param msg {@link String}
     */
    public ActionValidatorMax(final int value, final String msg) {
        this.intValue = value;
        this.message = msg;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public ActionValidatorRuleType getRule() {
        // The rule is always MAX. The int limit comes back from getValue boxed as an Integer.
        return ActionValidatorRuleType.MAX;
    }

    @Override
    public Object getValue() {
        return intValue;
    }

}
