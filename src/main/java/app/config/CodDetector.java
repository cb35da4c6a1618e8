package app.config;

import android.content.Context;

import app.data.CourierDatabase;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Reads the guide number out of a scanned code and tells COD, collect and return guides apart,
 * using the regex lists in AppState and the "configuracion" values sent at sign-in: "subs1" and
 * "subs2" bound the guide inside a longer scan (a child guide "91234567890-1" gives
 * "91234567890"), "regexStartCD" and "regexStartSC" match the start of COD and collect guides.
 */
public class CodDetector {

    private CourierDatabase conn;
    private RegexValidator regex;

    public CodDetector(Context context) {
        conn = new CourierDatabase(context);
        regex = new RegexValidator(context);
    }

    /**
     * Upper-cases and trims the code, and cuts a country prefix the way DocumentIdNormalizer does:
     * "GT91234567890" gives "91234567890".
     */
    public String normalizeGuia(String guia) {
        if (guia == null) {
            return "";
        }
        String codigo = guia.trim().toUpperCase();
        if (codigo.length() >= 13) {
            String prefix = codigo.substring(0, 2);
            if (prefix.equals("GT") || prefix.equals("SV") || prefix.equals("HN")
                    || prefix.equals("CR") || prefix.equals("NI")) {
                codigo = codigo.substring(2, 13);
            }
        }
        return codigo;
    }

    /**
     * The COD mother guide of a scan, or "" when the scan is not a COD guide.
     */
    public String extractCodGuia(String scan) {
        String guia = normalizeGuia(scan);
        if (regex.matchesAnyRoute(scan) || regex.matchesAnyRoute(guia) || startsWith(guia, "regexStartCD")) {
            return cut(guia);
        }
        return "";
    }

    /**
     * The collect guide of a scan, or "" when the scan is not a collect guide.
     */
    public String extractCollectGuia(String scan) {
        String guia = normalizeGuia(scan);
        if (regex.matchesAnyBank(scan) || regex.matchesAnyBank(guia) || startsWith(guia, "regexStartSC")) {
            return cut(guia);
        }
        return "";
    }

    /**
     * The guide a return scan refers to; whether it is a return is asked of the database.
     */
    public String extractDevolucionGuia(String scan) {
        return cut(normalizeGuia(scan));
    }

    /**
     * The COD mother guide of a scanned guide: the stored mother of a child guide, otherwise the
     * guide read from the scan.
     */
    public String getGuiaCod(String scan) {
        String guia = extractCodGuia(scan);
        if (guia.isEmpty()) {
            guia = cut(normalizeGuia(scan));
        }
        String madre = conn.findMotherGuia(normalizeGuia(scan));
        if (madre != null && !madre.isEmpty() && !madre.equals("0")) {
            return madre;
        }
        return guia;
    }

    /**
     * The guide that holds the invoice charge of a collect guide: its stored mother guide,
     * otherwise the guide read from the scan.
     */
    public String getGuiaCodReversa(String scan) {
        String guia = extractCollectGuia(scan);
        if (guia.isEmpty()) {
            guia = cut(normalizeGuia(scan));
        }
        String madre = conn.findGuiaCollectMadre(normalizeGuia(scan));
        if (madre != null && !madre.isEmpty() && !madre.equals("0")) {
            return madre;
        }
        return guia;
    }

    /**
     * Sets AppState.syncedFlag to whether the guide is a COD guide.
     */
    public void check(String guia) {
        AppState.syncedFlag = !extractCodGuia(guia).isEmpty();
    }

    private boolean startsWith(String guia, String clave) {
        String patron = configValue(clave);
        if (patron.isEmpty()) {
            return false;
        }
        return regex.matchesRegex(guia, patron);
    }

    private String cut(String guia) {
        int desde = configInt("subs1", 0);
        int hasta = configInt("subs2", guia.length());
        if (desde < 0 || hasta <= desde || guia.length() <= hasta) {
            return guia;
        }
        return guia.substring(desde, hasta);
    }

    private int configInt(String clave, int porDefecto) {
        try {
            return Integer.parseInt(configValue(clave));
        } catch (NumberFormatException e) {
            return porDefecto;
        }
    }

    private String configValue(String clave) {
        ArrayList valores = conn.getConfiguracionValues(clave);
        if (valores.size() > 0 && valores.get(0) != null) {
            return valores.get(0).toString().trim();
        }
        return "";
    }
}
