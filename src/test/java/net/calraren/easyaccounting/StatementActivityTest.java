/*
 * Robolectric tests of StatementActivity: each test launches it through the package's launch
 * intent, seeds entries straight into the ACCOUNTS table of the Accounting database, and reads
 * back the date fields, the statement list and the totals bar. Entries are added only after a
 * first start(), since the test never creates that table itself; a later start() rebuilds the
 * activity so it loads them.
 */
package net.calraren.easyaccounting;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatementActivityTest {

	private StatementActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.calraren.easyaccounting");
		assertEquals(StatementActivity.class.getName(), launch.getComponent().getClassName());
		// setup() drives the activity through create, start and resume, so its views and first
		// list are ready on return.
		return Robolectric.buildActivity(StatementActivity.class, launch).setup().get();
	}

	private void add(String date, String remarks, String amount, String type) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Accounting", Context.MODE_PRIVATE, null);
		db.execSQL("INSERT INTO ACCOUNTS VALUES (?, ?, ?, ?)", new Object[] { date, remarks, amount, type });
		db.close();
	}

	private String text(StatementActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// Each row of the list, its texts joined by spaces, rows by "|".
	private String rows(StatementActivity activity) {
		ListView list = activity.findViewById(R.id.statementlist);
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Assumes four text children per row: the first three get a space and the fourth
				// closes the row, giving e.g. "2024-03-05 Rent 40.5 Expense|".
				rows += ((TextView) row.getChildAt(c)).getText() + (c < 3 ? " " : "|");
			}
		}
		return rows;
	}

	@Test
	public void opensWithEveryEntryInDateOrder() {
		StatementActivity activity = start();
		// Both fields start as today's date in unpadded year-month-day form.
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		assertEquals(today, text(activity, R.id.fromdate));
		assertEquals(today, text(activity, R.id.todate));
		assertEquals("", rows(activity));
		assertEquals("Total Expense : 0.0\nTotal Income  : 0.0", text(activity, R.id.totalbar));

		add("2024-10-01", "Salary", "100", "Income");
		add("2024-03-05", "Rent", "40.5", "Expense");
		activity = start();
		// Rows come back sorted by date though inserted in reverse order; amounts show as stored,
		// while totals print as decimals, so 100 becomes 100.0.
		assertEquals("2024-03-05 Rent 40.5 Expense|2024-10-01 Salary 100 Income|", rows(activity));
		assertEquals("Total Expense : 40.5\nTotal Income  : 100.0", text(activity, R.id.totalbar));
	}

	@Test
	public void pickedDateLandsUnpaddedInItsField() {
		StatementActivity activity = start();
		int[] fields = { R.id.fromdate, R.id.todate };
		for (int i = 0; i < fields.length; i++) {
			activity.findViewById(fields[i]).performClick();
			DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Months are zero-based here, so 2 is March; the day is 1 for the from field and 2 for
			// the to field.
			dialog.updateDate(2024, 2, i + 1);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs callbacks posted to the main looper so the chosen date reaches the field before
			// the next click.
			ShadowLooper.idleMainLooper();
		}
		assertEquals("2024-3-1", text(activity, R.id.fromdate));
		assertEquals("2024-3-2", text(activity, R.id.todate));
	}

	@Test
	public void getStatementListsAndTotalsOnlyTheRange() {
		StatementActivity activity = start();
		add("2024-10-01", "Bonus", "7", "Income");
		add("2024-03-31", "Salary", "100", "Income");
		add("2024-03-05", "Rent", "40", "Expense");
		add("2024-02-29", "Food", "3", "Expense");
		((TextView) activity.findViewById(R.id.fromdate)).setText("2024-3-1");
		((TextView) activity.findViewById(R.id.todate)).setText("2024-3-31");
		// The range keeps both end dates but drops February 29 and October 1; clicking twice
		// checks that a repeat query leaves the same list rather than adding to it.
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.getstatement).performClick();
			assertEquals("2024-03-05 Rent 40 Expense|2024-03-31 Salary 100 Income|", rows(activity));
			assertEquals("Total Expense : 40.0\nTotal Income  : 100.0", text(activity, R.id.totalbar));
		}
	}

	@Test
	public void dateThatDoesNotParseShowsTheErrorToast() {
		StatementActivity activity = start();
		((TextView) activity.findViewById(R.id.fromdate)).setText("");
		activity.findViewById(R.id.getstatement).performClick();
		assertEquals("Internal Error Occurred", ShadowToast.getTextOfLatestToast());
	}
}
