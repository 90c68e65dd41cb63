/*
 * List adapter that shows one row per map in items, with a list title, a column title, and a radio
 * button that is checked when the row's columnar_id equals the current column's linked id. Tapping
 * the radio button selects that row's column at once. Tapping the row opens a preview of the
 * column's distinct values, and the preview's OK button selects the column too. Selecting stores
 * the columnar id as the current column's link and finishes the activity, so context must be a
 * ColPicklist.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorberia.R;
import com.lorberia.c.ColPicklist;

import java.util.ArrayList;
import java.util.Vector;
import java.util.HashMap;

public class PicklistAdapter extends BaseAdapter {

    /**
     * Overwritten by each getView call, so it only refers to the row drawn last.
     */
    LinearLayout rowView;
    ListView listView;

    private Context context;
    private ArrayList items;
    /**
     * Sized once from items.size(), so items must not grow after construction or getView would
     * index past the end. Each slot holds the group drawn last for that position.
     */
    private RadioGroup[] radioGroups;

    @Override
    public Object getItem(int position) {
        return(getItemMap(position));
    }

    public PicklistAdapter(Context context, ArrayList items, ListView listView) {
        this.context = context;
        this.items = items;
        this.listView = listView;
        radioGroups = new RadioGroup[items.size()];
    }

    // inflates a new row for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row and new listeners bound to this position are created on every call.
        View inflated = inflater.inflate(R.layout.picklist_row, null);
        rowView = (LinearLayout) inflated.findViewById(R.id.topLayout);
        rowView.setBackgroundColor(AppHelper.darkColor);

        HashMap map = (HashMap) items.get(position);

        TextView listTitle = (TextView) rowView.findViewById(R.id.listTitle);
        listTitle.setText((CharSequence) map.get("list_title"));

        TextView colTitle = (TextView) rowView.findViewById(R.id.colTitle);
        colTitle.setText((CharSequence) map.get("col_title"));

        ((TextView) rowView.findViewById(R.id.listTitle)).setTextColor(AppHelper.lightColor);
        ((TextView) rowView.findViewById(R.id.colTitle)).setTextColor(AppHelper.lightColor);

        RadioGroup radioGroup = (RadioGroup) rowView.findViewById(R.id.radio_group);
        // The group's first child is taken to be the row's radio button.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);

        // Each button is freshly inflated, so rows whose id does not match start unchecked.
        if (AppHelper.getCurrentColumn().getLinkedColumnarId().equals(map.get("columnar_id"))) {
            radioButton.setChecked(true);
        }

        radioGroups[position] = radioGroup;
        radioButton.setOnClickListener(new SelectColumnClickListener(this, position));

        rowView.setOnClickListener(new PreviewClickListener(this, position));

        return rowView;
    }

    final void selectColumn(int position) {
        // The ColPicklist cast means context must be that activity.
        listView.invalidateViews();
        HashMap map = (HashMap) items.get(position);
        AppHelper.getCurrentColumn().setLinkedColumnarId((String) map.get("columnar_id"));
        ((ColPicklist) context).finish();
    }

    final void showPreview(int position) {
        HashMap map = (HashMap) items.get(position);

        // Deleted columns are skipped. column_i tells which item column holds this column's
        // values.
        ArrayList tempDb = DatabaseHelper.query("SELECT column_i FROM columnar where columnar_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(map.get("columnar_id"))) + " and action<>'del'");
        String columnI = StringUtils.getFromFirstMap("column_i", tempDb);

        // Example: column_i "3" gives the column name "column_3", quoted as an identifier. Values
        // come from the included, non-deleted items of the row's list, deduplicated and ordered by
        // sort_order.
        tempDb = DatabaseHelper.query("SELECT DISTINCT " + quoteIdentifier("column_" + columnI) + " AS value FROM item where list_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(map.get("list_id"))) + " and included_flag=1 and action<>'del' order by sort_order");

        Vector values = StringUtils.extractColumn(tempDb, "value");

        String[] valueArray = StringUtils.toArray(values);

        // OK selects this row's column in the same way as the radio button; Cancel only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setTitle("Preview")
                .setItems(valueArray, new NoOpDialogClickListener(this))
                .setPositiveButton("OK", new ConfirmDialogClickListener(this, position))
                .setNegativeButton("Cancel", new DismissDialogClickListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, e.g. a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public int getCount() {
        return items.size();
    }

    public HashMap getItemMap(int position) {
        return (HashMap) items.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

}
