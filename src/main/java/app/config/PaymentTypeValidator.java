/*
 * Maps the payment-form codes listed for a guide, together with its total, to the two numbers the
 * COD banner shows. The constructor reads the six configured codes once. resolveAviso decides
 * whether there is anything known to collect, and resolvePaymentType asks it first and classifies
 * the forms only when the aviso is 0.
 */
package app.config;

import android.content.Context;

import app.data.CourierDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the COD banner of a guide from the payment forms listed for it (the TIPO_PAGO codes
 * configured at sign-in as efectivo1, efectivo2, cheque, voucher, sinValor and noCobrada) and its
 * total value. Payment type: 1 cash, 2 cheque, 3 voucher, 4 several forms, 0 none of these.
 * Aviso: 8 nothing to collect, 9 an amount to collect whose form is not known, 0 otherwise.
 */
public class PaymentTypeValidator {

    private String efectivo1;
    private String efectivo2;
    private String cheque;
    private String voucher;
    private String sinValor;
    private String noCobrada;

    public PaymentTypeValidator(Context context) {
        CourierDatabase conn = new CourierDatabase(context);
        efectivo1 = configValue(conn, "efectivo1", "1");
        efectivo2 = configValue(conn, "efectivo2", "2");
        cheque = configValue(conn, "cheque", "3");
        voucher = configValue(conn, "voucher", "4");
        sinValor = configValue(conn, "sinValor", "5");
        // With no stored value this stays null, and since equals(null) is false, no listed code is
        // then treated as not collected.
        noCobrada = configValue(conn, "noCobrada", null);
    }

    public int resolvePaymentType(List<String> pagos, String valor) {
        // Any banner state short-circuits to 0. A null list is caught here, because resolveAviso
        // returns 9 for it, so the loop below never iterates null.
        if (resolveAviso(pagos, valor) != 0) {
            return 0;
        }
        boolean hayEfectivo = false, hayCheque = false, hayVoucher = false;
        for (String pago : pagos) {
            String tipo = String.valueOf(pago).trim();
            if (tipo.equals(efectivo1) || tipo.equals(efectivo2)) {
                hayEfectivo = true;
            } else if (tipo.equals(cheque)) {
                hayCheque = true;
            } else if (tipo.equals(voucher)) {
                hayVoucher = true;
            }
        }
        // Counts distinct forms, not entries: with the default codes, ["1","2"] are both cash and
        // give 1, while ["1","3"] gives 4.
        int formas = (hayEfectivo ? 1 : 0) + (hayCheque ? 1 : 0) + (hayVoucher ? 1 : 0);
        if (formas > 1) {
            return 4;
        } else if (hayEfectivo) {
            return 1;
        } else if (hayCheque) {
            return 2;
        } else if (hayVoucher) {
            return 3;
        }
        return 0;
    }

    public int resolveAviso(List<String> pagos, String valor) {
        if (pagos == null || pagos.isEmpty()) {
            return 9;
        }
        boolean soloSinValor = true;
        boolean formaConocida = true;
        for (String pago : pagos) {
            String tipo = String.valueOf(pago).trim();
            if (!tipo.equals(sinValor) && !tipo.equals(noCobrada)) {
                soloSinValor = false;
            }
            if (!tipo.equals(efectivo1) && !tipo.equals(efectivo2) && !tipo.equals(cheque)
                    && !tipo.equals(voucher) && !tipo.equals(sinValor) && !tipo.equals(noCobrada)) {
                formaConocida = false;
            }
        }
        // Nothing to collect wins over an unknown form. With the default codes, ["5"] with "100"
        // gives 8, ["1"] with "0" gives 8, and ["1","7"] with "100" gives 9.
        if (soloSinValor || monto(valor) <= 0) {
            return 8;
        }
        if (!formaConocida) {
            return 9;
        }
        return 0;
    }

    /**
     * A null or unparsable total counts as 0, which makes resolveAviso return 8.
     */
    private double monto(String valor) {
        try {
            return Double.parseDouble(valor);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Takes the first stored value for the key, trimmed; an empty list or a null first entry falls
     * back to the default.
     */
    private String configValue(CourierDatabase conn, String clave, String porDefecto) {
        ArrayList valores = conn.getConfiguracionValues(clave);
        if (valores.size() > 0 && valores.get(0) != null) {
            return valores.get(0).toString().trim();
        }
        return porDefecto;
    }
}
