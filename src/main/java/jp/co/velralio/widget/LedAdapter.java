/*
 * Backs the LED check's list with exactly one row, whose checkbox mirrors the boolean held here.
 * The owner flips that value with setSelect and must then have the list redraw, because getView
 * applies the value only when the row is rebuilt.
 */
package jp.co.velralio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.co.velralio.advop.selfcheck.R;

/**
 * The LED check's single row, "all LEDs on", whose checkbox shows the selection.
 */
public class LedAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts false, so the row first shows unchecked.
	 */
	private boolean select = false;

	public LedAdapter(Context context) {
		this.context = context;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean getSelect() {
		return select;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; either way the text and checkbox are set again
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ledcheckitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.led_check_textView)).setText(R.string.allLightOn);
		((CheckBox) convertView.findViewById(R.id.led_check_checkBox)).setChecked(select);
		return convertView;
	}
}
