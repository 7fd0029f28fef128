package com.gartato.server.service.dto;

/**
 * Action Validator String Message.
 * 
 *
 */
public class ActionValidatorString implements ActionValidator {
    /** {@link String}. */
    private String message;

    /** {@link ActionValidatorRuleType} rule. */
    private ActionValidatorRuleType rule;

    /** {@link String} value. */
    private String value;

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Set Message.
     * @param msg {@link String}
     */
    public void setMessage(final String msg) {
        this.message = msg;
    }

    @Override
    public ActionValidatorRuleType getRule() {
        // This is null until setRule is called, because no default rule is applied.
        return rule;
    }

    /**
     * Set Action {@link ActionValidatorRuleType}.
     * @param actionRule {@link ActionValidatorRuleType}
     */
    public void setRule(final ActionValidatorRuleType actionRule) {
        this.rule = actionRule;
    }

    /**
     * The return type narrows Object to String, so the limit stays text here. Min and Max return
     * an Integer instead.
     */
    @Override
    public String getValue() {
        return value;
    }

    /**
     * Set Value {@link String}.
     * @param text {@link String}
     */
    public void setValue(final String text) {
        this.value = text;
    }
}
