package unnamed;

import android.view.View;

/**
 * A tap on a row's radio button commits that row's index.
 */
class ColorRadioListener implements View.OnClickListener {

    final ColorPickerAdapter adapter;
    private final int index;

    ColorRadioListener(final ColorPickerAdapter adapter, final int index) {
        this.adapter = adapter;
        this.index = index;
    }

    public void onClick(final View view) {
        adapter.saveChoice(index);

    }
}
