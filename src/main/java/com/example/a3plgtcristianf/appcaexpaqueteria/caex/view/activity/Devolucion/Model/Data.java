/*
 * Holds a list of Devolucion records plus a day count. Each call to setDevoluciones splits the
 * records by estado into processed (1) and active (0) lists. Records with any other estado appear
 * only in the full list.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model;

import java.util.ArrayList;
import java.util.List;

public class Data {
    private List<Devolucion> devoluciones;
    /**
     * Created once and after that only cleared and refilled, so a reference obtained from
     * devolucionesProcesadas or devolucionActiva keeps showing the latest split.
     */
    private List<Devolucion> devolucionesProcesadas = new ArrayList<>();
    private List<Devolucion> devolucionActiva = new ArrayList<>();
    private int diasAntiguedad;

    // Clasifica las devoluciones en dos grupos según su estado
    private void clasificarDevoluciones() {
        devolucionesProcesadas.clear();
        devolucionActiva.clear();

        if (devoluciones != null) {
            for (Devolucion devolucion : devoluciones) {
                if (devolucion.getEstado() == 1) {
                    devolucionesProcesadas.add(devolucion);
                } else if (devolucion.getEstado() == 0) {
                    devolucionActiva.add(devolucion);
                }
            }
        }
    }

    // Métodos para acceder a las listas clasificadas
    public List<Devolucion> devolucionActiva() {
        return devolucionActiva;
    }

    public List<Devolucion> devolucionesProcesadas() {
        return devolucionesProcesadas;
    }

    public List<Devolucion> getDevoluciones() {
        return devoluciones;
    }

    public int getDiasAntiguedad() {
        return diasAntiguedad;
    }

    public void setDevoluciones(List<Devolucion> devoluciones) {
        this.devoluciones = devoluciones;
        // Clasificar después de asignar la lista completa
        clasificarDevoluciones();
    }

    public void setDiasAntiguedad(int diasAntiguedad) {
        this.diasAntiguedad = diasAntiguedad;
    }
}
