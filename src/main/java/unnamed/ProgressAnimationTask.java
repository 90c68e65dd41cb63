package unnamed;

import android.util.Log;

import java.util.TimerTask;

public class ProgressAnimationTask extends TimerTask {
    public IntValue controller;
    public volatile boolean running=true;
    public	float  progress;
    public float target;
    @Override
    public void run() {
	// Advances progress by 0.1 every 100 ms, capped at target, and publishes it times ten, e.g.
	// 0.3 becomes 3. Stops once the target is published.
	while (running)	{
	    progress+=.1f;
	    progress=Math.min(progress, target);
	    if(progress>controller.getValue()&&progress!=target)
		progress=controller.getValue();
	    controller.setValue((int)(progress*10));
	    if(progress>=target)
		{running=false;break;}
	    try
		{Thread.sleep(100);}
	    catch(InterruptedException e)
		{Log.e("ERROR", "Thread Interrupted");}		
	} 			  
    }
}
