package c.c.b.a.e.a;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Replacement for an outside library's parcel helper: writes an interface's binder, or null.
 */
public class cp {

    public static void a(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }
}
