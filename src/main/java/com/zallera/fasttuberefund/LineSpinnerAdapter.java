/*
 * Colours the closed spinner and its drop-down rows from the TrainLine at each position. It reuses
 * ArrayAdapter's views, which show the item's toString text.
 */
package com.zallera.fasttuberefund;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter that shows each tube line on its own colour, with white text on dark colours
 * and black text on light ones.
 */
public class LineSpinnerAdapter extends ArrayAdapter<TrainLine> {

	public LineSpinnerAdapter(Context context, int resource, List<TrainLine> lines) {
		super(context, resource, lines);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return paint(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return paint(super.getDropDownView(position, convertView, parent), position);
	}

	private View paint(View view, int position) {
		int color = getItem(position).color;
		// Weighted brightness from 0 to 255. Central (0xE3, 0x20, 0x17) gives (227*299 + 32*587 +
		// 23*114) / 1000 = 89279 / 1000 = 89, which is below 128, so its text is white. The empty
		// entry's white gives 255, so its text is black.
		int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		// The row view must be a TextView, both for the resource passed in and for the drop-down
		// layout set in the constructor.
		TextView text = (TextView) view;
		text.setBackgroundColor(color);
		text.setTextColor(brightness < 128 ? Color.WHITE : Color.BLACK);
		return view;
	}
}
