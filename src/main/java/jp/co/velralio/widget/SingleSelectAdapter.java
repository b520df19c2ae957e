/*
 * Lists each string of array as a row with a radio button, and checks only the row whose position
 * equals select. A caller changes the choice with setSelect and then redraws the list so that
 * getView applies it again.
 */
package jp.co.velralio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import jp.co.velralio.advop.selfcheck.R;

/**
 * One row an item, with the selected row's radio button checked. Row 0 starts selected.
 */
public class SingleSelectAdapter extends BaseAdapter {
	private final Context context;
	private final String[] array;
	/**
	 * Index of the checked row. It is not bounds-checked, so a value outside 0 to length-1 leaves
	 * every row unchecked.
	 */
	private int select = 0;

	public SingleSelectAdapter(Context context, String[] array) {
		this.context = context;
		this.array = array;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hz_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.hz_textview)).setText(array[position]);
		((RadioButton) convertView.findViewById(R.id.hz_radioButton)).setChecked(position == select);
		return convertView;
	}
}
