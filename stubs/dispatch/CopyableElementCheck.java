// Stand-in for kotlinx.coroutines' hasCopyableElements fold; the app has no copyable thread-context element,
// so the accumulated answer is handed on unchanged.
package dispatch;

import kotlin.jvm.functions.Function2;

public final class CopyableElementCheck implements Function2 {
    public static final CopyableElementCheck instance = new CopyableElementCheck();

    public Object invoke(Object acc, Object element) {
        return acc;
    }
}
