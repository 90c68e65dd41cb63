package unnamed;

import android.view.View;

class FolderClickListener implements View.OnClickListener {

    private final ListEntry refEntry;
    private final ThingListAdapter adapter;

    FolderClickListener(final ThingListAdapter adapter, final ListEntry rowEntry) {
        this.adapter = adapter;
        refEntry = rowEntry;
    }

    public void onClick(final View view) {
        adapter.activity.openSubList(((TodoList) refEntry).getId());
    }
}
