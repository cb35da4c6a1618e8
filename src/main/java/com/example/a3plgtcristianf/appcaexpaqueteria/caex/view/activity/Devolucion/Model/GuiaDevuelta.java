/*
 * One returned guia, with its number, an extra keySer string and an accion code that defaults to
 * 1; GuiaEscaneadaAdapter greys the entry out when accion is 2. It implements Parcelable, so
 * instances can be written to a Parcel and rebuilt through CREATOR.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class GuiaDevuelta implements Parcelable {
    private String keySer;
    private String numeroGuia;
    /**
     * Default kept by the no-argument constructor, and overwritten when the object is read from a
     * Parcel.
     */
    private int accion=1;
    public GuiaDevuelta() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field means changing both methods together.
     */
    protected GuiaDevuelta(Parcel in) {
        keySer = in.readString();
        numeroGuia = in.readString();
        accion = in.readInt();
    }

    public static final Creator<GuiaDevuelta> CREATOR = new Creator<GuiaDevuelta>() {
        @Override
        public GuiaDevuelta createFromParcel(Parcel in) {
            return new GuiaDevuelta(in);
        }

        @Override
        public GuiaDevuelta[] newArray(int size) {
            return new GuiaDevuelta[size];
        }
    };

    public GuiaDevuelta(String numeroGuia, int accion) {
        this.numeroGuia= numeroGuia;
        this.accion=accion;
    }

    public int getAccion() {
        return accion;
    }

    public String getKeySer() {
        return keySer;
    }

    public String getNumeroGuia() {
        return numeroGuia;
    }

    public void setAccion(int accion) {
        this.accion = accion;
    }

    public void setKeySer(String keySer) {
        this.keySer = keySer;
    }

    public void setNumeroGuia(String numeroGuia) {
        this.numeroGuia = numeroGuia;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keySer);
        dest.writeString(numeroGuia);
        dest.writeInt(accion);
    }
}
