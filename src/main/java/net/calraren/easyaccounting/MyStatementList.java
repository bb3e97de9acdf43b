/*
 * Adapts four parallel arrays to statement_row rows: ArrayAdapter sets the date from dates, and
 * getView fills remarks, amount and type at the same index. The row count comes from dates, so the
 * other arrays need at least that length.
 */
package net.calraren.easyaccounting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MyStatementList extends ArrayAdapter<String> {

	private final String[] remarks;
	private final String[] amount;
	private final String[] type;

	public MyStatementList(Context context, String[] dates, String[] remarks, String[] amount, String[] type) {
		// The row's date view is filled by ArrayAdapter from dates.
		super(context, R.layout.statement_row, R.id.date, dates);
		this.remarks = remarks;
		this.amount = amount;
		this.type = type;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// super reuses or inflates the row and sets its date first.
		View rowView = super.getView(position, view, parent);
		((TextView) rowView.findViewById(R.id.remarks)).setText(remarks[position]);
		((TextView) rowView.findViewById(R.id.amount)).setText(amount[position]);
		((TextView) rowView.findViewById(R.id.type)).setText(type[position]);
		return rowView;
	}
}
