/*
 * Turns horizontal scroll gestures on the list into a change of sort column, one step per gesture.
 * onDown clears the scrolling flag, and the first onScroll after it moves the current list's sort
 * column 2, or sort column 1 when column 2 is unset, to the neighbouring column id and refreshes
 * the list. Every boolean handler returns true so the gesture is consumed; a single tap shows the
 * sort message while a sort column is pending.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lorberia.c.Things;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
{
        final Things things;
        
        /**
         * Set on the first scroll of a gesture so later scroll events of the same gesture change
         * nothing.
         */
        boolean scrolling = false;

        public FlingGestureListener(Things things) {
        	super();
            this.things = things;
        }
    
        @Override
        public boolean onFling(
                        MotionEvent downEvent,
                        MotionEvent moveEvent,
                        float velX, float velY) {
        	
        	return true;
            
        }
        
        @Override
        public boolean onScroll(
                        MotionEvent downEvent,
                        MotionEvent moveEvent,
                        float distanceX, float distanceY) {
        	
        	if (!scrolling) {
                
        		scrolling = true;
        		
    			// Sort column 2 is in use when its id is anything but "-1".
    			boolean inMainSort = (!(Things.getCurrentList(things)
    					.getSortColumn2Id().equals("-1")));
    					
        		int targetColumnIdIndex = Things.getColumnIds(things).indexOf(
        				(inMainSort ? Things.getCurrentList(things).getSortColumn2Id()
        						: Things.getCurrentList(things).getSortColumn1Id()));
        		
        		// A negative distanceX moves to the previous column. Any other value moves to the
        		// next.
        		if (distanceX < 0) {
        			
        			targetColumnIdIndex--;
        
        		} else {
        			
        			targetColumnIdIndex++;
        
        		}
        		
                // Keeps a full set of shown columns in range. With 5 column ids and 3 shown, in
                // main sort index 3 passes (3+3-1=5) and index 4 fails (6>5); otherwise index 2 is
                // the last that passes.
                if (targetColumnIdIndex >= 0 && (targetColumnIdIndex+(Things.getCurrentList(things).getNumPosShown())-  (inMainSort ? 1 : 0)) <= Things.getColumnIds(things).size()) {
                        
                	//scroll columns to display and sort by the next column         
                	
                	if (inMainSort) {
                		
                		Things.getCurrentList(things).setSortColumn2Id((String)Things.getColumnIds(things)
                                .elementAt(targetColumnIdIndex));
                        
                	} else {
                		
                		Things.getCurrentList(things).setSortColumn1Id((String)Things.getColumnIds(things)
                                .elementAt(targetColumnIdIndex));
                		
                	}

                    things.refresh(true, true, false);
                        
                    return true;
                        
                } else {
                    
                	return true;
               
                }
          
           }

           return true;
       
        }
        
        @Override
        public boolean onDown(
                        MotionEvent event) {

        	scrolling = false;
        	
        	return true;
        
        }
        
        
        @Override
        public void onShowPress(
                        MotionEvent event) {}

        @Override
        public void onLongPress(
                        MotionEvent event) {}

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

        	// Only a pending sort column brings up the dialog; the tap is consumed either way.
        	if (things.pendingSortColumn != null) {
        		
        		things.showActionDialog(Things.SHOW_SORT_MESSAGE);
                
                return true;
        		
        	} else {
        		
                return true;
        		
        	}
        	
        }
     }
