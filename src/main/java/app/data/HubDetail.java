/*
 * A bean filled through setters with Spanish field names and read back through English getters:
 * nombre through getTown, zona through getDepartment, ruta through getMunicipality and sucursal
 * through getHub.
 */
package app.data;

/**
 * A poblado found by the codifier: its name, department (zona), municipality (ruta), hub
 * (sucursal) and code.
 */
public class HubDetail {

    private String codigo;
    private String nombre;
    private String zona;
    private String ruta;
    private String sucursal;

    /**
     * All fields are null until their setter is called, so a partly filled result returns null
     * from the matching getters.
     */
    public HubDetail() {
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setZona(String zona) {
        this.zona = zona;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    public String getCode() {
        return codigo;
    }

    public String getTown() {
        return nombre;
    }

    public String getDepartment() {
        return zona;
    }

    public String getMunicipality() {
        return ruta;
    }

    public String getHub() {
        return sucursal;
    }
}
