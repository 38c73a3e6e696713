package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.view.AbsSavedState;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

/**
 * One creator serves four saved-state types, chosen by kind: 0 coordinator, 1 the empty state, 2
 * drawer, and any other value the view pager.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return new CoordinatorLayout.SavedState(parcel, null);
            case 1:
                // The empty state must carry no super state, so a non-null parcelable here means
                // the parcel was written by something else and is rejected.
                if (parcel.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            case 2:
                return new DrawerLayout.SavedState(parcel, null);
            default:
                // Any kind other than 0, 1 or 2 falls through to the view pager state.
                return new ViewPager.SavedState(parcel, null);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Array element types must match what createFromParcel returns for the same kind.
        switch (this.kind) {
            case 0:
                return new CoordinatorLayout.SavedState[size];
            case 1:
                return new AbsSavedState[size];
            case 2:
                return new DrawerLayout.SavedState[size];
            default:
                return new ViewPager.SavedState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (this.kind) {
            case 0:
                return new CoordinatorLayout.SavedState(parcel, loader);
            case 1:
                if (parcel.readParcelable(loader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            case 2:
                return new DrawerLayout.SavedState(parcel, loader);
            default:
                return new ViewPager.SavedState(parcel, loader);
        }
    }
}
