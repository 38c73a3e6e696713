// Stand-in for the fragment library's special-effect record (DefaultSpecialEffectsController.SpecialEffectsInfo):
// completeSpecialEffect() marks the effect complete. The app starts no fragment transitions, so nothing waits on it.
package androidx.fragment.app;

public class SpecialEffectsInfo {
    public boolean complete;

    public void completeSpecialEffect() {
        complete = true;
    }
}
