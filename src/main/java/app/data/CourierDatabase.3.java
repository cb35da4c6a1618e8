package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppState;
import app.config.WebService;

/**
 * Local storage for the courier's pending work. Every method opens the database through dbHelper
 * and closes it before it returns.
 */
public class CourierDatabase {
    private String syncResult;
    private DatabaseHelper dbHelper;

    /**
     * Guarda un cobro contra entrega pendiente de sincronizar.
     */
    public String saveCollection(String gMadre, String ncobroentrega,
                                           String valorcobroentrega, String cmb_ForPago, String noDoc, String manifiesto) {
        String resultado = "-1";
        Calendar c;
        SimpleDateFormat sdf;
        c = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Device local time, formatted as "yyyy-MM-dd HH:mm:ss".
        String strDate = sdf.format(c.getTime());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String query = "";
        query = query
                + "INSERT INTO cobro_entrega (guia_madre, escaneo, valor, forma_pago, fecha_hora, ruta, usuario, no_documento, sincronizada, manifiesto) ";

        query = query + "VALUES(";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "'0', ?)";
        // Route and user come from AppState at save time, not from the arguments. The nine values
        // must follow the column order above. sincronizada is fixed to '0' in the SQL, so every
        // new collection starts pending.
        db.execSQL(query, new Object[]{String.valueOf(gMadre), String.valueOf(ncobroentrega),
                String.valueOf(valorcobroentrega), String.valueOf(cmb_ForPago), strDate,
                String.valueOf(AppState.pilotRoute), String.valueOf(AppState.pilotCode),
                String.valueOf(noDoc), String.valueOf(manifiesto)});
        // execSQL throws when the insert fails, so this message is returned only after the row has
        // been written.
        resultado = "Cobro grabado exitosamente!!!";

        db.close();
        return resultado;
    }

    /**
     * Sincroniza las recolecciones con servicio pendientes; se detiene en el primer error.
     */
    public String syncCollections2() {
        syncResult = "OK";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cObject = db.rawQuery(
                "SELECT a.* FROM recoleccion_ce_servicio a "
                        + "WHERE a.sincronizado='0' ", null);
        if (cObject.moveToFirst()) {
            do {
            // Columns are read by position from "a.*", so these indexes follow the column order of
            // recoleccion_ce_servicio.
            String idTranasacc = cObject.getString(1);
            String guia = cObject.getString(2);
            String cantidadPiezas = "2";
            String recibeNomre = cObject.getString(3);
            String foto = cObject.getString(5);
            String comentario = cObject.getString(6);
            String recibe = cObject.getString(7);
            String recibeIden = cObject.getString(8);
            String estado = cObject.getString(9);
            String piloto = cObject.getString(11);
            String ruta = cObject.getString(12);
            String fecha = cObject.getString(13);
            String idWebServe = cObject.getString(14);
            String imei = cObject.getString(15);
            String sizeFirma = cObject.getString(16);
            String sizeFoto = cObject.getString(17);
            String sizeString = cObject.getString(18);
            String idFactura = cObject.getString(19);

            syncResult = "No";
            syncResult = WebService.syncCollection(guia,
                    idWebServe, idWebServe, cantidadPiezas, recibe, recibeIden, estado, recibeNomre, piloto,
                    idFactura);

            // Any reply that contains "OK", in any letter case, counts as success.
            if (syncResult.toUpperCase().contains("OK")) {
                db.execSQL("UPDATE recoleccion_ce_servicio SET sincronizado='1' "
                        + "WHERE id=" + cObject.getString(0));
                syncResult = "OK";
            } else {
                // Moving to the last row makes the moveToNext() in the loop condition return
                // false, so the loop stops at the first failed upload. Rows already marked '1'
                // earlier in this call keep that mark, and later rows stay '0' for the next call.
                cObject.moveToLast();
                // The reply keeps an "RC " prefix so the caller can tell which sync failed. When
                // there are no pending rows, the method returns the initial "OK".
                syncResult = "RC " + syncResult;
            }
            } while (cObject.moveToNext());
        }
        cObject.close();
        db.close();

        // The last sync outcome is also published through AppState.gpsText.
        AppState.gpsText = syncResult;
        return syncResult;
    }

    /**
     * Elimina las listas de salida para actualizar nuevamente
     */
    public void clearOutboundLots() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Eliminmos los registros
        String query = "";
        // Removes every row, so the table can be filled again from scratch.
        query = query + "DELETE FROM lote_salida_principal";
        db.execSQL(query);

        db.close();
    }

    /**
     * Actualiza fecha del lote de salida
     */
    public void updateLotDate(String idAsignacion, String fechaLote) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query;
        query = "";
        // If no row has this id_asignacion, nothing changes and no error is raised.
        query = query + "UPDATE fecha_lote_salida SET fechahora = ? "
                + "WHERE id_asignacion  = ?" + ";";

        db.execSQL(query, new Object[]{String.valueOf(fechaLote), String.valueOf(idAsignacion)});

        db.close();
    }

    public void deleteDigitizedGuide(String idTransacc) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query;
        query = "";
        // Removes every digitized guide row that has this transaction id.
        query = query + "DELETE FROM guia_digitada "
                + "WHERE idTransac = ?" + "; ";

        db.execSQL(query, new Object[]{String.valueOf(idTransacc)});

        db.close();

        Log.e("TAG3", "dbData, eliminarGuiaDigitada, idTransac: " + idTransacc);
    }

    /**
     * Obtiene las piezas de despacho no sincronizadas del cartero
     */
    public ArrayList getDispatchGuides(String cartero) {
        ArrayList<String> guias = new ArrayList<>();
        guias.clear();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query;
        query = "";
        // The pending filter uses the letter 'n', not the '0' used by the other sync flags in this
        // class.
        query = query
                + "SELECT pieza FROM movil_despacho WHERE sincronizado = 'n' AND codcartero = ?";

        Cursor c = db.rawQuery(query, new String[]{String.valueOf(cartero)});
        //Nos aseguramos de que existe al menos un registro
        if (c.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {
                String guia = c.getString(0);
                Log.e("Despacho", "guias " + guia);
                guias.add(guia);
            } while (c.moveToNext());
        }
        c.close();//Cerramos el cursor
        db.close();//Cerramos la conexión de bbdd
        return guias;//Retornamos la lista de guías
    }

    /**
     * Obtener envios por orden
     */
    public List getShipmentsByOrder(long orderId) {
        List envios = new ArrayList<PackageDetails>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Obtener todos los envios de la orden
        Cursor c = db.rawQuery("Select * from Envio where ID_Orden = '"
                + orderId + "'", null);

        if (c.moveToFirst()) {
            do {
                // The order id is compared as quoted text. Columns are read by position, so
                // indexes 0 to 5, 8 and 13 to 15 follow the column layout of Envio.
                PackageDetails ps = new PackageDetails();
                ps.setId(c.getLong(0));
                ps.setServiceType(c.getInt(1));
                ps.setPackageType(c.getInt(2));
                ps.setPieceCount(c.getInt(3));
                ps.setContentType(c.getInt(4));
                ps.setWeight(c.getFloat(5));
                ps.setOrderId(c.getLong(8));
                ps.setHeight(c.getFloat(13));
                ps.setWidth(c.getFloat(14));
                ps.setLength(c.getFloat(15));

                envios.add(ps);
            } while (c.moveToNext());
        }

        db.close();

        return envios;
    }

    /**
     * Guarda la entrega con su fotografía, fotografía POD y firma.
     * Si sincronizado es "2" devuelve el id de la entrega insertada.
     */
    public String saveDelivery(String guias, String estado, String motivo, String recibe,
                                String dpi, String observaciones, String nombreimagen, String firma,
                                String nombrefotografia, String fotografia, String nombrefotografiaPOD, String fotografiaPOD, String sincronizado,
                                String cartero, String ruta, String latitud, String longitud,
                                String imei, String S1, String S2, String S3, String manifiesto, String idFactura) {
        String resultado = "-1";
        Log.e("TAG", "F1 " + nombrefotografia);
        Log.e("TAG", "F3 " + nombrefotografiaPOD);
        Log.e("TAG", "strF1 " + fotografia);
        Log.e("TAG", "strF3 " + fotografiaPOD);
        Log.e("TAG", "strFIR1 " + nombreimagen);
        Log.e("TAG", "strFIR1 " + firma);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Calendar c;
        SimpleDateFormat sdf;
        c = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The same timestamp fills both fecha and fecha_grabacion. It uses device local time in
        // the "yyyy-MM-dd HH:mm:ss" pattern, which gives 19 characters.
        String strDate = sdf.format(c.getTime());

        String query = "";
        query = query
                + "INSERT INTO entregas (guias,estado,motivo,recibe,dpi,observaciones,firma,foto,fecha,piloto,ruta,latitud,longitud,sincronizado,fecha_grabacion,imei,size_firma,size_foto,size_string, manifiesto, idFactura, foto_pod) ";

        query = query + "VALUES(";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";

        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,";
        query = query + "?,?,?,?,?, ?, ?, ?)";
        // The values must stay in the same order as the 22 columns listed above. String.valueOf
        // turns a null argument into the text "null", not SQL NULL. The firma and foto columns get
        // only the file names; the image data goes to fotografias and firmas below.
        db.execSQL(query, new Object[]{String.valueOf(guias), String.valueOf(estado), String.valueOf(motivo),
                String.valueOf(recibe), String.valueOf(dpi), String.valueOf(observaciones),
                String.valueOf(nombreimagen), String.valueOf(nombrefotografia), strDate,
                String.valueOf(cartero), String.valueOf(ruta), String.valueOf(latitud),
                String.valueOf(longitud), String.valueOf(sincronizado), strDate, String.valueOf(imei),
                String.valueOf(S1), String.valueOf(S2), String.valueOf(S3), String.valueOf(manifiesto),
                String.valueOf(idFactura), String.valueOf(nombrefotografiaPOD)});

        String idLastEntrega = "-";

        // Only a status of "2" asks for the new row id. Any other value leaves "-" here, and the
        // method returns the fixed success message instead. A null status throws here.
        if (sincronizado.equalsIgnoreCase("2")) {
            // The row id must be read right after the insert into entregas and before the photo
            // and signature inserts below, because each of those inserts replaces
            // last_insert_rowid() with its own row id.
            Cursor cLastId = db.rawQuery("SELECT last_insert_rowid();",null);
            if(cLastId.moveToFirst()){
                idLastEntrega = cLastId.getString(0);
            }
            cLastId.close();
        }

        // Guardando foto
        if (!nombrefotografia.contains("Sin-fotografia")) {
            query = "";
            query = query
                    + "INSERT INTO fotografias(nomfoto,fotografia,sincronizado) VALUES (";

            query = query + "?,";
            query = query + "?,";
            query = query + "'0')";

            db.execSQL(query, new Object[]{String.valueOf(nombrefotografia), String.valueOf(fotografia)});
        }

        // Guardando foto pod
        if (!nombrefotografiaPOD.contains("Sin-fotografia") && !nombrefotografiaPOD.isEmpty()) {
            query = "";
            query = query
                    + "INSERT INTO fotografias(nomfoto,fotografia,sincronizado) VALUES (";

            query = query + "?,";
            query = query + "?,";
            query = query + "'0')";

            db.execSQL(query, new Object[]{String.valueOf(nombrefotografiaPOD), String.valueOf(fotografiaPOD)});
        }

        // Guardando firma
        query = "";
        query = query
                + "INSERT INTO firmas(nomfirma,firma,sincronizado) VALUES (";

        query = query + "?,";
        query = query + "?,";
        query = query + "'0')";
        db.execSQL(query, new Object[]{String.valueOf(nombreimagen), String.valueOf(firma)});

        db.close();

        if (sincronizado.equalsIgnoreCase("2")) {
            Log.e("TAG", "Last ID "+idLastEntrega);
            resultado = idLastEntrega;
        } else resultado = "Entrega grabada exitosamente!!!";
        return resultado;
    }

    /**
     * Sincroniza los recibos sin servicio pendientes junto con sus guías digitadas;
     * se detiene en el primer error.
     */
    public String syncNoServiceReceipts() {
        ArrayList arrayOfMaps = new ArrayList();
        arrayOfMaps.clear();

        syncResult = "OK";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cObject = db.rawQuery(
                "SELECT a.* FROM rec_sin_servicio a "
                        + "WHERE a.sincronizado='0' ", null);
        if (cObject.moveToFirst()) {

            do {

                //Creamos un objeto de tipo Map
                Map<String, String> mapObject = new HashMap<String, String>();
                //Añadimos diferentes valores al objeto map
                mapObject.put("guias", cObject.getString(1));
                mapObject.put("recibe_nombre", cObject.getString(2));
                mapObject.put("recibe_identificacion", cObject.getString(3));
                mapObject.put("recibe_comentario", cObject.getString(4));
                mapObject.put("nombre_fotografia", cObject.getString(5));

                mapObject.put("codpiloto", cObject.getString(7));
                mapObject.put("codruta", cObject.getString(8));
                mapObject.put("latitud", cObject.getString(9));
                mapObject.put("longitud", cObject.getString(10));
                mapObject.put("fecha_recepccion", cObject.getString(15));
                mapObject.put("hora_reccepcion", cObject.getString(15));

                mapObject.put("destino", cObject.getString(12));
                mapObject.put("guia_madre", cObject.getString(13));
                mapObject.put("guia_madre_v", cObject.getString(14));
                mapObject.put("imei", cObject.getString(16));
                mapObject.put("size_firma", cObject.getString(17));
                mapObject.put("size_foto", cObject.getString(18));
                mapObject.put("size_string", cObject.getString(19));

                mapObject.put("idFactura", cObject.getString(20));

                mapObject.put("codestado", "2");
                mapObject.put("numservicio", "0");
                mapObject.put("codreingreso", "0");
                mapObject.put("codliquidacion", "0");
                mapObject.put("p_version", AppState.getAppVersion());

                // Column 21 links this receipt to its rows in guia_digitada. The indexes in this
                // method follow the column order of rec_sin_servicio and guia_digitada, so a
                // change to either table's columns must update them.
                String idTransac = cObject.getString(21);

                //Aqui convertimos nuestro Objeto a una cadena JSON
                String jsonObject = new Gson().toJson(mapObject);
                Log.e("TAG", "Json id RECSIN " + jsonObject);
                Log.e("TAG3", "dbData, sincronizar_rec_s_servicio, idTransac: " + idTransac);

                Cursor cursorDig = db.rawQuery("SELECT a.* FROM guia_digitada a WHERE a.sincronizado='0' AND idTransac = ?",
                        new String[]{String.valueOf(idTransac)});
                if (cursorDig.moveToFirst()) {
                    do {
                        Map<String, String> arrayGuia = new HashMap<String, String>();
                        arrayGuia.put("NomRemitente", cursorDig.getString(2));
                        arrayGuia.put("DirRemitente", cursorDig.getString(3));
                        arrayGuia.put("TelRemitente", cursorDig.getString(4));
                        arrayGuia.put("NomDestinatario", cursorDig.getString(5));
                        arrayGuia.put("DirDestinatario", cursorDig.getString(6));
                        arrayGuia.put("TelDestinatario", cursorDig.getString(7));
                        arrayGuia.put("Origen", cursorDig.getString(8));
                        arrayGuia.put("Destino", cursorDig.getString(9));
                        arrayGuia.put("CodigoCredito", cursorDig.getString(10));
                        arrayGuia.put("PesoTotal", cursorDig.getString(11));
                        arrayGuia.put("TotalSeguro", cursorDig.getString(12));
                        arrayGuia.put("TotalAseguro", cursorDig.getString(13));
                        arrayGuia.put("TarifaTotal", cursorDig.getString(14));
                        arrayGuia.put("Tarifa", cursorDig.getString(16));
                        arrayGuia.put("Observacion", cursorDig.getString(17));
                        arrayGuia.put("FechaRecoleccion", cursorDig.getString(18));
                        arrayGuia.put("CodigoTarifa", cursorDig.getString(19));
                        arrayGuia.put("Servicio", cursorDig.getString(20));
                        arrayGuia.put("ValorCOD", cursorDig.getString(21));
                        arrayGuia.put("ValorPOD", cursorDig.getString(22));
                        arrayGuia.put("GuiaAlt", cursorDig.getString(23));
                        arrayGuia.put("CodPobDes", cursorDig.getString(24));
                        arrayGuia.put("DesPobDes", cursorDig.getString(25));
                        arrayGuia.put("CodPobOri", cursorDig.getString(26));
                        arrayGuia.put("DesPobOri", cursorDig.getString(27));
                        arrayGuia.put("Usuario", cursorDig.getString(29));
                        arrayGuia.put("Terminal", cursorDig.getString(29));
                        arrayGuia.put("GuiaInt", cursorDig.getString(30));
                        arrayGuia.put("ReferenciaGuia", cursorDig.getString(31));
                        arrayGuia.put("TipoPaquete", cursorDig.getString(32));

                        arrayGuia.put("idBanco", cursorDig.getString(33));
                        arrayGuia.put("idTipoCuenta", cursorDig.getString(35));
                        arrayGuia.put("numeroCuenta", cursorDig.getString(37));
                        arrayGuia.put("nombreCuenta", cursorDig.getString(38));
                        arrayGuia.put("nit", cursorDig.getString(39));
                        arrayGuia.put("correoCod", cursorDig.getString(40));

                        String garray[];
                        //contador de guias (1 madre + "n" hijas)
                        int contN = 1;
                        // Children are matched on column 23, the same value that is sent as
                        // GuiaAlt.
                        String gMadre = cursorDig.getString(23); //idgMadre

                        // OBTENER GUÍAS HIJAS
                        garray= new String[]{};
                        // The list starts empty; each child guide number comes from column 2 of
                        // guia_hija_digitada.
                        List<String> list = new ArrayList<String>(Arrays.asList(garray));
                        list.clear();
                        Cursor cHijas = db.rawQuery("SELECT a.* FROM guia_hija_digitada a " +
                                "WHERE guiaMadre = ?", new String[]{String.valueOf(gMadre)});
                        if (cHijas.moveToFirst()) {
                            do {
                                list.add(cHijas.getString(2));
                                contN = contN+1;
                            }while(cHijas.moveToNext());
                        }
                        cHijas.close();

                        arrayGuia.put("PiezasTotal", String.valueOf(contN));
                        // List.toString() sends the children as text such as "[A, B]", or "[]"
                        // when there are none. It does not send a JSON array.
                        arrayGuia.put("arrGuiasHijas", list.toString());

                        arrayOfMaps.add(arrayGuia);

                    } while(cursorDig.moveToNext());
                }

                String arrayDigitacion = new Gson().toJson(arrayOfMaps);
                Log.e("TAG", "Json id arrayDIGITACION " + arrayDigitacion);
                cursorDig.close();

                syncResult = "No";
                syncResult = WebService.syncNoServiceReceipt(
                        "1", jsonObject, arrayDigitacion);
                Log.e("TAG", "RESPUESTA RECGIDI " + syncResult);

                if (syncResult.toUpperCase().contains("OK")) {
                    db.execSQL("UPDATE rec_sin_servicio SET sincronizado='1' "
                            + "WHERE id = " + cObject.getString(0));

                    // Actualizamos tambien el estado de las guias digitadas
                    db.execSQL("UPDATE guia_digitada SET sincronizado='1' "
                            + "WHERE idTransac = ?", new Object[]{String.valueOf(cObject.getString(21))});

                    syncResult = "OK";
                } else {
                    // This stops early the same way as the collection sync: the cursor moves to
                    // the last row, so the loop ends after this failure and leaves this receipt
                    // and its digitized guides at '0'.
                    cObject.moveToLast();
                    // Failures here carry the prefix "RS", written without a space.
                    syncResult = "RS" + syncResult;
                }
            } while (cObject.moveToNext());
        }
        cObject.close();
        db.close();

        AppState.gpsText = syncResult;
        return syncResult;

    }

    /**
     * Elimina los manifiestos para actualizar nuevamente
     */
    public void clearManifests() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Eliminmos los registros
        String query = "";
        // Removes every manifest, so the table can be filled again from scratch.
        query = query + "DELETE FROM manifiestos ";
        db.execSQL(query);

        db.close();
    }

    /**
     * Marca la guía como procesada
     */
    public void markGuideDone(String objectGuia) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query;
        query = "";
        // Every row with this guide number is marked, not only the first.
        query = query + "UPDATE guiasdb SET estado = '1' " + "WHERE guia = "
                + "?" + ";";

        Log.e("TAG", "DB Update" + objectGuia);
        db.execSQL(query, new Object[]{String.valueOf(objectGuia)});
        db.close();
    }

    /**
     * Elimina los servicios
     */
    public void clearServices() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Eliminmos los registros
        String query = "";
        // Removes every service row, with no filter.
        query = query + "DELETE FROM servicios ";
        db.execSQL(query);

        db.close();
    }

    /**
     * Obtiene todas las piezas de despacho del cartero
     */
    public ArrayList getDispatchGuidesByCarrier(String cartero) {
        ArrayList<String> guias = new ArrayList<>();
        guias.clear();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query;
        query = "";
        // Unlike getDispatchGuides, this returns every piece of the carrier, synced or not.
        query = query
                + "SELECT pieza FROM movil_despacho WHERE codcartero=?";

        Cursor c = db.rawQuery(query, new String[]{String.valueOf(cartero)});
        //Nos aseguramos de que existe al menos un registro
        if (c.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {
                String guia = c.getString(0);
                Log.e("Despacho", "guias " + guia);
                guias.add(guia);
            } while (c.moveToNext());
        }
        c.close();//Cerramos el cursor
        db.close();//Cerramos la conexión de bbdd
        return guias;//Retornamos la lista de guías
    }

    /**
     * Obtener lotes de salida no sincronizados del distribuidor
     */
    public List getOutboundLots(String idDealer) {
        List lotesList = new ArrayList<LoteSal>();
        Cursor lotes = null;
        SQLiteDatabase db = null;
        try {
            // Get a writable database
            db = dbHelper.getWritableDatabase();
            // Obtener los lotes de salida pendientes
            lotes = db.rawQuery("SELECT color, dias, DATE(fechaHora) AS fecha, guia, id, id_asignacion, bandera_devolucion, solicitaPOD, " +
                    "idConcesionario, idTraslado, ruta, piloto, estado, sincronizado FROM lote_salida_principal WHERE idConcesionario = ? AND sincronizado = 0 " +
                    "ORDER BY estado DESC, fecha, guia ASC", new String[]{idDealer});

            if (lotes.moveToFirst()) {
                do {
                    LoteSal objLote = new LoteSal();
                    objLote.setColor(lotes.getString(0));
                    objLote.setDias(lotes.getString(1));
                    objLote.setFecha(lotes.getString(2));
                    objLote.setGuia(lotes.getString(3));
                    objLote.setId(lotes.getInt(4));
                    objLote.setIdAsignacion(lotes.getInt(5));
                    objLote.setBanderaDevolucion(lotes.getShort(6));
                    objLote.setSolicitaPOD(lotes.getShort(7));
                    objLote.setIdConcesionario(lotes.getString(8));
                    objLote.setIdTraslado(lotes.getString(9));
                    objLote.setRuta(lotes.getString(10));
                    objLote.setPiloto(lotes.getString(11));
                    objLote.setEstado(lotes.getString(12));
                    objLote.setSincronizado(lotes.getShort(13));

                    lotesList.add(objLote);

                } while (lotes.moveToNext());
            }
        } catch (Exception e) {
            // Any error is only printed. The caller gets the lots read up to that point, or an
            // empty list.
            e.printStackTrace();
        } finally {
            // The cursor and the database are closed whether or not the read failed.
            if (lotes != null) {
                lotes.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return lotesList;
    }

}
