package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class CourierDatabase {
    private DatabaseHelper dbHelper;

    /**
     * Always writes one recoleccion_servicio row. It also writes a recoleccion_ce_servicio copy,
     * but only when servicios holds noservicio with tiposervicio '1'. A fotografias row is added
     * unless the photo name contains "Sin-fotografia". cierre is stored in the sincronizado column
     * and also picks the return value. With "2" the new recoleccion_servicio rowid comes back as
     * text, or "" if it could not be read. Otherwise a message comes back that depends on whether
     * destino is "0". cierre, nom_foto and destino must be non-null, since methods are called on
     * them directly.
     */
    public String insertRecoleccion(String num_servicio, String guias, String nom_foto, String fotografia, String cierre, String cod_piloto,
                                    String cod_ruta, String lat, String longitud, String keyser, String destino, String estadorec,
                                    String estadorecobs, String guia_madre, String guia_madre_v, String imei, String size_firma, String size_foto,
                                    String size_string, String id_factura, String id_transac){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Calendar fecha = Calendar.getInstance();
        // Produces a 24-hour, zero-padded timestamp in the device's default zone and locale, so
        // the text sorts in time order.
        SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String fecha_grabacion = fo.format(fecha.getTime());

        String consulta_existe_servicio = "SELECT noservicio,tiposervicio FROM servicios where noservicio=? and tiposervicio='1'";
        Cursor c= db.rawQuery(consulta_existe_servicio, new String[]{num_servicio});
        if(c.moveToFirst()){
            // servicio existe, grabar nomas
            String query = "";
            query += "INSERT INTO recoleccion_ce_servicio";
            query +="(";
            query += "servicio,";
            query += "guias,";
            query += "fotografia,";
            query += "fecha,";
            query += "piloto,";
            query += "ruta,";
            query += "latitud,";
            query += "longitud,";
            query += "keyser,";
            query += "sincronizado,";
            query += "fecha_grabacion,";
            query += "destino,";
            query += "guia_madre,";
            query += "guia_madre_v,";
            query += "imei,";
            query += "size_firma,";
            query += "size_foto,";
            query += "size_string,";
            query += "idFactura";
            query +=") ";

            // Nineteen placeholders for nineteen columns. The Object array below must follow the
            // column order exactly. fecha_grabacion fills both fecha and fecha_grabacion, and
            // cierre lands in sincronizado. This table has no estadorec, estadorecobs or
            // id_transac.
            query += "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            db.execSQL(query, new Object[]{num_servicio, guias, nom_foto, fecha_grabacion, cod_piloto, cod_ruta, lat,
                    longitud, keyser, cierre, fecha_grabacion, destino, guia_madre, guia_madre_v, imei, size_firma,
                    size_foto, size_string, id_factura});
        }

        String query = "";
        query += "INSERT INTO recoleccion_servicio";
        query +="(";
        query += "servicio,";
        query += "guias,";
        query += "fotografia,";
        query += "fecha,";
        query += "piloto,";
        query += "ruta,";
        query += "latitud,";
        query += "longitud,";
        query += "keyser,";
        query += "sincronizado,";
        query += "fecha_grabacion,";
        query += "destino,";
        query += "estadorec,";
        query += "estadorecobs,";
        query += "guia_madre,";
        query += "guia_madre_v,";
        query += "imei,";
        query += "size_firma,";
        query += "size_foto,";
        query += "size_string,";
        query += "idFactura,";
        query += "id_transac";
        query +=")";

        // Twenty-two placeholders, bound in the column order above. Adding a column means adding a
        // placeholder and an array entry at the same position.
        query += "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        db.execSQL(query, new Object[]{num_servicio, guias, nom_foto, fecha_grabacion, cod_piloto, cod_ruta, lat,
                longitud, keyser, cierre, fecha_grabacion, destino, estadorec, estadorecobs, guia_madre, guia_madre_v,
                imei, size_firma, size_foto, size_string, id_factura, id_transac});

        // OBTENER EL ID DE LA TABLA CONSULTA
        String id_tabla_consulta = "";
        // The rowid is read right after the recoleccion_servicio insert and before the fotografias
        // insert, on the same connection, because last_insert_rowid() reports the newest insert.
        // Moving the photo insert above this would return the fotografias id instead. The earlier
        // recoleccion_ce_servicio insert does not affect it, since it runs first.
        if(cierre.equalsIgnoreCase("2")) {
            String consulta_id = "SELECT last_insert_rowid();";
            Cursor cc = db.rawQuery(consulta_id, null);
            if (cc.moveToFirst()) {
                id_tabla_consulta = cc.getString(0);
            }
            cc.close();
        }

        // INSERCCION FOTOGRAFIA
        if(!nom_foto.contains("Sin-fotografia")) {


            String query2 = "";
            query2 += "INSERT INTO fotografias";
            query2 += "(";
            query2 += "nomfoto,";
            query2 += "fotografia,";
            query2 += "sincronizado";
            query2 += ") ";

            // New photo rows always start with sincronizado '0'.
            query2 += "VALUES (?,?,'0')";

            db.execSQL(query2, new Object[]{nom_foto, fotografia});
        }
        db.close();

        if(cierre.equalsIgnoreCase("2")){
            Log.e("TAG","Last ID "+id_tabla_consulta);
            return id_tabla_consulta;
        }else {
            if (destino.equals("0")) {
                return "Recoleccion Reportada como no Recolectada!";
            } else {
                return "Recoleccion grabada exitosamente!!!!";
            }
        }
    }

    public void markBoletaEstado(String idBoleta){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "";
        query = "UPDATE caja_boleta SET estado = '1' WHERE id_boleta = ?;";
        Log.e("TAG","DB Update"+idBoleta);
        db.execSQL(query, new Object[]{idBoleta});

        db.close();
    }

    /**
     * Drops and rebuilds municipio, so every row is discarded. IF EXISTS lets this run even when
     * the table is absent.
     */
    public void recreateMunicipioTable(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS municipio");
        db.execSQL("CREATE TABLE municipio ("+
                        "desMun TEXT, "+
                        "codDepto TEXT, "+
                        "codMun TEXT, "+
                        "codigoPoblado TEXT "+
                        ")"
        );
        db.close();
    }

    /**
     * Puts rows of one guia back to sincronizado '0', but only if at least one matching row is
     * currently '1'. The tipo argument is compared with tipoOperacion and tipo_operacion with
     * origen. Only tipo 4 also filters on origen. The UPDATE has no sincronizado condition, so
     * once any synced row exists, every row matching the other keys gets '0'.
     */
    public void markGuiaUnsynced(String guia,int tipo, String idAsignacion, String tipo_operacion){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "";
        String existe = "";
        
        if(tipo == 4){
            String rawQuery = "SELECT guia FROM guias_escaneadas WHERE idAsignacion = ?" +
                                " AND tipoOperacion = ? AND  guia=? AND  origen=?" +
                                " AND sincronizado= '1'";
        
            Cursor c= db.rawQuery(rawQuery, new String[]{String.valueOf(idAsignacion), String.valueOf(tipo),
                    String.valueOf(guia), String.valueOf(tipo_operacion)});
            if(c.getCount() > 0)
                existe = "si";
            c.close();
            db.close();
            //cerrar db
            
            if(!existe.equals("")){ /*En caso de existir lo actualiza*/
                query = "";
                // A new connection is opened because the one used for the check was closed above.
                db = dbHelper.getWritableDatabase();
                query = "UPDATE guias_escaneadas SET sincronizado = '0' WHERE idAsignacion = ? AND tipoOperacion = ? AND guia = ? AND  origen=?;";
                Log.e("TAG","Update SINCRONIZADO GUIA "+guia);
                db.execSQL(query, new Object[]{idAsignacion, String.valueOf(tipo), guia, tipo_operacion});
                db.close();
            }
        }else{
            String rawQuery = "SELECT guia FROM guias_escaneadas WHERE idAsignacion = ?" +
                                " AND tipoOperacion = ? AND  guia=? AND sincronizado= '1'";
        
            Cursor c= db.rawQuery(rawQuery, new String[]{String.valueOf(idAsignacion), String.valueOf(tipo),
                    String.valueOf(guia)});
            if(c.getCount() > 0)
                existe = "si";
            
            c.close();
            db.close();
            //cerrar db
            
            if(!existe.equals("")){ /*En caso de existir lo actualiza*/
                query = "";
                db = dbHelper.getWritableDatabase();
                query = "UPDATE guias_escaneadas SET sincronizado = '0' WHERE idAsignacion = ? AND tipoOperacion = ? AND guia = ?;";
                Log.e("TAG","Update SINCRONIZADO GUIA "+guia);
                db.execSQL(query, new Object[]{idAsignacion, String.valueOf(tipo), guia});
                db.close();
            }
        }
    }

    public void clearLoteTraslado(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM lote_traslado");
        db.close();
    }

    public ArrayList getPiezasDespacho(String codCartero){
        ArrayList piezas = new ArrayList();
        piezas.clear();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // This table marks synced pieces with 's', not with the '1' used by the other tables.
        String rawQuery = "SELECT pieza FROM movil_despacho WHERE sincronizado = 's' AND codcartero = ?";

        Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(codCartero)});

        if (cursor.moveToFirst()) {
            do {
                String pieza = cursor.getString(0);
                Log.e("Despacho","guias "+pieza);
                piezas.add(pieza);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return piezas;
    }

    public Double getValorTotalGuiasCD() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Double resultado = 0d;
        // SUM returns one row even on an empty table, with a NULL value. The 0 default only
        // applies when no row can be read.
        Cursor c = db.rawQuery("SELECT SUM(monto_CD) FROM caja_monto_guia_CD", null);
        if(c.moveToFirst()){
            resultado = c.getDouble(0);
        }
        c.close();
        db.close();

        Log.e("TAG", "dbdata, getValorTotalGuiasCD, resultado: " + resultado);
        return resultado;
    }

    /**
     * Unlike insertRecoleccion, nothing is checked before the insert. cierre goes to sincronizado,
     * the timestamp fills both fecha and fecha_grabacion, and the message returned is always the
     * same.
     */
    public String insertRecSinServicio(String guias, String entrega, String dpi, String observaciones, String nom_foto,
                                       String fotografia, String cierre, String cod_piloto, String cod_ruta, String lat,
                                       String longitud, String destino, String guia_madre, String guia_madre_v, String imei,
                                       String size_firma, String size_foto, String size_string, String id_factura,
                                       String id_transac){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Calendar fecha = Calendar.getInstance();
        SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String fecha_grabacion = fo.format(fecha.getTime());

        String query = "";
        query += "INSERT INTO rec_sin_servicio";
        query +="(";
        query += "guias,";
        query += "entrega,";
        query += "dpi,";
        query += "observaciones,";
        query += "fotografia,";
        query += "fecha,";
        query += "piloto,";
        query += "ruta,";
        query += "latitud,";
        query += "longitud,";
        query += "sincronizado,";
        query += "fecha_grabacion,";
        query += "destino,";
        query += "guia_madre,";
        query += "guia_madre_v,";
        query += "imei,";
        query += "size_firma,";
        query += "size_foto,";
        query += "size_string,";
        query += "idFactura,";
        query += "id_transac";
        query +=") ";

        query += "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // Twenty-one values in the exact order of the column list above.
        db.execSQL(query, new Object[]{guias, entrega, dpi, observaciones, nom_foto, fecha_grabacion, cod_piloto,
                cod_ruta, lat, longitud, cierre, fecha_grabacion, destino, guia_madre, guia_madre_v, imei, size_firma,
                size_foto, size_string, id_factura, id_transac});

        if(!nom_foto.contains("Sin-fotografia")) {
            String query2 = "";
            query2 += "INSERT INTO fotografias";
            query2 += "(";
            query2 += "nomfoto,";
            query2 += "fotografia,";
            query2 += "sincronizado";
            query2 += ") ";

            query2 += "VALUES (?,?,'0')";

            db.execSQL(query2, new Object[]{nom_foto, fotografia});
        }
        db.close();

        return "Recolecci\u00f3n grabada exitosamente";
    }

    /**
     * The guia list is loaded before the writable connection is opened. Guias for which
     * isGuiaCodProcesada is true keep their operacion. The cast requires every element to be a
     * String.
     */
    public void updateOperacionGuiasCod(String operacion){
        List guias = getGuiasMadreCod();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (String guia_madre : (List<String>) guias) {
            ContentValues newValues = new ContentValues();
            newValues.put("operacion", operacion);
            if (!isGuiaCodProcesada(guia_madre)) {
                Log.e("TAG","Estado guia "+guia_madre+" - "+operacion);
                Log.e("TAG","Registros "+db.update("guias_cod", newValues, "guia_madre = ?", new String[]{guia_madre}));
            }
        }
        db.close();
    }

    /**
     * Deletes every orden whose getShipmentsByOrder list is empty. Ordenes that still have
     * shipments are kept.
     */
    public void deleteOrdenesSinGuias()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        List<EnvioRecord> envioRecordList = listOrdenes();

        Iterator<EnvioRecord> orden = envioRecordList.iterator();

        while (orden.hasNext()){
            EnvioRecord orderRecord = orden.next();
            List shipmentRecordList = getShipmentsByOrder(orderRecord.getId());
            if (shipmentRecordList.size() == 0)
                db.delete("ordenes", "ID = " + orderRecord.getId(), null);
        }
        db.close();
    }

    public void updateBuzonOrden(String codigo, String orden){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "";
        query = "UPDATE buzones_bancos SET orden = ? WHERE codigo = ? ;";
        Log.e("TAG","DB Update Buzon "+codigo);
        db.execSQL(query, new Object[]{orden, codigo});

        db.close();
    }

    public void clearLoteTrasladoDetalle(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM lote_traslado_detalle");
        db.close();

    }

    /**
     * Index 0 is the "Seleccione" entry, so list position i holds table row i-1. getString(1)
     * takes the second column of SELECT *, which depends on the table's column order.
     */
    public ArrayList getDestinos(){
        ArrayList destinos = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String rawQuery = "SELECT * FROM destinos";

        Cursor cursor = db.rawQuery(rawQuery, null);
        destinos.add("Seleccione");

        if (cursor.moveToFirst()) {
            do {
                String destino = cursor.getString(1);
                destinos.add(destino);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return destinos;
    }

    public Double getMontoTotalGuiasSC() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The same single-row SUM rule applies: an empty caja_guia_SC yields one NULL row.
        String rawQuery = "SELECT SUM(monto) FROM caja_guia_SC";
        Cursor c = db.rawQuery(rawQuery, null);
        Double resultado = 0d;
        if(c.moveToFirst()){
            resultado = c.getDouble(0);
        }
        c.close();
        db.close();

        Log.e("TAG", "dbdata, getMontoTotalGuiasSC, resultado: " + resultado);
        return resultado;
    }

    public void executeSql(String query){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(query);
    }

    public void updateEstadoGuiaCod(String estado, String guia_madre){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "";
        query = "update guias_cod set operacion = ? where guia_madre = ?";
        Log.e("TAG","Estado guia "+estado);
        db.execSQL(query, new Object[]{estado, guia_madre});
        db.close();
    }

    public void clearPiloto(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM piloto");
        db.close();
    }

    public void markPagoSincronizado(String guia_madre){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "";
        // Only rows of guia_tipo 'M' or 'NA' under that madre are marked as paid and synced.
        query = "UPDATE guias_cod SET sinc_pago = '1' WHERE guia_madre = ? and guia_tipo in ('M', 'NA');";
        Log.e("TAG","DB Update"+guia_madre);
        db.execSQL(query, new Object[]{guia_madre});

        db.close();
    }

    /**
     * Assumes the caller began a transaction on the database object this helper hands out. Without
     * one in progress, setTransactionSuccessful throws IllegalStateException.
     */
    public void commitTransaction(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * The database is left open so the returned cursor stays readable. The caller owns the cursor
     * and must close it.
     */
    public Cursor getPobladosCodage(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(
                "SELECT DISTINCT(codage) " +
                "FROM PobladosDigitacion " +
                "ORDER BY codage;", null);

        return cursor;
    }

    /**
     * The leading "" entry shifts every motivo up by one position. Rows with id_motivo '40' are
     * left out here but included by getMotivosList.
     */
    public ArrayList getMotivos(){
        ArrayList motivos = new ArrayList();
        motivos.add("");

        //obtener db
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT motivo FROM motivo WHERE id_motivo NOT IN('40')", null);

        if (cursor.moveToFirst()) {
            do {
                String nombreEmpleado = cursor.getString(0);
                motivos.add(nombreEmpleado);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return motivos;
    }

    public String insertConfiguracion(String nombre, String configuracion) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("nombre", nombre);
        values.put("configuracion", configuracion);


        db.insert("configuracion", null, values);

        //close the database
        db.close();

        return "Configuracion Grabada!!!";
    }

    /**
     * Sets estado '4' and puts sincronizado back to '0' for the guia on that concesionario and
     * ruta.
     */
    public void updateEstadoGuiaEscaneada(String idConcesionario, String codigoGuia, String codigoRuta) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String query = "UPDATE guias_escaneadas_traslado " +
                "SET estado = '4', " +
                "sincronizado = '0' " +
                "WHERE idConcesionario = ? " +
                "AND guia = ? " +
                "AND ruta = ?;";
        db.execSQL(query, new Object[]{idConcesionario, codigoGuia, codigoRuta});

        db.close();

        Log.e("TAG", "dbData, updateEstadoGuiaEscaneada, guia: " + codigoGuia);
    }

    /**
     * DROP TABLE has no IF EXISTS here, so PobladosDigitacion must already exist. All existing
     * rows are discarded.
     */
    public void recreatePobladosDigitacion(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DROP TABLE PobladosDigitacion");
        String query = "CREATE TABLE IF NOT EXISTS PobladosDigitacion ( " +
                "coddes TEXT PRIMARY KEY, " +
                "desdes TEXT, " +
                "desdep TEXT, " +
                "desmun TEXT, " +
                "codage TEXT, " +
                "codpai TEXT, " +
                "diaser TEXT," +
                " hasCodigoPostal TEXT)";

        db.execSQL(query);
    }

    /**
     * actividad picks the table: "1" entregas by id, "2" rec_sin_servicio, "3" or "4"
     * recoleccion_servicio by id. Any other value changes nothing. Each branch also resets
     * sincronizado to '0'.
     */
    public void updateIdFactura(String actividad, String id, String idFactura){
        SQLiteDatabase db;
        String query = "";

        if(actividad.equals("1")){
            query = "";
            db = dbHelper.getWritableDatabase();
            query = "UPDATE entregas SET sincronizado = '0', idFactura = ?  WHERE id = ?;";
            Log.e("TAG","DB Update FacServicio Entre "+id+" Act "+actividad+" idFac "+idFactura);
            db.execSQL(query, new Object[]{idFactura, id});

            db.close();

        }else {
            if(actividad.equals("2")){
                Log.e("TAG", "Actividad 2 "+idFactura+" tupla "+id);
                query = "";
                db = dbHelper.getWritableDatabase();
                // In this branch id is matched against the idFactura column, not against the row
                // id.
                query = "UPDATE rec_sin_servicio SET sincronizado = '0', idFactura = ?  WHERE idFactura = ?;";
                Log.e("TAG","DB Update FacServicio RecSin "+id+" Act "+actividad+" idFac "+idFactura);
                db.execSQL(query, new Object[]{idFactura, id});

                db.close();
            }else{
                if(actividad.equals("3") || actividad.equals("4")){
                    query = "";
                    db = dbHelper.getWritableDatabase();
                    query = "UPDATE recoleccion_servicio SET sincronizado = '0', idFactura = ?  WHERE id = ?;";
                    Log.e("TAG","DB Update FacServicio RecCon "+id+" Act "+actividad+" idFac "+idFactura);
                    db.execSQL(query, new Object[]{idFactura, id});

                    db.close();
                }
            }
        }
    }

    public boolean isGuiaDevuelta(String guia){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "SELECT guia FROM lote_salida_principal WHERE guia  = ? AND bandera_devolucion = '1'";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(guia)});
        boolean resul = false;

        if(cursor.getCount() > 0){
            resul = true;
        }

        cursor.close();
        db.close();

        return resul;
    }

    /**
     * DISTINCT gives each destino once, in whatever order SQLite returns.
     */
    public ArrayList getDestinosRecSin(){
        ArrayList destinos = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String rawQuery = "SELECT DISTINCT destino FROM guias_rec_sin_servicio";

        destinos.clear();

        Cursor cursor = db.rawQuery(rawQuery, null);

        if (cursor.moveToFirst()) {
            do {
                String destino = cursor.getString(0);
                Log.e("Despacho","guias "+destino);
                destinos.add(destino);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return destinos;
    }

    public ArrayList getMotivosList(){
        ArrayList motivos = new ArrayList();
        motivos.add("");

        //obtener db
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT motivo FROM motivo", null);

        if (cursor.moveToFirst()) {
            do {
                String nombreEmpleado = cursor.getString(0);
                motivos.add(nombreEmpleado);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return motivos;
    }

    public String insertConfiguracionTabla(String clave, String valor, String actividad, String id_actividad) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("clave", clave);
        values.put("valor", valor);
        values.put("actividad", actividad);
        values.put("idActividad", id_actividad);

        db.insert("configuracion_tabla", null, values);

        //close the database
        db.close();

        return "BodegaDestino Grabada!!!";

    }

    /**
     * Only rows still at operada 0 are changed, so each call stamps every row not yet marked.
     */
    public void markGuiasOperadas(String operada) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put("operada", operada);
        db.update("GuiasOperadas", newValues, "operada = 0", null);
        db.close();
    }

    /**
     * recoleccion_postal must already exist for the DROP to succeed. All of its rows are lost when
     * it is rebuilt.
     */
    public void recreateRecoleccionPostal() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "DROP TABLE recoleccion_postal";
        db.execSQL(query);

        query = "CREATE TABLE recoleccion_postal ( " +
                "guia TEXT, " +
                "latitud TEXT, " +
                "longitud TEXT, " +
                "codCartero TEXT, " +
                "codRuta TEXT, " +
                "imei TEXT, " +
                "codCliente TEXT, " +
                "fecha TEXT, " +
                "sincronizado TEXT )";
        db.execSQL(query);
        db.close();
    }

    /**
     * orderRecord is the ordenes ID of the row to update.
     */
    public void updateOrdenStatus(long orderRecord, String status){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put("Status", status);
        db.update("ordenes", newValues, "ID = " + orderRecord, null);
        db.close();
    }

    /**
     * Only the first matching row decides. When no row matches, the result is false.
     */
    public boolean isGuiaCdSincronizada(String guia_madre) {
        String estado = "";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "SELECT sincronizada FROM guias_cod WHERE guia_madre = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(guia_madre)});
        if(cursor.moveToFirst()){
            estado = cursor.getString(0);
        }

        cursor.close();
        db.close();

        boolean resul = false;

        if(estado.equals("1"))
            resul = true;

        Log.e("TAG","esSincronizadaGuiaCD "+resul);
        return resul;
    }

    public ArrayList getGuiasCobroContado(){

        ArrayList resultado = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With the LEFT JOIN, a madre that has no guias_collect row gets a NULL guia_hija. NULL !=
        // 'NA' is not true, so the ELSE returns guia_madre. A madre with three collect rows yields
        // three entries, one per hija, unless an hija is 'NA'.
        String sql = "SELECT CASE " +
                "WHEN gc.guia_hija != 'NA' THEN gc.guia_hija " +
                "ELSE mf.guia_madre END as 'guia', *  " +
                "FROM montofactura mf " +
                "LEFT JOIN guias_collect gc ON mf.guia_madre = gc.guia_madre " +
                "WHERE mf.cobroContado = '1' ";

        Cursor cursor = db.rawQuery(sql,null);
        if(cursor.moveToFirst()){
            do{
                resultado.add(cursor.getString(0));
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return resultado;
    }

    /**
     * "Seleccione" sits at index 0. Each name comes from the third column of caja_banco, already
     * sorted by nombre_banco.
     */
    public ArrayList getBancos(){
        ArrayList list = new ArrayList();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        list.add("Seleccione");

        Cursor cursor = database.rawQuery("SELECT * FROM caja_banco ORDER BY nombre_banco ASC", null);
        if(cursor.moveToFirst()){
            do{
                list.add(cursor.getString(2));
            }while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

        return list;
    }

}
