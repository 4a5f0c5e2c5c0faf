package com.zallera.fasttuberefund;

/**
 * A tube line: className is the name shown, code is what a claim stores and the refund form
 * posts, and color is the line's colour.
 */
public class TrainLine {
	final String className;
	final String code;
	final int color;

	TrainLine(String className, String code, int color) {
		this.className = className;
		this.code = code;
		this.color = color;
	}

	/**
	 * The spinner shows this text.
	 */
	@Override
	public String toString() {
		return className;
	}
}
