/*
 * Checks an identifier's final character against a modulo-11 weighted sum of the characters before
 * it.
 */
package app.config;

import android.util.Log;

public class NitValidator {

    public boolean isValidNit(String nit) {
        try {
            int prod = 0;
            int x = nit.length();
            int y = 0;
            String lastchar = nit.substring(nit.length() - 1, nit.length());

            // Weights run from the length down to 2 over every character but the last. For "124":
            // prod = 1*3 + 2*2 = 7 and dv = (11 - 7) % 11 = 4, so it is valid. A non-digit here
            // returns false.
            while(x > 1) {
                ++y;
                try {
                    prod += Integer.parseInt(nit.substring(y - 1, y)) * x;
                    --x;
                } catch (Exception e) {
                    return false;
                }
            }

            int dv = (11 - prod % 11) % 11;
            String digit = String.valueOf(dv);
            // A dv of 10 needs an upper-case K, e.g. "6K": 6*2 = 12 gives dv 10. Because & binds
            // tighter than ||, a plain digit match also passes.
            if (dv == 10 & lastchar.equals("K") || digit.equals(lastchar)) {
                System.out.println("Nit Válido");
                return true;
            } else {
                System.out.println("Nit Inválido");
                return false;
            }
        } catch (Exception e) {
            // Empty or null input throws above and ends here as invalid.
            Log.e("TAG3", "NIT.verificaNIT(), Exception: " + e);
            return false;
        }
    }
}
