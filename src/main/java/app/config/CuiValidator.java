package app.config;

/**
 * Guatemalan CUI (DPI) check. The 13 digits are an 8-digit correlativo, a check digit, the
 * department (01-22) and the municipality of birth (01 up to the department's count). The check
 * digit is the sum of each correlativo digit times its position plus two, modulo 11.
 */
public class CuiValidator {

    private static final int[] MUNICIPIOS_POR_DEPARTAMENTO = {
            17, 8, 16, 16, 13, 14, 19, 8, 24, 21, 9, 30, 32, 21, 8, 17, 14, 5, 11, 11, 7, 17
    };

    public boolean isValidCui(String cui) {
        if (cui == null) {
            return false;
        }
        cui = cui.replace(" ", "").replace("-", "");
        if (!cui.matches("^[0-9]{13}$")) {
            return false;
        }

        String correlativo = cui.substring(0, 8);
        int verificador = Integer.parseInt(cui.substring(8, 9));
        int departamento = Integer.parseInt(cui.substring(9, 11));
        int municipio = Integer.parseInt(cui.substring(11, 13));

        if (departamento < 1 || departamento > MUNICIPIOS_POR_DEPARTAMENTO.length) {
            return false;
        }
        if (municipio < 1 || municipio > MUNICIPIOS_POR_DEPARTAMENTO[departamento - 1]) {
            return false;
        }

        int suma = 0;
        for (int i = 0; i < correlativo.length(); i++) {
            suma += Character.getNumericValue(correlativo.charAt(i)) * (i + 2);
        }
        return suma % 11 == verificador;
    }
}
