package com.calnotra.utils;

/**
 * Span [start, stop) of a matched HTML tag.
 */
public class HTMLTagPositions {

	/**
	 * stop is exclusive, so stop - start is the tag's length.
	 */
	public int start;
	public int stop;

	public HTMLTagPositions(int start, int stop) {
		this.start = start;
		this.stop = stop;
	}
}
