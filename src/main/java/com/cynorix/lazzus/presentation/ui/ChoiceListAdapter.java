package com.cynorix.lazzus.presentation.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.cynorix.lazzus.R;

import java.util.List;

/**
 * Multiple-choice list in which row 1 is a plain, non-checkable row and every other row is
 * checkable.
 */
public class ChoiceListAdapter extends ArrayAdapter<String> {

	public ChoiceListAdapter(Context context, List<String> objects) {
		super(context, android.R.layout.simple_list_item_multiple_choice, objects);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;

		// Text is set only when a row is inflated here; a supplied view is returned as is.
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(this.getContext());

			if (position == 1) {
				// position 1 uses a plain row instead of a checkable one
				view = vi.inflate(R.layout.common_list_item_left, parent, false);
				((TextView) view.findViewById(R.id.list_content)).setText(getItem(position));
			}
			else {
				// In the platform multiple-choice layout, text1 is the CheckedTextView.
				view = vi.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
				((CheckedTextView) view.findViewById(android.R.id.text1)).setText(getItem(position));
			}
		}

		return view;
	}
}
