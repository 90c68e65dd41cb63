/*
 * Spinner adapter for choosing a field type. Three string-array resources, values, titles and
 * examples, are read as parallel arrays indexed by position. getCount uses values, so titles and
 * examples must be at least as long. The closed spinner shows only the title on a button, while
 * each drop-down row shows the title beside a preview chosen by the value. getItem returns the
 * value string, and the selected row is found by asking the given spinner for its position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorberia.R;

import java.util.Calendar;

public class TypeSpinnerAdapter extends BaseAdapter implements
		SpinnerAdapter {

	private Context context;
	private String[] titles;
	private String[] values;
	private String[] examples;

	/**
	 * The spinner this adapter fills; only its selected position is read.
	 */
	Spinner spinner;

	@Override
	public Object getItem(int position) {
		return this.getValue(position);
	}

	public TypeSpinnerAdapter(Context context, Spinner spinner)
	{
		this.context = context;
		this.spinner = spinner;

		this.values = context.getResources().getStringArray(
				R.array.type_option_value_a);
		this.titles = context.getResources().getStringArray(
				R.array.type_option_title_a);
		this.examples = context.getResources().getStringArray(
				R.array.type_option_example_a);

		// Positions 5, 6, 7 and 16 of examples get the current moment formatted with AppHelper's
		// date, time and date-time formats, so the preview shows live values; the examples array
		// needs at least 17 entries.
		Calendar now = Calendar.getInstance();
		this.examples[5] = AppHelper.dateFormat.format(now.getTime());
		this.examples[6] = AppHelper.timeFormat.format(now.getTime());
		this.examples[7] = AppHelper.dateTimeFormat.format(now
				.getTime());
		this.examples[16] = AppHelper.dateTimeFormat
		.format(now.getTime());
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored; views are added into
		// the rowLayout found inside it.
		LinearLayout rowLayout = (LinearLayout) ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.row, null).findViewById(R.id.rowLayout);

		// The selected row gets AppHelper.selectedColor, and all others are white.
		if (this.spinner.getSelectedItemPosition() == position)
		{
			rowLayout.setBackgroundColor(AppHelper.selectedColor);
		}
		else
		{
			rowLayout.setBackgroundColor(Color.WHITE);
		}

		String val = this.values[position];

		// The label column is fixed at 98 dp wide, so the previews in every row start at the same
		// offset.
		TableRow.LayoutParams labelLp = new TableRow.LayoutParams(
				StringUtils.dpToPx(98), LayoutParams.WRAP_CONTENT);
		labelLp.setMargins(StringUtils.dpToPx(15), StringUtils.dpToPx(10), 0, StringUtils.dpToPx(10));
		labelLp.gravity = Gravity.CENTER_VERTICAL;

		TextView rowTViewLabel = new TextView(this.context);
		rowTViewLabel.setLayoutParams(labelLp);
		rowTViewLabel.setText(this.titles[position]);
		rowTViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(12f));
		rowTViewLabel.setTextColor(Color.BLACK);
		rowLayout.addView(rowTViewLabel);

		TableRow.LayoutParams valueLp = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		valueLp.gravity = Gravity.CENTER_VERTICAL;

		// The preview depends on the value: "image" shows a gallery icon; "switcher" shows a
		// toggle that cannot be clicked or focused, so it does not take the tap; "3WaySwitch"
		// shows three images sharing one LayoutParams; anything else shows the example text in
		// grey.
		if (val.equals("image")) {

			ImageView imageView = new ImageView(this.context);
			imageView
					.setImageResource(R.drawable.ic_menu_gallery);
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(valueLp);

			rowLayout.addView(imageView);

		} else if (val.equals("switcher")) {
			valueLp.setMargins(0, StringUtils.dpToPx(2), 0, 0);
			ToggleButton toggle = new ToggleButton(this.context);
			toggle.setLayoutParams(valueLp);

			toggle.setClickable(false);
			toggle.setFocusable(false);

			rowLayout.addView(toggle);

		} else if (val.equals("3WaySwitch")) {

			valueLp.setMargins(0, 0, StringUtils.dpToPx(10), 0);
			ImageView image1 = new ImageView(this.context);
			image1.setImageResource(R.drawable.way_switch_1);
			image1.setAdjustViewBounds(true);
			image1.setLayoutParams(valueLp);
			rowLayout.addView(image1);

			ImageView image2 = new ImageView(this.context);
			image2.setImageResource(R.drawable.way_switch_2);
			image2.setAdjustViewBounds(true);
			image2.setLayoutParams(valueLp);
			rowLayout.addView(image2);

			ImageView image3 = new ImageView(this.context);
			image3.setImageResource(R.drawable.way_switch_3);
			image3.setAdjustViewBounds(true);
			image3.setLayoutParams(valueLp);
			rowLayout.addView(image3);

		} else {
			TextView rowTViewValue = new TextView(this.context);
			rowTViewValue.setLayoutParams(valueLp);
			rowTViewValue.setText(this.examples[position]);
			rowTViewValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(12f));
			rowTViewValue.setTextColor(Color.GRAY);
			rowLayout.addView(rowTViewValue);
		}

		return rowLayout;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout rowLayout = (LinearLayout) ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.row, null).findViewById(R.id.rowLayout);

		// Closed spinner: a dark background and a non-clickable button 95 dp wide with the title
		// in 7 sp text, with no preview.
		rowLayout.setBackgroundColor(AppHelper.darkColor);

		TableRow.LayoutParams labelLp = new TableRow.LayoutParams(
				StringUtils.dpToPx(95), LayoutParams.MATCH_PARENT);

		Button button = new Button(this.context);
		button.setLayoutParams(labelLp);
		button.setClickable(false);
		button.setText(this.titles[position]);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(7f));

		rowLayout.addView(button);

		return rowLayout;

	}

	public String getValue(int position) {
		return this.values[position];
	}

	@Override
	public int getCount() {
		return this.values.length;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

}
