// Stand-in for kotlinx.coroutines.JobImpl: the job element of a scope, with its parent.
package dispatch;

import coroutines.AbstractContextElement;
import coroutines.ContextElement;

public final class JobImpl extends AbstractContextElement {
    public final ContextElement parent;

    public JobImpl(ContextElement parent) {
        super(ContextKeys.job);
        this.parent = parent;
    }
}
