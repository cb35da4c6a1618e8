/*
 * Holds a Bundle, a d_2 array, an int version and a ConnectionAccount, and writes them into a
 * Parcel through ParcelWriter; CREATOR is the matching reader.
 */
package app.client;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.a_2;
import z1.d_2;

public final class ConnectionResponse extends a_2 {
    public static final Parcelable.Creator<ConnectionResponse> CREATOR = new ConnectionResponseCreator();

    Bundle extras;
    d_2[] features;
    int version;
    ConnectionAccount account;

    ConnectionResponse(Bundle bundle, d_2[] features, int version, ConnectionAccount account) {
        this.extras = bundle;
        this.features = features;
        this.version = version;
        this.account = account;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Each value goes under a fixed numeric id, 1 to 4, between the begin and finish calls,
        // and the int returned by beginObjectHeader must be handed to finishObjectHeader once all
        // fields are written.
        int header = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeBundle(parcel, 1, this.extras, false);
        ParcelWriter.writeParcelableArray(parcel, 2, this.features, flags, false);
        ParcelWriter.writeInt(parcel, 3, this.version);
        ParcelWriter.writeParcelable(parcel, 4, this.account, flags, false);
        ParcelWriter.finishObjectHeader(parcel, header);
    }

    public ConnectionResponse() {
    }
}
