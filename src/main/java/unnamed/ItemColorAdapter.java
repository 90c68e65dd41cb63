/*
 * Backs a dialog for picking an item color that is held as the selection of a Spinner rather than
 * on a model object. Rows come from the same color array that ItemColorSpinnerAdapter reads, so a
 * row position is also a spinner position. Each row is painted in its own color, and its radio
 * button is checked when it matches the spinner's current choice; a click on the button or the row
 * calls selectColor.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.lorberia.R;

public class ItemColorAdapter extends BaseAdapter {
	LinearLayout currentRow;
	private RadioGroup radioGroups[];
	private Context context;
	private Dialog dialog;
	private String[] colorValues;
	ListView listView;
	Spinner spinner;

 	public ItemColorAdapter(Context context, Dialog dialog, Spinner spinner, ListView listView) {
 		this.context = context;
 		this.dialog = dialog;
 		this.spinner = spinner;
 		this.listView = listView;
 		this.colorValues = context.getResources().getStringArray(R.array.item_color_rgb_a);
 		this.radioGroups = new RadioGroup[colorValues.length];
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


	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.folder_color_row, null);
		
		currentRow = (LinearLayout) row.findViewById(R.id.folderColorRowLayout);
		
	    String itemColor = colorValues[position];
	    
        // StringUtils.parseColor turns the color string into the row's background.
        currentRow.setBackgroundColor(StringUtils.parseColor(itemColor));
		
		RadioGroup radioGroup = (RadioGroup) currentRow.findViewById(R.id.radio_group);
		RadioButton selectButton = (RadioButton) radioGroup.getChildAt(0);
		if (99999 == spinner.getSelectedItemPosition()) {
		} else {
		   // The spinner's position is mapped back to a value through the same array and compared
		   // with this row's value, so row 2 is checked when the spinner sits at 2, and any equal
		   // value elsewhere in the array is checked too.
		   if (itemColor.equals(context.getResources().getStringArray(R.array.item_color_rgb_a)[spinner.getSelectedItemPosition()])) {
		  	   selectButton.setChecked(true);
		   }
		}
		
		radioGroups[position] = radioGroup;
		
		selectButton.setOnClickListener(new ItemColorClickListener(this, position));
		
		currentRow.setOnClickListener(new ItemRowClickListener(this, position));
		
		return currentRow;

	}

	final void selectColor(int selection) {
		listView.invalidateViews();
		// Setting the spinner by index works because both adapters read item_color_rgb_a, so index
		// 3 here is entry 3 there.
		spinner.setSelection(selection);
		dialog.dismiss();
	}
}
