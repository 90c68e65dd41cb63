/*
 * Supplies the views of an item color Spinner from the item_color_rgb_a array. The closed spinner
 * shows an "Item Color" label on the chosen color's background, and the open list shows each entry
 * as a plain swatch row. Positions index the array directly, which ItemColorAdapter relies on when
 * it sets the spinner by index.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lorberia.R;

public class ItemColorSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	private Context context;
	private String[] colorValues;
	Spinner spinner;

 	public ItemColorSpinnerAdapter(Context context, Spinner spinner) {
 		this.context = context;
 		this.spinner = spinner;
 		this.colorValues = context.getResources().getStringArray(R.array.item_color_rgb_a);

 	}
 	

	@Override
	public int getCount() {
		return colorValues.length;
	}
	
	public String getColor(int position) {
		return colorValues[position];
	}

	@Override
	public Object getItem(int position) {
		return getColor(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Builds a swatch row: the inflated row takes the entry's color, and a filler is appended to
	 * give it height, with no text shown.
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent) {


		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	    View row = inflater.inflate(R.layout.row, null);


	    String colorName = colorValues[position];

        LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.rowLayout);
        rowLayout.setBackgroundColor(StringUtils.parseColor(colorName));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // A weight of 1.0 lets the filler take whatever width is left in the row.
        LinearLayout.LayoutParams fillerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams fillerTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        params.topMargin = StringUtils.dpToPx(4);
        params.rightMargin = StringUtils.dpToPx(5);

        RelativeLayout fillerLayout = new RelativeLayout(context);
        fillerLayout.setLayoutParams(fillerParams);

        TextView filler = new TextView(context);
        filler.setLayoutParams(fillerTextParams);
        // The 47 dp filler sets the swatch height, since the row holds no other content.
        filler.setHeight(StringUtils.dpToPx(47));
        
        fillerLayout.addView(filler);

        rowLayout.addView(fillerLayout);

        
		return rowLayout;
	}	
	
	
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	    View row = inflater.inflate(R.layout.row, null);

        LinearLayout layout = (LinearLayout) row.findViewById(R.id.rowLayout);

        TextView tv = new TextView(context);
        tv.setLayoutParams(StringUtils.defaultLayoutParams());
        tv.setHeight(StringUtils.dpToPx(40));
        tv.setGravity(Gravity.CENTER);
        // The size is converted from sp to pixels and passed in pixel units, so the label shows at
        // 10 sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(10.0f));
        tv.setText("Item Color");
        layout.addView(tv);

		// A position past the end of the array falls back to the theme's dark background and light
		// text instead of indexing into the array.
		if (position < colorValues.length) {
			String colorName = colorValues[position];
		
			layout.setBackgroundColor(StringUtils.parseColor(colorName));
			// The label color comes from AppHelper.getBackgroundColor applied to the color
			// value.
			tv.setTextColor( AppHelper.getBackgroundColor(StringUtils.toStr(colorName), null) );
		} else {
			layout.setBackgroundColor(AppHelper.darkColor);
			tv.setTextColor(AppHelper.lightColor);
		}

        
		return layout;

	}
	
	
}
