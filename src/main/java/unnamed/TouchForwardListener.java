/*
 * Touch handler that passes each event to the Things gesture detector and returns its result, so
 * the touch counts as consumed only when the detector handles it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.lorberia.c.Things;

public class TouchForwardListener implements View.OnTouchListener {
final Things things;
public TouchForwardListener (Things things) {
		this.things = things;
		}
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    return Things.getGestureDetector(things).onTouchEvent(event);
    }
}
