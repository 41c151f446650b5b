/*
 * Adapts two parallel arrays, texts and drawable ids, for a list dialog. The platform's
 * select_dialog_item row shows each text, and getView sets the icon at the same index to the
 * text's left.
 */
package com.zendevo.dikkeneksoundboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Liste de textes, chacun précédé de son icône (boîte de dialogue de l'appui long)
 */
public class IconListAdapter extends ArrayAdapter<String> {
	/**
	 * Drawable resource ids, one for each text at the same index.
	 */
	private final Integer[] icons;

	public IconListAdapter(Context c, String[] texts, Integer[] icons) {
		super(c, android.R.layout.select_dialog_item, android.R.id.text1, texts);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		// This is set on every call because a reused convertView still carries the icon of its
		// earlier position.
		tv.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		// 12 dp converted to pixels: a density of 2.0 gives 24 px.
		tv.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
		return tv;
	}
}
