/*
 * Opens the editor for the tapped item by its id. The adapter attaches this listener only to rows
 * whose entry is an ItemRecord, so the cast holds.
 */
package unnamed;

import android.view.View;

class ThingClickListener implements View.OnClickListener {

    private final ListEntry refEntry;
    private final ThingListAdapter adapter;

    ThingClickListener(final ThingListAdapter adapter, final ListEntry rowEntry) {
        this.adapter = adapter;
        refEntry = rowEntry;
    }

    public void onClick(final View view) {
        adapter.activity.editItem(((ItemRecord) refEntry).getId());
    }
}
