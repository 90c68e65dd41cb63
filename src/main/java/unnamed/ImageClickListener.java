/*
 * Opens the Image activity for a picture cell. It passes "<item id>_<column id>" as the "image"
 * extra, the same base name the adapter uses when it loads that picture's .png file from
 * picturesDir.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorberia.c.Image;

class ImageClickListener implements View.OnClickListener {

    private final ItemRecord item;
    private final ColumnRecord column;
    private final ThingListAdapter adapter;

    ImageClickListener(final ThingListAdapter adapter, final ItemRecord item, final ColumnRecord column) {
        this.adapter = adapter;
        this.item = item;
        this.column = column;
    }

    public void onClick(final View view) {
        Intent intent = new Intent(adapter.activity, Image.class);
        String data = item.getId() + "_" + column.getColumnarId();
        intent.putExtra("image", data);
        adapter.activity.startActivity(intent);
    }
}
