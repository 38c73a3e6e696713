// Stand-in for kotlin.coroutines.jvm.internal.CoroutineStackFrame.
package continuations;

public interface CoroutineStackFrame {
    CoroutineStackFrame getCallerFrame();
}
