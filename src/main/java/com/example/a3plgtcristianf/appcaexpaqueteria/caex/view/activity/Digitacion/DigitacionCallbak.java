/*
 * Lets the sender form report whether the shipment is international.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion;

public interface DigitacionCallbak
{
    void setEnvioInternacional(Boolean envioInternacional);
}
