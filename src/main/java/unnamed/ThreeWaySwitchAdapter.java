/*
 * Supplies the four rows, 0 to 3, of a dialog for picking a three-way switch value. Each row has
 * its state image and a radio button, which is checked when its index matches the value stored in
 * values under the current column's key. Tapping either the row or its radio button calls
 * saveChoice with that row's index. saveChoice writes the index back into values, updates the
 * detail screen's switch button and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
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
import com.lorberia.c.ItemDetail;

import java.util.HashMap;

public class ThreeWaySwitchAdapter extends BaseAdapter {

    /**
     * One slot per row, filled by getView at that row's index.
     */
    private RadioGroup[] radioGroups;
    private ItemDetail detail;
    private LinearLayout layout;
    private Dialog dialog;
    /**
     * Field values keyed "column_<columnI>". The same map is written by saveChoice.
     */
    private HashMap values;
    private ListView listView;

    public ThreeWaySwitchAdapter(final ItemDetail detail, final Dialog dialog, final HashMap values, final ListView listView) {
        this.detail = detail;
        this.dialog = dialog;
        this.values = values;
        this.listView = listView;
        radioGroups = new RadioGroup[4];
    }

    public int getCount() {
        return 4;
    }

    public Object getItem(final int index) {
        // Each item is its index as text, for example "2".
        return this.toLabel(index);
    }

    public long getItemId(final int row) {
        return row;
    }

    public String toLabel(final int num) {
        return Integer.toString(num);
    }

    /**
     * Every call inflates a new row. layout ends up holding the last row built, and radioGroups keeps
     * each row's group by index.
     */
    public View getView(final int index, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) detail.getSystemService("layout_inflater");
        View v = inflater.inflate(R.layout.folder_color_row, null);
        layout = (LinearLayout) v.findViewById(R.id.folderColorRowLayout);
        layout.setBackgroundColor(Color.WHITE);

        ImageView switchImage = (ImageView) layout.findViewById(R.id.folder_image);
        switch (index) {
            case 0:
                switchImage.setImageResource(R.drawable.way_switch_0);
                break;
            case 1:
                switchImage.setImageResource(R.drawable.way_switch_1);
                break;
            case 2:
                switchImage.setImageResource(R.drawable.way_switch_2);
                break;
            case 3:
                switchImage.setImageResource(R.drawable.way_switch_3);
                break;
        }

        switchImage.setAdjustViewBounds(true);

        RadioGroup group = (RadioGroup) layout.findViewById(R.id.radio_group);
        // Only the group's first child is used as the row's button.
        RadioButton radioButton = (RadioButton) group.getChildAt(0);
        String value = (String) values.get("column_" + detail.currentColumn.getColumnI());
        // A value that StringUtils.isNumeric rejects is read as "0", so row 0 is checked.
        value = !StringUtils.isNumeric(value) ? "0" : value;
        int storedIndex = Integer.parseInt(value);
        if (storedIndex == index) {
            radioButton.setChecked(true);
        }

        radioGroups[index] = group;
        radioButton.setOnClickListener(new ThreeWaySwitchRadioListener(this, index));

        layout.setOnClickListener(new ThreeWaySwitchRowListener(this, index));
        return layout;
    }

    /**
     * Runs in this order: the views are redrawn, the chosen index is stored as a string (for
     * example "2"), the detail screen's switch button is updated, and the dialog is dismissed.
     */
    final void saveChoice(final int index) {
        listView.invalidateViews();
        values.put("column_" + detail.currentColumn.getColumnI(), Integer.toString(index));
        detail.updateSwitchButton(null);
        dialog.dismiss();
    }
}
