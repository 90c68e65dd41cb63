/*
 * Shows a "Call or Text" dialog for a phone cell's value. PhoneDialogListener handles the chosen
 * option and reaches the activity through this listener's adapter field.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

class PhoneClickListener implements View.OnClickListener {

    private final String value;
    final ThingListAdapter adapter;

    PhoneClickListener(final ThingListAdapter adapter, final String value) {
        this.adapter = adapter;
        this.value = value;
    }

    public void onClick(final View view) {
        CharSequence[] items = {"Call", "Text"};
        new AlertDialog.Builder(adapter.activity).setTitle("Call or Text").setItems(items, new PhoneDialogListener(this, value)).create().show();
    }
}
