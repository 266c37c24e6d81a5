package com.calnotra.utils;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Turns a word into contextual presentation-form glyphs through the platform's ArabicShaping.
 */
public class ArabicReshaper {

	/** One row per Arabic base letter; column 0 holds the letter. */
	public static char[][] ARABIC_GLPHIES;

	/** Diacritics and tatweel, counted as Arabic too. */
	public static char[] HARAKATE = "\u0640\u064b\u064c\u064d\u064e\u064f\u0650\u0651\u0652\u0670".toCharArray();

	static {
		// These come first, followed by U+0621..U+064A minus U+063B..U+0640.
		String letters = "\u067e\u0686\u0698\u06a4\u06a9\u06af\u06cc";
		for (char c = '\u0621'; c <= '\u064a'; c++)
			if (c <= '\u063a' || c >= '\u0641')
				letters += c;
		// One single-letter row per letter, in the order built above.
		ARABIC_GLPHIES = new char[letters.length()][];
		for (int i = 0; i < letters.length(); i++)
			ARABIC_GLPHIES[i] = new char[] { letters.charAt(i) };
	}

	private final String mWord;

	public ArabicReshaper(String unshapedWord) {
		mWord = unshapedWord;
	}

	public String getReshapedWord() {
		try {
			// LETTERS_SHAPE swaps letters for presentation forms; the input is read in logical
			// order.
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL).shape(mWord);
		} catch (ArabicShapingException e) {
			// On a shaping failure the word is returned unshaped.
			return mWord;
		}
	}
}
