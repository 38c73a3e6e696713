// Stand-in for kotlinx.coroutines' context copy fold (foldCopies): adds each element to the accumulated context.
package dispatch;

import coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;

public final class CopyFolder implements Function2 {
    public final int kind;

    public CopyFolder(int kind) {
        this.kind = kind;
    }

    public Object invoke(Object acc, Object element) {
        return ((CoroutineContext) acc).plus((CoroutineContext) element);
    }
}
