package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model;

/**
 * Gson model of the historicoDevoluciones reply: {estado, mensaje, data}.
 */
public class ApiResponse {

    private boolean estado;

    private String mensaje;

    private Data data;

    public boolean isEstado() {
        return estado;
    }

    public String getMensaje() {
        return mensaje;
    }

    public Data getData() {
        return data;
    }
}
