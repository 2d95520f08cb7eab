/*
 * Concatenates several child adapters into one list, with a header row in front of each child's
 * items. Sections are kept in insertion order, and the headers adapter holds the names in the same
 * order, so the n-th header belongs to the n-th section. Each section occupies its child count
 * plus one positions. For example, with sections A (2 items) and B (3 items), positions 0 and 3
 * are headers, 1–2 are A items, 4–6 are B items, and getCount is 7. Header rows use view type 0
 * and are disabled.
 */
package com.cynorix.lazzus.presentation.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.cynorix.lazzus.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements an adapter with sections.
 *
 */
public class SectionedAdapter extends BaseAdapter {
    public final Map<String, Adapter> sections = new LinkedHashMap<>();
    public final ArrayAdapter<String> headers;

    public SectionedAdapter(Context context) {
        headers = new ArrayAdapter<>(context, R.layout.list_header);
    }

    /**
     * A repeated name adds a second header but replaces the earlier adapter under the one map key,
     * so headers then holds more entries than sections.
     */
    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public Object getItem(int position) {
        //noinspection ConstantConditions
        int i = position;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // Offset 0 within a section is its header, which yields the section name itself. In
            // the example, position 3 hits B's header and position 5 gives B's item 1.
            if (i == 0)
                return section;
            if (i < size) return adapter.getItem(i - 1);

            i -= size;
        }
        // Positions past the last section yield null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The flat position serves as the id, so ids change whenever sections change size.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        //noinspection ConstantConditions
        int type = 1;
        int i = position;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (i == 0) return 0;
            // Child view types are shifted past 0 and past earlier sections' types. With two
            // children of one type each, A rows get type 1 and B rows get type 2.
            if (i < size) return type + adapter.getItemViewType(i - 1);

            i -= size;
            type += adapter.getViewTypeCount();
        }
        // Past the end the type is -1.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //noinspection ConstantConditions
        int i = position;
        int j = 0;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // j counts the sections passed, which is this header's index in headers.
            if (i == 0) return headers.getView(j, convertView, parent);
            if (i < size) return adapter.getView(i - 1, convertView, parent);

            i -= size;
            j++;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the shared header type, then adds each child's type count so every
        // offset from getItemViewType stays in range.
        int total = 1;
        for (Adapter adapter : sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows (type 0) cannot be clicked. Positions past the end give -1 and so count as
        // enabled.
        return (getItemViewType(position) != 0);
    }
}
