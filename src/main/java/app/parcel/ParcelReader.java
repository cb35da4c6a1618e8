/*
 * Rebuilds a SafeParcelable from raw bytes: the bytes are unmarshalled into a pooled Parcel,
 * rewound to position 0, handed to the creator, and the Parcel is then recycled.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public abstract class ParcelReader {

  public static SafeParcelable readParcelable(byte[] data, Parcelable.Creator creator) {
    Preconditions.checkNotNull(creator);
    Parcel parcel = Parcel.obtain();
    parcel.unmarshall(data, 0, data.length);
    parcel.setDataPosition(0);
    SafeParcelable result = (SafeParcelable) creator.createFromParcel(parcel);
    parcel.recycle();
    return result;
  }
}
