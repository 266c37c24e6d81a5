package com.calnotra.utils;

/**
 * Static entry point over ArabicReshaper for one word at a time.
 */
public class Farsi {

	// Shapes one word into presentation forms; non-Arabic words come back unchanged.
	public static String Convert(String word) {
		return new ArabicReshaper(word).getReshapedWord();
	}
}
