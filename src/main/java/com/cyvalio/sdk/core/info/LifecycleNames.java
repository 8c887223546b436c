/*
 * Holds string constants for Android lifecycle method names, getInstance, init, and a set of
 * one-letter names. Several constants share a value, so a comparison against one of them also
 * matches the others.
 */
package com.cyvalio.sdk.core.info;

public class LifecycleNames {
	public static final String PT = "pt";
	public static final String IS_SUPPORT = "isSupport";
	public static final String GET_INSTANCE = "getInstance";
	public static final String CST = "cst";
	public static final String NAME_E = "e";
	public static final String NAME_F = "f";
	public static final String NAME_G = "g";
	public static final String NAME_H = "h";
	public static final String NAME_I = "i";

	public static final String ON_CREATE = "onCreate";
	public static final String ON_RESUME = "onResume";
	public static final String ON_PAUSE = "onPause";


	public static final String ALT_NAME_A = "a";
	public static final String ALT_NAME_B = "b";
	public static final String ALT_NAME_C = "c";
	public static final String ALT_NAME_D = "d";

	/**
	 * The ALIAS constants reuse the same letters as the NAME constants; ALIAS_E and NAME_E are
	 * both "e".
	 */
	public static final String ALIAS_E = "e";
	public static final String ALIAS_F = "f";
	public static final String ALIAS_G = "g";
	public static final String ALIAS_H = "h";
	public static final String ALIAS_I = "i";
	public static final String ALIAS_J = "j";
	public static final String ALIAS_K = "k";
	public static final String ALIAS_L = "l";

	public static final String NAME_A = "a";
	public static final String NAME_B = "b";
	public static final String NAME_C = "c";
	public static final String NAME_D = "d";
	public static final String ON_DESTROY = "onDestroy";
	public static final String ON_STOP = "onStop";
	public static final String ON_RESTART = "onRestart";
	/**
	 * GET_INSTANCE, GET_INSTANCE_S and GET_INSTANCE_V all hold "getInstance".
	 */
	public static final String GET_INSTANCE_S = "getInstance";

	public static final String INIT = "init";
	public static final String GET_INSTANCE_V = "getInstance";

}
