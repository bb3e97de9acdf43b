/*
 * Shows a statement built from entries in a local SQLite table. On creation it lists every row
 * ordered by date, with expense and income totals. A button re-queries only the rows whose date
 * falls between two picked dates. Both date fields share one Calendar, which each picker updates
 * and which seeds the next dialog it opens. Row values are copied into four parallel arrays with
 * matching indexes and handed to MyStatementList for the list view. A row counts as income only
 * when its type is exactly "Income"; any other type adds to expense.
 */
package net.calraren.easyaccounting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatementActivity extends Activity {

	private SQLiteDatabase db;
	private String[] dates = null;
	private String[] amount = null;
	private String[] type = null;
	private String[] remarks = null;
	private Double totalIncome = 0.0;
	private Double totalExpense = 0.0;

	/**
	 * Shared by both pickers, so picking a from-date makes the to-date dialog open on that same
	 * date, and vice versa.
	 */
	private Calendar myCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement);

		ListView statementList = findViewById(R.id.statementlist);
		// Ensures the table exists before the initial query and any later button query run against
		// it.
		db = openOrCreateDatabase("Accounting", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS ACCOUNTS(thedate VARCHAR, remarks VARCHAR, amount VARCHAR, type VARCHAR);");

		TextView getStatementButton = findViewById(R.id.getstatement);
		TextView totalBar = findViewById(R.id.totalbar);
		final EditText toDate = findViewById(R.id.todate);
		final EditText fromDate = findViewById(R.id.fromdate);

		// Both fields start at today; Calendar months are zero-based, hence the +1. Month and day
		// are not zero-padded here, so a one-digit month stays one digit until the button handler
		// normalizes it.
		fromDate.setText(String.valueOf(myCalendar.get(Calendar.YEAR)) + "-"
				+ String.valueOf(myCalendar.get(Calendar.MONTH) + 1) + "-"
				+ String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH)));

		toDate.setText(String.valueOf(myCalendar.get(Calendar.YEAR)) + "-"
				+ String.valueOf(myCalendar.get(Calendar.MONTH) + 1) + "-"
				+ String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH)));

		final DatePickerDialog.OnDateSetListener fromDatePick = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				myCalendar.set(year, monthOfYear, dayOfMonth);

				fromDate.setText(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-"
						+ String.valueOf(dayOfMonth));
			}
		};
		final DatePickerDialog.OnDateSetListener toDatePick = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				myCalendar.set(year, monthOfYear, dayOfMonth);

				toDate.setText(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-"
						+ String.valueOf(dayOfMonth));
			}
		};
		toDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(StatementActivity.this, toDatePick,
						myCalendar.get(Calendar.YEAR), myCalendar
						.get(Calendar.MONTH), myCalendar
						.get(Calendar.DAY_OF_MONTH)).show();

			}

		});
		fromDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(StatementActivity.this, fromDatePick,
						myCalendar.get(Calendar.YEAR), myCalendar
						.get(Calendar.MONTH), myCalendar
						.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		getStatementButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String toFinal = toDate.getText().toString();
				String fromFinal = fromDate.getText().toString();

				try{
					// Parsing and reformatting zero-pads the fields, e.g. yyyy-3-5 becomes
					// yyyy-03-05. Without it, as text yyyy-10-1 would sort before yyyy-3-5 and the
					// range would be wrong.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
					toFinal = sdf.format(sdf.parse(toFinal));
					fromFinal = sdf.format(sdf.parse(fromFinal));
				} catch(Exception e){
					Toast.makeText(StatementActivity.this, "Internal Error Occurred", Toast.LENGTH_SHORT).show();
					return;
				}

				// thedate is VARCHAR, so BETWEEN compares text and includes both ends; if from is
				// later than to, no rows match.
				Cursor cursor=db.rawQuery("SELECT * FROM ACCOUNTS WHERE thedate BETWEEN ? AND ? ORDER BY thedate",
						new String[] { fromFinal, toFinal });

				cursor.moveToFirst();
				// The totals are fields that persist across clicks, so they must be reset here;
				// the initial load relies on their field initializers instead.
				totalExpense=0.0;
				totalIncome=0.0;
				int count = cursor.getCount();
				dates = new String[count];
				amount = new String[count];
				type = new String[count];
				remarks = new String[count];

				for(int i =0;i<count;i++){
					// Indexes follow the CREATE TABLE column order: thedate, remarks, amount,
					// type.
					dates[i]=cursor.getString(0);
					remarks[i]=cursor.getString(1);
					amount[i]=cursor.getString(2);
					type[i]=cursor.getString(3);
					// Amount is stored as text and parsed for each row; a non-numeric value throws
					// NumberFormatException out of the handler.
					if(type[i].equals("Income")){
						totalIncome+=(Double.parseDouble(amount[i]));
					} else {
						totalExpense+=(Double.parseDouble(amount[i]));
					}
					cursor.moveToNext();
				}
				cursor.close();

				MyStatementList adpt = new MyStatementList(StatementActivity.this, dates,remarks, amount,type);
				statementList.setAdapter(adpt);
				totalBar.setText("Total Expense : "+
						String.valueOf(totalExpense)
						+"\nTotal Income  : "+
						String.valueOf(totalIncome));
			}
		});

		// The initial view has no date filter and covers all rows before any button click.
		Cursor cursor=db.rawQuery("SELECT * FROM ACCOUNTS ORDER BY thedate", null);

		cursor.moveToFirst();
		int count= cursor.getCount();
		dates=new String[count];
		amount= new String[count];
		type=new String[count];
		remarks=new String[count];

		for(int i =0;i<cursor.getCount();i++){
			dates[i]=cursor.getString(0);
			remarks[i]=cursor.getString(1);
			amount[i]=cursor.getString(2);
			type[i]=cursor.getString(3);
			if(type[i].equals("Income")){
				totalIncome+=(Double.parseDouble(amount[i]));
			} else {
				totalExpense+=(Double.parseDouble(amount[i]));
			}
			cursor.moveToNext();
		}
		cursor.close();

		MyStatementList adpt = new MyStatementList(StatementActivity.this, dates,remarks, amount,type);
		statementList.setAdapter(adpt);
		totalBar.setText("Total Expense : "+totalExpense+"\nTotal Income  : "+totalIncome);
	}

	@Override
	protected void onDestroy() {
		// Closed only here because the button handler keeps using db for as long as the activity
		// lives.
		db.close();
		super.onDestroy();
	}
}
