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

	/** Row 1 has a layout of its own, so the list recycles it only for row 1. */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;

		// A row inflated here gets its text there; a supplied view, of this row's type (see
		// getItemViewType), is given this row's text below.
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
		else {
			((TextView) view.findViewById(position == 1 ? R.id.list_content : android.R.id.text1)).setText(getItem(position));
		}

		return view;
	}
}
