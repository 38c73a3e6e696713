/*
 * Parcelable creator whose kind, fixed at construction, picks which saved state both
 * createFromParcel overloads read and which array type newArray returns. Kinds 0 and 2 delegate to
 * the library's own creator, fetched by reflection. Kind 1 checks that no super state was written
 * and returns the shared empty state, and kinds 4 and 5 read wind data field by field. Kind 3,
 * like every value not listed, builds a view pager state.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.view.AbsSavedState;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.regen.ui.SampleData;
import com.lantanix.regenvorschau.showforecast.WindsManager;

/**
 * One creator serves the saved-state types, chosen by kind: 0 coordinator, 1 the empty state, 2
 * drawer, 4 and 5 the wind grid and wind info, and any other value the view pager.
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
                // The one-argument form passes a null class loader on to the library creator.
                return library(kind).createFromParcel(parcel, null);
            case 1:
                // The super state must still be read so the parcel is consumed; any non-null value
                // means the parcel does not hold an empty state.
                if (parcel.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            case 2:
                return library(kind).createFromParcel(parcel, null);
            case 4: {
                WindsManager.WindData data = new WindsManager.WindData();
                // The leading int is read and discarded so the fields that follow line up; the
                // reads must stay in the same order the writer used.
                parcel.readInt();
                data.gridStep = parcel.readInt();
                data.originX = parcel.readInt();
                data.originY = parcel.readInt();
                data.columns = parcel.readInt();
                data.rows = parcel.readInt();
                data.cellSize = parcel.readInt();
                // u and v are signed, gusts are not
                data.uComponent = new SampleData(parcel, 1);
                data.vComponent = new SampleData(parcel, 1);
                data.gusts = new SampleData(parcel, 0);
                return data;
            }
            case 5: {
                WindsManager.WindInfoData info = new WindsManager.WindInfoData();
                parcel.readInt();
                info.timestamp = parcel.readLong();
                // Each array is read with its length prefix; createIntArray returns null when a
                // negative length was written.
                info.xIndices = parcel.createIntArray();
                info.yIndices = parcel.createIntArray();
                info.values = parcel.createIntArray();
                return info;
            }
            default:
                // Any other kind falls through to the view pager state.
                return ((Parcelable.ClassLoaderCreator<?>) ViewPager.SavedState.CREATOR).createFromParcel(parcel, null);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                // The array comes from the library creator because the element type is not
                // accessible here.
                return library(kind).newArray(size);
            case 1:
                return new AbsSavedState[size];
            case 2:
                return library(kind).newArray(size);
            case 4:
                return new WindsManager.WindData[size];
            case 5:
                return new WindsManager.WindInfoData[size];
            default:
                return new ViewPager.SavedState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (this.kind) {
            case 0:
                return library(kind).createFromParcel(parcel, loader);
            case 1:
                if (parcel.readParcelable(loader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            case 2:
                return library(kind).createFromParcel(parcel, loader);
            case 4:
            case 5:
                // Wind data ignores the class loader, so both overloads read it the same way.
                return createFromParcel(parcel);
            default:
                return ((Parcelable.ClassLoaderCreator<?>) ViewPager.SavedState.CREATOR).createFromParcel(parcel, loader);
        }
    }

    /** The library's own creator for kind 0 or 2 (those SavedState classes are not public). */
    private static Parcelable.ClassLoaderCreator<?> library(int kind) {
        try {
            // Any kind other than 0 selects DrawerLayout; library is only called for kinds 0 and
            // 2.
            Class<?> outer = kind == 0 ? CoordinatorLayout.class : DrawerLayout.class;
            // The creator is looked up again on every call, from the public static CREATOR field
            // of the nested class.
            return (Parcelable.ClassLoaderCreator<?>) Class.forName(outer.getName() + "$SavedState").getField("CREATOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
