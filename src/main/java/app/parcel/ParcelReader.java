package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.client.p_2;

public abstract class ParcelReader {

  /**
   * unmarshall leaves the position at the end, so it is rewound before reading. The parcel is then
   * recycled.
   */
  public static ParcelPayload readParcelable(byte[] data, Parcelable.Creator creator) {
    p_2.l(creator);
    Parcel parcel = Parcel.obtain();
    parcel.unmarshall(data, 0, data.length);
    parcel.setDataPosition(0);
    ParcelPayload result = (ParcelPayload) creator.createFromParcel(parcel);
    parcel.recycle();
    return result;
  }
}
