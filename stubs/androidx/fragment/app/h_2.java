// Stand-in for the fragment library's special-effect record under its shrunk name h_2: a() marks
// the effect complete. The app starts no fragment transitions, so nothing waits on it.
package androidx.fragment.app;

public class h_2 {
    public boolean complete;

    public void a() {
        complete = true;
    }
}
