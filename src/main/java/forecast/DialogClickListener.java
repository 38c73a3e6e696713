/*
 * Handles the error dialog buttons: which 0 reloads the forecast at the task's stored coordinates,
 * anything else finishes the activity; the clicked button argument is ignored.
 */
package forecast;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
	public final ForecastTask task;
	public final int which;
	
	public DialogClickListener(final ForecastTask task, int which)
	{
		this.which = which;

		this.task = task;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int button)
    {
    	switch(which)
    	{
        	case 0:
	    		task.activity.loadForecast(task.latitude, task.longitude);
	    		break;
	    	default:
	    		task.activity.finish();
	    		break;
    	}
    }
};
