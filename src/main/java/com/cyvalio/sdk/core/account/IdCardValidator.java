package com.cyvalio.sdk.core.account;

/**
 * Checks a mainland resident id number: 17 digits and a check character (0-9 or X) computed from
 * them. validate() gives 0 for a valid number, 1 for a wrong form and 2 for a wrong check
 * character.
 */
public class IdCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private final String idNumber;

    public IdCardValidator(String idNumber) {
        this.idNumber = idNumber;
    }

    public int validate() {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return 1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17)) ? 0 : 2;
    }
}
