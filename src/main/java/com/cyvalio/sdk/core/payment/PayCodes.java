/*
 * Names the numeric pay codes and builds, on every call, the list of codes enabled by
 * SdkConfig.current at that moment.
 */
package com.cyvalio.sdk.core.payment;

import java.util.ArrayList;
import java.util.List;

import com.cyvalio.sdk.core.info.SdkConfig;

public class PayCodes {
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_17 = 17;
	public static final int CODE_20 = 20;
	public static final int CODE_21 = 21;
	public static final int CODE_22 = 22;
	public static final int CODE_23 = 23;
	public static final int CODE_42 = 42;
	public static final int CODE_46 = 46;
	public static final int CODE_101 = 101;
	public static final int CODE_102 = 102;
	public static final int CODE_103 = 103;
	public static final int CODE_104 = 104;
	public static final int CODE_105 = 105;
	public static final int CODE_1000 = 1000;
	public static final int CODE_1001 = 1001;

	public static final int CODE_1002 = 1002;

	// Codes switched on in the current config, followed by the always-available ones
	public static List<Integer> getSupportedCodes() {
		// The list follows the order of the checks below, not numeric order. With every switch on
		// it is 13, 14, 11, 21, 20, 22, 23, 10, 42, 101; with none on it is just 42 and 101.
		List<Integer> paycodes = new ArrayList<Integer>();
		if (SdkConfig.current.code13Switch != 0) {
			paycodes.add(CODE_13);
		}
		if (SdkConfig.current.code14Switch != 0) {
			paycodes.add(CODE_14);
		}
		if (SdkConfig.current.code11Switch != 0) {
			paycodes.add(CODE_11);
		}
		if (SdkConfig.current.code21Switch != 0) {
			paycodes.add(CODE_21);
		}
		if (SdkConfig.current.code20Switch != 0) {
			paycodes.add(CODE_20);
		}
		if (SdkConfig.current.code22Switch != 0) {
			// The single code22Switch enables both 22 and 23.
			paycodes.add(CODE_22);
			paycodes.add(CODE_23);
		}
		if (SdkConfig.current.code10Switch != 0) {
			paycodes.add(CODE_10);
		}
		paycodes.add(CODE_42);
		paycodes.add(CODE_101);
		return paycodes;
	}
}
