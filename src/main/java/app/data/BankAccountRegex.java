/*
 * Plain holder filled through setters, one object per pattern row; only the bank name, the
 * account-type name and the pattern can be read back.
 */
package app.data;

/**
 * One account-number pattern of a dealer's bank and account type, as
 * CourierDatabase.getBankAccountRegexes reads it.
 */
public class BankAccountRegex {

    private String idRegex;
    private String regexCuenta;
    private String idBanco;
    private String nombreBanco;
    private String idTipoCuenta;
    private String tipoCuenta;

    public void setIdRegex(String idRegex) {
        this.idRegex = idRegex;
    }

    public void setRegexCuenta(String regexCuenta) {
        this.regexCuenta = regexCuenta;
    }

    public void setIdBanco(String idBanco) {
        this.idBanco = idBanco;
    }

    public void setNombreBanco(String nombreBanco) {
        this.nombreBanco = nombreBanco;
    }

    public void setIdTipoCuenta(String idTipoCuenta) {
        this.idTipoCuenta = idTipoCuenta;
    }

    public void setTipoCuenta(String tipoCuenta) {
        this.tipoCuenta = tipoCuenta;
    }

    /**
     * Returns the bank's name, not idBanco.
     */
    public String getBanco() {
        return nombreBanco;
    }

    /**
     * Also returns the name of the account type, not idTipoCuenta.
     */
    public String getTipoCuenta() {
        return tipoCuenta;
    }

    /**
     * The pattern text as stored; nothing here compiles or checks it.
     */
    public String getRegexCuenta() {
        return regexCuenta;
    }
}
