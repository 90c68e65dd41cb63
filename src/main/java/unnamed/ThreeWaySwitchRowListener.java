/*
 * Saves the tapped row's index through saveChoice, so a tap anywhere on the row acts like a tap on
 * its radio button.
 */
package unnamed;

import android.view.View;

class ThreeWaySwitchRowListener implements View.OnClickListener {

    final ThreeWaySwitchAdapter adapter;
    private final int index;

    ThreeWaySwitchRowListener(final ThreeWaySwitchAdapter adapter, final int index) {
        this.adapter = adapter;
        this.index = index;
    }

    public void onClick(final View view) {
        adapter.saveChoice(index);
    }
}
