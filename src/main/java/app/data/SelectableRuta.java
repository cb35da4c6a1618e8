/*
 * Only the selection flag can change: the constructor fixes ruta and origen, while setSelected
 * sets seleccionada, which isSeleccionada and isSelected both read.
 */
package app.data;

/**
 * A same-day destination route offered for an origin, and whether the user ticked it.
 */
public class SelectableRuta {

    private String ruta;
    private String origen;
    private boolean seleccionada;

    public SelectableRuta(String ruta, String origen, boolean seleccionada) {
        this.ruta = ruta;
        this.origen = origen;
        this.seleccionada = seleccionada;
    }

    public String getRuta() {
        return ruta;
    }

    /**
     * Returns ruta, the same value as getRuta.
     */
    public String getName() {
        return ruta;
    }

    public String getOrigen() {
        return origen;
    }

    public boolean isSeleccionada() {
        return seleccionada;
    }

    public boolean isSelected() {
        return seleccionada;
    }

    public void setSelected(boolean seleccionada) {
        this.seleccionada = seleccionada;
    }
}
