/*
 * Saves the tapped radio button's row index through the adapter's saveChoice, which stores it and
 * closes the dialog.
 */
package unnamed;

import android.view.View;

class ThreeWaySwitchRadioListener implements View.OnClickListener {

    final ThreeWaySwitchAdapter adapter;
    private final int index;

    ThreeWaySwitchRadioListener(final ThreeWaySwitchAdapter adapter, final int index) {
        this.adapter = adapter;
        this.index = index;
    }

    public void onClick(final View view) {
        adapter.saveChoice(index);

    }
}
