package unnamed;

import android.view.View;

/**
 * A tap anywhere on the row commits its index, the same as the radio button.
 */
class ColorRowListener implements View.OnClickListener {

    final ColorPickerAdapter adapter;
    private final int index;

    ColorRowListener(final ColorPickerAdapter adapter, final int index) {
        this.adapter = adapter;
        this.index = index;
    }

    public void onClick(final View view) {
        adapter.saveChoice(index);
    }
}
