package app.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Punto Expreso quote: origin and destination poblado codes, weight, piece count, piece type
 * and service type codes, and the quoted currency and total. It travels as the "cotizacion" extra
 * from the quote to the pickup and typing screens. It is valid when both poblados and the total
 * are present.
 */
public class Cotizacion implements Parcelable {

    private String codigoOrigen;
    private String codigoDestino;
    private String pesoTotal;
    private String cantidadPiezas;
    private int tipoPieza;
    private int tipoServicio;
    private String moneda;
    private String total;

    public Cotizacion(String codigoOrigen, String codigoDestino, String pesoTotal, String cantidadPiezas,
                      int tipoPieza, int tipoServicio, String moneda, String total) {
        this.codigoOrigen = codigoOrigen;
        this.codigoDestino = codigoDestino;
        this.pesoTotal = pesoTotal;
        this.cantidadPiezas = cantidadPiezas;
        this.tipoPieza = tipoPieza;
        this.tipoServicio = tipoServicio;
        this.moneda = moneda;
        this.total = total;
    }

    protected Cotizacion(Parcel in) {
        codigoOrigen = in.readString();
        codigoDestino = in.readString();
        pesoTotal = in.readString();
        cantidadPiezas = in.readString();
        tipoPieza = in.readInt();
        tipoServicio = in.readInt();
        moneda = in.readString();
        total = in.readString();
    }

    public static final Creator<Cotizacion> CREATOR = new Creator<Cotizacion>() {
        @Override
        public Cotizacion createFromParcel(Parcel in) {
            return new Cotizacion(in);
        }

        @Override
        public Cotizacion[] newArray(int size) {
            return new Cotizacion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigoOrigen);
        dest.writeString(codigoDestino);
        dest.writeString(pesoTotal);
        dest.writeString(cantidadPiezas);
        dest.writeInt(tipoPieza);
        dest.writeInt(tipoServicio);
        dest.writeString(moneda);
        dest.writeString(total);
    }

    public boolean isValido() {
        return codigoOrigen != null && !codigoOrigen.isEmpty()
                && codigoDestino != null && !codigoDestino.isEmpty()
                && total != null && !total.isEmpty();
    }

    public boolean isValid() {
        return isValido();
    }

    public String getCodigoOrigen() {
        return codigoOrigen;
    }

    public String getCodigoDestino() {
        return codigoDestino;
    }

    public String getPesoTotal() {
        return pesoTotal;
    }

    /**
     * Position of the piece type in the typing screen's drop-down, whose entries follow the
     * tipoPaquete codes after an empty first entry.
     */
    public int getTipoPiezaIndex() {
        return tipoPieza;
    }

    /**
     * The total's digits before the decimal point.
     */
    public String getValorEntero() {
        int punto = total.indexOf('.');
        return punto < 0 ? total : total.substring(0, punto);
    }

    /**
     * The total's decimal point and decimals, or "" for a whole total.
     */
    public String getValorDecimal() {
        int punto = total.indexOf('.');
        return punto < 0 ? "" : total.substring(punto);
    }
}
