/*
 * Handles taps on the list's final add row. An unsaved list goes to addList, and a saved one goes
 * to addItem.
 */
package unnamed;

import android.view.View;

class TotalRowClickListener implements View.OnClickListener {

    private final ThingListAdapter adapter;

    TotalRowClickListener(ThingListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View view) {
        if (adapter.listConfig.isUnsaved()) {
            adapter.activity.addList();
        } else {
            adapter.activity.addItem();
        }
    }
}
