package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

public class FolderColorAdapter extends BaseAdapter {
	/**
	 * Holds the row built by the latest getView call; each call overwrites it.
	 */
	LinearLayout currentRow;
	private RadioGroup radioGroups[];
	private Context context;
	private Dialog dialog;
	private String[] colorValues;
	ListView listView;	    	    
	TodoList targetList;

 	public FolderColorAdapter(Context context, Dialog dialog, TodoList targetList, ListView listView) {
 		this.context = context;
 		this.dialog = dialog;
 		this.targetList = targetList;
 		this.listView = listView;
 		this.colorValues = context.getResources().getStringArray(R.array.folder_color_value_a);
 		// Has one slot per color, and getView fills a slot as it builds each row.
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

		View view = inflater.inflate(R.layout.folder_color_row, null);
		
		currentRow = (LinearLayout) view.findViewById(R.id.folderColorRowLayout);

		currentRow.setBackgroundColor(Color.WHITE);
		
	    String folderColor = colorValues[position];
	    
	    ImageView folderIcon = (ImageView) currentRow.findViewById(R.id.folder_image);
		   // The icon is looked up by the lowercased value, so "Blue" asks for "blue", while the
		   // radio check below compares the value as written.
		   folderIcon.setImageResource(AppHelper.getIconId(folderColor.toLowerCase()));
		   folderIcon.setAdjustViewBounds(true);
		
		
		RadioGroup radioGroup = (RadioGroup) currentRow.findViewById(R.id.radio_group);
		RadioButton selectButton = (RadioButton) radioGroup.getChildAt(0);
		// equals is called on the resource value, so a null list color leaves every button
		// unchecked.
		if (folderColor.equals(targetList.getColor())) {
			selectButton.setChecked(true);
		}

		radioGroups[position] = radioGroup;
		
		selectButton.setOnClickListener(new FolderColorClickListener(this, position));
		currentRow.setOnClickListener(new FolderRowClickListener(this, position));
		
		return currentRow;

	}

	/**
	 * The context must be a ListDetail, or the cast throws before the dialog is dismissed; the
	 * color is set on the list before updateFolderColor runs, so that call sees the new value.
	 */
	final void selectColor(int selection) {
		listView.invalidateViews();
    	targetList.setColor(colorValues[selection]);
    	((ListDetail)context).updateFolderColor();
    	dialog.dismiss();
	}
}
