/*
 * Mutable holder for the settings of a text-input field: an int input type, a hint, pre-filled
 * text and whether empty input is accepted. Setters return the same object so calls chain.
 */
package com.cyvalio.sdk.core.dialog2;

public class InputInfo {
    private int inputType;
    private String hint;
    private boolean allowEmptyInput;
    private String preFill;

    /**
     * Hint and preFill default to empty strings, and empty input is refused unless it is allowed
     * later.
     */
    public InputInfo(int inputType) {
        this.inputType = inputType;
        this.hint = "";
        this.preFill = "";
        this.allowEmptyInput = false;
    }

    public InputInfo(int inputType, String hint) {
        this.inputType = inputType;
        this.hint = hint;
        this.preFill = "";
        this.allowEmptyInput = false;
    }

    /**
     * Stores every argument as given, so a null hint or preFill stays null, unlike the shorter
     * constructors.
     */
    public InputInfo(int inputType, String hint, String preFill, boolean allowEmptyInput) {
        this.inputType = inputType;
        this.hint = hint;
        this.preFill = preFill;
        this.allowEmptyInput = allowEmptyInput;
    }

    /**
     * Returns this so settings chain, e.g. new
     * InputInfo(type).setHint(h).setAllowEmptyInput(true).
     */
    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public InputInfo setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public InputInfo setAllowEmptyInput(boolean allowEmptyInput) {
        this.allowEmptyInput = allowEmptyInput;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public int getInputType() {
        return inputType;
    }

    public InputInfo setPreFill(String preFill) {
        this.preFill = preFill;
        return this;
    }

    public String getPreFill() {
        return preFill;
    }

    public boolean isAllowEmptyInput() {
        return allowEmptyInput;
    }

    /**
     * The labels use m-prefixed names that differ from the field names.
     */
    @Override
    public String toString() {
        return "InputInfo{" +
                "mInputType=" + inputType +
                ", mHint='" + hint + '\'' +
                ", mPreFill='" + preFill + '\'' +
                ", mAllowEmptyInput=" + allowEmptyInput +
                '}';
    }
}
