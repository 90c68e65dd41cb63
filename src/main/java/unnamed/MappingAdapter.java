/*
 * Shows fields as rows, each with its title beside a spinner of target columns, for mapping fields
 * onto columns. rows holds the ColumnRecord shown per row and columns the ColumnRecords offered in
 * every spinner; each spinner gets a SpinnerSelectionListener bound to its row's record, which
 * receives the choice. getItem and getRow both return the row's ColumnRecord, and getItemId is
 * just the position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorberia.R;

import java.util.ArrayList;

public class MappingAdapter extends BaseAdapter {
	
	private Context context;
    /**
     * Overwritten by every getView call, so it holds only the last row built.
     */
    private LinearLayout rowLayout;

	private ArrayList rows;
	
	ArrayList columns;
	
	boolean ready = false;

	@Override
	public Object getItem(int position)
	{
		
		return getRow(position);
		
	}
	
	public MappingAdapter(Context context, ArrayList rows, ArrayList columns) { 
		this.context = context;
	
		this.rows = rows;

		this.columns = columns;
		
	}

	//builds a row that maps one field to a column picked from a spinner
	@Override
    public View getView(int rowNum, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);

            
            ColumnRecord header = (ColumnRecord)this.rows.get(rowNum);

            // A new row is inflated on every call; convertView is not reused.
            View row = inflater.inflate(R.layout.mapping_row, null);

            rowLayout = (LinearLayout) row.findViewById(R.id.mappingRowLayout);

			rowLayout.setBackgroundColor(Color.WHITE);
			
			row.findViewById(R.id.spinnerLayout).setBackgroundColor(Color.WHITE);

            TextView tv = (TextView) rowLayout.findViewById(R.id.field_title);
            
            tv.setText(header.getTitle());
            
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(13.0F));
			
			tv.setTextColor(Color.BLACK);
			
			tv.setMaxLines(1);
			
			tv.setEllipsize(TextUtils.TruncateAt.END);
			
			tv.setHeight(StringUtils.dpToPx((float)47.0));
			
			int c=0;
			
			// One extra slot makes position 0 a blank choice, with column k at position k+1; two
			// columns give a three-entry spinner, blank first.
			String[] spinnerArray = new String[columns.size()+1];
			
			spinnerArray[0] = "";
			
			for (ColumnRecord colHeader: (ArrayList<ColumnRecord>)columns) {
				
				// Each entry reads "title (type title)": the column's type code is found in the
				// type value array and shown with the matching entry of the parallel title array.
				spinnerArray[(c+1)] = colHeader.getTitle()+" ("+StringUtils.lookupValue(this.context.getResources().getStringArray(R.array.type_option_value_a), this.context.getResources().getStringArray(R.array.type_option_title_a), colHeader.getType())+")";
				
				c++;
				
			}
			
			Spinner colSpinner = (Spinner) rowLayout.findViewById(R.id.MappedColumnSpinner);
			
			ArrayAdapter adapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item,spinnerArray); 

			adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
			
			colSpinner.setAdapter(adapter);
			
			// The prompt names this row's field and its type in the same form.
			colSpinner.setPrompt(header.getTitle()+" ("+StringUtils.lookupValue(this.context.getResources().getStringArray(R.array.type_option_value_a), this.context.getResources().getStringArray(R.array.type_option_title_a), header.getType())+")");
			
			colSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, header));
			
            return rowLayout;
            
   }
  

	@Override
	public int getCount() {
		
		return rows.size();
		
	}
	
	
	public ColumnRecord getRow(int row) {
		
		return (ColumnRecord)rows.get(row);
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

 
}
