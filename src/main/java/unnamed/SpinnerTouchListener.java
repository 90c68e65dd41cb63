package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.lorberia.c.ItemDetail;

/**
 * Opens the item colour dialog (dialog 0) in place of the spinner's own list.
 */
public class SpinnerTouchListener implements View.OnTouchListener {
	final ItemDetail itemDetail;

	public SpinnerTouchListener(ItemDetail itemDetail) {
		this.itemDetail = itemDetail;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) itemDetail.showDialog(0);
		return true;
	}
}
