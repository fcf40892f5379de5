package com.zenlenix.pfcollage.collage;

/**
 * This class contains constants that denotes the types of an action.
 * 
 */
public class Action {

	/**
	 * pick an image action
	 */
	public static final String ACTION_PICK = "com.zenlenix.pfcollage.ACTION_PICK";

	/**
	 * pick multiple images action
	 */
	public static final String ACTION_MULTIPLE_PICK = "com.zenlenix.pfcollage.ACTION_MULTIPLE_PICK";
}
