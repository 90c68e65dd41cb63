/*
 * Builds one row per ColumnRecord for the column management screen, showing each column's title
 * and type and, for counter and timestamp columns, its setting. Three indicator labels, for custom
 * width, picklist link and calculation, are colored to show whether each feature is set, and are
 * recolored in a fixed gray when the column's type cannot use that feature. All colors follow the
 * theme held in AppHelper's light and dark colors.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorberia.R;
import com.lorberia.c.ManageColumns;

import java.util.ArrayList;

public class ManageColumnsAdapter extends BaseAdapter {
	/**
	 * Every element must be a ColumnRecord for the casts to hold.
	 */
	private ArrayList columns;
 	private ManageColumns manager; 
	
 	public ManageColumnsAdapter(ManageColumns manager, ArrayList columns) {
 		this.manager = manager;
 		this.columns = columns;
 	}
 	

	@Override
	public int getCount() {
		return columns.size();
	}
	
	public ColumnRecord getColumn(int position) {
		return (ColumnRecord) columns.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getColumn(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {

		int customWidthColor;
		int linkedColumnColor;
		int calculationColor;
		
		ColumnRecord column = (ColumnRecord) columns.get(position);

		// The inflater comes from the ManageColumns screen, which also supplies the resources read
		// below.
		LayoutInflater inflater = (LayoutInflater) manager.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rowLayout = inflater.inflate(R.layout.manage_column_row, null);
		
        rowLayout.findViewById(R.id.dividerBottom).setBackgroundResource((AppHelper.darkColor == Color.BLACK) ? R.drawable.divider_h_black : R.drawable.divider_h_white);		
        rowLayout.findViewById(R.id.dividerTop).setBackgroundResource((AppHelper.darkColor == Color.BLACK) ? R.drawable.divider_h_black : R.drawable.divider_h_white);		

		LinearLayout topLayout = (LinearLayout) rowLayout.findViewById(R.id.topLayout);
		topLayout.setBackgroundColor(AppHelper.darkColor);
		topLayout.setId(position);

		LinearLayout titleLayout = (LinearLayout) rowLayout.findViewById(R.id.titleTypeLayout);
		
		TextView titleView = (TextView) titleLayout.findViewById(R.id.colTitle); 
  	    // Two leading spaces pad the title and the type away from the row edge.
  	    titleView.setText("  " + column.getTitle());
		titleView.setBackgroundColor(AppHelper.darkColor);
		titleView.setTextColor(AppHelper.lightColor);
		
	    TextView typeView = (TextView) titleLayout.findViewById(R.id.colType); 
  	    typeView.setText("  " + column.getTypeTitle());
		typeView.setBackgroundColor(AppHelper.darkColor);
		typeView.setTextColor(Color.GRAY);

		TextView settingView = (TextView) rowLayout.findViewById(R.id.setting); 
		
		if (column.getType().equals("counter") || column.getType().equals("timestamp")) {
			// show the setting in a different color
			settingView.setVisibility(View.VISIBLE);
			// The setting text uses #7777FF when the light color is white, and BLUE otherwise.
			settingView.setTextColor((AppHelper.lightColor == Color.WHITE) ? Color.parseColor("#7777FF") : Color.BLUE);
			// A counter setting of "0" shows "Down " and any other value shows "Up "; a timestamp
			// setting is shown as the title at the same index as its value in the timestamp option
			// arrays.
			if (column.getType().equals("counter")) {
				// format counter setting
				settingView.setText( (column.getSetting().equals("0") ? "Down " : "Up " ) );
			} else if (column.getType().equals("timestamp")) {
				// format timestamp setting
				settingView.setText(StringUtils.lookupValue(manager.getResources().getStringArray(R.array.timestamp_option_value_a), manager.getResources().getStringArray(R.array.timestamp_option_title_a), column.getSetting()) + " ");
			}
		} else {
			// hide it
			settingView.setVisibility(View.GONE);
		}
		
		// A missing feature is stored as "-1", so a width of "120" counts as custom and "-1" does
		// not; orDefault's fallback is also "-1", so it counts as none too.
		boolean hasCustomWidth = !StringUtils.orDefault(column.getWidth(), "-1").equals("-1");
		boolean hasLinkedColumn = !StringUtils.orDefault(column.getLinkedColumnarId(), "-1").equals("-1");
		// getMathItems must not return null, because isEmpty is called on it.
		boolean hasCalculation = !column.getMathItems().isEmpty();
		
		// set text color for custom width
		customWidthColor = hasCustomWidth ? ((AppHelper.lightColor == Color.WHITE) ? Color.GREEN : Color.parseColor("#007700")) : ((AppHelper.lightColor == Color.WHITE) ? Color.LTGRAY : Color.DKGRAY);			
  	    // On a white light color a set feature shows GREEN and an unset one LTGRAY; on any other
  	    // light color they are #007700 and DKGRAY. The same rule colors the two labels below.
  	    TextView widthView = (TextView) rowLayout.findViewById(R.id.customWidth); 
		widthView.setTextColor(customWidthColor);		

		//set text color for linked column
		linkedColumnColor = hasLinkedColumn ? ((AppHelper.lightColor == Color.WHITE) ? Color.GREEN : Color.parseColor("#007700")) : ((AppHelper.lightColor == Color.WHITE) ? Color.LTGRAY : Color.DKGRAY);			
	    TextView picklistView = (TextView) rowLayout.findViewById(R.id.picklist); 
		picklistView.setTextColor(linkedColumnColor);
		
		// set text color for calculation
		calculationColor = hasCalculation ? ((AppHelper.lightColor == Color.WHITE) ? Color.GREEN : Color.parseColor("#007700")) : ((AppHelper.lightColor == Color.WHITE) ? Color.LTGRAY : Color.DKGRAY);			
		TextView calculationView = (TextView) rowLayout.findViewById(R.id.calculation); 
		calculationView.setTextColor(calculationColor);
		
		// some types don't support picklist	
		if (!AppHelper.getStringList(R.array.valid_picklist_type_a).contains(column.getType())) {
			// An unsupported type overrides the label with the other gray (DKGRAY on a white light
			// color), so each label has three states: set, unset and not applicable.
			picklistView.setTextColor((AppHelper.lightColor == Color.WHITE) ? Color.DKGRAY : Color.LTGRAY);
		}

		// some types don't support calculation
		if (!AppHelper.getStringList(R.array.valid_math_type_a).contains(column.getType())) {
			// The same override applies to the calculation label, checked against the
			// valid_math_type_a list.
			calculationView.setTextColor((AppHelper.lightColor == Color.WHITE) ? Color.DKGRAY : Color.LTGRAY);
		}
		
		return rowLayout;

	}
}
