/*
 * Filled either all at once through the eight-argument constructor or one field at a time through
 * setters named after the column codes, such as setCoddes and setDesdes. The getters use readable
 * names instead: getPoblado returns desdes and getMunicipio returns desmun.
 */
package app.data;

/**
 * A row of PobladosDigitacion. The department (desdep) is read as getEstado, getDepartamento or
 * getOrigen depending on the screen; all three return the same field.
 */
public class Poblado {

    private String coddes;
    private String desdes;
    private String desdep;
    private String desmun;
    private String codage;
    private String codpai;
    private String diaser;
    private String hasCodigoPostal;

    /**
     * The no-arg constructor leaves all fields null, for callers that fill the object through the
     * setters.
     */
    public Poblado() {
    }

    /**
     * The parameters follow the field order, and all eight are Strings, so a swapped pair of
     * arguments compiles without error.
     */
    public Poblado(String coddes, String desdes, String desdep, String desmun, String codage, String codpai, String diaser, String hasCodigoPostal) {
        this.coddes = coddes;
        this.desdes = desdes;
        this.desdep = desdep;
        this.desmun = desmun;
        this.codage = codage;
        this.codpai = codpai;
        this.diaser = diaser;
        this.hasCodigoPostal = hasCodigoPostal;
    }

    public String getPoblado() {
        return desdes;
    }

    public String getMunicipio() {
        return desmun;
    }

    public String getEstado() {
        return desdep;
    }

    public String getDepartamento() {
        return desdep;
    }

    public String getOrigen() {
        return desdep;
    }

    /**
     * hasCodigoPostal is a String, not a boolean, so callers compare its text rather than test a
     * flag; it is returned exactly as stored.
     */
    public String getRequiereCodigoPostal() {
        return hasCodigoPostal;
    }

    public void setCoddes(String coddes) {
        this.coddes = coddes;
    }

    public void setDesdes(String desdes) {
        this.desdes = desdes;
    }

    public void setDesdep(String desdep) {
        this.desdep = desdep;
    }

    public void setDesmun(String desmun) {
        this.desmun = desmun;
    }

    public void setCodage(String codage) {
        this.codage = codage;
    }

    public void setCodpai(String codpai) {
        this.codpai = codpai;
    }

    public void setDiaser(String diaser) {
        this.diaser = diaser;
    }

    public void setHasCodigoPostal(String hasCodigoPostal) {
        this.hasCodigoPostal = hasCodigoPostal;
    }
}
