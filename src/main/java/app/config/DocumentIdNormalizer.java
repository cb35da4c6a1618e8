/*
 * Strips a two-letter country prefix from document identifiers and keeps the eleven characters
 * that follow it.
 */
package app.config;

import android.content.Context;

import app.data.CourierDatabase;

public class DocumentIdNormalizer {

    private CourierDatabase pilotDatabase;

    public DocumentIdNormalizer(Context context) {
        pilotDatabase = new CourierDatabase(context);
    }

    public String normalizeDocument(String idDocument) {
        String idDoc = idDocument.toUpperCase();
        String prefix = idDoc.length() >= 2 ? idDoc.substring(0, 2) : "";

        if (prefix.equalsIgnoreCase("GT") ||
                    prefix.equalsIgnoreCase("SV") ||
                    prefix.equalsIgnoreCase("HN") ||
                    prefix.equalsIgnoreCase("CR") ||
                    prefix.equalsIgnoreCase("NI")) {
                // For a prefixed id the result is upper-cased and cut to characters 2 to 12, so
                // "gt12345678901x" becomes "12345678901". Input shorter than 13 characters makes
                // substring throw. Unprefixed input is returned unchanged, in its original case.
                idDocument = idDoc.substring(2, 13);
            }
        return idDocument;
    }
}
