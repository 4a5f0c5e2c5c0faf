package com.zallera.fasttuberefund;

/**
 * A tube line: name is the name shown, code is what a claim stores and the refund form
 * posts, and color is the line's colour.
 */
public class TrainLine {
	final String name;
	final String code;
	final int color;

	TrainLine(String name, String code, int color) {
		this.name = name;
		this.code = code;
		this.color = color;
	}

	/**
	 * The spinner shows this text.
	 */
	@Override
	public String toString() {
		return name;
	}
}
