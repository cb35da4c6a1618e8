package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.config.AppState;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method opens a writable database from dbHelper, even for reads, and closes it before
 * returning, so no database handle is kept between calls. List getters return an empty list, never
 * null, when nothing matches, and they keep duplicate rows in cursor order.
 */
public class CourierDatabase {

    private DatabaseHelper dbHelper;

    public void insertEstadoServicio(String id_estadoservicio, String estadoservicio) {

        String insertQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        insertQuery =  "INSERT INTO EstadoRecServicio(id_estadoservicio,estadoservicio)  ";
        insertQuery = insertQuery + "VALUES(?,?)";

        db.execSQL(insertQuery, new Object[]{id_estadoservicio, estadoservicio});
        db.close();
    }

    public int countGuiasWebRecolecta(String idConcesionario) {

        int count = 0;

        String selectQuery = "";
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selectQuery = "SELECT 1 FROM guias_web_recolecta WHERE idConcesionario = ? AND estadoGuia = 1 AND sincronizado = 1";
        // String.valueOf turns a null id into the four-letter text "null". The query then compares
        // against that text instead of rawQuery rejecting a null bind argument. The same applies
        // to the other lookups that wrap their arguments this way.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idConcesionario)});

        // SELECT 1 yields one row per match, so the cursor's row count is the number of matching
        // rows, and 0 when there are none.
        count = cursor.getCount();
        Log.e("TAG","count en db "+ count);

        cursor.close();
        db.close();

        return count;
    }

    public boolean existsAsignacion(String id_asignacion) {

        boolean tiene = false;
        String selectQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selectQuery = "SELECT id_asignacion  FROM informacion_rutas WHERE id_asignacion  = ?";
        // Any row with this id counts, so the result is true for one or more matches.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id_asignacion)});

        if(cursor.getCount() > 0) {

            tiene = true;
        }

        cursor.close();
        db.close();

        return tiene;
    }

    public ArrayList getGuiasMadrePendientes() {

        String selectQuery = "";
        ArrayList guiasMadres = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // cobroContado is compared with the text '0'. Every matching row adds its guide, so
        // duplicates are possible.
        selectQuery = "SELECT guia_madre FROM montofactura WHERE cobroContado = '0' ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                guiasMadres.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return guiasMadres;
    }

    public ArrayList getRegexGuiaLn() {

        String selectQuery = "";
        ArrayList regex = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // SELECT * with getString(2) returns the third column of regex by position. Reordering the
        // table or adding a column ahead of it changes what every regex getter returns. The
        // id_actividad values are compared as text.
        selectQuery = "SELECT * FROM regex WHERE id_actividad = '1' AND descripcion = 'GuiaLN' ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                regex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return regex;
    }

    public void insertDatosFacturaRuta(String idEmpresa, String MontoConIva, String idPiloto, String agencia, String nit, String nombre, String direccion, String correo, String JsonGuias, String JsonGuiasCredito, String codigoCredito, String telefono, String idServicio, String idActividad, String hashFacturacion, String jsonGuiaValor, String Ruta) {

        String insertQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The placeholders and the argument array bind by position. The first 13 placeholders fill
        // idEmpresa through idServicio, sincronizado takes the literal '0', and the last 4 fill
        // idActividad through ruta. Adding a column means editing the column list, the
        // placeholders and the array in the same order.
        insertQuery = "INSERT INTO datos_factura_ruta (idEmpresa,MontoConIva,idPiloto,agencia, nit, nombre, direccion, correo, JsonGuias, JsonGuiasCredito, codigoCredito, telefono, idServicio, sincronizado, idActividad,hashFacturacion, jsonGuiaValor, ruta) ";
        insertQuery = insertQuery + "VALUES(";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "'0',";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?)";

        // This array holds 17 values for 18 columns because sincronizado is written as a literal.
        // idActividad is therefore the 14th argument but the 15th column.
        db.execSQL(insertQuery, new Object[]{idEmpresa, MontoConIva, idPiloto, agencia, nit, nombre, direccion, correo,
                JsonGuias, JsonGuiasCredito, codigoCredito, telefono, idServicio, idActividad, hashFacturacion,
                jsonGuiaValor, Ruta});
        db.close();
    }

    /**
     * Because of IF NOT EXISTS, repeated calls are harmless. An existing ordenes table keeps its
     * current columns even if this definition changes.
     */
    public void createOrdenesTable() {
        String createQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        createQuery = "CREATE TABLE IF NOT EXISTS ordenes(";
        createQuery = createQuery + " ID INTEGER PRIMARY KEY AUTOINCREMENT,";
        createQuery = createQuery + " Usr INTEGER,";
        createQuery = createQuery + " FechaHora TEXT,";
        createQuery = createQuery + " Datos_Cliente INTEGER,";
        createQuery = createQuery + " Datos_Remitente INTEGER,";
        createQuery = createQuery + " Datos_Destinatario INTEGER,";
        createQuery = createQuery + " Sync INTEGER,";
        createQuery = createQuery + " Status INTEGER,";
        createQuery = createQuery + " Serie TEXT,";
        createQuery = createQuery + " Numero TEXT,";
        createQuery = createQuery + " FechaFac TEXT,";
        createQuery = createQuery + " Total TEXT,";
        createQuery = createQuery + " Firma TEXT,";
        createQuery = createQuery + "DTE TEXT)";

        db.execSQL(createQuery);
        db.close();

    }

    public void insertEstadoServicioObs(String id_estadoservicio_obs, String estadoservicio_obs) {

        String insertQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        insertQuery =  "INSERT INTO EstadoRecServicio_Obs(id_estadoservicio_obs,estadoservicio_obs)  ";
        insertQuery = insertQuery + "VALUES(?,?)";

        db.execSQL(insertQuery, new Object[]{id_estadoservicio_obs, estadoservicio_obs});
        db.close();
    }

    public int countWsgeUsuariosPendientes(){

        int count = 0;
        Cursor cursor;

        String selectQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // A row counts as pending while sincronizado is '0'.
        selectQuery = "SELECT id_wsge FROM wsge_usuarios_actualizacion WHERE sincronizado = '0' ";

        cursor = db.rawQuery(selectQuery, null);

        count = cursor.getCount();
        Log.e("TAG","count en db wsge_usuarios: "+count);

        cursor.close();
        db.close();

        return count;
    }

    public boolean existsGuiaCod(String guia) {

        boolean tiene = false;
        String selectQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Log.e("TAG","guia en db "+guia);
        // A guide matches whether it appears as the mother or the child, but only on rows with
        // facturar = 1. The same value is bound twice, once for each placeholder.
        selectQuery = "SELECT * FROM guias_cod WHERE facturar = 1 AND (guia_madre = ? or guia_hija = ?);";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(guia), String.valueOf(guia)});
        if(cursor.getCount() > 0) {
            tiene = true;
        }
        Log.e("TAG","count en db "+cursor.getCount());

        cursor.close();
        db.close();

        Log.e("TAG","boolean "+tiene);

        return tiene;
    }

    public ArrayList getGuiasEscaneadas(String usuario, int operacion) {

        String selectQuery = "";
        ArrayList guiasEscaneadas = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selectQuery = "SELECT guia FROM guias_escaneadas WHERE usuario = ? AND tipoOperacion = ?;";
        // The int operacion is bound as its decimal text, for example 3 becomes "3".
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(usuario), String.valueOf(operacion)});

        if (cursor.moveToFirst()) {
            do {
                guiasEscaneadas.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return guiasEscaneadas;
    }

    public ArrayList getRegexGuiaWeb() {

        String selectQuery = "";
        ArrayList regex = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selectQuery = "SELECT * FROM regex WHERE id_actividad = '8' AND descripcion = 'GuiaWeb' ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                regex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return regex;
    }

    public void insertGuiaCod(String guia_madre, String guia_hija, String guia_tipo, String tipo, int operacion) {

        String insertQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        insertQuery = "INSERT INTO guias_cod (guia_madre,guia_hija,guia_tipo,tipo, operacion, sincronizada, sinc_pago, peticion_pago, facturar) ";
        insertQuery = insertQuery + "VALUES(";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "'0',";
        insertQuery = insertQuery + "'0',";
        insertQuery = insertQuery + "'0',";
        insertQuery = insertQuery + " 0, ";
        insertQuery = insertQuery + "?)";
        db.execSQL(insertQuery, new Object[]{guia_madre, guia_hija, guia_tipo, tipo, String.valueOf(operacion)});
        db.close();
    }

    public void clearGuiaDigitada() {

        String deleteQuery = "";
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // This removes every row in the table, with no filter.
        deleteQuery =  "DELETE FROM guia_digitada";
        db.execSQL(deleteQuery);
        db.close();
    }

    public void insertLoteSalida(String guia, String bandera_devolucion, String solicitaPOD, String idConcesionario, String idTraslado, String ruta, String piloto, String fechaHora, String dias, String color, String estado) {

        String insertQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        insertQuery = "INSERT INTO lote_salida_principal (guia, bandera_devolucion, solicitaPOD, idConcesionario, idTraslado, ruta, piloto, fechaHora,dias, color, estado) ";
        insertQuery = insertQuery + "VALUES(";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?)";

        db.execSQL(insertQuery, new Object[]{guia, bandera_devolucion, solicitaPOD, idConcesionario, idTraslado, ruta,
                piloto, fechaHora, dias, color, estado});
        db.close();
    }

    /**
     * Returns the row id from insert, or -1 when the insert fails. Usr is always "1", Sync and
     * Status start at "0", and Serie through DTE stay null.
     */
    public long insertOrden(long Datos_Cliente, long Datos_Remitente, long Datos_Destinatario) {
        long cant = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("Usr", "1");
        values.put("FechaHora", formatDate(1));
        values.put("Datos_Cliente", Datos_Cliente);
        values.put("Datos_Remitente", Datos_Remitente);
        values.put("Datos_Destinatario", Datos_Destinatario);
        values.put("Sync", "0");
        values.put("Status", "0");

        cant = db.insert("ordenes", null, values);
        db.close();
        return cant;
    }

    public ArrayList getNombresAgencias () {

        String selectQuery = "";
        ArrayList nombres = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selectQuery = "SELECT nombre_agencia FROM agencias";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                nombres.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return nombres;
    }

    public ArrayList getGuiasEscaneadasConRuta(String usuario, int operacion) {

        ArrayList lstGuias = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String selectQuery = "SELECT guia, ruta FROM guias_escaneadas WHERE usuario = ? AND tipoOperacion = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(usuario), String.valueOf(operacion)});

        if (cursor.moveToFirst()) {
            do {
                // Each row becomes a map with the keys "guia" and "ruta". A NULL column gives a
                // null value under its key.
                Map<String,String> map = new HashMap<String,String>();
                map.put("guia",cursor.getString(0));
                map.put("ruta",cursor.getString(1));
                lstGuias.add(map);
            } while (cursor.moveToNext());
        }
        db.close();
        return lstGuias;
    }

    public ArrayList getRegexActividad6() {

        String selectQuery = "";
        ArrayList regex = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selectQuery = "SELECT * FROM regex WHERE id_actividad = '6' ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                regex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return regex;


    }

    public void insertGuiaCollect(String guia_madre, String guia_hija, String guia_tipo, String valor, String ruta) {

        String insertQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        insertQuery = "INSERT INTO guias_collect (guia_madre,guia_hija,guia_tipo,valor, ruta,operada, sincronizada, sinc_pago, peticion_pago) ";
        insertQuery = insertQuery + "VALUES(";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "'0',"; // operada se inicializa en 0
        insertQuery = insertQuery + "'0',";
        // sinc_pago is written as the text '0', while peticion_pago is written as the integer 0.
        insertQuery = insertQuery + "'0', 0)";
        db.execSQL(insertQuery, new Object[]{guia_madre, guia_hija, guia_tipo, valor, ruta});
        db.close();

    }

    public void clearInformacionRutas() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String deleteQuery =  "DELETE FROM informacion_rutas";
        db.execSQL(deleteQuery);
        db.close();
    }

    public String insertGuiaHijaDigitada( String guiaMadre, String guiaHija) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("guiaMadre", guiaMadre);
        values.put("guiaHija", guiaHija);

        // insert reports failure as -1 rather than throwing. That result is not read, so the same
        // text comes back whether or not the row was stored.
        db.insert("guia_hija_digitada", null, values);
        db.close();

        return "GuiaHija guardada correctamente";
    }

    /**
     * Returns true only when at least one row was removed. Any exception, including a failure to
     * open the database, is printed and yields false, and the finally block still closes the
     * handle if it was opened.
     */
    public boolean deleteLoteSalida(String guia) {

        SQLiteDatabase db = null;
        boolean result = false;
        try{
            db = dbHelper.getWritableDatabase();
            int afectado = db.delete("lote_salida_principal", "guia = ?", new String[]{guia});
            result = afectado > 0 ? true : false;
        } catch (Exception e){
            e.printStackTrace();

        }finally {

            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public ArrayList getGuiasHijas(String guia_madre){
        ArrayList guias = new ArrayList();

        String selectQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only child rows, those with guia_tipo 'H', are returned for the given mother guide.
        selectQuery = "SELECT guia_hija FROM guias_cod where guia_madre = ? and guia_tipo = 'H'";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(guia_madre)});

        if (cursor.moveToFirst()) {
            do {
                guias.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return guias;
    }

    public ArrayList getGuiasEscaneadasEntrega() {

        String selectQuery = "";

        ArrayList guias = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Rows come back with the highest id first.
        selectQuery = "SELECT guiaEscaneada FROM guias_escaneadas_entrega ORDER BY id DESC;";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                guias.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return guias;
    }

    public ArrayList getRegexIndicadorLongitud() {

        String selectQuery = "";
        ArrayList regex = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selectQuery = "SELECT * FROM regex WHERE id_actividad = '9' AND descripcion = 'IndicadorLongitud' ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                regex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return regex;
    }

    public void insertMovilDespacho(String pieza, String fechaDespacho) {

        String insertQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Fifteen columns take fifteen values. transaccion, ciclo, tipo, nombre, direccion,
        // codagencia, escaneada and despacho_tipo get empty strings, sincronizado gets 'n', and
        // the six placeholders take the bound arguments. The closing parenthesis runs straight
        // into VALUES, which SQLite still tokenizes correctly.
        insertQuery = "INSERT INTO movil_despacho (transaccion, ciclo, pieza, tipo, nombre, direccion, codagencia, codcartero, codruta, fechadespacho, fechaescaneo, codcartero_escanero, escaneada, despacho_tipo, sincronizado)";
        insertQuery = insertQuery + "VALUES (";
        insertQuery = insertQuery + "'','',";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "'','','','',";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "'','','n')";

        // Only the SQL text with its placeholders reaches the log; the bound piece, route and
        // dates do not appear.
        Log.e("Despacho","datos "+insertQuery);

        // The pilot code fills both codcartero and codcartero_escanero, and fechaDespacho fills
        // both fechadespacho and fechaescaneo. The AppState fields are read at the moment of the
        // call.
        db.execSQL(insertQuery, new Object[]{pieza, AppState.pilotCode, AppState.pilotRoute, fechaDespacho,
                fechaDespacho, AppState.pilotCode});
        db.close();

    }

    public void clearRecoleccionSincronizada() {

        String deleteQuery = "";
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only rows already marked as synced are removed; pending rows remain.
        deleteQuery =  "DELETE FROM  recoleccion_servicio  where sincronizado='1'";
        db.execSQL(deleteQuery);
        db.close();
    }

    public void insertLogGuiasCuadre(String guia, String usuario, String imei, String latitud, String longitud, String fechaHora) {

        String insertQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        insertQuery = "INSERT INTO log_guias_cuadre (guia, usuario, imei,latitud, longitud, fecha_hora, sincronizado)";
        insertQuery = insertQuery + "VALUES(?,?,?,?,?,?,'0')";

        db.execSQL(insertQuery, new Object[]{guia, usuario, imei, latitud, longitud, fechaHora});
        db.close();

    }

    public void deleteGuiasNoOperadas() {

        // The guide list is read before this method opens its own handle.
        List<String> guiasMadre = listGuiasMadreCod();


        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (String guia : guiasMadre){
            // Guides for which hasCobroToday returns true keep their GuiasOperadas rows; every
            // other guide in the list is removed. An empty list deletes nothing.
            boolean re = hasCobroToday(guia);
            if(!re){
                db.delete("GuiasOperadas", "guia = ?", new String[]{String.valueOf(guia)});
            }

        }

        db.close();
    }

    public ArrayList getAnomalias() {

        String selectQuery = "";
        ArrayList regex = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selectQuery = "SELECT * FROM anomalia";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // getString(1) takes the second column of anomalia by position, so the result
                // depends on the table's column order.
                regex.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return regex;
    }

    public ArrayList getGuiasPorAsignacion(String id_asignacion) {

        String selectQuery = "";

        ArrayList guias = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only rows already synced ('1') for this assignment are returned.
        selectQuery = "SELECT guia FROM guias_escaneadas WHERE idAsignacion = ?  AND sincronizado = '1' ;";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id_asignacion)});

        if (cursor.moveToFirst()) {
            do {
                guias.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return guias;
    }

    public ArrayList getRegexIndicadorMayusculas() {

        String selectQuery = "";
        ArrayList regex = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selectQuery = "SELECT * FROM regex WHERE id_actividad = '9' AND descripcion = 'IndicadorMayusculas' ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                regex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return regex;
    }

    public void insertRecoleccionPostal( String guia, String latitud, String longitud, String codCartero, String codRuta, String imei, String fecha, String codCliente) {

        String insertQuery = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        insertQuery = "INSERT INTO recoleccion_postal( guia, latitud, longitud, codCartero, codRuta, imei, codCliente, fecha , sincronizado)";
        insertQuery = insertQuery + "VALUES (";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        insertQuery = insertQuery + "?,";
        // This table marks a pending row with 'n', like movil_despacho, while the other inserts
        // here use '0'. A query for pending rows must use the marker of its own table.
        insertQuery = insertQuery + "'n')";

        // The array follows the column order, so codCliente is bound before fecha even though the
        // parameter list puts fecha first.
        db.execSQL(insertQuery, new Object[]{guia, latitud, longitud, codCartero, codRuta, imei, codCliente, fecha});
        db.close();

    }

    public void clearRecSinServicio() {

        String deleteQuery = "";
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        deleteQuery =  "DELETE FROM rec_sin_servicio";
        db.execSQL(deleteQuery);
        db.close();
    }

    public String insertGuiaDigitada(
            String idTransac,
            String NomRemitente,
            String DirRemitente,
            String TelRemitente,
            String NomDestinatario,
            String DirDestinatario,
            String TelDestinatario,
            String Origen,
            String Destino,
            String CodigoCredito,
            String Tarifa,
            String Observacion,
            String FechaRecoleccion,
            String Servicio,
            String ValorCOD,
            String GuiaAlt,
            String CodPobDes,
            String DesPobDes,
            String CodPobOri,
            String DesPobOri,
            String Usuario,
            String PesoTotal,
            String Terminal,
            String tipo_paquete,
            String idBanco,
            String banco,
            String idTipoCuenta,
            String tipoCuenta,
            String numeroCuenta,
            String nombreCuenta,
            String nit,
            String correoCod
    ) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("idTransac", idTransac);
        values.put("NomRemitente", NomRemitente);
        values.put("DirRemitente", DirRemitente);
        values.put("TelRemitente",TelRemitente);
        values.put("NomDestinatario",NomDestinatario);
        values.put("DirDestinatario",DirDestinatario);
        values.put("TelDestinatario",TelDestinatario);

        values.put("Origen", Origen);
        values.put("Destino",Destino);
        values.put("CodigoCredito",CodigoCredito);

        values.put("PesoTotal", PesoTotal);
        // The totals and ValorPOD start at "0", CodigoTarifa and ReferenciaGuia start empty, and
        // GuiaInt starts at "No"; the caller cannot set any of these.
        values.put("TotalSeguro","0");
        values.put("TotalAseguro", "0");
        values.put("TarifaTotal","0");
        values.put("PiezasTotal","0");

        values.put("Tarifa",Tarifa);
        values.put("Observacion", Observacion);
        values.put("FechaRecoleccion",FechaRecoleccion);

        values.put("CodigoTarifa", "");
        values.put("Servicio",Servicio);
        values.put("ValorCOD", ValorCOD);
        values.put("ValorPOD","0");

        values.put("GuiaAlt",GuiaAlt);

        values.put("CodPobDes", CodPobDes);
        values.put("DesPobDes",DesPobDes);
        values.put("CodPobOri",CodPobOri);
        values.put("DesPobOri", DesPobOri);

        values.put("Usuario",Usuario);
        values.put("Terminal", Terminal);

        values.put("GuiaInt", "No");
        values.put("ReferenciaGuia", "");

        values.put("tipo_paquete",tipo_paquete);

        //Datos banco
        values.put("idBanco",idBanco);
        values.put("banco",banco);
        values.put("idTipoCuenta",idTipoCuenta);
        values.put("tipoCuenta",tipoCuenta);
        values.put("numeroCuenta",numeroCuenta);
        values.put("nombreCuenta",nombreCuenta);
        values.put("nit",nit);
        values.put("correoCod",correoCod);

        // "0" leaves the row pending, which is the same marker the '0'-based pending counts here
        // look for.
        values.put("sincronizado", "0");

        // The return value of insert is ignored here as well, so the message below does not
        // reflect the outcome.
        db.insert("guia_digitada", null, values);
        db.close();

        return "GuiaMadre guardada correctamente";
    }

    public void deleteGuiaOperada(String guia){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete("GuiasOperadas", "guia = ?", new String[]{String.valueOf(guia)});
        db.close();

    }


}
