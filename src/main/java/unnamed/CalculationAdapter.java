/*
 * Feeds a list view with one row per calculation step, each drawn from a ColumnMath in the list
 * given at construction. getView picks the row text by the step's type: a column step shows its
 * title, a constant shows its value, and an operator shows its symbol. A step that is not yet
 * filled in shows a prompt on a highlight background, so it stands out against the theme colors.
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
import com.lorberia.c.ColCalculation;

import java.util.ArrayList;

/**
 * Lists the steps of a column calculation. Each ColumnMath is a column, a constant or an
 * operator.
 */
public class CalculationAdapter extends BaseAdapter {
	/**
	 * Raw list shared with the caller; every element must be a ColumnMath, or the casts in
	 * getCalculation and getView fail.
	 */
	private ArrayList calculations;
 	private ColCalculation provider; 
	
 	public CalculationAdapter(ColCalculation provider, ArrayList calculations) {
 		this.provider = provider;
 		this.calculations = calculations;
 	}
 	

	@Override
	public int getCount() {
		return calculations.size();
	}
	
	public ColumnMath getCalculation(int position) {
		return (ColumnMath) calculations.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCalculation(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {

		ColumnMath mathItem = (ColumnMath) calculations.get(position);
		
		// The inflater is looked up through the ColCalculation screen, which supplies
		// getSystemService.
		LayoutInflater inflater = (LayoutInflater) provider.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowLayout = inflater.inflate(R.layout.calculation_row, null);
		
        // Divider drawables follow the theme: black dividers when the dark color is black, white
        // ones otherwise.
        rowLayout.findViewById(R.id.dividerBottom).setBackgroundResource((AppHelper.darkColor == Color.BLACK) ? R.drawable.divider_h_black : R.drawable.divider_h_white);		
        rowLayout.findViewById(R.id.dividerTop).setBackgroundResource((AppHelper.darkColor == Color.BLACK) ? R.drawable.divider_h_black : R.drawable.divider_h_white);		

        LinearLayout topLayout = (LinearLayout) rowLayout.findViewById(R.id.topLayout);
		topLayout.setBackgroundColor(AppHelper.darkColor);
		// The row's top layout takes its list position as its view id, so the ids run from 0 to
		// getCount()-1.
		topLayout.setId(position);
		
		TextView textView = (TextView) rowLayout.findViewById(R.id.text); 
		textView.setTextColor(AppHelper.lightColor);

		// getType must not return null, because equals is called on it; any type other than the
		// three below leaves the text as the layout sets it.
		if (mathItem.getType().equals("column")) {
 		   // An operand column id of "-1" marks a column step with no column chosen yet; the
 		   // prompt replaces the theme colors with a fixed background and black text.
 		   if (mathItem.getOperandColumnarId().equals("-1")) {
			  textView.setText("[choose a column]");
			  topLayout.setBackgroundColor(Color.parseColor("#FFFFDC"));
			  textView.setTextColor(Color.BLACK);				
		   } else {
			  textView.setText(mathItem.getTitle());				
		   }
		} else if (mathItem.getType().equals("constant")) {
	 	   // An empty constant also counts as not yet entered and gets the same prompt styling.
	 	   if (mathItem.getOperandConstant().equals("")) {
			  textView.setText("[enter a constant]");
			  topLayout.setBackgroundColor(Color.parseColor("#FFFFDC"));
			  textView.setTextColor(Color.BLACK);							
		   } else {
			  textView.setText(mathItem.getOperandConstant());				
		   }
		} else if (mathItem.getType().equals("operator")) {
		   textView.setText(mathItem.getOperator());				
		}
		
		return rowLayout;

	}
}
