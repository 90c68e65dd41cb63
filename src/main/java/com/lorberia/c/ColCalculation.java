/*
 * Lets the user build the current column's calculation as a sequence of column, constant and
 * operator items, showing the items as a list under the formula text. Buttons append items through
 * onClick, and accept(position), the IntCallback entry point, opens an edit dialog for the item at
 * that position. Each change here ends in updateEquationView, which rewrites the formula text and
 * redraws the rows. Saving first checks the items with AppHelper.isValidFormula, then gives them
 * to the current column, flags the change and finishes with RESULT_OK; cancelling finishes with
 * RESULT_CANCELED.
 */
package com.lorberia.c;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lorberia.R;
import com.lorberia.v.ColumnsListView;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.CalcCancelListener;
import unnamed.CalcChoiceListener;
import unnamed.CalcCloseListener;
import unnamed.CalcDeleteConfirmListener;
import unnamed.CalcDeleteInvalidateListener;
import unnamed.CalcDeleteRefreshListener;
import unnamed.CalcDismissListener;
import unnamed.CalcDropListener;
import unnamed.CalcHideListener;
import unnamed.CalcIgnoreListener;
import unnamed.CalcSoftInputFocusListener;
import unnamed.CalcTextInputListener;
import unnamed.ColumnRecord;
import unnamed.AppHelper;
import unnamed.StringUtils;
import unnamed.CalculationAdapter;
import unnamed.ColumnMath;
import unnamed.IntCallback;
import unnamed.RowDropListener;

/**
 * Screen for editing the equation that computes the current column's value. The equation is the
 * list from AppHelper.getEditedMathItems(). The list adapter, the dialog listeners and the save step
 * all use that same list, so changes made here show up everywhere at once.
 */
public class ColCalculation extends ListActivity implements OnClickListener, IntCallback {
	/**
	 * Set in onCreate before the first updateEquationView call, which reads it.
	 */
	TextView equationView = null;
	private ColumnsListView listView;
	/**
	 * Handed to the list view in onCreate; it receives this activity.
	 */
	private RowDropListener dropListener = new CalcDropListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.col_calculation);
		findViewById(R.id.topLayout).setBackgroundColor(
				AppHelper.darkColor);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		TextView title = (TextView) findViewById(R.id.title);
		title.setTextColor(AppHelper.lightColor);
		title.setText(AppHelper.getCurrentColumn().getTitle());
		TextView type = (TextView) findViewById(R.id.type);
		type.setTextColor(AppHelper.lightColor);
		type.setText(AppHelper.getCurrentColumn().getTypeTitle());

		equationView = (TextView) findViewById(R.id.equation);
		getListView().setBackgroundColor(AppHelper.darkColor);
		listView = (ColumnsListView) getListView();
		listView.setDropListener(dropListener);
		listView.setDivider(new ColorDrawable(AppHelper.darkColor));
		listView.setDividerHeight(0);
		listView.setRowHeight(StringUtils.dpToPx(37));
		// The adapter reads the same edited item list that the buttons and dialogs change, so it
		// needs no copy.
		CalculationAdapter adapter = new CalculationAdapter(this, AppHelper.getEditedMathItems());
		setListAdapter(adapter);
		// Run once here so the hint text shows when the equation starts out empty.
		updateEquationView();
	}

	/**
	 * Static entry point through which code holding a ColCalculation can run the private
	 * updateEquationView.
	 */
	public static void refresh(ColCalculation c) {
		c.updateEquationView();
	}

	private void updateEquationView() {
		// With no items the hint text shows in small, normal type; otherwise the built formula
		// shows in larger bold type.
		if (AppHelper.getEditedMathItems().isEmpty()) {
			equationView
					.setText("Tap the buttons below to create the equation to be used to calculate the value for this column.");
			equationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(11));
			equationView.setTypeface(null, Typeface.NORMAL);
		} else {
			equationView.setText(AppHelper.buildFormulaText(AppHelper.getEditedMathItems()));
			equationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(13));
			equationView.setTypeface(null, Typeface.BOLD);
		}
		// Forces every visible row to redraw from the current item list after any change.
		getListView().invalidateViews();
	}

	@Override
	public void accept(int position) {
		// The position indexes the shared edited item list, so it must be within that list's size.
		ColumnMath columnMath = (ColumnMath) AppHelper.getEditedMathItems().get(position);
		// Each of the three item types gets its own dialog; an item of any other type opens
		// nothing.
		if (columnMath.getType().equals("column")) {
			int selectedIndex = 0;
			Vector<String> values = new Vector<String>();
			// A blank first entry; when no eligible column title matches, selectedIndex stays 0
			// and this blank row is checked.
			values.add("");
			// Counts from 1 because of the blank entry, so i is always the index the next column
			// will have in values.
			int i = 1;
			final ArrayList<ColumnRecord> filteredColumns = new ArrayList<ColumnRecord>();
			for (ColumnRecord columnar : (ArrayList<ColumnRecord>) AppHelper.getEditedColumns()) {
				// Skips the column being calculated.
				if (AppHelper.getCurrentColumn().getColumnI().equals(columnar.getColumnI())) {
					continue; // ignore the current column as it
					// cannot be used within its calculation!
				}
				// Only columns whose type is listed in valid_operand_type_a are offered.
				if (AppHelper.getStringList(R.array.valid_operand_type_a).contains(columnar.getType())) {
					// Example: if the second eligible column's title equals the item's title,
					// selectedIndex becomes 2, its row in values.
					if (columnar.getTitle().equals(columnMath.getTitle())) {
						selectedIndex = i;
					}
					// The shown label is the title plus the type's display title, found by
					// matching the type against type_option_value_a and taking the entry from
					// type_option_title_a.
					values.add(columnar.getTitle()
							+ " ("
							+ StringUtils
									.lookupValue(
											getResources().getStringArray(
													R.array.type_option_value_a),
											getResources().getStringArray(
													R.array.type_option_title_a),
											columnar.getType()) + ")");
					i++;
					// filteredColumns keeps the eligible columns in the same order, one position
					// behind values because of the leading blank.
					filteredColumns.add(columnar);
				}
			}
			String[] items = StringUtils.toArray(values);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Column").setCancelable(true)
					.setSingleChoiceItems(items, selectedIndex,
							new CalcChoiceListener(this, columnMath, filteredColumns))
					.setPositiveButton("OK", new CalcHideListener(this))
					.setNeutralButton("Cancel", new CalcCloseListener(this))
					.setNegativeButton("Delete", new CalcDeleteInvalidateListener(this, columnMath));
			AlertDialog alert = builder.create();
			alert.show();
		} else if (columnMath.getType().equals("constant")) {
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.constant,
					null);
			final EditText text = (EditText) layout.findViewById(R.id.constant);
			text.setTextColor(Color.BLACK);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout)
					.setTitle("Constant")
					.setCancelable(true)
					.setPositiveButton("OK", new CalcTextInputListener(this, columnMath, text))
					.setNeutralButton("Cancel", new CalcIgnoreListener(this))
					.setNegativeButton("Delete", new CalcDeleteRefreshListener(this, columnMath));
			final AlertDialog alert = builder.create();
			// The focus listener receives the dialog built just above, so it must be created
			// before it is attached here.
			text.setOnFocusChangeListener(new CalcSoftInputFocusListener(this, alert));
			alert.show();
		} else if (columnMath.getType().equals("operator")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(columnMath.getOperator()).setCancelable(true)
					.setPositiveButton("OK", new CalcDismissListener(this))
					.setNeutralButton("Cancel", new CalcCancelListener(this))
					.setNegativeButton("Delete", new CalcDeleteConfirmListener(this, columnMath));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Save and cancel are recognised by id; any other clicked view is taken to be one of the
		// equation part buttons.
		if (v.getId() == R.id.save_button) {
			saveEquation();
		} else if (v.getId() == R.id.cancel_button) {
			cancelEdit();
		} else {
			addEquationPart(v.getId());
		}
	}

	private void addEquationPart(int id) {
		ColumnMath columnMath = new ColumnMath();
		switch (id) {
		case R.id.ColumnButton:
			columnMath.setType("column");
			break;
		case R.id.ConstantButton:
			columnMath.setType("constant");
			break;
		case R.id.PlusButton:
			columnMath.setType("operator");
			columnMath.setOperator("+");
			break;
		case R.id.MinusButton:
			columnMath.setType("operator");
			columnMath.setOperator("-");
			break;
		case R.id.TimesButton:
			columnMath.setType("operator");
			// Multiplication is stored as the letter x.
			columnMath.setOperator("x");
			break;
		case R.id.DivideButton:
			columnMath.setType("operator");
			columnMath.setOperator("/");
			break;
		case R.id.LeftParenButton:
			columnMath.setType("operator");
			columnMath.setOperator("(");
			break;
		case R.id.RightParenButton:
			columnMath.setType("operator");
			columnMath.setOperator(")");
			break;
		default:
			break;
		}
		// Each new item records the current column's id, whatever its type.
		columnMath.setColumnI(AppHelper.getCurrentColumn().getId());
		// Appended at the end of the shared list, so a new part always lands at the end of the
		// equation.
		AppHelper.getEditedMathItems().add(columnMath);
		updateEquationView();
	}

	private void saveEquation() {
		// On an invalid formula only a toast appears; nothing is saved and the screen stays open.
		if (!AppHelper.isValidFormula(AppHelper.getEditedMathItems())) {
			StringUtils.showToast("Please be sure to enter a valid equation", true);
		} else {
			// The edited item list is handed to the current column and marked as changed before
			// the activity closes with RESULT_OK.
			AppHelper.getCurrentColumn().setMathItems(AppHelper.getEditedMathItems());
			AppHelper.getCurrentColumn().setMathWasChanged(true);
			setResult(RESULT_OK);
			finish();
		}
	}

	private void cancelEdit() {
		setResult(RESULT_CANCELED);
		finish();
	}

	// ===================================== Menu ======================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.basic_save_cancel_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // lets the action bar's Up button work
			// Up leaves through onBackPressed without saving and without setting a result here.
			onBackPressed();
			return true;
		case R.id.Save:
			saveEquation();
			return true;
		case R.id.Cancel:
			cancelEdit();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Honors auto-rotation setting.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Any stored value other than portrait or landscape, or no value, leaves the orientation
		// unspecified.
		if ("portrait".equals(AppHelper.getStringPref("screen_rotation"))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("landscape".equals(AppHelper.getStringPref("screen_rotation"))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
}
