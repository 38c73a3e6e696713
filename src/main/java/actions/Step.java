/*
 * Base for steps holding two fixed ints, idx and cnt, whose subclasses act on a supplied
 * FeedbackButtonListener.
 */
package actions;

import com.lantanix.regenvorschau.showforecast.FeedbackButtonListener;

public abstract class Step
{
	public final int idx;
	public final int cnt;

    public Step(final int idx, final int cnt)
    {
        this.idx = idx;
        this.cnt = cnt;
    }
    
	public abstract void process(FeedbackButtonListener fbb);
}
