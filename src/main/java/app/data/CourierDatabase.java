package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import app.config.AppState;
import app.config.CodDetector;
import app.config.WebService;
import app.sync.WebServiceClient;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class CourierDatabase {

    /**
     * Shared result of the sync methods. syncEntregas returns it after sincronizar_cobro_entrega
     * has written it, so the value it returns comes from the cobro_entrega pass.
     */
    private String syncResult;
    private Context context;
    /**
     * Every method opens its own database handle from dbHelper and closes it before returning.
     */
    private DatabaseHelper dbHelper;

    public CourierDatabase(Context context){
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Sends every cobro_entrega row with sincronizada='0' in cursor order and marks a row '1' only
     * after the server accepts it. It returns "OK" when there are no rows or all succeed.
     * Otherwise it returns "Error " followed by the first failing response. Rows after a failure
     * stay at '0' and are sent again on the next call.
     */
    private String sincronizar_cobro_entrega() {
        syncResult = "OK";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor contactosCursor = db
                .rawQuery(
                        "SELECT * FROM cobro_entrega WHERE sincronizada='0' ", null);
        if (contactosCursor.moveToFirst()) {
            int i=1;
            do {
                String id="",guia,tipo,nombre,dpi,monto_cobro,monto_entrega,monto_cred,longitud;
                id=contactosCursor.getString(1);
                guia=contactosCursor.getString(2);
                tipo=contactosCursor.getString(3);
                nombre=contactosCursor.getString(4);
                dpi=contactosCursor.getString(5);
                monto_cobro=contactosCursor.getString(6);
                monto_entrega=contactosCursor.getString(7);
                monto_cred=contactosCursor.getString(8);
                longitud=contactosCursor.getString(10);

                syncResult = "No";

                syncResult = WebService.sendCobroEntrega( id, guia, tipo, nombre, dpi, monto_cobro, monto_entrega, monto_cred,longitud);
                Log.e("TAG","Sincronizando "+i);
                i++;
                // Any response containing "OK" in any letter case counts as success. For example,
                // "ok" and "Ok, saved" both mark the row synchronized.
                if(syncResult.toUpperCase().contains("OK")) {
                    Log.e("TAG","update cobro_entrega");
                    // Column 0 is the local row key. Column 1 is the id sent to the server, so the
                    // two must not be swapped.
                    db.execSQL("UPDATE cobro_entrega SET sincronizada='1' WHERE id="+contactosCursor.getString(0));
                    syncResult="OK";
                }else {
                    // stop after the first failed record
                    contactosCursor.moveToLast();
                    syncResult="Error "+syncResult;
                }
            } while (contactosCursor.moveToNext());
        }
        contactosCursor.close();
        db.close();

        return syncResult;
    }

    /**
     * Drops the table and recreates it with all rows lost. DROP TABLE has no IF EXISTS, so the
     * table must already exist or SQLite throws.
     */
    public void recreateGuiasTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DROP TABLE guiasdb");
        db.execSQL("CREATE TABLE guiasdb ( guia TEXT,estado TEXT, usuario TEXT )");
        db.close();
    }

    /**
     * ID is placed straight into the WHERE clause, so it must be a valid SQL value such as a
     * number. ID itself is not written.
     */
    public void updateOrdenFactura(String Serie, String Numero, String FechaFac, String Total, String ID, String Firma, String DTE) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Serie", Serie);
        cv.put("Numero", Numero);
        cv.put("FechaFac", FechaFac);
        cv.put("Total", Total);
        cv.put("Firma", Firma);
        cv.put("DTE", DTE);
        db.update("ordenes", cv, "ID = " + ID, null);
        db.close();
    }

    /**
     * Removes only rows with estadoGuia 1 that are not yet synchronized.
     * deleteGuiasWebRecolectaInactivas removes estados 0 and 2 whatever their sync state.
     */
    public void deleteGuiasWebRecolectaPorConcesionario( String idConcesionario ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "DELETE FROM guias_web_recolecta WHERE idConcesionario = ? AND estadoGuia = 1 AND sincronizado = 0;";
        db.execSQL( query, new Object[]{ idConcesionario } );
        db.close();
    }

    /**
     * COUNT always returns one row; 0 is kept only if the cursor is empty.
     */
    public Integer countCajaBancoCuentas() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "SELECT COUNT(1) FROM caja_banco_cuenta";
        Cursor c = db.rawQuery(query, null);
        Integer count = 0;
        if( c.moveToFirst() )
            count = c.getInt(0);
        c.close();
        db.close();
        Log.e("TAG2","countBoleta: " + count);
        return count;
    }

    /**
     * Returns "0" when no row matches, and the first row's code when several match.
     */
    public String findCodigoPoblado( String despoblado ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery( "SELECT coddes FROM PobladosDigitacion WHERE desdes = ?", new String[]{ String.valueOf( despoblado ) } );
        String codpoblado = "0";
        if( c.moveToFirst() )
            codpoblado = c.getString( 0 );
        c.close();
        db.close();
        return codpoblado;
    }


    /**
     * Returns an empty string when no lote matches; otherwise it returns a JSON array with one
     * object per lote. Every object gets estado "1", the same fechaHora, and PiezasTotal as a
     * string. For example, 3 detail rows give "PiezasTotal":"3".
     */
    public String buildLoteTrasladoJson( String idConcesionario, String ruta){
        ArrayList<Map<String, Object>> arrayLoteTraslado = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Formatted once, so every lote in one call carries the same timestamp. It uses the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fechaHora = sdf.format(c.getTime());

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "SELECT idTraslado, idConcesionario, piloto, ruta FROM lote_traslado WHERE idConcesionario = ? AND ruta = ? ";
        Cursor c1 = db.rawQuery( query, new String[]{ String.valueOf( idConcesionario ), String.valueOf( ruta ) } );
        String jsonArrayLoteTraslado = "";
        if( c1.moveToFirst() ){
            do{
                // Reset for each lote, so PiezasTotal counts only the detail rows read for that
                // lote.
                int n = 0;
                Map<String, Object> obj = new HashMap<>();
                obj.put( "idTraslado", c1.getString( 0 ) ); //idTraslado
                obj.put( "idConcesionario", c1.getString( 1 ) ); //idConcesionario
                obj.put( "piloto", c1.getString( 2 ) ); //piloto
                obj.put( "ruta", c1.getString( 3 ) ); //ruta
                obj.put( "fechaHora", fechaHora );
                obj.put( "estado", "1" );
                String idTraslado = c1.getString( 0 );
                ArrayList<Map<String, String>> detalleLoteTraslado = new ArrayList<>();
                // The LEFT JOIN keeps scanned guides that have no lote_traslado_detalle row.
                query = "SELECT et.guia, et.estado " +
                        " FROM guias_escaneadas_traslado et" +
                        " LEFT JOIN lote_traslado_detalle ltd ON et.guia = ltd.guia" +
                        " WHERE idConcesionario = ?" +
                        " AND ruta = ? ";
                Cursor c2 = db.rawQuery( query, new String[]{ String.valueOf( idConcesionario ), String.valueOf( ruta ) } );
                if( c2.moveToFirst() ){
                    do{
                        Map<String, String> detalle = new HashMap<>();
                        detalle.put( "guia", c2.getString(0) );
                        detalle.put( "estado", c2.getString(1) );
                        n++;
                        detalleLoteTraslado.add( detalle );
                    } while( c2.moveToNext() );
                }
                c2.close();
                obj.put( "PiezasTotal", String.valueOf(n) );
                obj.put( "jsonGuias", detalleLoteTraslado );
                arrayLoteTraslado.add( obj );
            } while( c1.moveToNext() );

            // Built from HashMaps, so key order inside each JSON object is not fixed.
            jsonArrayLoteTraslado = new Gson().toJson( arrayLoteTraslado );
            Log.e("TAG", "jsonArrayLoteTraslado " + jsonArrayLoteTraslado );
        }
        c1.close();
        db.close();
        return jsonArrayLoteTraslado;
    }

    /**
     * Sends rows with sincronizado='n' and marks them 's'. Unlike the other sync methods, success
     * here requires the exact lowercase response "ok". A failure does not stop the loop, so every
     * pending row is attempted.
     */
    public void syncRecoleccionPostal() {
        String    election = "";
        election=election+"SELECT a.* ";
        election=election+"FROM recoleccion_postal a WHERE sincronizado ='n'";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor contactosCursor = db.rawQuery(election, null);
        if (contactosCursor.moveToFirst()) {
            do {
                String guia, codigoConcesionario, empresa, transporte, piloto, cajasRecolectadas, longitud;

                guia = contactosCursor.getString(0);
                codigoConcesionario = contactosCursor.getString(1);
                empresa = contactosCursor.getString(2);
                transporte = contactosCursor.getString(3);
                piloto = contactosCursor.getString(4);
                cajasRecolectadas = contactosCursor.getString(5);
                longitud = contactosCursor.getString(6);

                String respuesta;
                respuesta=WebServiceClient.sendCollection(guia, contactosCursor.getString(7), transporte, piloto, codigoConcesionario, empresa, cajasRecolectadas, longitud);
                Log.e("Recoleccion","respuesta "+respuesta);

                if (respuesta.equals("ok")){
                    String clean="UPDATE recoleccion_postal SET sincronizado='s' WHERE guia=?";
                    Log.e("Recoleccion","Entre en update");
                    db.execSQL(clean, new Object[]{ guia });
                }
            } while (contactosCursor.moveToNext());
        }
        contactosCursor.close();
        db.close();
    }

    /**
     * For every mother guide returned by listGuiasMadreCod, deletes its guias_cod rows whose
     * guia_hija is 'N/A' and operacion is '0'. The filter matches deleteGuiasCodByMadre.
     */
    public void deleteGuiasNoAsignadas(){
        List<String> listaGuias = listGuiasMadreCod();
        SQLiteDatabase dbGuia = dbHelper.getWritableDatabase();
        for( String guia : listaGuias ) {
            Cursor cGuias = dbGuia.rawQuery( "Select id from guias_cod where guia_madre = ? and guia_hija = 'N/A' and operacion = '0'", new String[]{ String.valueOf( guia ) } );
            Log.e("TAG", "EliminarGuiaNoAsignada");
            if( cGuias.getCount() > 0 ){
                if (cGuias.moveToFirst()) {
                    do {
                        Log.e( "TAG", "Eliminando Guia " + guia  );
                        String sql = "id = '" + cGuias.getString( 0 ) + "'";
                        dbGuia.delete( "guias_cod", sql, null);
                    } while( cGuias.moveToNext() );
                }
            }
        }
    }

    /**
     * Operation 1 or 2 sets status '2'; any other value sets '1'. For example, operation 0 gives
     * '1'. The status is always one of these two literals.
     */
    public void updateBuzonStatus( String guiaMadre, int operation ){

        String status;

        status = "1";
        if( operation == 1 || operation == 2 ){
            status = "2";
        }

        SQLiteDatabase b = dbHelper.getWritableDatabase();
        String qry="UPDATE buzones_bancos SET status = '" + status + "' WHERE codigo = ? ;";

        Log.e("TAG","DB Update Buzon " + guiaMadre );
        b.execSQL( qry, new Object[]{ guiaMadre } );
        b.close();
    }

    /**
     * Removes estados 0 and 2 for the concessionaire, synchronized or not.
     */
    public void deleteGuiasWebRecolectaInactivas(String idConcesionario) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "DELETE FROM guias_web_recolecta WHERE idConcesionario = ? AND (estadoGuia = 2 OR estadoGuia = 0);";
        db.execSQL( query, new Object[]{ idConcesionario } );
        db.close();
    }

    /**
     * Code 2 gives a 14-digit yyyyMMddHHmmss string; every other code, including 1, gives
     * yyyy-MM-dd HH:mm:ss.
     */
    public String formatDate( int code ){
        SimpleDateFormat sdf;
        switch( code ){
            case 1:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case 2:
                sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                break;
            default:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
        }
        return sdf.format( new Date() );
    }

    /**
     * Returns "0" when the account type is not found.
     */
    public String findIdTipoCuenta( String tipoCuenta ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery( "SELECT idTipoCuenta FROM concesionario_tipo_cuenta WHERE tipoCuenta = ?", new String[]{ String.valueOf( tipoCuenta ) } );
        String idTipoCuenta = "0";
        if( c.moveToFirst() )
            idTipoCuenta = c.getString( 0 );
        c.close();
        db.close();
        return idTipoCuenta;
    }

    /**
     * Lists only synchronized guides whose Usuario matches a piloto code, newest idGuiaDigitada
     * first. DATE() drops the time part, so fecha holds only the day.
     */
    public ArrayList listGuiasDigitadas(){
        ArrayList guias = new ArrayList();
        GuiaDigitada guiaDigitada;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "SELECT GuiaAlt, DATE(FechaRecoleccion), Tarifa FROM piloto p INNER JOIN guia_digitada d " +
                "ON p.codigo_piloto = d.Usuario " +
                "WHERE sincronizado = '1' " +
                "ORDER BY idGuiaDigitada DESC";
        Cursor c = db.rawQuery( query, null );
        if( c.moveToFirst() ){
            do{
                guiaDigitada = new GuiaDigitada();
                guiaDigitada.setGuiaAlt( c.getString(0) );
                guiaDigitada.setFecha( c.getString(1) );
                guiaDigitada.setTarifa( c.getString(2) );
                guias.add( guiaDigitada );
            } while( c.moveToNext() );
        }
        c.close();
        db.close();

        return guias;
    }

    /**
     * Sends unsynchronized bbuzones rows and stops at the first failure. The failing response is
     * prefixed with "BA ". The result is also stored in AppState.gpsText.
     */
    public String syncBuzones() {

        syncResult = "OK";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor contactosCursor = db.rawQuery( "SELECT a.* FROM bbuzones a WHERE a.sincronizado='0' ", null);
        if (contactosCursor.moveToFirst()) {
            do {

                String id, sello, bolsa, monto_dejado, tipo_moneda, monto_boleta, direccion_oficina, nombre_oficina, tipo, concesionario, latitud, longitud, estadoBuzon, fechaHora, urlFoto;
                String traslado = "";
                String idBuzon = "";

                id = contactosCursor.getString(1);
                sello = contactosCursor.getString(2);
                tipo = contactosCursor.getString(3);
                concesionario = contactosCursor.getString(4);
                bolsa = contactosCursor.getString(5);
                monto_dejado = contactosCursor.getString(6);
                tipo_moneda = contactosCursor.getString(8);
                monto_boleta = contactosCursor.getString(9);
                direccion_oficina = contactosCursor.getString(10);
                nombre_oficina = contactosCursor.getString(11);
                latitud = contactosCursor.getString(10);
                longitud = contactosCursor.getString(11);
                fechaHora = contactosCursor.getString(7);
                estadoBuzon = contactosCursor.getString(3);
                traslado = contactosCursor.getString(16);
                idBuzon = contactosCursor.getString(17);
                urlFoto = contactosCursor.getString(18);

                syncResult = "No";

                String tipoOperacion;
                String tipoDetalle;
                // types 42 and 43 are sent without concessionaire and photo
                if (tipo.equalsIgnoreCase("42") || tipo.equalsIgnoreCase("43")) {
                    tipoDetalle = "-";
                    concesionario = "-";
                    urlFoto = "";
                    tipoOperacion = tipo;
                } else {
                    // Every other type is sent as operation "3", with the original type carried as
                    // the detail.
                    tipoOperacion = "3";
                    tipoDetalle = tipo;
                }

                syncResult = WebService.sendBuzon(id, tipo_moneda, latitud, longitud, tipoOperacion, "0", monto_boleta, direccion_oficina, nombre_oficina, tipoDetalle, concesionario, bolsa, "", sello, monto_dejado, fechaHora, estadoBuzon, traslado, idBuzon, urlFoto);

                if (syncResult.toUpperCase().contains("OK")) {
                    db.execSQL("UPDATE bbuzones SET sincronizado='1' WHERE id=" + contactosCursor.getString(0));
                    syncResult = "OK";
                } else {
                    // The remaining rows are skipped and stay at '0' until the next call.
                    contactosCursor.moveToLast();
                    syncResult = "BA " + syncResult;
                }
            } while (contactosCursor.moveToNext());
        }
        contactosCursor.close();
        db.close();
        AppState.gpsText = syncResult;
        return syncResult;
    }

    /**
     * Single-guide form of deleteGuiasNoAsignadas, using the same filter.
     */
    public void deleteGuiasCodByMadre( String guiaMadre ){

        SQLiteDatabase dbGuia = dbHelper.getWritableDatabase();
        Cursor cGuias = dbGuia.rawQuery( "Select id from guias_cod where guia_madre = ? and guia_hija = 'N/A' and operacion = '0'", new String[]{ String.valueOf( guiaMadre ) } );
        Log.e("TAG", "EliminarGuiaNoAsignada");
        if( cGuias.getCount() > 0 ){
            if (cGuias.moveToFirst()) {
                do {
                    Log.e( "TAG", "Eliminando Guia " + guiaMadre  );
                    String sql = "id = '" + cGuias.getString( 0 ) + "'";
                    // This local syncResult shadows the field, so deleting here leaves the sync result
                    // untouched.
                    int syncResult = dbGuia.delete( "guias_cod", sql, null);
                    Log.e("TAG","Registros afectados " + syncResult );
                } while( cGuias.moveToNext() );
            }
        }
    }

    /**
     * Only updates an existing nombre; a missing key changes nothing and inserts no row.
     */
    public void updateConfiguracion( String clave, String valor ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "UPDATE configuracion SET configuracion = ? WHERE nombre = ?;";
        db.execSQL(query, new Object[]{ valor, clave });
        db.close();
    }

    /**
     * One value matches either column, so a guide stored under its alternate number is also
     * removed.
     */
    public void deleteGuiaWebRecolecta( String guia ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "DELETE FROM guias_web_recolecta WHERE guia = ? OR guiaAlterna = ?; ";
        db.execSQL( query, new Object[]{ guia, guia } );
        db.close();
    }

    /**
     * Column 14 is not copied. Keys are uppercase, so callers must read them in that form.
     */
    public ArrayList listFacturasRutaPendientes(){
        ArrayList arrayPilotoFacturaRuta = new ArrayList();
        Map<String, String> obj;
        String query = "Select * from datos_factura_ruta where sincronizado = '0'";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery( query, null );
        if( cursor.moveToFirst() ){
            do{
                obj = new HashMap<>();
                obj.put("IDTUPLA", cursor.getString(0) );
                obj.put("IDEMPRESA", cursor.getString(1) );
                obj.put("MONTOCONIVA", cursor.getString(2) );
                obj.put("IDPILOTO", cursor.getString(3) );
                obj.put("AGENCIA", cursor.getString(4) );
                obj.put("NIT", cursor.getString(5) );
                obj.put("NOMBRE", cursor.getString(6) );
                obj.put("DIRECCION", cursor.getString(7) );
                obj.put("CORREO", cursor.getString(8) );
                obj.put("JSONGUIAS", cursor.getString(9) );
                obj.put("JSONGUIASCRE", cursor.getString(10) );
                obj.put("CODIGOCREDITO", cursor.getString(11) );
                obj.put("TELEFONO", cursor.getString(12) );
                obj.put("IDSERVICIO", cursor.getString(13) );
                obj.put("IDACTIVIDAD", cursor.getString(15) );
                obj.put("HASHFACTURACION", cursor.getString( 16 ) );
                obj.put("JSONGUIAVALOR", cursor.getString( 17 ) );
                obj.put("RUTA", cursor.getString( 18 ) );
                arrayPilotoFacturaRuta.add( obj );
            } while( cursor.moveToNext() );
        }
        db.close();
        return arrayPilotoFacturaRuta;
    }

    /**
     * Returns 0 when not found. A non-numeric code makes parseInt throw NumberFormatException.
     * findCodigoPaqueteTexto returns the raw text instead.
     */
    public int findCodigoPaquete( String paquete ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery( "SELECT codpaquete FROM tipoPaquete WHERE despaquete = ?", new String[]{ String.valueOf( paquete ) } );
        int codpaquete = 0;
        if( c.moveToFirst() )
            codpaquete = Integer.parseInt( c.getString( 0 ) );
        c.close();
        db.close();
        return codpaquete;
    }

    /**
     * Returns "-" when the key is absent.
     */
    public String getValorConfiguracionTabla( String clave ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "SELECT valor FROM configuracion_tabla  WHERE clave = ?";
        Cursor c = db.rawQuery( query, new String[]{ String.valueOf( clave ) } );
        String valor = c.moveToFirst() ? c.getString( 0 ) : "-";
        c.close();
        db.close();
        return valor;
    }

    /**
     * Clears every row in the table.
     */
    public void deleteGuiasRecSinServicio(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL( "DELETE FROM guias_rec_sin_servicio" );
        db.close();
    }

    /**
     * Only updates an existing clave; nothing is inserted.
     */
    public void updateConfiguracionTabla( String clave, String valor ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "UPDATE configuracion_tabla SET valor = ? WHERE clave = ?;";
        db.execSQL(query, new Object[]{ valor, clave });
        db.close();
    }

    public void deleteLoteTrasladoDetalle( String idTraslado, String guia ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "DELETE FROM lote_traslado_detalle WHERE idTraslado =? AND guia =? ;";
        db.execSQL( query, new Object[]{ idTraslado, guia } );
        db.close();
        Log.e("TAG", "dbData, eliminarConcesionarioGuiasEscaneadas, idTraslado: " + idTraslado );
    }


    /**
     * Unlike listGuiasDigitadas, this leaves fecha unset and does not require a piloto match or
     * synchronized state.
     */
    public ArrayList listGuiasDigitadasPorTransaccion( String idTransaccion ){
        ArrayList guias = new ArrayList();
        GuiaDigitada guiaDigitada;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "SELECT GuiaAlt, Tarifa " +
                "FROM guia_digitada " +
                "WHERE idTransac = ? " +
                "ORDER BY idGuiaDigitada DESC";
        Cursor c = db.rawQuery( query, new String[]{ String.valueOf( idTransaccion ) } );
        if( c.moveToFirst() ){
            do{
                guiaDigitada = new GuiaDigitada();
                guiaDigitada.setGuiaAlt( c.getString(0) );
                guiaDigitada.setTarifa( c.getString(1) );
                guias.add( guiaDigitada );
            } while( c.moveToNext() );
        }
        c.close();
        db.close();

        return guias;
    }


    public String findCodigoPaqueteTexto( String paquete ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery( "SELECT codpaquete FROM tipoPaquete WHERE despaquete = ?", new String[]{ String.valueOf( paquete ) } );
        String codpaquete = "0";
        if( c.moveToFirst() )
            codpaquete = c.getString( 0 );
        c.close();
        db.close();
        return codpaquete;
    }

    /**
     * Each guide's valor comes from GuiasOperadas first, then montofactura, then '0.0'. For
     * example, no operated value and a factura value of 25.5 give "25.5". A guide matching several
     * joined rows appears once per match.
     */
    public ArrayList listGuiasEscaneadasEntrega(String idConcesionario){
        ArrayList listaGuias = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "SELECT gee.guiaEscaneada, " +
                "CASE WHEN go.valor IS NULL THEN CASE WHEN m.valor IS NULL THEN '0.0' " +
                "ELSE m.valor END ELSE go.valor END AS valor " +
                "FROM guias_escaneadas_entrega gee  " +
                "LEFT JOIN montofactura m ON gee.guia = m.guia_madre " +
                "LEFT JOIN GuiasOperadas go ON gee.guia = go.guia " +
                "WHERE idConcesionario = ? " +
                "ORDER BY gee.id DESC; ";
        Cursor c2 = db.rawQuery( query, new String[]{ String.valueOf( idConcesionario ) } );
        if( c2.moveToFirst() ){
            do{
                Map<String, String> obj = new HashMap<>();
                obj.put("guia",  c2.getString(0) );
                obj.put("valor", c2.getString(1) );
                listaGuias.add( obj );
            } while( c2.moveToNext() );
        }
        c2.close();
        db.close();
        Log.e("TAG","dbData, listaGuias.size(): " + listaGuias.size() );
        return listaGuias;
    }

    /**
     * Sends unsynchronized entregas with the same stop-at-first-failure rule, marking rows '1' on
     * success. A failure yields "EP " plus the response. The cobro_entrega pass always runs
     * afterwards, even when no entrega was sent.
     */
    public String syncEntregas() {
        syncResult = "OK";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor contactosCursor = db
                .rawQuery(
                        "SELECT a.* FROM entregas a WHERE a.sincronizado='0' ", null);
        if (contactosCursor.moveToFirst()) {
            do {
                String id="",guia="",nombre="",direccion="",cod_guia="",tipo="",estado="",monto_cobro="",monto_entrega=
                        "",observaciones="",cajas="",cod_concesionario="",passReceptor="",dpiNombre="",desEmpresa="",valor="",latitud=
                        "", longitud="",servicio="",crucero="",destino="";
                id=contactosCursor.getString(1);
                guia=contactosCursor.getString(1);
                cod_guia=contactosCursor.getString(3);
                nombre=contactosCursor.getString(4);
                direccion=contactosCursor.getString(5);
                desEmpresa=contactosCursor.getString(6);
                estado=contactosCursor.getString(2);
                monto_cobro=contactosCursor.getString(8);
                monto_entrega=contactosCursor.getString(10);
                observaciones=contactosCursor.getString(6);
                cajas=contactosCursor.getString(12);
                tipo=contactosCursor.getString(13);
                cod_concesionario=contactosCursor.getString(15);
                passReceptor=contactosCursor.getString(15);
                dpiNombre=contactosCursor.getString(5);
                crucero=contactosCursor.getString(17);
                destino=contactosCursor.getString(18);
                valor=contactosCursor.getString(19);
                latitud=contactosCursor.getString(12);
                longitud=contactosCursor.getString(13);
                servicio=contactosCursor.getString(22);

                syncResult = "No";
                syncResult = WebService.sendEntrega(id, monto_entrega, cod_concesionario, passReceptor, "1", "0", observaciones, cajas, tipo,
                        nombre, direccion, desEmpresa, cod_guia, guia, "S", estado, "", monto_cobro, dpiNombre, crucero, destino, valor, latitud, longitud, servicio);

                Log.e("TAG","RESULTADO Entrega "+ syncResult);

                if (syncResult.toUpperCase().contains("OK")) {
                    db.execSQL("UPDATE entregas SET sincronizado='1' WHERE id="+contactosCursor.getString(0));
                    Log.e("TAG","dbData, sincronizar_entregas, guias: " + id );
                    // the record holds several guides separated by '|'
                    String[] guiasArr = id.split("\\|");
                    CodDetector cdC = new CodDetector( context );
                    for( String codGuia : guiasArr ) {
                        // Each guide is normalized before matching, so the lote_salida_principal
                        // update depends on normalizeGuia producing the form stored there.
                        codGuia = cdC.normalizeGuia(codGuia);
                        Log.e( "TAG","dbData, sincronizar_entregas, guia: " + codGuia);
                        String query = "UPDATE lote_salida_principal SET sincronizado = '1' WHERE guia = ?; ";
                        db.execSQL( query, new Object[]{ codGuia } );
                    }
                    syncResult="OK";
                } else {
                    contactosCursor.moveToLast();
                    syncResult = "EP " + syncResult;
                }
            } while (contactosCursor.moveToNext());
        }
        contactosCursor.close();
        db.close();

        // this overwrites syncResult with the cobro_entrega result, which is what gets returned
        sincronizar_cobro_entrega();
        // The status text shown elsewhere receives the same value that is returned.
        AppState.gpsText = syncResult;
        return syncResult;
    }

    /**
     * Both tables are emptied and rebuilt, and each must already exist. guias_cod ids restart
     * because the table is new.
     */
    public void recreateGuiasCodTables() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("DROP TABLE guias_cod");
        db.execSQL("CREATE TABLE guias_cod (id INTEGER PRIMARY KEY AUTOINCREMENT, guia_madre TEXT, guia_hija TEXT, guia_tipo TEXT, tipo TEXT, operacion TEXT, sincronizada TEXT, sinc_pago TEXT, peticion_pago INTEGER, facturar SMALLINT DEFAULT 0)");

        db.execSQL("DROP TABLE forma_pago");
        db.execSQL("CREATE TABLE forma_pago (id INTEGER PRIMARY KEY AUTOINCREMENT, guia TEXT, tipo_pago TEXT, valor TEXT, tarifa TEXT)");
        db.close();
    }

/**
 * Local SQLite store for the courier app. Every method opens its own database handle from
 * dbHelper, and most close it before returning. syncResult holds the result of the last sync call.
 */


	public void updateClient(Address address) {

		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		//Seteando valores para el Update
		ContentValues values = new ContentValues();
		// Every listed column is overwritten. A null field sets the column to NULL instead of
		// keeping its old value.
		values.put("Nit", address.nit);
		values.put("Nombre", address.name);
		values.put("Contacto", address.contact);
		values.put("Correo", address.email);
		values.put("Tel", address.phone);
		values.put("Direccion", address.address);
		values.put("Departamento", address.department);
		values.put("Municipio", address.municipality);
		values.put("Poblado", address.codigoUbicacion);
		values.put("DescDepto", address.deptoName);
		values.put("DescMun", address.municipioName);
		values.put("DescPob", address.pobladoName);
		
		//Datos para condición WHERE.
		String where = "ID = " + address.id;
				
		database.update("Cliente", values, where, null);		
		database.close();

	}

	public void clearCashBoxAmounts() {
		
		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		//Ejecutando SQL DELETE
		database.execSQL("DELETE FROM caja_monto_guia_CD");
		
		database.close();
	}
	
	public ArrayList getPendingUserUpdates() {

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		ArrayList resultList = new ArrayList();
		
		
		String strSql = "SELECT id_wsge," +
						" guia_madre," +
						" keyser," +
						" direccion," +
						" poblado," +
						" latitud," +
						" longitud," +
						" fechahora_registro" +
						" FROM wsge_usuarios_actualizacion WHERE sincronizado = 0";
		
		Cursor cursor = database.rawQuery(strSql, null);

		if (cursor.moveToFirst()) {
			do {
				Map<String,String> resultItem = new HashMap<String,String>();
				// id_wsge is read as an integer and then stored as text, so every value in the map
				// is a String.
				resultItem.put("id_wsge", String.valueOf(cursor.getInt(0)));
				resultItem.put("guia_madre", cursor.getString(1));
				resultItem.put("keyser", cursor.getString(2));
				resultItem.put("direccion", cursor.getString(3));
				resultItem.put("poblado", cursor.getString(4));
				resultItem.put("latitud", cursor.getString(5));
				resultItem.put("longitud", cursor.getString(6));
				resultItem.put("fechahora_registro", cursor.getString(7));
				resultList.add(resultItem);
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();
		
		return resultList;
	}
	
	public int getServiceTypeCode(String serviceName) {
		// The result is 0 when the name is not found. String.valueOf turns a null name into the
		// text "null".
		int serviceTypeCode = 0;
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		Cursor cursor = database
				.rawQuery(
						"SELECT codigo FROM tipo_servicio WHERE tipoServicio = ?",
						new String[] { String.valueOf(serviceName) });

		if (cursor.moveToFirst()) {
			// codigo is read as text and parsed, so a non-numeric value throws
			// NumberFormatException.
			serviceTypeCode = Integer.parseInt(cursor.getString(0));
		}

		cursor.close();

		database.close();

		return serviceTypeCode;
	}

	public String getFreightRate(String guideNo) {
		// The result is "0" when the guide has no COD row joined to a payment row. Only the first
		// match is used.
		String freightRate = "0";

		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery(
				"SELECT p.tarifa FROM guias_cod c "
						+ "INNER JOIN forma_pago p ON c.guia_madre = p.guia "
						+ "WHERE guia_madre = ?", new String[] { String.valueOf(guideNo) });

		if (cursor.moveToFirst()) {
			freightRate = cursor.getString(0);
		}

		cursor.close();

		database.close();

		return freightRate;
	}
	public String syncSignatures() {


		// The result is "OK" when nothing is pending or every upload succeeds. Otherwise it is "BA
		// " plus the server reply from the failed row.
		syncResult = "OK";

		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery(
				 "SELECT a.* FROM firmas a WHERE a.sincronizado='0' ", null);

		if (cursor.moveToFirst()) {
			do {
				String signatureText = cursor.getString(1);
				String guideNo = cursor.getString(2);
				cursor.getString(3);

				syncResult = "No";

				syncResult = WebService.sendSignature(signatureText, guideNo);

				// Any reply containing "ok" in any letter case counts as success, so "Ok" or "NOT
				// OK" would both mark the row synced.
				if (syncResult.toUpperCase().contains("OK")) {

					database.execSQL(
							"UPDATE firmas SET sincronizado='1' WHERE id="
									+ cursor.getString(0));

					syncResult = "OK";

				} else {

					// Jumping to the last row makes the following moveToNext return false. The
					// first upload the server rejects therefore ends the batch. Rows already
					// marked synced keep their flag, and the rest are retried on the next call.
					cursor.moveToLast();
					syncResult = "BA " + syncResult;

				}

			} while (cursor.moveToNext());
		}

		cursor.close();

		database.close();

		// The outcome is also published through AppState.gpsText, so screens reading that field
		// see the last sync result.
		AppState.gpsText = syncResult;
		return AppState.gpsText;
	}

	public void recreateScannedGuidesTable() {

		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		//Ejecutando SQL DROP
		database.execSQL("DROP TABLE guias_escaneadas");
		
		//Ejecutando SQL CREATE
		database.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas ( guia TEXT, usuario TEXT, idAsignacion TEXT, ruta TEXT, sincronizado SMALLINT, tipoOperacion SMALLINT, origen TEXT )");
		
		database.close();

	}
	
	public void markInvoiceSynced(String invoiceId) {
		String strUpdate;
		
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();
		strUpdate = "UPDATE datos_factura_ruta SET sincronizado = '1' WHERE id = ?;";

		Log.e("TAG", "DB Update FacServicio" + invoiceId);
		database.execSQL(strUpdate, new Object[] { invoiceId });
		
		database.close();
	}

	public void deleteFreightPayments(String guideNo){
		
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// The number of deleted rows is only logged; callers cannot see whether anything matched.
		int rowsDeleted = database.delete("forma_pago", "guia = ?",new String[] { guideNo });
		
		Log.e("TAG","Registros afectados " + rowsDeleted);
	}
	
	public int getDepartmentCode(String depName) {

		int intCodDep = 0;

		// The names and the codes come from two separate queries and are matched by position. Row
		// i must be the same department in both lists, and the placeholder sits at index 0 in each
		// so the offsets stay aligned.
		ArrayList listaDTO = getDepartmentList(1);
		ArrayList listaDTOCod = getDepartmentList(2);

		for (int i = 0; i < listaDTO.size(); i++) {
			// Only the stored name is lowercased, so depName must already be lowercase to match.
			// The result is 0 when nothing matches or the table is empty.
			if (AppState.removeAccents(
					((String) listaDTO.get(i)).toLowerCase())
					.equals(AppState.removeAccents(depName)) == true) {
				intCodDep = Integer.parseInt((String) listaDTOCod.get(i));
				break;
			}
		}
		Log.e("TAG", "Depa " + intCodDep);
		return intCodDep;
	}
	
	public int findServiceCodeByPrefix(String dataGuide) {
		int codWS;
		// The first two characters of the guide pick the service type, so dataGuide must be at
		// least two characters long. The result is -1 when no prefix matches.
		String digitacion = dataGuide.substring(0, 2);

		String[] args = { digitacion };
		int intCodServicio = -1;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"SELECT codigo FROM tipo_servicio WHERE digitacion = ?", args);

		if (c != null && c.moveToFirst()) {
			codWS = c.getColumnIndex("codigo");
			if (codWS != -1) {
				intCodServicio = c.getInt(codWS);

			}
			c.close();
		}
		return intCodServicio;
	}

	public String getCollectValue(String barcodeS) {

		String strMontoCobrar;

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Cursor cursor = database
				.rawQuery(
						"SELECT valor FROM guias_collect WHERE guia_madre = ?",
						new String[] { String.valueOf(barcodeS) });

		if (cursor.moveToFirst()) {
			strMontoCobrar = cursor.getString(0);
		} else
			strMontoCobrar = "0";

		cursor.close();

		database.close();

		return strMontoCobrar;
	}

	public String syncPhotos() {

		syncResult = "OK";
		SQLiteDatabase database = null;
		Cursor cursor = null;

		try {
			database = this.dbHelper.getWritableDatabase();
			// LIMIT 1 means each call uploads at most one photo. Callers have to call again until
			// "OK" comes back with nothing left pending.
			cursor = database.rawQuery(
					 "SELECT a.* FROM fotografias a WHERE a.sincronizado='0' LIMIT 1", null);

			if (cursor.moveToFirst()) {
				do {
					String photo_name = cursor.getString(1);
					String blobImageStr = cursor.getString(2);
					cursor.getString(3);
					syncResult = "No";

					Log.e("TAG", "STR FOTO " + blobImageStr);

					syncResult = WebService.sendPhoto(photo_name, blobImageStr);

					Log.e("TAG", "Resultado de web" + syncResult);

					if (syncResult.toUpperCase().contains("OK")) {

						database.execSQL(
								"UPDATE fotografias SET sincronizado='1' WHERE id="
										+ cursor.getString(0));

						syncResult = "OK";

					} else {

						cursor.moveToLast();
						syncResult = "BA " + syncResult;
					}

				} while (cursor.moveToNext());
			}

		} catch (SQLiteBlobTooBigException e) {
			Log.e("TAG", "Error: Fila demasiado grande para manejar: " + e.getMessage());
			syncResult = "BA Error: Fila demasiado grande para manejar";
		} catch (Exception e) {
			Log.e("TAG", "Error inesperado: " + e.getMessage());
			syncResult = "BA Error inesperado: " + e.getMessage();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		AppState.gpsText = syncResult;
		return AppState.gpsText;
	}

	public void recreateCuadreLogTable() {

		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		//Ejecutando SQL DROP
		database.execSQL("DROP TABLE log_guias_cuadre");
		
		//Ejecutando SQL CREATE
		database.execSQL("CREATE TABLE IF NOT EXISTS log_guias_cuadre ( guia TEXT, usuario TEXT, imei TEXT, latitud TEXT, longitud TEXT, fecha_hora TEXT, sincronizado SMALLINT)");
		
		database.close();

	}

	public void updateShipment(PackageDetails details) {
		
		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		//Seteando valores para el Update
		ContentValues values = new ContentValues();
		// As with clients, all of these columns are replaced on the row whose ID matches.
		values.put("Tipo_Servicio", details.getServiceType());
		values.put("Tipo_Envio", details.getShipmentType());
		values.put("Piezas",details.getPieces());
		values.put("Peso", details.getWeight());
		values.put("Valor", details.getValue());
		values.put("SubTotalEstandard", details.getStandardSubtotal());
		values.put("SubTotalCollect", details.getCollectSubtotal());
		values.put("SubTotalEspecial", details.getSpecialSubtotal());
		
		//Datos para condición WHERE.
		String where = "ID = " + details.getId();
				
		database.update("Envio", values, where, null);		
		database.close();
	}

	public void deleteCashBoxByInvoice(String invoiceNo) {
		
		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		//Ejecutando SQL
		database.execSQL("DELETE FROM caja_guia_SC " +
							"WHERE numero_factura = ?; ", new Object[] { invoiceNo });
		
		database.close();
	}

	public ArrayList getDepartments() {

		ArrayList result = new ArrayList();

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery("SELECT * FROM departamento", null);

		if (cursor.moveToFirst()) {
			do {
				String id = cursor.getString(0);
				// Each entry has the form "name code", with the name first and the id last.
				result.add(cursor.getString(1) + " " + id);
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();

		return result;
	}

	public ArrayList getRoutesByAssignment(String id_asignacion) {

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		ArrayList result = new ArrayList();

		Cursor c = database
				.rawQuery(
						"SELECT ruta, hub, nombre_ruta, id_asignacion FROM informacion_rutas WHERE id_asignacion = ?",
						new String[] { String.valueOf(id_asignacion) });

		if (c.moveToFirst()) {
			do {
				Map<String, String> map = new HashMap<String, String>();
				// The map keys are renamed to camelCase, which callers must use instead of the
				// column names.
				map.put("ruta", c.getString(0));
				map.put("hub", c.getString(1));
				map.put("nombreRuta", c.getString(2));
				map.put("idAsignacion", c.getString(3));
				result.add(map);
			} while (c.moveToNext());
		}

		database.close();

		return result;
	}

	public String insertMailbox(String strguia, String strbuzon,
			String strestado, String stranomalia, String strobservacion,
			String strfotografia, String strfoto, String enviado, String user,
			String ruta, String lat, String lng, String imei,
			String size_firma, String size_foto, String size_string,
			String correlativo) {
		String dato = "";

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Calendar calendario = Calendar.getInstance();

	    // One timestamp fills both fecha and fecha_grabacion, so the two columns always match for
	    // a row from this method.
	    String fechaHora = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendario.getTime());

		dato = "INSERT INTO bbuzones(guia,buzon,estado,anomalia,observaciones,fotografia,fecha,piloto,ruta,latitud,longitud,sincronizado,fecha_grabacion,imei,size_firma,size_foto,size_string,correlativo) ";
		dato += "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// enviado is stored in the sincronizado column.
		database.execSQL(dato, new Object[] { strguia, strbuzon, strestado,
				stranomalia, strobservacion, strfotografia, fechaHora, user,
				ruta, lat, lng, enviado, fechaHora, imei, size_firma,
				size_foto, size_string, correlativo });

		// A photo row is queued only when a real photo name is given. It is written with
		// sincronizado '0' so syncPhotos picks it up. A null strfotografia throws here.
		if (strfotografia.contains("Sin-fotografia") == false) {
			dato = "INSERT INTO fotografias(nomfoto,fotografia,sincronizado) VALUES (";
			dato += "?,?,'0')";
			database.execSQL(dato, new Object[] { strfotografia, strfoto });
		}
		database.close();
		// The same message is returned every time, because any SQL failure throws before reaching
		// this line.
		return "Buzon grabado exitosamente!!!";
	}

	public String syncCollections() {

		ArrayList listaDat = new ArrayList();
		ArrayList arrayGuias = new ArrayList();

		syncResult = "OK";

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery(
				 "SELECT a.* FROM recoleccion_servicio a WHERE a.sincronizado='0' ", null);

		if (cursor.moveToFirst()) {
			do {
				Map<String, String> Parameters = new HashMap<String, String>();
				
				Parameters.put("guias", cursor.getString(2));
				Parameters.put("codpiloto", cursor.getString(5));
				Parameters.put("fecha_recepccion", cursor.getString(11));
				Parameters.put("hora_reccepcion", cursor.getString(11));
				Parameters.put("codestado", cursor.getString(13));
				Parameters.put("codestadorecobs", cursor.getString(14));
				Parameters.put("numservicio", cursor.getString(1));
				Parameters.put("codruta", cursor.getString(6));
				Parameters.put("latitud", cursor.getString(7));
				Parameters.put("longitud", cursor.getString(8));
				Parameters.put("keyser", cursor.getString(9));
				Parameters.put("nombre_fotografia", cursor.getString(3));
				Parameters.put("destino", cursor.getString(12));
				Parameters.put("guia_madre", cursor.getString(15));
				Parameters.put("guia_madre_v", cursor.getString(16));
				Parameters.put("imei", cursor.getString(17));
				Parameters.put("size_firma", cursor.getString(18));
				Parameters.put("size_foto", cursor.getString(19));
				Parameters.put("size_string", cursor.getString(20));
				Parameters.put("idFactura", cursor.getString(21)); 
				Parameters.put("p_version",AppState.getAppVersion());

				String strIdTrans = cursor.getString(22);
				
				Log.e("TAG", "Json id RECCON iDtRA " + strIdTrans);
				
		        Gson gson = new Gson();
		        String json = gson.toJson(Parameters);
		        
		        Log.e("TAG", "Json id RECCON " + json);
				
		        // The digitized guides belonging to this collection are the unsynced rows whose
		        // idTransac matches column 22 of the collection row.
		        Cursor cursor2 = database.rawQuery("SELECT a.* FROM guia_digitada a WHERE a.sincronizado='0' AND idTransac = ?", new String[] { String.valueOf(strIdTrans) });
		        	
		        if (cursor2.moveToFirst()) {
		        	
					do {
						
						Map<String, String> Parameters2 = new HashMap<String, String>();
						Parameters2.put("NomRemitente", cursor2.getString(2));
						Parameters2.put("DirRemitente", cursor2.getString(3));
						Parameters2.put("TelRemitente", cursor2.getString(4));
						Parameters2.put("NomDestinatario", cursor2.getString(5));
						Parameters2.put("DirDestinatario", cursor2.getString(6));
						Parameters2.put("TelDestinatario", cursor2.getString(7));
						Parameters2.put("Origen", cursor2.getString(8));
						Parameters2.put("Destino", cursor2.getString(9));
						Parameters2.put("CodigoCredito", cursor2.getString(10));
						Parameters2.put("PesoTotal", cursor2.getString(11));
						Parameters2.put("TotalSeguro", cursor2.getString(12));
						Parameters2.put("TotalAseguro", cursor2.getString(13));
						Parameters2.put("TarifaTotal", cursor2.getString(14));
						Parameters2.put("Tarifa", cursor2.getString(16));
						Parameters2.put("Observacion", cursor2.getString(17));
						Parameters2.put("FechaRecoleccion", cursor2.getString(18));
						Parameters2.put("CodigoTarifa", cursor2.getString(19));
						Parameters2.put("Servicio", cursor2.getString(20));
						Parameters2.put("ValorCOD", cursor2.getString(21));
						Parameters2.put("ValorPOD", cursor2.getString(22));
						Parameters2.put("GuiaAlt", cursor2.getString(23));
						Parameters2.put("CodPobDes", cursor2.getString(24));
						Parameters2.put("DesPobDes", cursor2.getString(25));
						Parameters2.put("CodPobOri", cursor2.getString(26));
						Parameters2.put("DesPobOri", cursor2.getString(27));
						Parameters2.put("Usuario", cursor2.getString(28));
						Parameters2.put("Terminal", cursor2.getString(29));
						Parameters2.put("GuiaInt", cursor2.getString(30));
						Parameters2.put("ReferenciaGuia", cursor2.getString(31));
						Parameters2.put("TipoPaquete", cursor2.getString(32));
						
						// Column 23 is sent as GuiaAlt and is also the key used to look up the
						// child guides.
						String guiaMadre = cursor2.getString(23);
						String strSQL = "SELECT a.* FROM guia_hija_digitada a WHERE guiaMadre = ?";
						// The count starts at 1 to include the mother guide itself. For example, 3
						// rows in guia_hija_digitada give PiezasTotal "4".
						int intCorrelativo = 1;
						
						// arrayGuias is reused for every digitized guide, so it is emptied before
						// the child guides of this mother guide are collected.
						arrayGuias.clear();

						Cursor cursor3 = database.rawQuery(strSQL, new String[] { String.valueOf(guiaMadre) });
						
						if (cursor3.moveToFirst()) {
							do {
								
								arrayGuias.add(cursor3.getString(2));
								intCorrelativo++;
							} while (cursor3.moveToNext());
						}

						cursor3.close();

						Parameters2.put("PiezasTotal",  String.valueOf(intCorrelativo));
						// ArrayList.toString gives the form "[A, B, C]", which is sent as plain
						// text rather than as a JSON array.
						Parameters2.put("arrGuiasHijas", arrayGuias.toString());

						listaDat.add(Parameters2);					

					} while (cursor2.moveToNext());
							
				}

				
				String ALda = new Gson().toJson(listaDat);
				Log.e("TAG", "Json id arrayDIGITACION " + ALda);
				
				cursor2.close();
		 		
				syncResult = "No";

				// The collection JSON and the digitized-guide JSON go out together in a single
				// request. Only the recoleccion_servicio row is marked synced afterwards.
				syncResult = WebService.sendCollection("2", json, ALda);
				Log.e("TAG", "RESPUESTA RECGIDI CON" + syncResult);
				if (syncResult.toUpperCase().contains("OK")) {
										
					database.execSQL("UPDATE recoleccion_servicio SET sincronizado='1' WHERE id=" + cursor.getString(0));

					syncResult = "OK";

				} else {
					// This stops the batch after the first rejection, the same way the signature
					// sync does, but the status prefix here is "RC ".
					cursor.moveToLast();
					syncResult = "RC " + syncResult;
				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();

		AppState.gpsText = syncResult;
		return AppState.gpsText;

	}

	public void clearManifest() {
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		String sqlQuery = "DELETE FROM guias_manifiesto";

		database.execSQL(sqlQuery);

		database.close();

	}

	public void markCollectSynced(String guideNo) {

		// Only rows whose guia_tipo is 'M' or 'NA' are flagged as synced. Other rows for the same
		// guide stay pending.
		String sqlQuery = "UPDATE guias_collect SET sincronizada = '1' WHERE guia_madre = ? and guia_tipo in ('M', 'NA');";

		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		Log.e("TAG", "DB Update" + guideNo);
		
		database.execSQL(sqlQuery, new Object[] { guideNo });

		database.close();
		
	}

	public void clearServiceTypes() {

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("DELETE FROM tipo_servicio");
		database.close();

	}

	public ArrayList<String> getDepartmentList(int tipo) {

		SQLiteDatabase database = dbHelper.getReadableDatabase();

		String sql = "";

		// Any tipo other than 1 or 2 leaves the SQL empty.
		if (tipo == 1)
			sql = "Select depa from departamento";
		else if (tipo == 2)
			sql = "Select codigo from departamento";

		ArrayList listaDTO = new ArrayList();

		Cursor c = database.rawQuery(sql, null);

		// The placeholder is added only when the table has rows, so an empty table gives an empty
		// list.
		if (c.moveToFirst()) {
			listaDTO.add("Seleccione Departamento");
			do {
				listaDTO.add(c.getString(0));

			} while (c.moveToNext());
		}

		c.close();

		return listaDTO;

	}

	public ArrayList getDispatchLots(String idConcesionario) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ArrayList listaGuias = new ArrayList();

		Cursor resultSet = db
				.rawQuery(
						"SELECT color, dias, DATE(fechaHora) AS fecha, guia FROM lote_salida_principal WHERE idConcesionario = ?"
								+ " AND sincronizado = '0' ORDER BY estado DESC, fecha, guia ASC",
						new String[] { String.valueOf(idConcesionario) });

		if (resultSet.moveToFirst()) {
			do {

				Map<String, String> resultado = new HashMap<String, String>();
				resultado.put("color", resultSet.getString(0));
				resultado.put("dias", resultSet.getString(1));
				resultado.put("fecha", resultSet.getString(2));
				resultado.put("guia", resultSet.getString(3));
				listaGuias.add(resultado);
			} while (resultSet.moveToNext());
		}
		resultSet.close();
		db.close();
		Log.e("TAG", "dbData, listaGuias.size(): " + listaGuias.size());

		return listaGuias;
	}


/**
 * Local storage for the courier's pending work. Every method opens the database through dbHelper
 * and closes it before it returns.
 */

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
            // Columns are read by position from "a.*"; a variable named after a column of
            // recoleccion_ce_servicio reads that column.
            String idTranasacc = cObject.getString(1);
            String guia = cObject.getString(2);
            String cantidadPiezas = "2";
            String recibeNomre = cObject.getString(3);
            String foto = cObject.getString(3);
            String comentario = cObject.getString(6);
            String recibe = cObject.getString(7);
            String recibeIden = cObject.getString(8);
            String estado = cObject.getString(9);
            String piloto = cObject.getString(5);
            String ruta = cObject.getString(6);
            String fecha = cObject.getString(4);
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
                ps.setWeight(c.getInt(4));
                ps.setTotal(c.getFloat(5));
                ps.setOrderId(c.getLong(8));
                ps.setTarifaEstandar(c.getFloat(13));
                ps.setTarifaCollect(c.getFloat(14));
                ps.setTarifaEspecial(c.getFloat(15));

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
                syncResult = WebService.sendCollection(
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
        List lotesList = new ArrayList<OutboundLot>();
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
                    OutboundLot objLote = new OutboundLot();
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
     * hasCobroToday is true keep their operacion. The cast requires every element to be a
     * String.
     */
    public void updateOperacionGuiasCod(String operacion){
        List guias = listGuiasMadreCod();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (String guia_madre : (List<String>) guias) {
            ContentValues newValues = new ContentValues();
            newValues.put("operacion", operacion);
            if (!hasCobroToday(guia_madre)) {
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


/**
 * Each method opens the helper's database and, with the exceptions noted, closes it again before
 * returning. Flags such as sincronizado, cobroContado and solicitaPOD are compared as the text
 * '1', not as a number.
 */


    public String insertRegex(String descripcion, String regex, String actividad, int idActividad){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql ="";
        sql +="INSERT INTO regex (descripcion,regex,actividad,id_actividad) ";
        sql +="VALUES(?,?,?,?)";
        // idActividad is bound as its string form.
        db.execSQL(sql, new Object[]{descripcion, regex, actividad, String.valueOf(idActividad)});
        db.close();
        return "Regex Grabado!!!";
    }

    public void markCollectionSynced(String barcode, String firma, String fechaHora){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The barcode is matched against guia and the firma against guiaAlterna. Every row
        // matching either code is marked synced and gets the same fechaHora.
        String sql = "UPDATE guias_web_recolecta SET sincronizado = '1', fechaHoraRecolecta = ?  WHERE guia = ? OR guiaAlterna = ?;";
        Log.e("TAG", "DB Update" + barcode);
        db.execSQL(sql, new Object[]{fechaHora, barcode, firma});
        db.close();
    }

    /**
     * This empties the rows of each lookup table but keeps the tables and their schemas.
     */
    public void clearLookupTables(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM  anomalia ");
        db.execSQL("DELETE FROM  motivo ");
        db.execSQL("DELETE FROM  EstadoRecServicio ");
        db.execSQL("DELETE FROM  EstadoRecServicio_Obs ");
        db.execSQL("DELETE FROM  estado_banco ");
        db.execSQL("DELETE FROM  buzones ");
        db.execSQL("DELETE FROM  destinos ");
        db.execSQL("DELETE FROM  poblados ");
        db.close();
    }

    public void insertServicio(String noServicio, String cliente, String telefono, String direccion, String cantidadPaquetes, String cantidadSobres, String listo, String dejarEnGarrita, String longitud, String latitud, String keyser, String tiposervicio, String tipopago,String precio, String destino, String observacion, String tipoCobro, String codigoCredito){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql ="";
        sql +="INSERT INTO servicios (noservicio,cliente,telefono,direccion,paquetes,sobres,listo,dejargarita,longitud,latitud,keyser,tiposervicio, tipopago, precio, destino, observacion, tipoCobro, codigocredito) ";
        sql +="VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // The 18 values are bound positionally and must follow the column list above. For example,
        // dejarEnGarrita fills the dejargarita column.
        db.execSQL(sql, new Object[]{noServicio, cliente, telefono, direccion, cantidadPaquetes, cantidadSobres, listo,
                dejarEnGarrita, longitud, latitud, keyser, tiposervicio, tipopago, precio, destino, observacion,
                tipoCobro, codigoCredito});
        db.close();
    }

    public boolean hasCobroToday(String guia){
        Calendar c = Calendar.getInstance();
        // The date is taken from the device clock and default time zone. Appending "%" to a value
        // like "YYYY-MM-DD" matches any fecha_hora text that starts with today's day, whatever
        // time follows.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());

        boolean hasCobro;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A row counts if guia equals either guia_madre or escaneo.
        Cursor c1 = db.rawQuery("Select * from cobro_entrega where (guia_madre = ? or escaneo = ?) and fecha_hora like ?",
                new String[]{String.valueOf(guia), String.valueOf(guia), formattedDate + "%"});
        if (c1.getCount() > 0) {
            hasCobro = true;
        } else {
            hasCobro =  false;
        }
        c1.close();
        return  hasCobro;
    }

    public ArrayList getCobroContadoGuias(){
        ArrayList<String> contado = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT guia_madre FROM montofactura WHERE cobroContado = '1' ",null);
        if(cursor.moveToFirst()) {
            do {
                String guia = cursor.getString(0);
                contado.add(guia);
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contado;
    }

    public ArrayList getBankAccountNames(int idBanco){
        ArrayList<String> aux = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Index 0 is always the "Seleccione" placeholder, so account names start at index 1. A
        // bank with no accounts still yields a one-element list.
        aux.add("Seleccione");
        Cursor cursor = db.rawQuery("SELECT * FROM caja_banco_cuenta WHERE id_banco = ? ORDER BY numero_cuenta ASC ",
                new String[]{String.valueOf(idBanco)});
        if (cursor.moveToFirst()) {
            do {
                // This reads column 2 of SELECT * by position, so a change to the column order of
                // caja_banco_cuenta changes what is listed.
                String value = cursor.getString(2);
                aux.add(value);
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return  aux;
    }

    public String insertCajaBoleta(String codPiloto, int idBanco, int idCuenta, String tipoServicio, double montoBoleta, String noBoleta, String fechaHoraBoleta, int estado){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql ="";
        sql +="INSERT INTO caja_boleta (codigo_piloto, id_banco, id_cuenta, tipo_servicio, monto_boleta, no_boleta, fechahora_boleta, estado) ";
        sql +="VALUES(?,?,?,?,?,?,?,?)";
        // Numbers are bound as their string forms. For example, montoBoleta 150 is stored as
        // "150.0" and 150.5 as "150.5".
        db.execSQL(sql, new Object[]{codPiloto, String.valueOf(idBanco), String.valueOf(idCuenta), tipoServicio,
                String.valueOf(montoBoleta), noBoleta, fechaHoraBoleta, String.valueOf(estado)});
        db.close();
        return "¡¡Inserción operación correcta!!";
    }

    public void markGuiaEscaneadaSynced(String usuario, String guia, int tipo){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // tipo is bound as text, so it must match the stored tipoOperacion text exactly.
        db.execSQL("UPDATE guias_escaneadas SET sincronizado = '1' WHERE guia = ? AND usuario = ? AND tipoOperacion = ?",
                new Object[]{guia, usuario, String.valueOf(tipo)});
        db.close();
    }

    /**
     * anomalia and buzones are emptied here as well as in clearLookupTables.
     */
    public void clearMovilCatalogs(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM  anomalia ");
        db.execSQL("DELETE FROM  movil_catalogo ");
        db.execSQL("DELETE FROM  movil_catalogo_tipo ");
        db.execSQL("DELETE FROM  buzones ");
        db.execSQL("DELETE FROM  clientes ");
        db.close();
    }

    public void beginTransaction2(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
    }

    public boolean hasMontoFactura(String guia){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean hasFactura;
        Log.e("TAG", "guia en db " + guia);
        // A single row is enough to report true.
        Cursor c = db.rawQuery("SELECT * FROM montofactura WHERE guia_madre = ?", new String[]{String.valueOf(guia)});
        if (c.getCount() > 0) {
            hasFactura = true;
        } else {
            hasFactura =  false;
        }
        Log.e("TAG", "count en db " + c.getCount());
        c.close();
        db.close();
        Log.e("TAG", "Existe Cobro " + hasFactura);
        return  hasFactura;
    }

    public ArrayList getDevolucionPiezas(String carteroId){
        ArrayList<Object> aux = new ArrayList<>();
        aux.clear();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only pieces recorded for this carrier code are returned.
        Cursor cursor = db.rawQuery("SELECT pieza FROM devolucion_postal WHERE codCartero = ?",
                new String[]{String.valueOf(carteroId)});
        if (cursor.moveToFirst()) {
            do {
                String numeroPieza = cursor.getString(0);
                Log.e("Recoleccion", "Total devolucion" + numeroPieza);
                aux.add(numeroPieza);

            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return  aux;
    }

    public ArrayList getFormaPagos(String guia){
        ArrayList<Object> formaPagos = new ArrayList<Object>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("Select tipo_pago, valor, tarifa from forma_pago where guia = ?",
                new String[]{String.valueOf(guia)});

        if (c.moveToFirst()){
            do{
                Log.e("Tag","GetPago");
                // Each payment row becomes one map with the keys TIPO_PAGO, VALOR and TARIFA, and
                // all of its values are strings.
                Map<String,Object> map = new HashMap<String, Object>();
                map.put("TIPO_PAGO", c.getString(0));
                map.put("VALOR", c.getString(1));
                map.put("TARIFA", c.getString(2));
                formaPagos.add(map);
            }while(c.moveToNext());
        }
        db.close();
        return formaPagos;
    }

    public void insertConcesionarioInventario(String idConcesionario, String idTraslado, String ruta, String piloto, String guia, String fechaHora, String idColor, String estado ){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql ="";
        sql +="INSERT INTO concesionario_inventario (idConcesionario, idTraslado, ruta, piloto, guia, fechaHora, color, estado) ";
        sql +="VALUES(?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{idConcesionario, idTraslado, ruta, piloto, guia, fechaHora, idColor, estado});
        db.close();
    }

    public void markWsgeUsuarioSynced(String idWsge){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "UPDATE wsge_usuarios_actualizacion SET sincronizado = '1' WHERE id_wsge = ?;";
        Log.e("TAG", "DB Update SincronizadoWsgeUsuarios: " + idWsge);
        db.execSQL(sql, new Object[]{idWsge});
        db.close();
    }

    /**
     * Dropping and recreating the table resets its schema and discards every row. The IF NOT
     * EXISTS has no effect right after the drop.
     */
    public void recreateConfiguracionTabla(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS configuracion_tabla");
        db.execSQL("CREATE TABLE IF NOT EXISTS configuracion_tabla ( id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "  clave TEXT," +
                "  valor TEXT," +
                "  actividad TEXT," +
                "  idActividad SMALLINT)");
        db.close();
    }

    public boolean hasGuiaEstado2(String barcode){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean existe;
        Log.e("TAG", "guia en db " + barcode);
        // Only rows whose estado is the text '2' count.
        Cursor c = db.rawQuery("SELECT * FROM guiasdb WHERE guia = ? AND estado = '2'",
                new String[]{String.valueOf(barcode)});
        if (c.getCount() > 0) {
            existe = true;
        } else {
            existe =  false;
        }
        Log.e("TAG", "count en db " + c.getCount());
        c.close();
        db.close();
        Log.e("TAG", "boolean " + existe);
        return  existe;
    }

    public boolean isFacturaSincronizada(String guia){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean sincronizada;
        String value = "";
        Cursor cursor = db.rawQuery("SELECT sincronizada FROM guias_collect WHERE guia_madre = ?",
                new String[]{String.valueOf(guia)});
        // Only the first matching row is read. With no row, value stays "" and the result is
        // false. Only the text "1" counts as synced.
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        db.close();
        if (value.equals("1")){
            sincronizada = true;
        } else {
            sincronizada = false;
        }
        Log.e("TAG", "Existe Factura " + sincronizada);
        return sincronizada;
    }

    // The returned cursor is already positioned on its first row.
    public Cursor getEnvioByOrden(long orden){
        String sql = "SELECT  * FROM Envio WHERE ID_Orden=?";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cr= db.rawQuery(sql, new String[]{String.valueOf(orden)});
        cr.moveToFirst();

        db.close();

        return cr;
    }

    public ArrayList getPilotos(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<Object> aux = new ArrayList<>();
        // Values are mapped by their position in this SELECT list, so a reordered column list
        // needs matching getString indexes below.
        Cursor cursor = db.rawQuery("SELECT codigo_piloto, nombre_piloto, ruta_piloto, tipo_usuario, id_asignacion , unidad, hub, duenio_ruta, baremp, nombre_ruta, tipo_login, cod_empleado, clasificacion_ruta, poblado_origen, idConcesionario FROM piloto",null);
        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> map = new HashMap<>();
                map.put("codigo_piloto", cursor.getString(0));
                map.put("nombre_piloto", cursor.getString(1));
                map.put("ruta_piloto", cursor.getString(2));
                map.put("tipo_usuario", cursor.getString(3));
                map.put("id_asignacion", cursor.getString(4));
                map.put("unidad", cursor.getString(5));
                map.put("hub", cursor.getString(6));
                map.put("duenio_ruta", cursor.getString(7));
                map.put("baremp", cursor.getString(8));
                map.put("nombre_ruta", cursor.getString(9));
                map.put("tipo_login", cursor.getString(10));
                // The cod_empleado column is stored under the key "cod_emp", not under its column
                // name. Readers of this map must use that key.
                map.put("cod_emp", cursor.getString(11));
                map.put("clasificacion_ruta", cursor.getString(12));
                map.put("poblado_origen", cursor.getString(13));
                map.put("idConcesionario", cursor.getString(14));


                aux.add(map);
            } while (cursor.moveToNext());
        }
        db.close();
        return  aux;
    }

    // Inserts the scan only when neither code was scanned before; returns whether it already existed.
    public boolean registerGuiaEscaneadaEntrega(String idConcesionario, String guia, String guiaEscaneada){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean escaneada;
        // The stored guia is compared only with guia, and the stored guiaEscaneada only with
        // guiaEscaneada. A code that appears in the other column does not count as a match.
        Cursor c = db.rawQuery("SELECT guia FROM guias_escaneadas_entrega WHERE guia = ? OR guiaEscaneada = ? ",
                new String[]{String.valueOf(guia), String.valueOf(guiaEscaneada)});
        if (c.getCount() > 0) {
            escaneada = true;
        } else {
            escaneada =  false;
        }
        c.close();
        db.close();
        if (!escaneada){
            // The lookup and the insert use separate database opens, so they do not form one
            // transaction.
            SQLiteDatabase db1 = dbHelper.getWritableDatabase();
            String insert = "INSERT INTO guias_escaneadas_entrega (idConcesionario, guia, guiaEscaneada)" +
                    "VALUES(?,?,?)";
            db1.execSQL(insert, new Object[]{idConcesionario, guia, guiaEscaneada});
            db1.close();
        }
        return escaneada;
    }

    public void updateSolicitaPod(String idAsignacion, String guia, String estado){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The bind order is estado, idAsignacion, guia, following the placeholders rather than the
        // parameter order of this method.
        db.execSQL("UPDATE lote_salida_principal SET solicitaPOD = ? WHERE id_asignacion = ? AND guia = ?;",
                new Object[]{estado, idAsignacion, guia});
        db.close();
    }

    /**
     * Dropping and recreating the table resets its two-column schema and discards all package
     * types.
     */
    public void recreateTipoPaquete(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS tipoPaquete");
        db.execSQL("CREATE TABLE IF NOT EXISTS tipoPaquete ( codpaquete TEXT," +
                "  despaquete TEXT)");
    }

    public boolean existsMovilDespacho(String pieza){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean hasRow;
        Cursor c = db.rawQuery("SELECT * FROM movil_despacho WHERE pieza = ?", new String[]{String.valueOf(pieza)});
        if (c.getCount() > 0) {
            hasRow = true;
        } else {
            hasRow =  false;
        }
        c.close();
        db.close();
        return  hasRow;
    }

    public boolean existsGuiaCod(String guiaMadre, String guiaHija){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean hasGuiaCod;
        Cursor c = db.rawQuery("SELECT guia_madre FROM guias_cod WHERE guia_madre = ? AND guia_hija = ?",
                new String[]{String.valueOf(guiaMadre), String.valueOf(guiaHija)});
        if (c.getCount() > 0) {
            hasGuiaCod = true;
        } else {
            hasGuiaCod =  false;
        }
        c.close();
        db.close();
        return  hasGuiaCod;
    }

    public ArrayList getEstadosRecServicio(){
        ArrayList<String> aux = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM EstadoRecServicio",null);
        if (c.moveToFirst()) {
            do {
                // This reads column 1 of SELECT * by position, so the list holds the second column
                // of each row.
                String value = c.getString(1);
                aux.add(value);
            } while(c.moveToNext());
        }
        c.close();
        db.close();
        return  aux;
    }

    public Poblado findPoblado(String coddes) {
        Poblado poblado = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String query = "SELECT * FROM PobladosDigitacion WHERE coddes = ?";
        Cursor cursor = db.rawQuery(query, new String[]{coddes});

        // A missing row returns null rather than an empty Poblado. getColumnIndex gives -1 for an
        // absent column, so each such field is set to null instead of throwing.
        if (cursor != null && cursor.moveToFirst()) {
            int desdesIndex = cursor.getColumnIndex("desdes");
            int desdepIndex = cursor.getColumnIndex("desdep");
            int desmunIndex = cursor.getColumnIndex("desmun");
            int codageIndex = cursor.getColumnIndex("codage");
            int codpaiIndex = cursor.getColumnIndex("codpai");
            int diaserIndex = cursor.getColumnIndex("diaser");
            int hasCodigopostalIndex = cursor.getColumnIndex("hasCodigopostal");

            String desdes = desdesIndex != -1 ? cursor.getString(desdesIndex) : null;
            String desdep = desdepIndex != -1 ? cursor.getString(desdepIndex) : null;
            String desmun = desmunIndex != -1 ? cursor.getString(desmunIndex) : null;
            String codage = codageIndex != -1 ? cursor.getString(codageIndex) : null;
            String codpai = codpaiIndex != -1 ? cursor.getString(codpaiIndex) : null;
            String diaser = diaserIndex != -1 ? cursor.getString(diaserIndex) : null;
            String hasCodigopostal = hasCodigopostalIndex != -1 ? cursor.getString(hasCodigopostalIndex) : null;

            poblado = new Poblado(coddes, desdes, desdep, desmun, codage, codpai, diaser, hasCodigopostal);
        }

        if (cursor != null) {
            cursor.close();
        }

        return poblado;
    }

    // Inserts the scan only when neither code was scanned before; returns whether it already existed.
    public boolean registerGuiaEscaneadaRecolecta(String idConcesionario, String guia, String guiaEscaneada){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean escaneada;
        // The stored guia is compared only with guia, and the stored guiaEscaneada only with
        // guiaEscaneada, the same as in the entrega variant.
        Cursor c = db.rawQuery("SELECT guia FROM guias_escaneadas_recolecta WHERE guia = ? OR guiaEscaneada = ? ",
                new String[]{String.valueOf(guia), String.valueOf(guiaEscaneada)});
        if (c.getCount() > 0) {
            escaneada = true;
        } else {
            escaneada =  false;
        }
        c.close();
        db.close();
        if (!escaneada){
            // The lookup and the insert use separate database opens, so they do not form one
            // transaction.
            SQLiteDatabase db1 = dbHelper.getWritableDatabase();
            String insert = "INSERT INTO guias_escaneadas_recolecta (idConcesionario, guia, guiaEscaneada)" +
                    "VALUES(?,?,?)";
            db1.execSQL(insert, new Object[]{idConcesionario, guia, guiaEscaneada});
            db1.close();
        }
        return escaneada;
    }

    public boolean hasSolicitaPodGuia(String idConcesionario, String guia){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean hasGuia;

        // The row must match both the concession and the guia, and solicitaPOD must be the text
        // '1'.
        Cursor c = db.rawQuery("SELECT id FROM lote_salida_principal WHERE idConcesionario =? AND guia  = ? AND solicitaPOD = '1'",
                new String[]{String.valueOf(idConcesionario), String.valueOf(guia)});
        if (c.getCount() > 0) {
            hasGuia = true;
        } else {
            hasGuia =  false;
        }
        c.close();
        db.close();
        return  hasGuia;
    }

    public Address getClienteById(long id){
        Address aux = new Address();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("Select * from Cliente where ID = ?", new String[]{String.valueOf(id)});

        // Every matching row overwrites the same fields, so the last row wins. With no match, the
        // Address comes back with its fields at their defaults. Columns 1 to 12 are read by
        // position from SELECT *, and column 0 is skipped.
        if (c.moveToFirst()){
            do{
                aux.nit =  c.getString(1);
                aux.name =  c.getString(2);
                aux.contact =  c.getString(3);
                aux.phone =  c.getString(4);
                aux.email =  c.getString(5);
                aux.address =  c.getString(6);
                aux.department =  c.getString(7);
                aux.municipality =  c.getString(8);
                aux.codigoUbicacion =  c.getString(9);
                aux.deptoName =  c.getString(10);
                aux.municipioName =  c.getString(11);
                aux.pobladoName =  c.getString(12);
            }while(c.moveToNext());
        }
        db.close();
        return aux;
    }

    public boolean existsDevolucionPostal(String pieza){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean hasRow;

        Cursor c = db.rawQuery("SELECT * FROM devolucion_postal WHERE pieza = ?", new String[]{String.valueOf(pieza)});
        if (c.getCount() > 0) {
            hasRow = true;
        } else {
            hasRow =  false;
        }
        c.close();
        db.close();
        return  hasRow;
    }

    public boolean hasGuiaCodRelation(String guia){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean hasGuia;
        Log.e("TAG", "guia en db " + guia);
        // The guia counts whether it is stored as the parent or the child.
        Cursor c = db.rawQuery("SELECT * FROM guias_cod WHERE guia_madre = ? or guia_hija = ?",
                new String[]{String.valueOf(guia), String.valueOf(guia)});
        if (c.getCount() > 0) {
            hasGuia = true;
        } else {
            hasGuia =  false;
        }
        Log.e("TAG", "count en db " + c.getCount());
        c.close();
        db.close();
        Log.e("TAG", "boolean " + hasGuia);
        return  hasGuia;
    }

    public ArrayList getEstadosRecServicioObs(){
        ArrayList<String> aux = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM EstadoRecServicio_Obs",null);
        if (c.moveToFirst()) {
            do {
                // This reads column 1 of SELECT * by position, so the list holds the second column
                // of each row.
                String value = c.getString(1);
                aux.add(value);
            } while(c.moveToNext());
        }
        c.close();
        db.close();
        return  aux;
    }

    /**
     * The cursor is returned open, so the caller owns it and has to close it. Rows come back
     * ordered by coddes.
     */
    public Cursor getPobladosByAgencia(String codAge){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.rawQuery("SELECT * FROM PobladosDigitacion  WHERE codage = ? ORDER BY coddes;",
                new String[]{String.valueOf(codAge)});
    }

    public void insertGuiaEscaneadaTraslado(String idConcesionario, String guia, String ruta, String estado){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String insert = "INSERT INTO guias_escaneadas_traslado (idConcesionario, guia, ruta, estado)" +
                "VALUES(?,?,?,?)";
        db.execSQL(insert, new Object[]{idConcesionario, guia, ruta, estado});
        db.close();
    }

// Query and insert methods that read and write guide, order, pickup and transfer records
// in the local database.
	
	/**
	 * This joins the "?" placeholders in the INSERT statements built below.
	 */
	private static final String SEPARATOR = ",";
	
	/**
	 * Helper de la base de datos local.
	 */
	
	public ArrayList listScanGuias(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();		
			Cursor c = db.rawQuery("Select guia,idEnvio from scanGuias " + "order by id asc", null);
				
			if (c.moveToFirst()) {
				 do {	
					 // The list holds only the guia column, in ascending id order.
					 list.add(c.getString(0));
				    } while(c.moveToNext());
				}
		db.close();
		return list; //devuelve un ArrayList con las guias escaneadas almacenadas
	}

	/**
	 * Metodo que busca si la guia existe o no en la base de datos
	 * devolviendo un true si existe o false si no existe en la base de datos.
	 * @return booleano
	 */
	public boolean isGuiaInDb(String guia){

		boolean existe = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.e("TAG", "guia en db " + guia);
		Cursor cursor = db.rawQuery("SELECT guia FROM guiasdb"
				+ " WHERE guia = ?", new String[]{String.valueOf(guia)});

		if(cursor.getCount() > 0){
			existe = true;
		}

		Log.e("TAG", "count en db " + cursor.getCount());
		cursor.close();
		db.close();
		Log.e("TAG", "boolean " + existe);
		return existe;

	}

	public boolean existsCollectGuia(String guiaMadre, String guiaHija){
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT guia_madre FROM guias_collect"
						+ " WHERE guia_madre = ?"
						+ " AND guia_hija = ?", new String[]{String.valueOf(guiaMadre), String.valueOf(guiaHija)});
		// Any number of matching rows counts as existing.
		boolean existe = c.getCount()>0;
		c.close();	
		db.close();
		return existe; //si la consulta devuelve uno o mas registros retorna 'true' de lo contrario retorna 'false'
	}
	
	
	public ArrayList listEstadoBancos(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();		
		
			Cursor c = db.rawQuery("SELECT * FROM estado_banco WHERE modulo = 'BANCOS'" , null);
				
			if (c.moveToFirst()) {
				 do {
					
					 // Column 1 of SELECT * is taken, so this depends on the table's column order.
					 // Only rows whose modulo is 'BANCOS' are read.
					 list.add(c.getString(1));
				    } while(c.moveToNext());
			}
		c.close();	
		db.close();

		return list;
	}
	
	public ArrayList listPoblados(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
		Cursor c = db.rawQuery("SELECT coddes, desdes, desdep,"
				+ " desmun, codage, codpai, diaser FROM "
				+ "PobladosDigitacion"
				+ " WHERE codpai = ? " , new String[]{String.valueOf(AppState.countryCode)});			
			if (c.moveToFirst()) {
				 do {
					 Poblado p = new Poblado();
					 p.setCoddes(c.getString(0)); //coddes
					 p.setDesdes(c.getString(1)); //desdes
					 p.setDesdep(c.getString(2)); //desdep
					 p.setDesmun(c.getString(3)); //desmun
					 p.setCodage(c.getString(4)); //codage
					 p.setCodpai(c.getString(5)); // codpai
					 p.setDiaser(c.getString(6)); // diaser
					 list.add(p);
				    } while(c.moveToNext());
				}
		c.close();	
		db.close();
		return list;
	}
	
	public void insertGuiaOperada(String guia, String escaneo, String tipoPago, double valor){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("guia", guia);
		values.put("tipoPago", tipoPago);
		// The amount goes in as a number, and every new row starts with operada "0".
		values.put("valor", Double.valueOf(valor));
		values.put("escaneo", escaneo);
		values.put("operada", "0");
		db.insert("GuiasOperadas", null, values);
		db.close();
	}
	

	public ArrayList listEstadoBancosSameday(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
			Cursor c = db.rawQuery("SELECT * FROM estado_banco WHERE modulo = 'SAMEDAY'" , null);					
			if (c.moveToFirst()) {
				 do {
					
					 // Same column-1 read as listEstadoBancos, but for rows whose modulo is
					 // 'SAMEDAY'.
					 list.add(c.getString(1));
				    } while(c.moveToNext());
			}
		c.close();	
		db.close();
		return list;
	}


	public ArrayList listPobladosExtranjeros(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
		// Unlike listPoblados, this also reads hasCodigoPostal.
		Cursor c = db.rawQuery("SELECT coddes, desdes, desdep,"
				+ " desmun, codage, codpai, diaser, hasCodigoPostal FROM "
				+ "PobladosDigitacion"
				+ " WHERE codpai <> ? " , new String[]{String.valueOf(AppState.countryCode)});			
			if (c.moveToFirst()) {
				 do {
					 Poblado p = new Poblado();
					 p.setCoddes(c.getString(0)); //coddes
					 p.setDesdes(c.getString(1)); //desdes
					 p.setDesdep(c.getString(2)); //desdep
					 p.setDesmun(c.getString(3)); //desmun
					 p.setCodage(c.getString(4)); //codage
					 p.setCodpai(c.getString(5)); // codpai
					 p.setDiaser(c.getString(6)); // diaser
					 p.setHasCodigoPostal(c.getString(7)); // hasCodigoPostal
					 list.add(p);
				    } while(c.moveToNext());
				}
		c.close();	
		db.close();
		return list;
	}
	
	
	public String insertCajaGuiaSc(String guia, String serie, String numero, Double montoTC){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateTable = "";
        updateTable += "INSERT INTO caja_guia_SC "; 
        updateTable += " (guia, serie_factura, numero_factura, monto) ";
        updateTable +=  "VALUES(";
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?";
        updateTable += ")";
        
        // The amount is stored as the Double's text, e.g. 12.5 becomes "12.5".
        db.execSQL(updateTable, new Object[]{String.valueOf(guia), String.valueOf(serie),
        		String.valueOf(numero), String.valueOf(montoTC)});
        db.close();
        return "¡¡Inserción operación correcta!!";
	}
	
	public String getNumeroOrden(long idOrden){
		String selectQuery = "SELECT Numero FROM ordenes WHERE ID = '" + idOrden + "'";  
        String valor = "";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            // Each row overwrites valor, so the last matching row wins.
            do {
            	valor = c.getString(0);
            } while (c.moveToNext());
        }
        db.close();
		// "N/A" is returned only when the matched Numero is NULL. With no matching order, the
		// initial empty string is returned.
		if (valor == null) {
			return "N/A";
		} else {
			return valor;
		}
		
	}
	
	public boolean isGuiaCod(String guiaMadre){

		boolean existe = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.e("TAG", "guia en db " + guiaMadre);
		Cursor cursor = db.rawQuery("SELECT * FROM guias_cod"
				+ " WHERE guia_madre = ?", new String[]{String.valueOf(guiaMadre)});

		if(cursor.getCount() > 0){
			existe = true;
		}

		Log.e("TAG", "count en db " + cursor.getCount());
		cursor.close();
		db.close();
		Log.e("TAG", "boolean " + existe);
		return existe;

	}
	
	public boolean existsGuiaDigitada(String guiaAlt){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT 1 FROM guia_digitada"
				+ " WHERE GuiaAlt = ?", new String[]{String.valueOf(guiaAlt)});
		// With no match, the empty default keeps equals from seeing null and makes the result
		// false.
		String valor = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		db.close();
		// SELECT 1 yields the text "1" for a matching row, so this is true exactly when a GuiaAlt
		// row exists.
		boolean existe = valor.equals("1");
		Log.e("TAG", "Existe Guia " + existe);
		return existe;
	}
	
	public EnvioRecord getOrdenInfo(long idOrden){
		EnvioRecord env=new EnvioRecord();
		String selectQuery = "SELECT Datos_Cliente ,Datos_Remitente, Datos_Destinatario FROM ordenes WHERE ID = '" + idOrden + "'";  
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // When no order matches, the record keeps its defaults and its id is not set.
        if (c.moveToFirst()) {
            do {
            	env.setId(idOrden);
            	env.setDatosCliente(c.getLong(0));
            	env.setDatosRemitente(c.getLong(1));
            	env.setDatosDestinatario(c.getLong(2));
            	
            } while (c.moveToNext());
        }
        db.close();
		return env;
	}
	
	public ArrayList getManifiestoRutas(String numguialt){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
        ArrayList idAsignacionList= new ArrayList();
		Cursor c=db.rawQuery("SELECT id_asignacion, ruta, origen FROM guias_manifiesto WHERE numguialt = ?",
				new String[]{String.valueOf(numguialt)});
		
		if(c.moveToFirst()){
			do{				
				// Each row becomes its own map with the keys id_asignacion, ruta and origen.
				Map<String,String> map = new HashMap<>();
				map.put("id_asignacion", c.getString(0));
				map.put("ruta", c.getString(1));
				map.put("origen", c.getString(2));
				idAsignacionList.add(map);
			}while(c.moveToNext());
		}
		
		db.close();
		return idAsignacionList;
	}
	
public boolean existsLoteSalida(String idConcesionario, String guia){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT guia FROM lote_salida_principal" +
					   		" WHERE idConcesionario = ?" +
					   		" AND guia  = ?", new String[]{String.valueOf(idConcesionario), String.valueOf(guia)});
		
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}
	

public ArrayList listFechasLoteSalida(String idAsignacion){
	ArrayList list= new ArrayList();
	SQLiteDatabase db = dbHelper.getWritableDatabase();			
		Cursor c = db.rawQuery("SELECT fechahora FROM fecha_lote_salida where id_asignacion = ?" ,
				new String[]{String.valueOf(idAsignacion)});					
		if (c.moveToFirst()) {
			 do {
				
				 list.add(c.getString(0));
			    } while(c.moveToNext());
		}
	c.close();	
	db.close();
	return list;
}

public ArrayList listRecoleccionNoSincronizado(){
	ArrayList list= new ArrayList();
	list.clear();
	SQLiteDatabase db = dbHelper.getWritableDatabase();			

	// Only rows flagged 'n' are returned. Rows with any other flag show up only in
	// listRecoleccionTotal.
	Cursor c = db.rawQuery("SELECT guia FROM recoleccion_postal WHERE sincronizado = 'n'" , null);					
	if (c.moveToFirst()) {
		 do {
			 String guia = c.getString(0);
			 Log.e("Recoleccion", "no sincronizado " + guia);
			 list.add(guia);
		    } while(c.moveToNext());
	}
	c.close();	
	db.close();
	return list;
}

/**
 * 
 * Agrega la guia web de recolecta si todavia no existe.
 * @return true si la guia ya existia
 */

public boolean saveGuiaWebRecolecta(String idConcesionario, String guiaMadre, String guia, String guiaAlterna,
		String nombreRemitente,String nombreDestinatario, String correlativoGuia, String lat, String lng,
		String descripcion,
		String color,
		int estadoGuia){
	// Duplicates are judged by the triple (idConcesionario, guiaMadre, guia). A true result means
	// nothing was inserted, and false means a new row was written.
	boolean existe = false;
	SQLiteDatabase db = dbHelper.getWritableDatabase();	

	//buscar en la base de datos
	Cursor c=db.rawQuery("SELECT 1 FROM guias_web_recolecta WHERE "+ 
			"idConcesionario = ? AND "+ 
			"guiaMadre = ? AND "+
            "guia = ? ; ", new String[]{String.valueOf(idConcesionario), String.valueOf(guiaMadre), String.valueOf(guia)});
	existe = c.getCount()>0;
	
	//cerrar
c.close();	
db.close();

	
	//si no existe la guia entonces inserta, si ya existe entonces la ignora
	if(!existe){
		
		 // The connection closed after the lookup is reopened here for the insert, so the check
		 // and the insert are separate steps.
		 db = dbHelper.getWritableDatabase();
	        String updateTable = "";
	        updateTable += "INSERT INTO guias_web_recolecta ";
	        updateTable += "(";
	        		updateTable += "idConcesionario, ";
	        		updateTable += "guiaMadre, ";
	        		updateTable += "guia, ";
	        		updateTable += "guiaAlterna, ";
	        		updateTable += "nombreRemitente, ";
	        		updateTable += "nombreDestinatario, ";
	        		updateTable += "correlativoGuia, ";
	        		updateTable += "latitud, ";
	        		updateTable += "longitud, ";
	        		updateTable += "versionApp, ";
					updateTable += "descripcion, ";
					updateTable += "color, ";
					updateTable += "estadoGuia";
	        updateTable +=  ") ";
	        
	        updateTable += "VALUES(";
	 
	        // Thirteen placeholders match the thirteen columns. Adding a column means adding a
	        // "?", a column name and a value together.
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
			updateTable += "?" + SEPARATOR;
			updateTable += "?";
	        updateTable += ")";
	        
	        // String.valueOf turns a null argument into the four-letter text "null", so that text
	        // is stored instead of SQL NULL. The same applies to every parameter array in this
	        // class, so a null lookup key matches rows holding "null". The array must keep the
	        // thirteen values in the same order as the column list above.
	        db.execSQL(updateTable, new Object[]{
	        		String.valueOf(idConcesionario),
	        		String.valueOf(guiaMadre),
	        		String.valueOf(guia),
	        		String.valueOf(guiaAlterna),
	        		String.valueOf(nombreRemitente),
	        		String.valueOf(nombreDestinatario),
	        		String.valueOf(correlativoGuia),
	        		String.valueOf(lat),
	        		String.valueOf(lng),
	        		String.valueOf(AppState.getAppVersion()),
	        		String.valueOf(descripcion),
	        		String.valueOf(color),
	        		String.valueOf(estadoGuia)});
	        db.close();	        		
	}
	
	return existe;
}

	public List listOrdenes() {
		List<EnvioRecord> ordenes = new ArrayList<EnvioRecord>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM ordenes order by ID desc" , null);
		if (c.moveToFirst()) {
			 do {
				// A row that fails to map is skipped and the loop goes on with the next one.
				try {
				 	EnvioRecord env=new EnvioRecord();
				 	// Positions come from SELECT *, so they follow the table's column order;
				 	// columns 1 and 6 are not read. Reordering the table columns shifts every
				 	// value here.
				 	env.setId(c.getLong(0));
				 	env.setNumero(c.getString(2));
				 	env.setDatosCliente(c.getLong(3));
				 	env.setDatosRemitente(c.getLong(4));
				 	env.setDatosDestinatario(c.getLong(5));
				 	env.setEstado(c.getInt(7));
				    ordenes.add(env);
				} catch (Exception e) {
					e.printStackTrace();
				}
			    } while(c.moveToNext());
		}
		
		db.close();
		return ordenes;
	}
	
	public boolean isGuiaEscaneada(String guia, int tipoOperacion, String origen) {

		Cursor c;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only operation type 4 also narrows the match by origen; for every other type, origen is
		// ignored. The type is compared as quoted text.
		if(tipoOperacion == 4) {
			 c = db.rawQuery("SELECT ge.guia"
					+ " FROM guias_escaneadas ge"
					+ " INNER JOIN guias_manifiesto gm"
					+ " ON ge.guia = gm.numguialt"
					+ " AND ge.ruta = gm.ruta"
					+ " WHERE ge.tipoOperacion = '"
					+  tipoOperacion + "' AND "
					+ " ge.guia = ? AND "
					+ " ge.origen = ?", new String[]{String.valueOf(guia), String.valueOf(origen)});
		}else {
			 c = db.rawQuery("SELECT ge.guia"
					+ " FROM guias_escaneadas ge"
					+ " INNER JOIN guias_manifiesto gm"
					+ " ON ge.guia = gm.numguialt"
					+ " AND ge.ruta = gm.ruta"
					+ " WHERE ge.tipoOperacion = '"
					+  tipoOperacion + "' AND "
					+ " ge.guia = ?", new String[]{String.valueOf(guia)});
		}
		
		boolean existe = false;
		if(c.getCount() > 0){
			existe = true;
		}

		c.close();
		db.close();
		return existe;

	}
	
	public boolean existsLoteSalidaSincronizado(String idConcesionario, String guia){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT guia FROM lote_salida_principal" +
					   		" WHERE idConcesionario = ?" +
					   		" AND guia = ?" +
					   		" AND sincronizado = '1' ", new String[]{String.valueOf(idConcesionario), String.valueOf(guia)});
		
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}

	public ArrayList listGuiasCodDetalle(String guia_madre){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();	
		Cursor c=db.rawQuery("SELECT * FROM guias_cod WHERE guia_madre = ? and guia_tipo in ('M', 'NA')",
				new String[]{String.valueOf(guia_madre)});
		if(c.moveToFirst()){
			do{
				// Each matching row adds eight consecutive entries (columns 1 to 8), so row k
				// occupies indexes 8k to 8k+7. Two matching rows give a list of 16.
				list.add(c.getString(1));
				list.add(c.getString(2));
				list.add(c.getString(3));
				list.add(c.getString(4));
				list.add(c.getString(5));
				list.add(c.getString(6));
				list.add(c.getString(7));
				list.add(c.getString(8));
			}
			while(c.moveToNext());
			
		}
		c.close();
		db.close();		
		return list;
	}
	
	public ArrayList listRecoleccionSincronizado(){
		ArrayList list= new ArrayList();
		list.clear();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			

		// Only rows flagged 's' are returned.
		Cursor c = db.rawQuery("SELECT guia FROM recoleccion_postal WHERE sincronizado = 's'" , null);					
		if (c.moveToFirst()) {
			 do {
				 String guia = c.getString(0);
				 Log.e("Recoleccion", "sincronizado " + guia);
				 list.add(guia);
			    } while(c.moveToNext());
		}
		c.close();	
		db.close();
		return list;
	}
	
	public void insertLoteTraslado(int idTraslado, int idConcesionario, String nombreConcesionario, String piloto
			, String ruta, int totalPiezas){
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateTable = "";
        updateTable += "INSERT INTO lote_traslado(";
        updateTable += "idTraslado, ";
        updateTable += "idConcesionario, ";
        updateTable += "nombreConcesionario, ";
        updateTable += "piloto, ";
        updateTable += "ruta, ";
        updateTable += "totalPiezas) ";
        updateTable +=  "VALUES(";
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + ")";
        
        db.execSQL(updateTable, new Object[]{String.valueOf(idTraslado), String.valueOf(idConcesionario),
        		String.valueOf(nombreConcesionario), String.valueOf(piloto), String.valueOf(ruta),
        		String.valueOf(totalPiezas)});
        db.close();		
	}
	
	
	public float getTotalEnvio(long idOrden){
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		String selectQuery = "SELECT * FROM Envio WHERE ID_Orden='" + idOrden + "'";  
		float total=0;
        Cursor c = db.rawQuery(selectQuery, null);
        // With zero rows the count check skips the loop, so the total stays 0.
        c.moveToFirst();
           if (c.getCount() > 0) {
            do {
            	// Column 5 of each Envio row is parsed as a float and added, e.g. "10.5" and "4"
            	// give 14.5. A NULL or non-numeric value throws out of the method.
            	total+=Float.parseFloat(c.getString(5));
            } while (c.moveToNext());
        }
        db.close();
		return total;
		

	}
		
	public boolean isGuiaActiva(String guia){

		boolean existe = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.e("TAG", "guia en db " + guia);
		Cursor cursor = db.rawQuery("SELECT * FROM guiasdb"
				+ " WHERE guia = ? AND estado = '1'", new String[]{String.valueOf(guia)});

		if(cursor.getCount() > 0){
			existe = true;
		}

		Log.e("TAG", "count en db " + cursor.getCount());
		cursor.close();
		db.close();
		Log.e("TAG", "boolean " + existe);
		return existe;

	}
	
	public boolean existsGuiaEnTraslado(String guia, String ruta){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT ge.guia FROM " 
					+ "guias_escaneadas_traslado ge INNER JOIN "
					+ "lote_traslado_detalle ltd"
					+ " ON ge.guia = ltd.guia"
					+ " INNER JOIN lote_traslado" 
					+ " lt ON ltd.idTraslado = lt.idTraslado"
					+ " WHERE ge.guia = ?" 
					+ " AND ge.ruta = ?" 
					+ " AND ge.estado <> '4'  " 
					, new String[]{String.valueOf(guia), String.valueOf(ruta)});
		
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}
	
	
	public ArrayList listGuiasMadreCod(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();	
		// This list also accepts 'N/A', while listGuiasCodDetalle accepts only 'M' and 'NA'.
		Cursor c=db.rawQuery("SELECT guia_madre FROM guias_cod WHERE guia_tipo in ('M', 'NA', 'N/A')" , null);
		
		if(c.moveToFirst()){
			do{
				list.add(c.getString(0)); //guia madre
			}
			while(c.moveToNext());
			
		}
		c.close();
		db.close();		
		return list;
	}
	
	public ArrayList listRecoleccionTotal(){
		ArrayList list= new ArrayList();
		list.clear();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			

		Cursor c = db.rawQuery("SELECT guia FROM recoleccion_postal"  , null);					
		if (c.moveToFirst()) {
			 do {
				 String guia = c.getString(0);
				 Log.e("Recoleccion", "Total " + guia);
				 list.add(guia);
			    } while(c.moveToNext());
		}
		c.close();	
		db.close();
		return list;
	}
	
	public void insertLoteTrasladoDetalle(int idTraslado, String guia){
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateTable = "";
        updateTable += "INSERT INTO lote_traslado_detalle(";
        updateTable += "idTraslado, ";
        updateTable += "guia) ";
        updateTable +=  "VALUES(";
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + ")";
        
        db.execSQL(updateTable, new Object[]{String.valueOf(idTraslado), String.valueOf(guia)});
        db.close();		
	}
	
	
	public void insertAgencia(String agencia, String nombreAgencia){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("INSERT INTO agencias"
				+ " ("
				+"agencia,"
				+"nombre_agencia)"
				+ "  VALUES(?,?)", new Object[]{String.valueOf(agencia), String.valueOf(nombreAgencia)});
	}
	
	public boolean existsRecoleccionPostal(String guia){
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		Cursor c=db.rawQuery("SELECT * FROM recoleccion_postal"
						+ " WHERE guia = ?", new String[]{String.valueOf(guia)});
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}
	
	public boolean existsTrasladoGuia(String guia, String ruta, String idConcesionario){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT ltd.guia FROM " 
					+ "lote_traslado_detalle ltd INNER JOIN "
					+ "lote_traslado lt"
					+ " ON ltd.idTraslado = lt."
					+ "idTraslado"
					+ " WHERE ltd.guia = ?" 
					+ " AND lt.idConcesionario = ?" 
					+ " AND lt.ruta"
					+ " = ? " 
					, new String[]{String.valueOf(guia), String.valueOf(idConcesionario), String.valueOf(ruta)});
		
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}
	
	
	public ArrayList listGuiasActivas(){
		
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		
			// Only guides with estado '0' or '1' are listed, taking column 0 of each row.
			Cursor c = db.rawQuery("SELECT * FROM guiasdb WHERE estado IN ('0', '1')", null);

			
			if (c.moveToFirst()) {
				 do {
					
					 list.add(c.getString(0));
				    } while(c.moveToNext());
			}
		c.close();	
		db.close();

		return list; 
	
	}

	/**
	 * 
	 * Funcion utilizada para obtener los regex definidos
	 * para la actividad 10.
	 * 
	 * @return ArrayList con los regex.
	 */
	public ArrayList listRegexes(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
		Cursor c = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '10' ", null);
		if (c.moveToFirst()) {
			 do {
				 // id_actividad is compared as the text '10'.
				 list.add(c.getString(2)); //contiene el regex
			    } while(c.moveToNext());
		}
		c.close();	
		db.close();
		return list;
	}
	
	public String insertCajaMontoCd(String monto){
	
		// Double.valueOf throws on null or non-numeric text before the database is opened. The
		// stored text is the Double's form, e.g. "12" becomes '12.0'.
		Double montoGuia = Double.valueOf(monto);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateTable = "";
        updateTable += "INSERT INTO caja_monto_guia_CD "; 
        updateTable += " (monto_CD) ";
        updateTable +=  "VALUES(";
        updateTable += "'" + montoGuia + "'" + ")";
        
        db.execSQL(updateTable);
        db.close();
        return "¡¡Inserción operación correcta!!";
 }
  



    public long insertClient(Address cli)
    {
        // Abrir la base de datos para escritura
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Valores de los campos del cliente
        ContentValues values = new ContentValues();
        values.put("Nit", cli.nit);
        values.put("Nombre", cli.name);
        values.put("Contacto", cli.contact);
        values.put("Correo", cli.email);
        values.put("Tel", cli.phone);
        values.put("Direccion", cli.address);
        values.put("Departamento", cli.department);
        values.put("Municipio", cli.municipality);
        values.put("Poblado", cli.codigoUbicacion);
        values.put("DescDepto", cli.deptoName);
        values.put("DescMun", cli.municipioName);
        values.put("DescPob", cli.pobladoName);

        // Insertar la fila en la tabla
        long resultado = db.insert("Cliente", null, values);

        // Cerrar la base de datos
        db.close();
        return resultado;
    }

    public void insertGuiaRecord(String guia, String estado, String usuario){

        ContentValues cv=new ContentValues();//cosas que se guardan
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        cv.put("guia", guia);
        cv.put("estado", estado);
        cv.put("usuario", usuario);
        db.insert("guiasdb", null, cv);
        db.close();
    }

    /**
     * Rows with cobroContado '0' are counted as credit invoices. countCashInvoices counts the '1'
     * rows, so a row with any other value falls in neither count.
     */
    public int countCreditInvoices(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT id FROM montofactura WHERE cobroContado = '0'", null);

        int cantidad=c.getCount();
        Log.e("TAG", "count en db " + cantidad);

        c.close();
        db.close();
        return cantidad;
    }

    public boolean isGuiaOperada(String guia){
        boolean respuesta=false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Log.e("TAG", "guia en db " + guia);

        Cursor c = db.rawQuery("SELECT 1 FROM GuiasOperadas WHERE guia = ? " , new String[]{String.valueOf(guia)});
        if(c.getCount() > 0){
            respuesta=true;
        }
        Log.e("TAG", "count en db " + c.getCount());
        c.close();
        db.close();
        Log.e("TAG", "boolean " + respuesta);
        return respuesta;
    }

    public String findMotherGuia(String codigoBarras){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The scanned code may be either a mother or a child guia; both match and the mother's
        // number is returned. "0" means not found. If several rows match, only the first is read,
        // and without ORDER BY that row is not fixed.
        Cursor c = db.rawQuery("SELECT guia_madre FROM guias_cod WHERE guia_madre = ? or guia_hija = ?",
                new String[]{String.valueOf(codigoBarras), String.valueOf(codigoBarras)});

        String guiaMadre = "0";

        if (c.moveToFirst()) {
            guiaMadre = c.getString(0);//obtengo el primer elemento
        }
        c.close();
        db.close();

        return guiaMadre;
    }

    public ArrayList getRegexListActivity3(){

        ArrayList listRegex= new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '3' ", null);

        if (c.moveToFirst())
        {
            do
            {
                // Reads column index 2 of SELECT *, so the regex text must stay third in the regex
                // table's column order. An empty result gives an empty list, never null.
                listRegex.add(c.getString(2));
            }
            while (c.moveToNext());
        }

        c.close();
        db.close();

        return listRegex;
    }

    public void insertFormaPago(String guia, String tipo_pago, String  valor, String tarifa){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv=new ContentValues();//cosas que se guardan
        cv.put("guia", guia);
        cv.put("tipo_pago", tipo_pago);
        cv.put("valor", valor);
        cv.put("tarifa", tarifa);
        db.insert("forma_pago", null, cv);
        db.close();
    }


    public long insertShipment(PackageDetails pk) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Tipo_Servicio", pk.getTipoServicio());
        cv.put("Tipo_Envio", pk.getTipoEnvio());
        cv.put("Piezas", pk.getPiezas());
        cv.put("Peso", pk.getPeso());
        cv.put("Valor", pk.getValor());
        cv.put("Seguro", pk.getSeguro());
        cv.put("Empaque", pk.getEmpaque());
        cv.put("ID_Orden", pk.getIdOrden());
        cv.put("TipoPago", pk.getTipoPago());
        cv.put("SubTotalEstandard", pk.getSubTotalEstandard());
        cv.put("SubTotalCollect",pk.getSubTotalCollect());
        cv.put("SubTotalEspecial", pk.getSubTotalEspecial());
        // The returned id is -1 when the insert fails. NoGuia, RecoleccionID and EncabezadoMovil
        // are not set here, so they stay NULL on a new row.
        long id = db.insert("Envio", null, cv);

        db.close();

        return id;
    }

    /**
     * Syncs one mailbox row from the incoming values, with the row matched on both codigo and
     * ruta. When rows already match, each one is compared field by field: nombre, grupo, estado,
     * latitud, longitud and orden together trigger one update; status has its own rule; fechahora
     * is rewritten every time. When no row matches, a full row is inserted.
     */
    public void upsertBuzon(String correlativo,String codigo,String nombre,String grupo,String latitud,String longitud, int status, String ruta, String orden, String estado, String fechahora)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //Abrir Cursor
        Cursor c = db.rawQuery("SELECT * FROM buzones_bancos WHERE codigo = ? AND ruta = ?;",
                new String[]{String.valueOf(codigo), String.valueOf(ruta)});

        //Si el buzon ya existe verificar si hay un cambio
        if(c.getCount() > 0)
        {
            //Moverse al primer registro y recorrer el cursor hasta que no haya mas registros
            if (c.moveToFirst()) {
                do {
                    c.getString(0);
                    c.getString(1);
                    // Column positions follow the buzones_bancos layout: 2 nombre, 3 grupo, 4
                    // latitud, 5 longitud, 6 status, 7 emergency flag, 9 orden, 10 estado, 11
                    // fechahora. Index 8 is not read. Reordering the table's columns shifts every
                    // one of these reads.
                    String nomBuzonProd = c.getString(2);
                    String grupoProd =c.getString(3);
                    String latProd =c.getString(4);
                    String longProd =c.getString(5);
                    String statusProd =c.getString(6);
                    String buzonEmerg =c.getString(7);
                    String ordenProd =c.getString(9);
                    String estadoProd =c.getString(10);
                    String fechaProd =c.getString(11);

                    boolean emerg = false;
                    // A row counts as an emergency mailbox only when the stored flag is exactly
                    // "1". A null or any other value leaves emerg false.
                    if(buzonEmerg != null && buzonEmerg.equals("1"))
                        emerg = true;

                    boolean isUpdated = false;
                    // A stored null never counts as a change, so a null column is not refilled by
                    // this branch. Comparisons ignore case, so "Norte" and "NORTE" are equal and
                    // no update is made.
                    if(nomBuzonProd != null && !nomBuzonProd.equalsIgnoreCase(nombre))
                        isUpdated = true;

                    if(grupoProd != null && !grupoProd.equalsIgnoreCase(grupo))
                        isUpdated = true;

                    if(estadoProd != null && !estadoProd.equalsIgnoreCase(estado))
                        isUpdated = true;

                    if(latProd != null && !latProd.equalsIgnoreCase(latitud))
                        isUpdated = true;

                    if(longProd != null && !longProd.equalsIgnoreCase(longitud))
                        isUpdated = true;

                    if(ordenProd != null && !ordenProd.equalsIgnoreCase(String.valueOf(orden)))
                        isUpdated = true;

                    boolean statusNo_2 = false;
                    // A status change is flagged only when the stored status differs from the new
                    // one and the stored status is not "2". For example, stored "1" and new 3
                    // flags a change, but stored "2" is never overwritten here.
                    if(statusProd != null && !statusProd.equalsIgnoreCase(String.valueOf(status)) && !statusProd.equalsIgnoreCase("2"))
                        statusNo_2 = true;

                    if(isUpdated) {
                        String sql = "UPDATE buzones_bancos "
                                + "SET "
                                + "nombre = ?, "
                                + "grupo = ?, "
                                + "latitud = ?, "
                                + "longitud = ?, "
                                + "orden = ?, "
                                + "estado = ? "
                                + "WHERE codigo = ? ;";

                        Log.e("TAG", "DB Update Buzon " + codigo);
                        db.execSQL(sql, new Object[]{String.valueOf(nombre), String.valueOf(grupo),
                                String.valueOf(latitud), String.valueOf(longitud), String.valueOf(orden),
                                String.valueOf(estado), String.valueOf(codigo)});
                    }

                    // Status is written only for non-emergency rows, so the status of a row
                    // flagged "1" is left as stored.
                    if(emerg == false && statusNo_2 != false) {
                        String sql = "UPDATE buzones_bancos "
                                + "SET "
                                + "status = ?"
                                + "WHERE codigo = ? ;";

                        Log.e("TAG","DB Update Buzon Status"+codigo);
                        db.execSQL(sql, new Object[]{String.valueOf(status), String.valueOf(codigo)});
                    }

                    // fechahora is updated on every pass, even when no other field changed. This
                    // keeps the last sync time current for each existing mailbox.
                    String sql = "UPDATE buzones_bancos "
                            + "SET "
                            + "fechahora = ? "
                            + "WHERE codigo = ? ;";

                    Log.e("TAG", "DB Update fechahora Buzon " + codigo + " fh antigua " + fechaProd + " fhNew " + fechahora);
                    db.execSQL(sql, new Object[]{String.valueOf(fechahora), String.valueOf(codigo)});
                }
                while (c.moveToNext());
            }
        }else
        {
            //Buzon no esta almacenado, guardar en la base de datos
            String sql = "INSERT INTO buzones_bancos"
                    + "(correlativo,codigo,nombre,grupo,latitud,longitud,status,ruta,orden, estado, fechahora)  "
                    + "VALUES("
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?";

            sql = sql + ")";

            // String.valueOf on a null String argument yields the text "null", so null inputs are
            // stored as that word rather than as SQL NULL. The int status is stored as its decimal
            // text.
            db.execSQL(sql, new Object[]{String.valueOf(correlativo), String.valueOf(codigo), String.valueOf(nombre),
                    String.valueOf(grupo), String.valueOf(latitud), String.valueOf(longitud), String.valueOf(status),
                    String.valueOf(ruta), String.valueOf(orden), String.valueOf(estado), String.valueOf(fechahora)});
            Log.e("TAG","DB Insert Buzon "+codigo);
        }
    }

    public int countCashInvoices(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT id FROM montofactura WHERE cobroContado = '1'", null);

        int cantidad=c.getCount();
        Log.e("TAG", "count en db " + cantidad);

        c.close();
        db.close();
        return cantidad;
    }

    public boolean hasGuiaCollect(String codigoBarras) {

        boolean respuesta = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Log.e("TAG", "guia en db " + codigoBarras);

        Cursor c = db.rawQuery("SELECT * FROM guias_collect WHERE guia_madre = ? or guia_hija = ?",
                new String[]{String.valueOf(codigoBarras), String.valueOf(codigoBarras)});
        if (c.getCount() > 0) {
            respuesta = true;
        }
        Log.e("TAG", "count en db " + c.getCount());
        c.close();
        db.close();
        Log.e("TAG", "boolean " + respuesta);
        return respuesta;

    }

    public String findGuiaCollectMadre(String codigoBarras){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Same lookup as findMotherGuia, but against guias_collect. It returns "0" when the code
        // is neither a mother nor a child there.
        Cursor c = db.rawQuery("SELECT guia_madre FROM guias_collect WHERE guia_madre = ? or guia_hija = ?",
                new String[]{String.valueOf(codigoBarras), String.valueOf(codigoBarras)});

        String guiaMadre = "0";

        if (c.moveToFirst()) {
            guiaMadre = c.getString(0);//obtengo el primer elemento
        }
        c.close();
        db.close();

        return guiaMadre;
    }

    public ArrayList getRegexListActivity5(){

        ArrayList listRegex= new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '5' ", null);

        if (c.moveToFirst())
        {
            do
            {
                // Same column-2 rule as getRegexListActivity3, filtered to activity '5'.
                listRegex.add(c.getString(2));
            }
            while (c.moveToNext());
        }

        c.close();
        db.close();

        return listRegex;
    }

    public void insertTipoServicio(int codigo, String tipo_servicio, String digitacion){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "INSERT INTO tipo_servicio"
                + "(codigo, tipoServicio, digitacion)  "
                + "VALUES("
                + "?,"
                + "?,"
                + "?)";
        // The int codigo is bound as its decimal text.
        db.execSQL(sql, new Object[]{String.valueOf(codigo), String.valueOf(tipo_servicio), String.valueOf(digitacion)});


    }

    public int countGuiasEstado2(String usuario){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Counts this user's guiasdb rows in estado '2'. The count is the cursor's row count, so
        // every column is fetched only to be counted.
        Cursor c = db.rawQuery("SELECT * FROM guiasdb WHERE estado = '2' AND usuario = ?", new String[]{String.valueOf(usuario)});

        int cantidad=c.getCount();
        Log.e("TAG", "count en db " + cantidad);

        c.close();
        db.close();
        return cantidad;
    }

    public void insertColor(String id, String color){//Inserta un registro en la tabla colores

        ContentValues cv=new ContentValues();//cosas que se guardan
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        cv.put("id", id);
        cv.put("color", color);
        Log.e("TAG","DB inserta"+id+color);
        db.insert("colores", null, cv);
        db.close();
    }

    public int countPendingRecolecta(String id_concesionario){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Counts recolecta guias with estadoGuia 1 that are not yet synced (sincronizado = 0) for
        // one concesionario.
        Cursor c = db.rawQuery("SELECT 1 FROM guias_web_recolecta WHERE idConcesionario = ? AND estadoGuia = 1 AND sincronizado = 0 " ,
                new String[]{String.valueOf(id_concesionario)});

        int cantidad=c.getCount();
        Log.e("TAG", "count en db " + cantidad);

        c.close();
        db.close();
        return cantidad;
    }

    public boolean existsSyncedGuia(String id_concesionario, String guia){
        String id = "";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The query selects the constant 1, so on a match getString(0) returns "1". With no match,
        // id stays "" and exist is false. A guia matches by either its main or its alternate
        // number, but only among rows already marked sincronizado = 1.
        Cursor c = db.rawQuery("SELECT 1 FROM guias_web_recolecta WHERE idConcesionario = ? AND (guia = ? OR guiaAlterna = ?) AND sincronizado = 1;",
                new String[]{String.valueOf(id_concesionario), String.valueOf(guia), String.valueOf(guia)});

        if (c.moveToFirst()) {
            id = c.getString(0);//obtengo el primer elemento
        }
        c.close();
        db.close();

        boolean exist = id.equals("1");

        Log.e("TAG","Existe Guia "+exist);

        return exist;
    }

    public ArrayList getPendingOperadas(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList contactList = new ArrayList();
        // Only rows not yet operated (operada = '0') are returned, one map per row. The map key
        // "Guia" is capitalised, unlike the column name, so callers must read that exact key.
        String selectQuery = "Select guia,tipoPago,valor,escaneo from GuiasOperadas where operada = '0'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Map<String,String> map = new HashMap<String, String>();
                map.put("Guia", cursor.getString(0));
                map.put("tipoPago" , cursor.getString(1));
                map.put("valor" , cursor.getString(2));
                map.put("escaneo" , cursor.getString(3));
                contactList.add(map);
            } while (cursor.moveToNext());
        }
        db.close();
        return contactList;
    }

    public String getRegexCuenta(String id_banco, String id_tipo_cuenta){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String regex = "";

        // Returns the first account regex for this bank and account type, or "" when none is
        // stored.
        Cursor c = db.rawQuery("SELECT regexCuenta FROM concesionario_regex_cuenta WHERE idBanco = ? AND idTipoCuenta = ?; " ,
                new String[]{String.valueOf(id_banco), String.valueOf(id_tipo_cuenta)});

        if (c.moveToFirst()) {
            regex = c.getString(0);//obtengo el primer elemento
        }
        c.close();
        db.close();

        return regex;
    }

    public String insertUsuarioWeb(String guia_madre, String keyser, String direccion, String poblado,
                                   String latitud, String longitud, String sincronizado){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        //Fecha y hora del registro
        Calendar c = Calendar.getInstance();
        // The registration time comes from the device clock in local time, formatted like
        // "yyyy-MM-dd HH:mm:ss" with a 24-hour hour.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fecha = dateFormat.format(c.getTime());

        String sql = "";

        sql = sql + "INSERT INTO wsge_usuarios_actualizacion(guia_madre, keyser,direccion,poblado,latitud,longitud,fechahora_registro,sincronizado) ";
        sql = sql + "VALUES(";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?)";

        db.execSQL(sql, new Object[]{String.valueOf(guia_madre), String.valueOf(keyser), String.valueOf(direccion),
                String.valueOf(poblado), String.valueOf(latitud), String.valueOf(longitud), fecha,
                String.valueOf(sincronizado)});
        db.close();

        // execSQL throws on failure, so this fixed message is reached only after the insert
        // succeeded.
        return "Usuario Web grabado exitosamente!!!";
    }

    public int countGuiasEstado1(String usuario){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Same as countGuiasEstado2, for estado '1'.
        Cursor c = db.rawQuery("SELECT * FROM guiasdb WHERE estado = '1' AND usuario = ?", new String[]{String.valueOf(usuario)});

        int cantidad=c.getCount();
        Log.e("TAG", "count en db " + cantidad);

        c.close();
        db.close();
        return cantidad;
    }

    public void insertDepartamento(String depa, String codigo){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "INSERT INTO departamento"
                + " (depa, codigo)  "
                + "VALUES("
                + "?,"
                + "?)";
        db.execSQL(sql, new Object[]{String.valueOf(depa), String.valueOf(codigo)});

        db.close();

    }

    public int countUnresolvedRecolecta(String id_concesionario){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // estadoGuia 0 and 2 are both counted here. Rows with estadoGuia 1 are counted by
        // countPendingRecolecta instead.
        Cursor c = db.rawQuery("SELECT 1 FROM guias_web_recolecta WHERE idConcesionario = ? AND (estadoGuia = 2 OR estadoGuia = 0 )" ,
                new String[]{String.valueOf(id_concesionario)});

        int cantidad=c.getCount();
        Log.e("TAG", "count en db " + cantidad);

        c.close();
        db.close();
        return cantidad;
    }

    public boolean hasFechaLoteSalida(String id_asignacion) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // True when at least one fecha_lote_salida row exists for the assignment.
        Cursor c = db.rawQuery("SELECT id FROM fecha_lote_salida  WHERE id_asignacion =?", new String[]{String.valueOf(id_asignacion)});

        boolean exist = c.getCount() > 0;

        c.close();
        db.close();

        return exist;
    }

    public ArrayList findOperadasByGuia(String guia){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList contactList = new ArrayList();

        // The given code matches either the guia or the scanned value. The same guia bound twice
        // fills both ? marks.
        String selectQuery = "Select guia,tipoPago,valor,escaneo from GuiasOperadas where operada = '0' and (guia =? or escaneo = ?)";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(guia), String.valueOf(guia)});
        if (cursor.moveToFirst()) {
            do {
                Map<String,String> map = new HashMap<String, String>();
                map.put("Guia", cursor.getString(0));
                map.put("tipoPago" , cursor.getString(1));
                map.put("valor" , cursor.getString(2));
                map.put("escaneo" , cursor.getString(3));
                contactList.add(map);
            } while (cursor.moveToNext());
        }
        db.close();
        return contactList;
    }

    public ArrayList getRegexListDestinatario(){

        ArrayList listRegex= new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '8' AND descripcion = 'Destinatario' ", null);

        if (c.moveToFirst())
        {
            do
            {
                // Same column-2 rule, restricted to activity '8' rows described as 'Destinatario'.
                listRegex.add(c.getString(2));
            }
            while (c.moveToNext());
        }

        c.close();
        db.close();

        return listRegex;
    }

    public void insertMontoFactura(String guia_madre, int cobroContado, String valor, String codigoCredito){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sql = "";

        // operada is always stored as 0 for a new invoice amount. cobroContado is bound as the
        // text of the int, "0" or "1", which countCreditInvoices and countCashInvoices compare
        // against.
        sql = sql + "INSERT INTO montofactura (guia_madre,cobroContado,valor,codigoCredito,operada) ";
        sql = sql + "VALUES(";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "0)";

        db.execSQL(sql, new Object[]{String.valueOf(guia_madre), String.valueOf(cobroContado), String.valueOf(valor),
                String.valueOf(codigoCredito)});
        db.close();
    }

    public void createClienteTable() {//metodo para crear la tabla cliente

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // IF NOT EXISTS makes repeated calls harmless, but a column added here never reaches a
        // table that already exists. The column names must match the keys used in insertClient.
        String queryTable = "CREATE TABLE if not exists Cliente (ID INTEGER PRIMARY KEY AUTOINCREMENT, Nit TEXT, Nombre TEXT, Contacto TEXT, Tel TEXT, Correo TEXT, Direccion TEXT, Departamento TEXT, Municipio TEXT, Poblado TEXT, DescDepto TEXT, DescMun TEXT, DescPob TEXT )";
        db.execSQL(queryTable);
        db.close();
    }

    public void insertDestino(String codigo, String agencia){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "INSERT INTO destinos"
                + "(codigo,agencia)  "
                + "VALUES("
                + "?,"
                + "?)";
        db.execSQL(sql, new Object[]{String.valueOf(codigo), String.valueOf(agencia)});
        db.close();
    }

    public int countSincronizedPilotoGuias(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // This counts joined rows, not distinct guias. A guia_digitada row counts once for each
        // piloto row whose codigo_piloto equals its Usuario.
        Cursor c = db.rawQuery("SELECT 1 FROM piloto p INNER JOIN guia_digitada d ON p.codigo_piloto = d.Usuario WHERE sincronizado = '1' " , null);

        int cantidad=c.getCount();
        Log.e("TAG", "count en db " + cantidad);

        c.close();
        db.close();
        return cantidad;
    }

    public boolean hasPobladosDigitacion() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // True when PobladosDigitacion holds any row at all.
        Cursor c = db.rawQuery("SELECT coddes FROM PobladosDigitacion", null);

        boolean exist = c.getCount() > 0;

        c.close();
        db.close();

        return exist;
    }

    public ArrayList getCollectOperadas(){//..Guias operadas pendientes con tipoPago = 1

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList contactList = new ArrayList();
        // Like getPendingOperadas, but only rows with tipoPago '1'.
        String selectQuery = "Select guia,tipoPago,valor,escaneo from GuiasOperadas where operada = '0' AND tipoPago = '1'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Map<String,String> map = new HashMap<String, String>();
                map.put("Guia", cursor.getString(0));
                map.put("tipoPago" , cursor.getString(1));
                map.put("valor" , cursor.getString(2));
                map.put("escaneo" , cursor.getString(3));
                contactList.add(map);
            } while (cursor.moveToNext());
        }
        db.close();
        return contactList;
    }

    public ArrayList getRegexListActivity1(){

        ArrayList listRegex= new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '1' ", null);

        if (c.moveToFirst())
        {
            do
            {
                // Same column-2 rule, filtered to activity '1'.
                listRegex.add(c.getString(2));
            }
            while (c.moveToNext());
        }

        c.close();
        db.close();

        return listRegex;
    }

    public void insertDevolucionPostal(String pieza, String fechahora, String codcartero, String codTipoDev,
                                       String longitud, String latitud, String codTipoMov){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sql = "";

        // Columns with no parameter are filled with empty strings, and sincronizado starts as 'n'.
        // The seven bound values must stay in the order of the ? marks: pieza, fechahora,
        // codcartero, codtipodev, longitud, latitud, codtipo_mov. Longitud comes before latitud
        // here.
        sql = sql + "INSERT INTO devolucion_postal(transaccion,pieza,fechahora,codcartero,recibe,identificacion,observacion,codtipodev,longitud,latitud,codtipo_mov,codigo_foto,codigo_firma,sincronizado) ";
        sql = sql + "VALUES(";
        sql = sql + "'" + "" + "',";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "'" + "" + "',";
        sql = sql + "'" + "" + "',";
        sql = sql + "'" + "" + "',";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "?,";
        sql = sql + "'" + "" + "',";
        sql = sql + "'" + "" + "',";
        sql = sql + "'" + "n" + "')";

        db.execSQL(sql, new Object[]{String.valueOf(pieza), String.valueOf(fechahora), String.valueOf(codcartero),
                String.valueOf(codTipoDev), String.valueOf(longitud), String.valueOf(latitud), String.valueOf(codTipoMov)});
        db.close();


    }

    public void createEnvioTable() {//metodo para crear la tabla Envio

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Same IF NOT EXISTS rule as Cliente. The column names must match the keys put in
        // insertShipment.
        String queryTable = "CREATE TABLE IF NOT EXISTS Envio( " +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "Tipo_Servicio INTEGER, " +
                "Tipo_Envio INTEGER, " +
                "Piezas INTEGER, " +
                "Peso INTEGER, " +
                "Valor REAL, " +
                "Seguro REAL, " +
                "Empaque REAL, " +
                "ID_Orden INTEGER, " +
                "NoGuia TEXT, " +
                "RecoleccionID TEXT, " +
                "TipoPago TEXT, " +
                "EncabezadoMovil TEXT, " +
                "SubTotalEstandard REAL, " +
                "SubTotalCollect REAL, " +
                "SubTotalEspecial REAL)";

        db.execSQL(queryTable);
        db.close();
    }


/**
 * Every method opens a writable database from dbHelper, even for reads, and closes it before
 * returning, so no database handle is kept between calls. List getters return an empty list, never
 * null, when nothing matches, and they keep duplicate rows in cursor order.
 */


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

    /**
     * Charges held back from the current delivery are the GuiasOperadas rows with operada 2. Each
     * map holds Guia, tipoPago, valor and escaneo, as getPendingOperadas does.
     */
    public ArrayList getCobrosBloqueados(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList contactList = new ArrayList();
        String selectQuery = "Select guia,tipoPago,valor,escaneo from GuiasOperadas where operada = '2'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Map<String,String> map = new HashMap<String, String>();
                map.put("Guia", cursor.getString(0));
                map.put("tipoPago" , cursor.getString(1));
                map.put("valor" , cursor.getString(2));
                map.put("escaneo" , cursor.getString(3));
                contactList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contactList;
    }

    /**
     * Amounts are compared as numbers, so "12.50" removes a row stored as "12.5".
     */
    public void eliminarCobroBloqueado(String valor){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete("GuiasOperadas", "operada = '2' AND CAST(valor AS REAL) = CAST(? AS REAL)", new String[]{String.valueOf(valor)});
        db.close();
    }

    /**
     * Removes the charges of the delivery in progress, the GuiasOperadas rows not yet operated.
     */
    public void borrarCobrosEntrega(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete("GuiasOperadas", "operada = '0'", null);
        db.close();
    }

    /**
     * Marks the child guides ('H') of a COD mother guide as operated.
     */
    public void actualizarGuiaHijaCD(String guia_madre){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("UPDATE guias_cod SET operacion = '1' WHERE guia_madre = ? AND guia_tipo = 'H'", new Object[]{String.valueOf(guia_madre)});
        db.close();
    }

    /**
     * Marks the child guides ('H') of a collect mother guide as operated.
     */
    public void actualizarGuiaHijaSC(String guia_madre){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("UPDATE guias_collect SET operada = 1 WHERE guia_madre = ? AND guia_tipo = 'H'", new Object[]{String.valueOf(guia_madre)});
        db.close();
    }

    public void limpiarGuiasSC(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("DELETE FROM guias_collect");
        db.close();
    }

    public void close(){
        dbHelper.close();
    }




/**
 * SQLite data-access facade. Manages local data operations (queries, inserts, updates)
 * for the application through a DatabaseHelper.
 */


    /**
     * Returns the COD guide fields (mother guide, child guide, type, rate, operation and sync flags)
     * linked to the given mother guide.
     */
    public ArrayList getListaCodGuias(String contraentrega) {
        // The result is flat, with seven strings per row in SELECT order: guia_madre, guia_hija,
        // tipo, tarifa, operacion, sincronizada, sinc_pago. Row i occupies indexes 7*i to 7*i+6,
        // so two joined rows give 14 entries. Callers must read it in blocks of seven.
        ArrayList<String> lista = new ArrayList<>();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String sSQL = "SELECT c.guia_madre, c.guia_hija, c.tipo, p.tarifa, c.operacion, c.sincronizada, c.sinc_pago "
                + "FROM guias_cod c "
                + "INNER JOIN forma_pago p "
                + "ON c.guia_madre = p.guia "
                + "WHERE guia_madre = ? "
                + "and guia_tipo in ('M', 'NA')";

        // String.valueOf on a null argument yields the text "null", so a null guide is bound as
        // that literal rather than as SQL NULL. The same holds for every String.valueOf argument
        // in this class.
        Cursor cursor = db.rawQuery(sSQL, new String[]{String.valueOf(contraentrega)});

        if (cursor.moveToFirst()) {
            do {
                lista.add(cursor.getString(0));
                lista.add(cursor.getString(1));
                lista.add(cursor.getString(2));
                lista.add(cursor.getString(3));
                lista.add(cursor.getString(4));
                lista.add(cursor.getString(5));
                lista.add(cursor.getString(6));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns all scanned collection guide numbers, most recent first.
     */
    public ArrayList listaFindGuias() {

        ArrayList<String> listaGuias = new ArrayList<>();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Ordering by id DESC lists the most recently inserted scans first.
        String SQL_findGuias = "SELECT guiaEscaneada FROM guias_escaneadas_recolecta ORDER BY id DESC;";
        Cursor cursor = db.rawQuery(SQL_findGuias, null);

        if (cursor.moveToFirst()) {
            do {
                listaGuias.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaGuias;
    }

    /**
     * Returns lowercase regex patterns stored for activity 9.
     */
    public ArrayList findMinusculasRegex() {

        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Column 2 of SELECT * holds the pattern. Only rows of activity 9 whose description is
        // exactly 'IndicadorMinusculas' are returned. The list is empty when none are stored.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '9' AND descripcion = 'IndicadorMinusculas' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the agency code for the given agency name, or "-" when not found.
     */
    public String findCodigoAgenciaPaqueteos(String nombre_agencia) {
        // "-" is returned when no agency has this name. LIMIT 1 keeps only one code if names
        // repeat.
        String codigo_agencia = "-";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT agencia FROM agencias WHERE nombre_agencia = ? LIMIT 1;", new String[]{String.valueOf(nombre_agencia)});
        if (cursor.moveToFirst()) {
            codigo_agencia = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return codigo_agencia;
    }

    /**
     * Deletes all user-route associations from the local cache.
     */
    public void deleteRutasUsuario() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM rutas_usuario");
        statement.close();
    }

    /**
     * Inserts a guide record with user and status into the local guiasdb table.
     */
    public void insertGuideDB(String guia, String estado, String usuario) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        String statementSTR = "INSERT INTO guiasdb (guia, estado, usuario)"
                + "VALUES"
                + "(?,?,?)";
        Log.e("TAG", "DB inserta" + guia + estado + usuario);
        statement.execSQL(statementSTR, new Object[]{guia, estado, usuario});
        statement.close();
    }

    /**
     * Searches populated places (municipalities/cities) whose name matches the given text.
     * Each result is "codigo|poblado|departamento|municipio|hub", results are separated by "~".
     */
    public String searchPopulatedPlaces(String busqueda) {
        String resultado = "";
        // Each space becomes a LIKE wildcard, and the query also wraps the text in "%". So "san
        // jose" turns into "%san%jose%", which matches both words in that order with anything
        // between or around them.
        busqueda = busqueda.replace(" ", "%");
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT codigo, poblado, departamento, municipio, hub FROM poblados where search like ?", new String[]{"%" + busqueda + "%"});
        if (cursor.moveToFirst()) {
            do {
                // The fields of one row are joined with "|" and rows are separated by "~", so
                // callers must split on those characters. A NULL column is appended as the text
                // "null" by Java string concatenation.
                resultado += cursor.getString(0) + "|";
                resultado += cursor.getString(1) + "|";
                resultado += cursor.getString(2) + "|";
                resultado += cursor.getString(3) + "|";
                resultado += cursor.getString(4) + "~";

            } while (cursor.moveToNext());
            // Drops the trailing "~" left by the last row. For two rows the text
            // "a|b|c|d|e~f|g|h|i|j~" becomes "a|b|c|d|e~f|g|h|i|j". This runs only inside the
            // branch that found rows, so an empty result stays "" and is never cut.
            resultado = resultado.substring(0, resultado.length() - 1);
        }
        cursor.close();
        db.close();

        return resultado;
    }

    /**
     * Returns cash-payment invoices whose mother guide has not been operated yet.
     */
    public ArrayList listarLiquidacionesPendientes() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ArrayList listaLiquidaciones = new ArrayList();
        // Mother guides that already appear in GuiasOperadas are excluded, and only cash-collected
        // invoices (cobroContado '1') remain.
        Cursor cursor = db.rawQuery("SELECT * FROM montofactura AS mf WHERE NOT EXISTS (" +
                "SELECT guia FROM GuiasOperadas AS op WHERE mf.guia_madre = op.guia) " +
                "AND cobroContado ='1'; ", null);

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newLiquidacion = new HashMap<>();
                // Values are read by position from SELECT *, so index 1 and index 3 depend on the
                // column order of montofactura.
                newLiquidacion.put("guia_madre", cursor.getString(1));
                newLiquidacion.put("valor", cursor.getString(3));
                listaLiquidaciones.add(newLiquidacion);
            } while (cursor.moveToNext());
        }
        db.close();
        return listaLiquidaciones;
    }

    /**
     * Returns the details of all guides already captured for the given dealer.
     */
    public ArrayList listaGuiasCapturadas(String idConcesionario) {
        ArrayList listaGuias = new ArrayList();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The third column is the constant '', so every map gets an empty "valor" while keeping
        // the same keys as the invoice lists. Rows come newest first by id.
        Cursor cursor = db.rawQuery("SELECT guia, guiaEscaneada, '' FROM guias_escaneadas_recolecta WHERE idConcesionario = ? ORDER BY id DESC; ", new String[]{String.valueOf(idConcesionario)});

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newGuia = new HashMap<>();
                newGuia.put("guia", cursor.getString(0));
                newGuia.put("guiaAlt", cursor.getString(1));
                newGuia.put("valor", cursor.getString(2));
                listaGuias.add(newGuia);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        Log.e("TAG", "dbData, listaGuias.size(): " + listaGuias.size());

        return listaGuias;
    }

    /**
     * Returns numeric regex patterns stored for activity 9.
     */
    public ArrayList findNumerosRegex() {
        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Same layout as findMinusculasRegex: the pattern comes from column 2, filtered by
        // activity 9 and 'IndicadorNumeros'.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '9' AND descripcion = 'IndicadorNumeros' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the populated-place code for the given department and municipality codes.
     */
    public String getCodigoPoblado(String depto, String mun) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String codigo = "";
        Cursor cursor = db.rawQuery("Select codigoPoblado from municipio where codDepto = ? and codMun = ? order by desMun", new String[]{depto, mun});

        if (cursor.moveToFirst()) {
            do {
                // Each row overwrites the previous value, so with several matches the last one in
                // desMun order is returned. With no match the result stays "".
                codigo = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return codigo;
    }

    /**
     * Drops and recreates the agencies table.
     */
    public void deleteTableAgencias() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        // DROP TABLE without IF EXISTS throws when agencias is absent, so the table must already
        // exist. The recreated schema must keep the agencia and nombre_agencia columns that
        // findCodigoAgenciaPaqueteos reads. Recreating the table also restarts the AUTOINCREMENT
        // id sequence, which DELETE would not do.
        statement.execSQL("DROP TABLE agencias");
        statement.execSQL("CREATE TABLE agencias ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                " agencia TEXT, " +
                " nombre_agencia TEXT)");
        statement.close();
    }

    /**
     * Inserts a manifest guide record with route and origin information.
     */
    public void insertGuiasManifiesto(String numgui, String numman, String numguialt, int idLote, String ruta, String id_asignacion, String origen) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        String statementSTR = "INSERT INTO guias_manifiesto"
                + " (numgui, numman, numguialt, ruta,  IDLOTE, id_asignacion, origen)"
                + "VALUES"
                + "(?,?,?,?,?,?,?)";
        // idLote is bound as text into the IDLOTE column.
        statement.execSQL(statementSTR, new Object[]{numgui, numman, numguialt, ruta, String.valueOf(idLote), id_asignacion, origen});
        statement.close();
    }

    /**
     * Deletes all regex pattern entries from the local table.
     */
    public void deleteregex() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM regex");
        statement.close();
    }

    /**
     * Returns invoices that require a cash payment.
     */
    public ArrayList listarLiquidacionesContra() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ArrayList listaLiquidaciones = new ArrayList();
        // Unlike listarLiquidacionesPendientes, this lists every cash-collected invoice, including
        // ones already operated. Columns are named here, so the indexes follow the SELECT list.
        Cursor cursor = db.rawQuery("SELECT guia_madre, valor FROM montofactura WHERE cobroContado ='1' ", null);

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newLiquidacion = new HashMap<>();
                newLiquidacion.put("guia_madre", cursor.getString(0));
                newLiquidacion.put("valor", cursor.getString(1));
                listaLiquidaciones.add(newLiquidacion);
            } while (cursor.moveToNext());
        }
        db.close();
        return listaLiquidaciones;
    }

    /**
     * Returns scanned guide numbers for the given user, route and operation type that are not yet synced.
     * For operation type 4 the origin is also matched.
     */
    public ArrayList findGuiaManualSincronizar(String id_auxiliar, String id_asignacion, int tipoOperacion, String origen) {
        ArrayList lista = new ArrayList();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor;
        // Type 4 is the only operation type that also filters by origen. For every other type the
        // origen argument is ignored.
        if (tipoOperacion == 4) {
            cursor = db.rawQuery("SELECT guia FROM guias_escaneadas WHERE tipoOperacion = ? AND usuario = ? AND ruta = ? AND sincronizado = '0' AND origen = ? ;",
                    new String[]{String.valueOf(tipoOperacion), String.valueOf(id_auxiliar), String.valueOf(id_asignacion), String.valueOf(origen)});
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } else {
            cursor = db.rawQuery("SELECT guia FROM guias_escaneadas WHERE tipoOperacion = ? AND usuario = ? AND ruta = ? AND sincronizado = '0' ;",
                    new String[]{String.valueOf(tipoOperacion), String.valueOf(id_auxiliar), String.valueOf(id_asignacion)});
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns passport regex patterns stored for activity 8.
     */
    public ArrayList findPasaporteRegex() {
        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The pattern comes from column 2, filtered by activity 8 and 'Pasaporte'.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '8' AND descripcion = 'Pasaporte' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns 1 when the given collection-service code exists in the local table, 0 otherwise.
     */
    public int hasRecoleccionServicio(String codigoServicio) {
        boolean ownerShip = false;
        int valIDRecoleccion_servicio = 0;
        SQLiteDatabase statement = this.dbHelper.getReadableDatabase();
        Cursor cur = statement.rawQuery("Select * from recoleccion_servicio where servicio = ?", new String[]{codigoServicio});
        // Any number of matching rows, duplicates included, maps to 1. Only zero rows gives 0.
        ownerShip = cur.getCount() > 0;
        if (ownerShip) {
            valIDRecoleccion_servicio = 1;
        } else {
            valIDRecoleccion_servicio = 0;
        }
        cur.close();
        statement.close();

        return valIDRecoleccion_servicio;
    }

    /**
     * Deletes all bank mailboxes from the local table.
     */
    public void deleteBuzones() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM buzones_bancos");
    }

    /**
     * Inserts a scanned guide record with auxiliary, assignment and operation type.
     * The origin is only stored for operation type 4.
     */
    public void insertGuiaEscaneadaLote(String guia, String auxiliar, String id_asignacion, String ruta, int tipoOperacion, String origen) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        // The origen column is written only for type 4. This matches the lookups in
        // findGuiaManualSincronizar and findGuiasSinLeerManifiesto, which filter by origen only
        // for that type.
        if (tipoOperacion == 4) {
            String statementSTR = "INSERT INTO guias_escaneadas (guia, usuario, idAsignacion, ruta, sincronizado, tipoOperacion, origen)"
                    + "VALUES"
                    + "(?,?,?,?,'0',?,?)";
            // New rows start with sincronizado '0', so they are returned by
            // findGuiaManualSincronizar until something else changes that flag. tipoOperacion is
            // stored as text, and the lookups also bind it as text.
            statement.execSQL(statementSTR, new Object[]{guia, auxiliar, id_asignacion, ruta, String.valueOf(tipoOperacion), origen});
        } else {
            String statementSTR = "INSERT INTO guias_escaneadas (guia, usuario, idAsignacion, ruta, sincronizado, tipoOperacion)"
                    + "VALUES"
                    + "(?,?,?,?,'0',?)";
            statement.execSQL(statementSTR, new Object[]{guia, auxiliar, id_asignacion, ruta, String.valueOf(tipoOperacion)});
        }
        statement.close();
    }

    /**
     * Deletes all dealer-bank associations from the local cache.
     */
    public void deleteConcesionarioBanco() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM concesionario_banco");
        statement.close();
    }

    /**
     * Returns the collect-guide header details for the given mother guide.
     */
    public ArrayList getListaRecolecta(String contraentrega) {
        // The result is flat, with eight strings per row taken from positions 1 to 8 of SELECT *.
        // Position 0 is skipped, and the meaning of each slot depends on the column order of
        // guias_collect.
        ArrayList lista = new ArrayList();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String sSQL = "SELECT * FROM guias_collect "
                + "WHERE guia_madre = ? "
                + "and guia_tipo in ('M', 'NA')";

        Cursor cursor = db.rawQuery(sSQL, new String[]{String.valueOf(contraentrega)});

        if (cursor.moveToFirst()) {
            do {
                // Positions are read by index from SELECT *, so adding or reordering columns in
                // guias_collect shifts what callers receive.
                lista.add(cursor.getString(1));
                lista.add(cursor.getString(2));
                lista.add(cursor.getString(3));
                lista.add(cursor.getString(4));
                lista.add(cursor.getString(5));
                lista.add(cursor.getString(6));
                lista.add(cursor.getString(7));
                lista.add(cursor.getString(8));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns transfer guide numbers scanned at the given dealer and route that are not yet synced.
     */
    public ArrayList listaFindGuiasSincronizar(String idConcesionario, String ruta) {

        ArrayList listaGuias = new ArrayList();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // A guide is listed only when it is marked estado '1' and is still unsynced (sincronizado
        // '0'), for this exact dealer and route.
        Cursor cursor = db.rawQuery("SELECT guia FROM guias_escaneadas_traslado WHERE idConcesionario = ? AND ruta = ? AND estado = '1' AND sincronizado = '0' ;",
                new String[]{String.valueOf(idConcesionario), String.valueOf(ruta)});
        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newGuia = new HashMap<>();
                newGuia.put("guia", cursor.getString(0));
                listaGuias.add(newGuia);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Log.e("TAG", "dbData, listaGuias.size(): " + listaGuias.size());
        return listaGuias;
    }

    /**
     * Returns activity-4 regex patterns stored locally.
     */
    public ArrayList findRegexActividad4() {
        ArrayList listaRegex = new ArrayList();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Every activity-4 pattern is returned, whatever its description.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '4' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the anomaly code for the given anomaly text, or "0" when not found.
     */
    public String findCodigoAnomalia(String anomalia) {
        String codigo_anomalia = "0";
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Only the argument is trimmed, not the stored column, so stored values with surrounding
        // spaces do not match. The first matching row's column 0 is returned, and "0" when nothing
        // matches.
        Cursor cursor = db.rawQuery("SELECT * FROM anomalia WHERE anomalia = rtrim(ltrim(?))", new String[]{String.valueOf(anomalia)});
        if (cursor.moveToFirst()) {
            codigo_anomalia = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return codigo_anomalia;
    }

    /**
     * Deletes the mailboxes of a route whose date/time differs from the given one.
     */
    public void deleteOtrosBuzones(String hora, String ruta) {

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The count uses the same predicate as the DELETE below and is taken before it, so the log
        // reports how many rows were removed. Rows of other routes, and rows whose fechahora
        // equals the given one, are kept.
        Cursor cursor = db.rawQuery("SELECT * FROM buzones_bancos WHERE ruta = ? AND fechahora <> ?", new String[]{String.valueOf(ruta), String.valueOf(hora)});
        int totalBuzones = cursor.getCount();
        cursor.close();
        db.execSQL("DELETE FROM buzones_bancos WHERE ruta = ? AND fechahora <> ?", new Object[]{String.valueOf(ruta), String.valueOf(hora)});
        db.close();

        Log.e("TAG", "Delete buzones diferentes de " + hora + " ruta " + ruta + " totalBuzones= " + totalBuzones);
    }

    /**
     * Stores the dispatch date/time for a collection assignment.
     */
    public void insertFechaLoteSalida(String id_asignacion, String fechahora) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();

        String statementSTR = "INSERT INTO fecha_lote_salida "
                + " (id_asignacion ,fechahora )"
                + "VALUES"
                + "(?,?)";

        statement.execSQL(statementSTR, new Object[]{id_asignacion, fechahora});
        statement.close();
    }

    /**
     * Deletes all dealer-inventory records from the local cache.
     */
    public void deleteConcesionarioInventario() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM concesionario_inventario;");
        statement.close();
        Log.e("TAG", "dbData, DELETE FROM concesionario_inventario");
    }

    /**
     * Returns cash-box guides linked to the given invoice number.
     */
    public ArrayList listarGuiasPorCajaSC(String numero_factura) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ArrayList listaGuias = new ArrayList();
        Cursor cursor = db.rawQuery("SELECT * FROM caja_guia_SC WHERE numero_factura = ?; ", new String[]{String.valueOf(numero_factura)});

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newGuia = new HashMap<>();
                // Values are read by position from SELECT *, so index 1 and index 4 depend on the
                // column order of caja_guia_SC.
                newGuia.put("guia_madre", cursor.getString(1));
                newGuia.put("valor", cursor.getString(4));
                listaGuias.add(newGuia);
            } while (cursor.moveToNext());
        }
        db.close();
        return listaGuias;
    }

    /**
     * Returns manifest guide numbers not yet scanned by the given user.
     */
    public ArrayList findGuiasSinLeerManifiesto(String id_auxiliar, int tipoOperacion, String origen) {
        ArrayList lista = new ArrayList();
        SQLiteDatabase db;

        // A manifest guide counts as read only when guias_escaneadas holds the same guide for the
        // same user and operation type, and for type 4 also the same origin. Scans by other users
        // leave it unread. The manifest rows themselves are not filtered by user or manifest
        // number.
        if (tipoOperacion == 4) {
            db = this.dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT numguialt FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ? AND origen = ?);",
                    new String[]{String.valueOf(id_auxiliar), String.valueOf(tipoOperacion), String.valueOf(origen)});
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } else {
            db = this.dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT numguialt FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ?);",
                    new String[]{String.valueOf(id_auxiliar), String.valueOf(tipoOperacion)});
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return lista;
    }

    /**
     * Returns activity-7 regex patterns stored locally.
     */
    public ArrayList findRegexActividad7() {
        ArrayList listaRegex = new ArrayList();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '7' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the destination code for the given agency name, or "0" when not found.
     */
    public String findCodigoDestino(String destino) {
        String codigo_destino = "0";
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Only the argument is trimmed. The code is column 0 of the first matching destinos row,
        // and "0" when nothing matches.
        Cursor cursor = db.rawQuery("SELECT * FROM destinos WHERE agencia = rtrim(ltrim(?))", new String[]{String.valueOf(destino)});
        if (cursor.moveToFirst()) {
            codigo_destino = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return codigo_destino;
    }

    /**
     * Deletes all delivery payment records for the given manifest.
     */
    public void deleteCobroEntrega(String manifiesto) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        // Only rows of the given manifest are removed; other manifests are kept.
        statement.execSQL("DELETE FROM cobro_entrega WHERE manifiesto = ?", new Object[]{String.valueOf(manifiesto)});
        statement.close();
    }

    /**
     * Inserts a new active route record into the local informacion_rutas table.
     */
    public void insertRutaInformacion(String rutifica, String hub, String nombre_ruta, String id_asignacion) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        String statementSTR = "INSERT INTO informacion_rutas"
                + "(ruta,hub, nombre_ruta, id_asignacion, estado) "
                + " VALUES"
                + "(?,?,?,?,'1')";

        statement.execSQL(statementSTR, new Object[]{rutifica, hub, nombre_ruta, id_asignacion});
        statement.close();
    }

    /**
     * Deletes all dealer-account regex patterns from the local table.
     */
    public void deleteConcesionarioRegexCuenta() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM concesionario_regex_cuenta");
        statement.close();
    }

    /**
     * Returns the list of auxiliaries currently assigned in the local database.
     */
    public ArrayList getLstAuxiliaresAsignadosBD() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ArrayList listaRutas = new ArrayList();
        // Only auxiliaries flagged asignado '1' are listed, each as a map keyed by column name.
        Cursor cursor = db.rawQuery("SELECT baremp_auxiliar, nombre_auxiliar FROM auxiliares WHERE asignado = '1'", null);

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newRuta = new HashMap<>();
                newRuta.put("baremp_auxiliar", cursor.getString(0));
                newRuta.put("nombre_auxiliar", cursor.getString(1));
                listaRutas.add(newRuta);
            } while (cursor.moveToNext());
        }
        db.close();
        return listaRutas;
    }

    /**
     * Returns transfer guide numbers dispatched to the given dealer and route but not yet scanned.
     */
    public ArrayList findGuiasSinLeerTraslado(String idConcesionario, String ruta) {
        ArrayList listaGuias = new ArrayList();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The NOT EXISTS check looks at guias_escaneadas_traslado as a whole, not per dealer or
        // route. A guide scanned under any dealer therefore no longer counts as unread here.
        Cursor cursor = db.rawQuery("SELECT ltd.guia FROM lote_traslado_detalle ltd INNER JOIN lote_traslado lt ON ltd.idTraslado = lt.idTraslado WHERE NOT EXISTS( SELECT guia FROM guias_escaneadas_traslado ge WHERE ltd.guia = ge.guia ) AND lt.idConcesionario = ? AND lt.ruta = ?; ",
                new String[]{String.valueOf(idConcesionario), String.valueOf(ruta)});
        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newGuia = new HashMap<>();
                newGuia.put("guia", cursor.getString(0));
                listaGuias.add(newGuia);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Log.e("TAG", "dbData, listaGuias.size(): " + listaGuias.size());
        return listaGuias;
    }

    /**
     * Returns password-update regex patterns stored for activity 9.
     */
    public ArrayList findPasswordRegex() {
        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The pattern comes from column 2, filtered by activity 9 and 'UpdatePassword'.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '9' AND descripcion = 'UpdatePassword' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the bank-status code for the given status text, or "0" when not found.
     */
    public String findCodigoEstadoBanco(String estado) {
        String codigo_estado_banco = "0";
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Only the argument is trimmed. The code is column 0 of the first matching estado_banco
        // row, and "0" when nothing matches.
        Cursor cursor = db.rawQuery("SELECT * FROM estado_banco WHERE estado_banco = rtrim(ltrim(?))", new String[]{String.valueOf(estado)});
        if (cursor.moveToFirst()) {
            codigo_estado_banco = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return codigo_estado_banco;
    }

    /**
     * Removes the invoice record linked to the given mother guide.
     */
    public void deleteMontoFactura(String contraentrega) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        // Every invoice row for this mother guide is removed. After that it no longer appears in
        // listarLiquidacionesPendientes or listarLiquidacionesContra.
        statement.execSQL("DELETE FROM montofactura WHERE guia_madre=?;", new Object[]{String.valueOf(contraentrega)});
        statement.close();
    }

    /**
     * Inserts a motivo (reason) record into the local motivo table.
     */
    public void insertMotivo(String id_motivo, String motivo) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();

        String statementSTR = "INSERT INTO motivo"
                + "(id_motivo,motivo) "
                + " VALUES"
                + "(?,?)";

        statement.execSQL(statementSTR, new Object[]{id_motivo, motivo});
        statement.close();
    }

    /**
     * Inserts an anomaly record into the local anomalia table.
     */
    public void insertAnomalia(String id_anomalia, String anomalia) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("INSERT INTO anomalia (id_anomalia,anomalia) VALUES (?,?)", new Object[]{id_anomalia, anomalia});
        statement.close();
    }

    /**
     * Inserts a bank state of a module (BANCOS or SAMEDAY) into the local estado_banco table.
     */
    public void insertEstadoBanco(String id_estado_banco, String estado_banco, String modulo) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("INSERT INTO estado_banco (id_estado_banco,estado_banco,modulo) VALUES (?,?,?)",
                new Object[]{id_estado_banco, estado_banco, modulo});
        statement.close();
    }

    /**
     * Inserts a mailbox into the local buzones table.
     */
    public void insertBuzon(String correlativo, String codigo, String nombre, String codrdi) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("INSERT INTO buzones (correlativo,codigo,nombre,codrdi) VALUES (?,?,?,?)",
                new Object[]{correlativo, codigo, nombre, codrdi});
        statement.close();
    }

    /**
     * Inserts a postal reason into the local movil_catalogo table.
     */
    public void insertMovilCatalogo(String codigo, String descripcion, String tipo) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("INSERT INTO movil_catalogo (codigo,descripcion,tipo) VALUES (?,?,?)", new Object[]{codigo, descripcion, tipo});
        statement.close();
    }

    /**
     * Inserts a postal client into the local clientes table.
     */
    public void insertCliente(String codCliente, String nombreclientes) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("INSERT INTO clientes (codCliente,nombreclientes) VALUES (?,?)", new Object[]{codCliente, nombreclientes});
        statement.close();
    }

    /**
     * Deletes all dealer-account-type records from the local table.
     */
    public void deleteConcesionarioTipoCuenta() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM concesionario_tipo_cuenta");
        statement.close();
    }

// Query and update methods for bank account regexes, guide scans, routes, municipalities,
// pilots, customers and catalogs.
    /**
     * Methods get the database from this helper on each call, and most close it before returning.
     */

    public ArrayList getBankAccountRegexes() {
        BankAccountRegex info = null;
        ArrayList<BankAccountRegex> listaRegex = new ArrayList<BankAccountRegex>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The inner joins drop any regex whose bank or account type has no matching row. Results
        // sort by bank name, then account type.
        Cursor cursor = db.rawQuery("SELECT idRegex, regexCuenta, b.idBanco, b.nombreBanco, c.idTipoCuenta, c.tipoCuenta FROM concesionario_regex_cuenta r INNER JOIN concesionario_banco b ON r.idBanco = b.idBanco INNER JOIN concesionario_tipo_cuenta c ON c.idTipoCuenta = r.idTipoCuenta ORDER BY b.nombreBanco, c.tipoCuenta; ", null);
        if (cursor.moveToFirst()) {
            do {
                info = new BankAccountRegex();
                info.setIdRegex(cursor.getString(0));
                info.setRegexCuenta(cursor.getString(1));
                info.setIdBanco(cursor.getString(2));
                info.setNombreBanco(cursor.getString(3));
                info.setIdTipoCuenta(cursor.getString(4));
                info.setTipoCuenta(cursor.getString(5));
                listaRegex.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns manifest guides that this user has not scanned for the given operation type. An
     * empty manifest or a fully scanned one gives an empty list. Each map holds "numguiAlt" and
     * "ruta".
     */
    public ArrayList getUnscannedGuides(String user, int operationType, String origin) {
        ArrayList<Map<String, String>> manifiesto = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Operation type 4 also matches the scan's origin
        if (operationType == 4) {
            // For operation type 4 a guide counts as scanned only if the scan also has the same
            // origin. A scan of that guide from another origin leaves it in the result.
            Cursor cursor = db.rawQuery("SELECT numguialt, ruta FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ? AND origen = ?);",
                    new String[]{String.valueOf(user), String.valueOf(operationType), String.valueOf(origin)});

            if (cursor.moveToFirst()) {
                do {
                    map = new HashMap<String, String>();
                    map.put("numguiAlt", cursor.getString(0));
                    map.put("ruta", cursor.getString(1));
                    manifiesto.add(map);
                } while (cursor.moveToNext());
            }
        } else {
            Cursor cursor = db.rawQuery("SELECT numguialt, ruta FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ?);",
                    new String[]{String.valueOf(user), String.valueOf(operationType)});

            if (cursor.moveToFirst()) {
                do {
                    map = new HashMap<String, String>();
                    map.put("numguiAlt", cursor.getString(0));
                    map.put("ruta", cursor.getString(1));
                    manifiesto.add(map);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return manifiesto;
    }

    public ArrayList getActivityRegexes() {
        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad in(0,1,2,10)", null);
        if (cursor.moveToFirst()) {
            do {
                // Index 2 of SELECT * depends on the regex table's column order. Only activities
                // 0, 1, 2 and 10 are read.
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    public String getServiceStatus(String estadoServicio) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Spaces are trimmed from the argument only. The stored estadoservicio must match exactly.
        // With no match the result is "0".
        String sqlService = "SELECT * FROM EstadoRecServicio WHERE estadoservicio = rtrim(ltrim(?))";
        Cursor c = dbData.rawQuery(sqlService, new String[]{String.valueOf(estadoServicio)});
        String tipo = "0";
        if (c.moveToFirst()) {
            tipo = c.getString(0);
        }
        c.close();
        dbData.close();
        return tipo;
    }

    public void clearInvoiceRoutes() {
        SQLiteDatabase dbdata = this.dbHelper.getWritableDatabase();
        // Removes every row. The table itself is kept.
        dbdata.execSQL("DELETE FROM " + "datos_factura_ruta");
        dbdata.close();
    }

    public void insertMunicipalities(JSONArray j) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        JSONObject jsonObject;
        for (int i = 0; i < j.length(); i++) {
            try {
                // A malformed element or a missing key throws JSONException for that element only.
                // It is skipped and the loop goes on. No transaction wraps the loop, so each
                // insert stands on its own.
                jsonObject = j.getJSONObject(i);
                ContentValues ContentValues = new ContentValues();
                ContentValues.put("desMun", jsonObject.getString("Nombre"));
                ContentValues.put("codDepto", jsonObject.getString("CodigoDepto"));
                ContentValues.put("codMun", jsonObject.getString("Codigo"));
                ContentValues.put("codigoPoblado", jsonObject.getString("CodigoCabecera"));
                dbData.insert("municipio", null, ContentValues);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteDigitizedGuide2(String guia) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Removes every row with this GuiaAlt, not just one.
        db.execSQL("DELETE FROM guia_digitada WHERE GuiaAlt = ?; ", new Object[]{String.valueOf(guia)});
        db.close();
        Log.e("TAG3", "dbData, eliminarGuiaDigitada, se elimino: " + guia);
    }

    public ArrayList getMailboxes(int op, String routeLabel) {
        // op 1: status 1 or 2, op 2: status 0, otherwise any status
        String mSelect;
        if (op == 1) {
            mSelect = "SELECT * FROM buzones_bancos WHERE estado = 1 AND status IN (1,2) AND ruta = ? ORDER BY orden ASC";
        } else if (op == 2) {
            mSelect = "SELECT * FROM buzones_bancos WHERE estado = 1 AND status = 0 AND ruta = ? ORDER BY orden ASC";
        } else {
            mSelect = "SELECT * FROM buzones_bancos WHERE estado = 1 AND ruta = ? ORDER BY orden ASC";
        }
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        Cursor c;
        Map<String, String> map;
        ArrayList<Map<String, String>> listaBuzones = new ArrayList<Map<String, String>>();

        c = dbData.rawQuery(mSelect, new String[]{String.valueOf(routeLabel)});
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("correlativo", c.getString(0));
                map.put("codigo", c.getString(1));
                map.put("nombre", c.getString(2));
                map.put("grupo", c.getString(3));
                map.put("latitud", c.getString(4));
                map.put("longitud", c.getString(5));
                map.put("status", c.getString(6));
                // Indexes 0 to 6 and 9 come from SELECT * and depend on the table's column order.
                // Columns 7 and 8 are not read.
                map.put("orden", c.getString(9));
                listaBuzones.add(map);
            } while (c.moveToNext());
        }
        dbData.close();
        return listaBuzones;
    }

    /**
     * Same rule as getUnscannedGuides, limited to manifest rows whose ruta equals the route. The
     * bound values must stay in placeholder order: user, type, origin for type 4, then route.
     */
    public ArrayList getUnscannedGuidesByRoute(String user, String route, int operationType, String origin) {
        ArrayList<Map<String, String>> manifiesto = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        if (operationType == 4) {
            Cursor cursor = db.rawQuery("SELECT numguialt, ruta FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ? AND origen = ?) AND t1.ruta = ?",
                    new String[]{String.valueOf(user), String.valueOf(operationType), String.valueOf(origin), String.valueOf(route)});
            if (cursor.moveToFirst()) {
                do {
                    map = new HashMap<String, String>();
                    map.put("numguiAlt", cursor.getString(0));
                    map.put("ruta", cursor.getString(1));
                    manifiesto.add(map);
                } while (cursor.moveToNext());
            }
        } else {
            Cursor cursor = db.rawQuery("SELECT numguialt, ruta FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ?) AND t1.ruta = ?",
                    new String[]{String.valueOf(user), String.valueOf(operationType), String.valueOf(route)});
            if (cursor.moveToFirst()) {
                do {
                    map = new HashMap<String, String>();
                    map.put("numguiAlt", cursor.getString(0));
                    map.put("ruta", cursor.getString(1));
                    manifiesto.add(map);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return manifiesto;
    }

    public ArrayList getCashBoletas(String numBoleta) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        String sql = "SELECT * FROM caja_boleta WHERE no_boleta = ?";
        Cursor c;
        Map<String, String> map;
        ArrayList<Map<String, String>> lista = new ArrayList<Map<String, String>>();
        c = dbData.rawQuery(sql, new String[]{String.valueOf(numBoleta)});
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("id_boleta", c.getString(0));
                map.put("codigo_piloto", c.getString(1));
                map.put("id_banco", c.getString(2));
                map.put("id_cuenta", c.getString(3));
                map.put("tipo_servicio", c.getString(4));
                // The amount is read as a double, so a stored 150 becomes "150.0".
                map.put("monto_boleta", String.valueOf(c.getDouble(5)));
                map.put("no_boleta", c.getString(6));
                map.put("fechahora_boleta", c.getString(7));
                map.put("estado", c.getString(8));
                lista.add(map);
            } while (c.moveToNext());
        }
        c.close();
        dbData.close();
        return lista;
    }

    public ArrayList getPendingCashBoletas() {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        Map<String, String> map;
        ArrayList<Map<String, String>> lista = new ArrayList<Map<String, String>>();
        Cursor c = dbData.rawQuery("SELECT * FROM caja_boleta WHERE estado = ?", new String[]{"0"});
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("id_boleta", c.getString(0));
                map.put("codigo_piloto", c.getString(1));
                map.put("id_banco", c.getString(2));
                map.put("id_cuenta", c.getString(3));
                map.put("tipo_servicio", c.getString(4));
                map.put("monto_boleta", String.valueOf(c.getDouble(5)));
                map.put("no_boleta", c.getString(6));
                map.put("fechahora_boleta", c.getString(7));
                map.put("estado", c.getString(8));
                lista.add(map);
            } while (c.moveToNext());
        }
        c.close();
        dbData.close();
        return lista;
    }

    public String getObservationStatus(String strCodigoObservacion) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Trims the argument only. With no match the result is "0".
        String sqlObservacion = "SELECT * FROM EstadoRecServicio_Obs WHERE estadoservicio_obs = rtrim(ltrim(?))";
        Cursor c = dbData.rawQuery(sqlObservacion, new String[]{String.valueOf(strCodigoObservacion)});
        String observacion = "0";
        if (c.moveToFirst()) {
            observacion = c.getString(0);
        }
        c.close();
        dbData.close();
        return observacion;
    }

    /**
     * Removes only rows already marked as sent, so unsent entries, signatures, photos and slips
     * survive. The comparison is against the text '1'.
     */
    public void clearSyncedRecords() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM  entregas  where sincronizado='1'");
        db.execSQL("DELETE FROM  bbuzones where sincronizado='1'");

        db.execSQL("DELETE FROM firmas where sincronizado='1'");
        db.execSQL("DELETE FROM recoleccion_ce_servicio where sincronizado='1'");
        db.execSQL("DELETE FROM fotografias where sincronizado='1'");
        // caja_boleta is cleared on estado rather than sincronizado. Rows in other states stay.
        db.execSQL("DELETE FROM caja_boleta WHERE estado='1'");
        db.execSQL("DELETE FROM wsge_usuarios_actualizacion WHERE sincronizado='1'");

        db.close();
    }

    public void insertPilot(String codigo_piloto, String nombre_piloto, String ruta_piloto, String contrasena, int tipo_usuario, String unidad, String id_asignacion, String hub, String duenio_ruta, String baremp, String nombre_ruta, int tipoLogin, String codEmpleado, String clasificacion, String origen, String idConcesionario) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Every value, the two int ones included, is bound as text. A null argument is stored as
        // the text "null". The column list and the value array must keep the same order.
        dbData.execSQL("INSERT INTO " + "piloto"
                + "(codigo_piloto,nombre_piloto,ruta_piloto,contrasena, tipo_usuario, unidad,  id_asignacion, hub, duenio_ruta, baremp, nombre_ruta, tipo_login ,cod_empleado,clasificacion_ruta,poblado_origen,idConcesionario) "
                + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(codigo_piloto),
                        String.valueOf(nombre_piloto),
                        String.valueOf(ruta_piloto),
                        String.valueOf(contrasena),
                        String.valueOf(tipo_usuario),
                        String.valueOf(unidad),
                        String.valueOf(id_asignacion),
                        String.valueOf(hub),
                        String.valueOf(duenio_ruta),
                        String.valueOf(baremp),
                        String.valueOf(nombre_ruta),
                        String.valueOf(tipoLogin),
                        String.valueOf(codEmpleado),
                        String.valueOf(clasificacion),
                        String.valueOf(origen),
                        String.valueOf(idConcesionario)});
        dbData.close();
    }

    public void deleteScannedDeliveryGuide(String guia) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        String sql = "DELETE FROM guias_escaneadas_entrega WHERE guia = ?;";
        dbData.execSQL(sql, new Object[]{String.valueOf(guia)});
        dbData.close();
    }

    public ArrayList getClientNames() {
        ArrayList<String> listaClientes = new ArrayList<String>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT nombreclientes FROM clientes", null);
        if (cursor.moveToFirst()) {
            do {
                listaClientes.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaClientes;
    }

    public ArrayList getActiveGuides(String user) {
        ArrayList<String> listaGuiaActiva = new ArrayList<String>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Only guides in estado '1' for this user are returned.
        Cursor cursor = db.rawQuery("SELECT guia FROM guiasdb WHERE estado = '1' AND usuario = ?", new String[]{String.valueOf(user)});
        if (cursor.moveToFirst()) {
            do {
                String guiaActiva = cursor.getString(0);
                listaGuiaActiva.add(guiaActiva);
                Log.e("TAG", "boolean " + guiaActiva);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaGuiaActiva;
    }

    /**
     * Returns the user's warehouse-count guides in one estado: '0' pending, '1' scanned, '2' added.
     */
    public ArrayList getGuiasBodega(String user, String estado) {
        ArrayList<String> listaGuias = new ArrayList<String>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT guia FROM guiasdb WHERE estado = ? AND usuario = ?", new String[]{estado, user});
        while (cursor.moveToNext()) {
            listaGuias.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return listaGuias;
    }

    public ArrayList getRouteLabels() {
        ArrayList<String> listaRuta = new ArrayList<String>();
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // DISTINCT applies to the whole selected row, not just ruta, so one route served by two
        // pilots yields two labels.
        String sqlRuta = "SELECT DISTINCT(ruta), piloto FROM lote_traslado ORDER BY piloto ASC";
        // The list always starts with an empty entry, so index 0 is never a real route and an
        // empty table still gives a list of size 1.
        listaRuta.add("");
        Cursor c = dbData.rawQuery(sqlRuta, null);
        if (c.moveToFirst()) {
            do {
                // Each label is ruta, " - ", piloto, e.g. "R12 - 345". A null column shows as the
                // text "null".
                String ruta = c.getString(0) + " - " + c.getString(1);
                listaRuta.add(ruta);
            } while (c.moveToNext());
        }
        c.close();
        dbData.close();
        return listaRuta;
    }

    public String getReasonCode(String strCodigoMotivo) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Trims the argument only. With no match the result is "0".
        String sqlMotivo = "SELECT * FROM motivo WHERE motivo = rtrim(ltrim(?))";
        Cursor c = dbData.rawQuery(sqlMotivo, new String[]{String.valueOf(strCodigoMotivo)});
        String motivo = "0";
        if (c.moveToFirst()) {
            motivo = c.getString(0);
        }
        c.close();
        dbData.close();
        return motivo;
    }

    public void resetDepartments() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // DROP TABLE without IF EXISTS throws when the table is absent, and the CREATE after it is
        // then never reached. Every stored department is lost.
        db.execSQL("DROP TABLE  departamento");
        db.execSQL("CREATE TABLE  departamento " +
                "(  depa TEXT,codigo TEXT )");
        db.close();
    }

    public void insertPoblado(String codigo, String search, String poblado, String departamento, String municipio, String hub) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        dbData.execSQL("INSERT INTO " + "poblados"
                + "(codigo, search, poblado, departamento, municipio, hub) "
                + " VALUES(?,?,?,?,?,?)",
                new Object[]{String.valueOf(codigo),
                        String.valueOf(search),
                        String.valueOf(poblado),
                        String.valueOf(departamento),
                        String.valueOf(municipio),
                        String.valueOf(hub)});
    }

    public void deleteScannedCollectionGuide(String guia) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The same value is bound twice, so a row is removed if it matches on either guia or
        // guiaEscaneada.
        db.execSQL("DELETE FROM guias_escaneadas_recolecta WHERE guia = ? OR guiaEscaneada = ? ;",
                new Object[]{String.valueOf(guia), String.valueOf(guia)});
        db.close();
    }

    public String getClientCode(String strnombreClientes) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Exact match with no trimming, unlike the status and reason lookups. An unknown name
        // gives "0".
        String sqlClientes = "SELECT codCliente FROM clientes  WHERE nombreclientes = ?";
        Cursor c = dbData.rawQuery(sqlClientes, new String[]{String.valueOf(strnombreClientes)});
        String codCliente = "0";
        if (c.moveToFirst()) {
            codCliente = c.getString(0);
        }
        c.close();
        dbData.close();
        return codCliente;
    }

    public ArrayList getGuidesWithoutService(String url) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // The argument is compared with destino.
        String sqlWithout = "SELECT guia,destino FROM guias_rec_sin_servicio WHERE destino = ?";
        Cursor c;
        Map<String, String> map;
        ArrayList<Map<String, String>> listaGuiasRecSinServicio = new ArrayList<Map<String, String>>();
        c = dbData.rawQuery(sqlWithout, new String[]{String.valueOf(url)});
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("Guia", c.getString(0));
                map.put("Destino", c.getString(1));
                listaGuiasRecSinServicio.add(map);
            } while (c.moveToNext());
        }
        dbData.close();
        return listaGuiasRecSinServicio;
    }

    public ArrayList getKRoutes() {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        Map<String, String> map;
        String select;
        ArrayList<Map<String, String>> listaRutas = new ArrayList<Map<String, String>>();
        // Only routes classified 'K' are returned.
        select = "SELECT ruta, hub, nombre_ruta, id_asignacion FROM rutas_usuario WHERE clasificacion = 'K'";
        Cursor c = dbData.rawQuery(select, null);
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("ruta", c.getString(0));
                map.put("hub", c.getString(1));
                map.put("nombreRuta", c.getString(2));
                map.put("idAsignacion", c.getString(3));
                listaRutas.add(map);
            } while (c.moveToNext());
        }
        dbData.close();
        return listaRutas;
    }

    public String getCatalogCode(String motivo) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // SQLite lets the alias des appear in WHERE, so the argument is matched against codigo,
        // two spaces and descripcion joined, e.g. codigo "05" and descripcion "Ausente" give "05
        // Ausente". A bare code or bare description finds nothing, and "0" comes back.
        String sqlCodMotivo = "SELECT codigo,(codigo||'  '||descripcion)AS des FROM movil_catalogo WHERE des = rtrim(ltrim(?))";
        Cursor c = dbData.rawQuery(sqlCodMotivo, new String[]{String.valueOf(motivo)});
        String CodMotivo = "0";
        if (c.moveToFirst()) {
            CodMotivo = c.getString(0);
        }
        c.close();
        dbData.close();
        return CodMotivo;
    }

    public void recreateDispatchTable() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Dropping and recreating discards all dispatch rows, synced or not.
        db.execSQL("DROP TABLE  movil_despacho");
        db.execSQL("CREATE TABLE  movil_despacho " +
                "(  transaccion INTEGER, ciclo TEXT, pieza TEXT, tipo TEXT, nombre TEXT, direccion TEXT, codagencia TEXT, codcartero TEXT, codruta TEXT, fechadespacho TEXT, fechaescaneo TEXT, codcartero_escanero TEXT, escaneada TEXT, despacho_tipo TEXT,  sincronizado TEXT) ");
        db.close();
    }

    public String insertPobladoDigitacion(String coddes, String desdes, String desdep, String desmun, String codage, String codpai, String diaser, String hasCodigoPostal) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        ContentValues ContentValues = new ContentValues();
        ContentValues.put("coddes", coddes);
        ContentValues.put("desdes", desdes);
        ContentValues.put("desdep", desdep);
        ContentValues.put("desmun", desmun);
        ContentValues.put("codage", codage);
        ContentValues.put("codpai", codpai);
        ContentValues.put("diaser", diaser);
        ContentValues.put("hasCodigoPostal", hasCodigoPostal);
        dbData.insert("PobladosDigitacion", null, ContentValues);
        // Callers get this same text on every call.
        return "Poblado insertado correctamente";
    }

    public void deleteConcesionarioGuide(String guia) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        String deleteRow = "DELETE FROM lote_traslado_detalle WHERE guia = ?; ";
        dbData.execSQL(deleteRow, new Object[]{String.valueOf(guia)});
        dbData.close();
        Log.e("TAG", "dbData, eliminarConcesionarioGuiasEscaneadas, guia: " + guia);
    }

    public String getEmployeeCode() {
        SQLiteDatabase dbData = this.dbHelper.getReadableDatabase();
        ArrayList<String> listaCodEmp = new ArrayList<String>();
        // LIMIT 1 after ordering by codigo_piloto keeps only the pilot that sorts first, so with
        // several pilots the others are ignored.
        String codigoEmpleado = "SELECT * FROM piloto ORDER BY codigo_piloto LIMIT 1";
        Cursor cursor = dbData.rawQuery(codigoEmpleado, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 12 of SELECT * depends on the table's column order, not on the order used
                // in insertPilot.
                listaCodEmp.add(cursor.getString(12));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbData.close();
        // An empty piloto table leaves the list empty and this throws IndexOutOfBoundsException.
        return listaCodEmp.get(0);
    }

    public ArrayList getWebGuidesForCollection(String idConcesionario) {
        ArrayList<Map<String, String>> listaGuias = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor c;
        Map<String, String> map;
        // Only states 2 and 0 are listed. State 2 comes first, then by guia, and within one guia
        // the newest pickup first.
        String sql = "SELECT idConcesionario, guiaMadre, guia, guiaAlterna, nombreRemitente, nombreDestinatario, correlativoGuia, descripcion,estadoGuia, color FROM guias_web_recolecta WHERE idConcesionario = ? AND (estadoGuia = 2 OR estadoGuia = 0 ) ORDER BY estadoGuia DESC, guia ASC, fechaHoraRecolecta DESC ";
        c = db.rawQuery(sql, new String[]{String.valueOf(idConcesionario)});
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("idConcesionario", c.getString(0));
                map.put("guiaMadre", c.getString(1));
                map.put("guia", c.getString(2));
                map.put("guiaAlterna", c.getString(3));
                map.put("nombreRemitente", c.getString(4));
                map.put("nombreDestinatario", c.getString(5));
                map.put("correlativoGuia", c.getString(6));
                map.put("descripcion", c.getString(7));
                map.put("estadoGuia", c.getString(8));
                map.put("color", c.getString(9));
                listaGuias.add(map);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        Log.e("TAG", "dbData, listaGuias.size(): "+listaGuias.size());
        return listaGuias;
    }

    public ArrayList getAllRoutes() {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        Map<String, String> map;
        String select;
        ArrayList<Map<String, String>> listaRutas = new ArrayList<Map<String, String>>();
        select = "SELECT ruta, hub, nombre_ruta, id_asignacion FROM rutas_usuario";
        Cursor c = dbData.rawQuery(select, null);
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("ruta", c.getString(0));
                map.put("hub", c.getString(1));
                map.put("nombreRuta", c.getString(2));
                map.put("idAsignacion", c.getString(3));
                listaRutas.add(map);
            } while (c.moveToNext());
        }
        dbData.close();
        return listaRutas;
    }

    public String getAssignmentIdByRoute(String data) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        String sqlInsertPoblado = "SELECT id_asignacion FROM rutas_usuario WHERE ruta = ?";
        Cursor c = dbData.rawQuery(sqlInsertPoblado, new String[]{String.valueOf(data)});
        // With no matching route the result is "0". When there are several matches the first row
        // wins.
        String id_asignacion = "0";
        if (c.moveToFirst()) {
            id_asignacion = c.getString(0);
        }
        c.close();
        dbData.close();
        return id_asignacion;
    }

    public void recreateReturnedMail() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Dropping and recreating discards all returned-mail rows, synced or not.
        db.execSQL("DROP TABLE  devolucion_postal");
        db.execSQL("CREATE TABLE  devolucion_postal " +
                "(  transaccion INTEGER, pieza TEXT, fechahora TEXT, codcartero TEXT, recibe TEXT, identificacion TEXT, observacion TEXT, codtipodev TEXT, longitud TEXT, latitud TEXT, codtipo_mov TEXT, codigo_foto TEXT, codigo_firma TEXT,  sincronizado TEXT) ");
        db.close();
    }

    public void insertRoute(String ruta, String hub, String nombreRuta, String idAsignacion, String clasificacion) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // estado is always stored as '1' for new routes.
        dbData.execSQL("INSERT INTO " + "rutas_usuario"
                + "(ruta,hub, nombre_ruta, id_asignacion, estado, clasificacion) "
                + " VALUES(?,?,?,?,'1',?)",
                new Object[]{String.valueOf(ruta),
                        String.valueOf(hub),
                        String.valueOf(nombreRuta),
                        String.valueOf(idAsignacion),
                        String.valueOf(clasificacion)});
        dbData.close();
    }

/*
 * Queries and updates for scanned guides, postal returns, dispatches, municipalities,
 * configuration and catalog tables, plus the local SQLite helper.
 */

    /**
     * Changing the name opens a different database file, leaving existing data behind.
     */
    private static final String DATABASE_NAME = "ConcesionarioDB";
    /**
     * Raising this makes SQLiteOpenHelper run its upgrade path on devices holding the older
     * version.
     */
    private static final int DATABASE_VERSION = 5;

    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Every caller closes the handle it gets, and threads share the helper: each handle holds
         * its own reference, so one caller's close() doesn't close the database under another.
         */
        @Override
        public SQLiteDatabase getWritableDatabase() {
            SQLiteDatabase db = super.getWritableDatabase();
            db.acquireReference();
            return db;
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            SQLiteDatabase db = super.getReadableDatabase();
            db.acquireReference();
            return db;
        }

    // SQLite helper whose onCreate builds the local tables and indexes
    
        /**
         * SQLiteOpenHelper calls this once, inside a transaction, when the database has no version
         * yet. If any statement throws, no table is kept and the version stays unset, so onCreate
         * runs again on the next open. Installed copies that already have a version never rerun
         * it, so a table or column added here reaches them only through the upgrade path.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Statements run top to bottom. A plain CREATE TABLE throws when the name already
            // exists, so each name may appear only once without IF NOT EXISTS. piloto has no
            // primary key, so duplicate rows are accepted and rows differ only by SQLite's hidden
            // rowid.
            db.execSQL(
                    "CREATE TABLE piloto ("+
                            " codigo_piloto TEXT,"+
                            " nombre_piloto TEXT,"+
                            " contrasena TEXT,"+
                            " ruta_piloto TEXT,"+
                            " tipo_usuario SMALLINT,"+
                            " unidad TEXT,"+
                            " id_asignacion TEXT,"+
                            " hub TEXT,"+
                            " duenio_ruta TEXT,"+
                            " baremp TEXT,"+
                            " nombre_ruta TEXT,"+
                            " tipo_login SMALLINT,"+
                            " cod_empleado TEXT,"+
                            " clasificacion_ruta TEXT,"+
                            " poblado_origen TEXT, "+
                            " idConcesionario TEXT "+
                            ")"
            );


            // There is no key, so the same id_motivo can be stored more than once. A lookup by id
            // returns every matching row.
            db.execSQL(
                    "CREATE TABLE motivo ("+
                            " id_motivo TEXT,"+
                            "motivo TEXT )");
            // anomalia has no key either, so repeated id_anomalia values are kept side by side.
            db.execSQL(
                    "CREATE TABLE anomalia ("+
                            " id_anomalia TEXT,"+
                            "anomalia TEXT )");

            // There is no key, so one id_estado_banco can repeat with different modulo values.
            db.execSQL(
                    "CREATE TABLE estado_banco ("+
                            " id_estado_banco TEXT,"+
                            " estado_banco TEXT,"+
                            " modulo TEXT "+

                            ")"
            );

            // correlativo is TEXT, so ordering by it is textual: '10' comes before '2'.
            db.execSQL(
                    "CREATE TABLE buzones ("+
                            " correlativo TEXT,"+
                            " codigo TEXT,"+
                            " nombre TEXT,"+
                            "codrdi TEXT )");


            // The index is non-unique, so several buzones rows may share a codigo. It must come
            // after the CREATE TABLE for buzones, because indexing a table that does not exist yet
            // throws.
            db.execSQL("CREATE INDEX ixBuzones ON buzones(codigo)");

            db.execSQL(
                    "CREATE TABLE buzones_bancos ("+
                            " correlativo TEXT,"+
                            " codigo TEXT,"+
                            " nombre TEXT,"+
                            " grupo TEXT," +
                            " latitud TEXT," +
                            " longitud TEXT," +
                            " status INTEGER," +
                            " status_sinc INTEGER," +
                            " ruta TEXT," +
                            " orden INTEGER," +
                            " estado INTEGER," +
                            " fechahora TEXT " +
                            ")"
            );

            // This index is non-unique like ixBuzones, and it must follow the creation of
            // buzones_bancos. Its name differs from ixBuzones because index names share one
            // namespace across all tables.
            db.execSQL("CREATE INDEX ixCodigo ON buzones_bancos(codigo)");

            // AUTOINCREMENT keeps id from reusing the value of a deleted row, and SQLite records
            // the highest id handed out in sqlite_sequence. Example: with ids 1 to 5, deleting row
            // 5 and inserting again gives 6, not 5.
            db.execSQL(
                    "CREATE TABLE fotografias (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "nomfoto TEXT, " +
                            "fotografia TEXT, " +
                            "sincronizado TEXT" +
                            ")"
            );

            db.execSQL(
                    "CREATE TABLE firmas (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "nomfirma TEXT, " +
                            "firma TEXT, " +
                            "sincronizado TEXT" +
                            ")"
            );
            // The id is AUTOINCREMENT, so even after old deliveries are deleted, a new row never
            // takes a deleted id.
            db.execSQL(
                    "CREATE TABLE entregas (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "guias TEXT,"+
                            "estado TEXT,"+
                            "motivo TEXT,"+
                            "recibe TEXT,"+
                            "dpi TEXT,"+
                            "observaciones TEXT,"+
                            "firma TEXT,"+
                            "foto  TEXT,"+
                            "fecha TEXT,"+
                            "piloto TEXT,"+
                            "ruta TEXT,"+
                            "latitud TEXT,"+
                            "longitud TEXT,"+
                            "sincronizado TEXT," +
                            "fecha_grabacion TEXT, " +
                            "imei TEXT, " +
                            "size_firma TEXT, " +
                            "size_foto TEXT, " +
                            "size_string TEXT," +
                            "manifiesto TEXT," +
                            "idFactura TEXT," +
                            "foto_pod TEXT" +
                            ")"
            );

            // The id is AUTOINCREMENT like entregas. Every other column is TEXT, so latitud and
            // longitud are kept as the strings they were given.
            db.execSQL(
                    "CREATE TABLE bbuzones(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "guia TEXT,"+
                            "buzon TEXT,"+
                            "estado TEXT,"+
                            "anomalia TEXT,"+
                            "observaciones TEXT,"+
                            "fotografia TEXT,"+
                            "fecha TEXT,"+
                            "piloto TEXT,"+
                            "ruta TEXT,"+
                            "latitud TEXT,"+
                            "longitud TEXT,"+
                            "sincronizado TEXT," +
                            "fecha_grabacion TEXT, " +
                            "imei TEXT, " +
                            "size_firma TEXT, " +
                            "size_foto TEXT, " +
                            "size_string TEXT," +
                            "correlativo TEXT" +
                            ")"
            );

            db.execSQL(
                    "CREATE TABLE rec_sin_servicio(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "guias TEXT,"+
                            "entrega TEXT,"+
                            "dpi TEXT,"+
                            "observaciones TEXT,"+
                            "fotografia TEXT,"+
                            "fecha TEXT,"+
                            "piloto TEXT,"+
                            "ruta TEXT,"+
                            "latitud TEXT,"+
                            "longitud TEXT,"+
                            "sincronizado TEXT," +
                            "destino TEXT,"+
                            "guia_madre TEXT,"+
                            "guia_madre_v TEXT,"+
                            "fecha_grabacion TEXT, " +
                            "imei TEXT, " +
                            "size_firma TEXT, " +
                            "size_foto TEXT, " +
                            "size_string TEXT, " +
                            "idFactura TEXT, " +
                            "id_transac TEXT" +
                            ")"
            );
            db.execSQL(
                    "CREATE TABLE recoleccion_servicio(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "servicio TEXT,"+
                            "guias TEXT,"+
                            "fotografia TEXT,"+
                            "fecha TEXT,"+
                            "piloto TEXT,"+
                            "ruta TEXT,"+
                            "latitud TEXT,"+
                            "longitud TEXT,"+
                            "keyser TEXT,"+
                            "sincronizado TEXT," +
                            "fecha_grabacion TEXT,"+
                            "destino TEXT,"+
                            "estadorec TEXT,"+
                            "estadorecobs TEXT,"+
                            "guia_madre TEXT,"+
                            "guia_madre_v TEXT,"+
                            "imei TEXT, " +
                            "size_firma TEXT, " +
                            "size_foto TEXT, " +
                            "size_string TEXT, " +
                            "idFactura TEXT, " +
                            "id_transac TEXT" +
                            ")"
            );


            db.execSQL(
                    "CREATE TABLE recoleccion_ce_servicio(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "servicio TEXT,"+
                            "guias TEXT,"+
                            "fotografia TEXT,"+
                            "fecha TEXT,"+
                            "piloto TEXT,"+
                            "ruta TEXT,"+
                            "latitud TEXT,"+
                            "longitud TEXT,"+
                            "keyser TEXT,"+
                            "sincronizado TEXT," +
                            "destino TEXT,"+
                            "guia_madre TEXT,"+
                            "guia_madre_v TEXT,"+
                            "fecha_grabacion TEXT,"+
                            "imei TEXT, " +
                            "size_firma TEXT, " +
                            "size_foto TEXT, " +
                            "size_string TEXT, " +
                            "idFactura TEXT" +
                            ")"
            );


            // There is no key, so a repeated noservicio adds a second row rather than replacing
            // the first. tipoCobro has INTEGER affinity.
            db.execSQL(
                    "CREATE TABLE servicios("+
                            "noservicio TEXT, " +
                            "cliente TEXT,"+
                            "telefono TEXT,"+
                            "direccion TEXT,"+
                            "paquetes TEXT,"+
                            "sobres TEXT,"+
                            "listo TEXT,"+
                            "dejargarita TEXT,"+
                            "longitud TEXT,"+
                            "latitud TEXT, "+
                            "tiposervicio TEXT,"+
                            "keyser TEXT,"+
                            "tipopago TEXT,"+
                            "precio TEXT,"+
                            "destino TEXT,"+
                            "observacion TEXT,"+
                            "tipoCobro SMALLINT,"+
                            "codigocredito TEXT"+
                            ")"
            );

            db.execSQL(
                    "CREATE TABLE destinos(" +
                            "codigo TEXT, " +
                            "agencia TEXT" +
                            ")"
            );

            db.execSQL(
                    "CREATE TABLE EstadoRecServicio(" +
                            "id_estadoservicio TEXT, " +
                            "estadoservicio TEXT" +
                            ")"
            );


            db.execSQL(
                    "CREATE TABLE EstadoRecServicio_Obs(" +
                            "id_estadoservicio_obs TEXT, " +
                            "estadoservicio_obs TEXT" +
                            ")"
            );
            db.execSQL(
                    "CREATE TABLE poblados(" +
                            "codigo TEXT, " +
                            "search TEXT, " +
                            "poblado TEXT, "+
                            "departamento TEXT, " +
                            "municipio TEXT, "+
                            "hub TEXT" +
                            ")"
            );

            db.execSQL(
                    "CREATE TABLE departamento ("+
                            " depa TEXT," +
                            "codigo TEXT "+
                            ")"

            );

            // VARCHAR(40) gets TEXT affinity, and SQLite does not enforce the 40, so longer
            // strings are stored whole. SMALLINT has INTEGER affinity because its name contains
            // "INT". No 16-bit range is enforced, and any 64-bit integer fits.
            db.execSQL(
                    "CREATE TABLE regex(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "descripcion VARCHAR(40), " +
                            "regex TEXT, " +
                            "actividad VARCHAR(40), " +
                            "id_actividad SMALLINT"+
                            ")"
            );


            db.execSQL(
                    "CREATE TABLE municipio ("+
                            "desMun TEXT," +
                            " codDepto TEXT,"+
                            " codMun TEXT,"+
                            " codigoPoblado TEXT "+
                            ")"

            );



            // There is no key, so the same guia can be stored once per insert, even for the same
            // usuario.
            db.execSQL(
                    "CREATE TABLE guiasdb ("+
                            "guia TEXT, estado TEXT," +
                            "usuario TEXT "+
                            ")"
            );


            // idEnvio has INTEGER affinity, and numeric text is stored as an integer.
            db.execSQL(
                    "CREATE TABLE scanGuias ("+
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "guia TEXT, "+
                            "guiaMadre TEXT, "+
                            "idEnvio INTEGER"+
                            ")"

            );


            // agregadas has no key, so repeated guia and usuario pairs are kept.
            db.execSQL(
                    "CREATE TABLE agregadas ("+
                            "guia TEXT, "+
                            "usuario TEXT"+
                            ")"

            );


            // id is TEXT here, not a rowid alias, so it accepts any string and any number of
            // repeats.
            db.execSQL(
                    "CREATE TABLE colores ("+
                            "id TEXT ," +
                            "color TEXT "+
                            ")"
            );


            // A second row with the same login is rejected. Unlike an INTEGER key, a TEXT primary
            // key in SQLite accepts NULL, and several NULL logins can coexist.
            db.execSQL(
                    "CREATE TABLE movil_usuario ("+
                            " login TEXT PRIMARY KEY, " +
                            " clave TEXT,"+
                            " nombre TEXT,"+
                            " ruta TEXT"+
                            ") "

            );


            db.execSQL(
                    "CREATE TABLE bbuzones_postal(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "guia TEXT,"+
                            "buzon TEXT,"+
                            "estado TEXT,"+
                            "anomalia TEXT,"+
                            "observaciones TEXT,"+
                            "fotografia TEXT,"+
                            "fecha TEXT,"+
                            "piloto TEXT,"+
                            "ruta TEXT,"+
                            "latitud TEXT,"+
                            "longitud TEXT,"+
                            "sincronizado TEXT," +
                            "fecha_grabacion TEXT, " +
                            "imei TEXT, " +
                            "size_firma TEXT, " +
                            "size_foto TEXT, " +
                            "size_string TEXT" +
                            ")"
            );


            // This has the same shape as anomalia but lives in its own table, so the same
            // id_anomalia may carry different text in each.
            db.execSQL(
                    "CREATE TABLE anomalia_postal ("+
                            " id_anomalia TEXT,"+
                            "anomalia TEXT )");

            // codigo is a TEXT primary key, so a repeated codigo is rejected while NULL codigos
            // are still accepted.
            db.execSQL(
                    "CREATE TABLE movil_catalogo ("+
                            " codigo TEXT PRIMARY KEY, " +
                            " descripcion TEXT,"+
                            " tipo TEXT"+
                            ") "
            );



            // This table has the same shape and keying as movil_catalogo, but the rows are kept in
            // a separate table, so the same codigo may exist in both.
            db.execSQL(
                    "CREATE TABLE movil_catalogo_tipo ("+
                            " codigo TEXT PRIMARY KEY, " +
                            " descripcion TEXT,"+
                            " tipo TEXT"+
                            ") "
            );



            db.execSQL(
                    "CREATE TABLE movil_despacho ("+
                            " transaccion INTEGER," +
                            " ciclo TEXT,"+
                            " pieza TEXT,"+
                            " tipo TEXT,"+
                            " nombre TEXT," +
                            " direccion TEXT,"+
                            " codagencia TEXT," +
                            " codcartero TEXT,"+
                            " codruta TEXT,"+
                            " fechadespacho TEXT," +
                            " fechaescaneo TEXT,"+
                            " codcartero_escanero TEXT," +
                            " escaneada TEXT," +
                            " despacho_tipo TEXT, "+
                            " sincronizado TEXT"+
                            ") "
            );


            db.execSQL(
                    "CREATE TABLE devolucion_postal ("+
                            " transaccion INTEGER," +
                            " pieza TEXT,"+
                            " fechahora TEXT,"+
                            " codcartero TEXT,"+
                            " recibe TEXT," +
                            " identificacion TEXT," +
                            " observacion TEXT,"+
                            " codtipodev TEXT,"+
                            " longitud TEXT,"+
                            " latitud TEXT," +
                            " codtipo_mov TEXT," +
                            " codigo_foto TEXT," +
                            " codigo_firma TEXT, "+
                            " sincronizado TEXT"+
                            ") "
            );


            db.execSQL(
                    "CREATE TABLE clientes ("+
                            " codCliente TEXT," +
                            " nombreclientes TEXT "+
                            ") "
            );


            db.execSQL(
                    "CREATE TABLE buzones_postal ("+
                            " correlativo TEXT,"+
                            " codigo TEXT,"+
                            " nombre TEXT,"+
                            "codrdi TEXT )");


            db.execSQL(
                    "CREATE TABLE fotografias_postal (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "nomfoto TEXT, " +
                            "fotografia TEXT, " +
                            "sincronizado TEXT" +
                            ")"
            );


            db.execSQL(
                    "CREATE TABLE firmas_postal (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "nomfirma TEXT, " +
                            "firma TEXT, " +
                            "sincronizado TEXT" +
                            ")"
            );


            db.execSQL(
                    "CREATE TABLE entrega_calle ("+
                            "pieza TEXT," +
                            " codigo_cartero TEXT,"+
                            " latitud TEXT,"+
                            " longitud TEXT,"+
                            " fecha_operacion TEXT,"+
                            " fecha_envio TEXT,"+
                            " imei TEXT,"+
                            " version TEXT,"+
                            " sincronizado TEXT"+
                            ")"
            );

            db.execSQL(
                    "CREATE TABLE recoleccion_postal ( guia TEXT, latitud TEXT, longitud TEXT, codCartero TEXT, codRuta TEXT," +
                            " imei TEXT, codCliente TEXT, fecha TEXT, sincronizado TEXT )"
            );

            // facturar starts at 0 only when an insert omits it, and peticion_pago has no default,
            // so it stays NULL until set.
            db.execSQL(
                    "CREATE TABLE guias_cod ("+
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "guia_madre TEXT, "+
                            "guia_hija TEXT, "+
                            "guia_tipo TEXT, "+
                            "tipo TEXT, "+
                            "operacion TEXT, " +
                            "sincronizada TEXT, "+
                            "sinc_pago TEXT, "+
                            "peticion_pago INTEGER, "+
                            "facturar SMALLINT DEFAULT 0"+
                            ")"
            );

            //GUIASOPERADAS
            db.execSQL(
                    "CREATE TABLE GuiasOperadas ("+
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                            "guia TEXT, "+
                            "tipoPago TEXT, "+
                            "valor TEXT, "+
                            "escaneo TEXT, "+
                            "operada INTEGER"+
                            ")"
            );
            // Nothing makes nombre unique, so two rows may hold the same nombre with different
            // configuracion values.
            db.execSQL(
                    "CREATE TABLE configuracion (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "nombre TEXT, " +
                            "configuracion TEXT" +
                            ")"
            );



            db.execSQL(
                    "CREATE TABLE forma_pago ("+
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "guia TEXT, " +
                            "tipo_pago TEXT, " +
                            "valor TEXT, " +
                            "tarifa TEXT"+
                            ")"
            );


            db.execSQL(
                    "CREATE TABLE cobro_entrega ("+
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "guia_madre TEXT, " +
                            "escaneo TEXT, " +
                            "valor TEXT, " +
                            "forma_pago TEXT, " +
                            "fecha_hora TEXT, " +
                            "ruta TEXT, " +
                            "usuario TEXT, " +
                            "no_documento TEXT, " +
                            "sincronizada TEXT,"+
                            "manifiesto TEXT"+
                            ")"
            );



            // regex was already created above, so IF NOT EXISTS is what keeps this statement from
            // throwing. Without it the whole onCreate fails and is rolled back. While the earlier
            // definition stands, the column list written here has no effect.
            db.execSQL("CREATE TABLE IF NOT EXISTS regex(" +
                            " id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "descripcion VARCHAR(40), " +
                            "regex TEXT, " +
                            "actividad VARCHAR(40), " +
                            "id_actividad SMALLINT"+
                            ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS auxiliares ("+//AUXILIARES
                    " codigo_auxiliar TEXT,"+
                    " nombre_auxiliar TEXT,"+
                    " user_auxiliar TEXT," +
                    " asignado SMALLINT," +
                    " baremp_auxiliar TEXT," +
                    " id_asignacion TEXT )");

            // INT gives id_asignacion and IDLOTE integer affinity, so numeric text such as '42' is
            // stored as the integer 42. Neither column is a key, so repeats are allowed.
            db.execSQL("CREATE TABLE IF NOT EXISTS guias_manifiesto ("+//GUIAS A ASIGNAR MANIFIESTO
                    " numgui TEXT,"+
                    " numman TEXT,"+
                    " numguialt TEXT," +
                    " ruta TEXT," +
                    " id_asignacion INT," +
                    " IDLOTE INT,"+
                    " origen TEXT )");


            // sincronizado and tipoOperacion have INTEGER affinity but no default, so they are
            // NULL unless the insert sets them.
            db.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas ("+//GUIAS ESCANEADAS
                    " guia TEXT,"+
                    " usuario TEXT,"+
                    " idAsignacion TEXT," +
                    " ruta TEXT," +
                    " sincronizado SMALLINT," +
                    " tipoOperacion SMALLINT," +
                    " origen TEXT )");

            db.execSQL("CREATE TABLE IF NOT EXISTS manifiestos ("+//MANIFIESTOS
                    " manifiesto TEXT,"+
                    " ruta TEXT," +
                    " idAsignacion INT,"+
                    " usuario TEXT," +
                    " loteAnterior INT)");


            // sincronizado has no default here, so a new row starts as NULL rather than 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS log_guias_cuadre ("+ //LOG PARA ESCANEO
                    " guia TEXT," +
                    " usuario TEXT," +
                    " imei TEXT," +
                    " latitud TEXT," +
                    " longitud TEXT," +
                    " fecha_hora TEXT," +
                    " sincronizado SMALLINT"+
                    ")"
            );



            db.execSQL("CREATE TABLE IF NOT EXISTS guias_rec_sin_servicio ("+//GUIAS CON RECOLECCION SIN SERVICIO
                    " guia TEXT," +
                    " destino TEXT," +
                    " sincronizado SMALLINT" +
                    ")"
            );


            db.execSQL("CREATE TABLE IF NOT EXISTS rutas_usuario ("+
                    " ruta TEXT," +
                    " hub TEXT," +
                    " nombre_ruta TEXT," +
                    " id_asignacion TEXT," +
                    " estado SMALLINT," +
                    " clasificacion TEXT"+
                    ")"
            );

            db.execSQL("CREATE TABLE IF NOT EXISTS informacion_rutas ("+
                    " ruta TEXT," +
                    " hub TEXT," +
                    " nombre_ruta TEXT," +
                    " id_asignacion TEXT," +
                    " estado SMALLINT"+
                    ")"
            );


            // Defaults apply only when the insert leaves a column out. solicitaPOD and
            // sincronizado start at 0 unless given, and an explicit NULL is stored as NULL, not 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS lote_salida_principal ("+//LOTE DE SALIDA
                    " id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    " id_asignacion INTEGER, "+
                    " guia TEXT, "+
                    " bandera_devolucion SMALLINT, "+
                    " solicitaPOD SMALLINT DEFAULT 0, "+
                    " idConcesionario TEXT, "+
                    " idTraslado TEXT, "+
                    " ruta TEXT, "+
                    " piloto TEXT, "+
                    " fechaHora TEXT, "+
                    " dias TEXT, "+
                    " color TEXT, "+
                    " estado TEXT, "+
                    " sincronizado SMALLINT DEFAULT 0"+
                    ")"
            );


            // sincronizado starts at 0 when omitted.
            db.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas_entrega ("+//GUIAS ESCANEADAS DURANTE LA ENTREGA
                    " id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    " idConcesionario INTEGER, "+
                    " guia TEXT, "+
                    " guiaEscaneada TEXT, "+
                    " sincronizado SMALLINT DEFAULT 0"+
                    ")"
            );


            db.execSQL("CREATE TABLE IF NOT EXISTS fecha_lote_salida ("+//FECHA EN LA QUE SE REALIZO EL LOTE DE SALIDA
                    " id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    " id_asignacion INTEGER, "+
                    " fechahora TEXT"+
                    ")"
            );

            db.execSQL("CREATE TABLE guias_collect (" + //AGREGAR GUIAS DE COLLECT
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "guia_madre TEXT, " +
                    "guia_hija TEXT, " +
                    "guia_tipo TEXT, " +
                    "valor TEXT, " +
                    "ruta TEXT, " +
                    "operada SMALLINT, " +
                    "sincronizada SMALLINT, " +
                    "sinc_pago TEXT, " +
                    "peticion_pago INTEGER"+
                    ")"
            );

            // valor defaults to the text '0', not the number 0, because the column is TEXT. TEXT
            // amounts compare as strings: '10' sorts before '9' unless the query casts them.
            db.execSQL(
                    "CREATE TABLE montofactura ("+ //MONTO A FACTURAR
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                            "guia_madre TEXT, "+
                            "cobroContado SMALLINT, "+
                            "valor TEXT DEFAULT '0', "+
                            "operada SMALLINT, "+
                            "codigoCredito TEXT"+
                            ")"
            );


            db.execSQL("CREATE TABLE factura_ruta (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "facturaSerie TEXT, " +
                    "facturaNumero TEXT, " +
                    "monto TEXT, " +
                    "firmaElectronica TEXT, " +
                    "fechaEmision TEXT, " +
                    "idFactura TEXT, " +
                    "MensajeError TEXT, " +
                    "CodigoRespuesta TEXT, " +
                    "tipoServicio SMALLINT, " +
                    "idServicio TEXT, " +
                    "correo TEXT, " +
                    "telefono TEXT, " +
                    "nit TEXT, " +
                    "nombreNit TEXT, " +
                    "direccionNit TEXT, " +
                    "guias TEXT, " +
                    "sincronizado SMALLINT" +
                    ")"
            );

            db.execSQL("CREATE TABLE datos_factura_ruta ("+
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    "idEmpresa TEXT, "+
                    "MontoConIva TEXT, "+
                    "idPiloto TEXT, "+
                    "agencia TEXT, "+
                    "nit TEXT, "+
                    "nombre TEXT, "+
                    "direccion TEXT, "+
                    "correo TEXT, "+
                    "JsonGuias TEXT, "+
                    "JsonGuiasCredito TEXT, "+
                    "codigoCredito TEXT, "+
                    "telefono TEXT, "+
                    "idServicio TEXT, "+
                    "sincronizado SMALLINT, "+
                    "idActividad SMALLINT, "+
                    "hashFacturacion TEXT, "+
                    "jsonGuiaValor TEXT, "+
                    "ruta TEXT"+
                    ")"
            );

            // clave is not unique, so the same clave may appear once per actividad or more.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS configuracion_tabla (" +//CONTROLADOR DE TABLAS
                            " id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            " clave TEXT, " +
                            " valor TEXT, " +
                            " actividad TEXT, " +
                            " idActividad SMALLINT" +
                            ")"
            );


            db.execSQL("CREATE TABLE IF NOT EXISTS bodega_destinos (" +//DESTINOS
                    " id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " destino TEXT, " +
                    " estado SMALLINT" +
                    ")"
            );


            db.execSQL("CREATE TABLE agencias (" +//AGENCIA
                    " id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " agencia TEXT, " +
                    " nombre_agencia TEXT" +
                    ")"
            );


            // coddes is a TEXT primary key, so inserting an existing coddes fails unless the
            // insert uses a conflict clause such as REPLACE.
            db.execSQL("CREATE TABLE IF NOT EXISTS PobladosDigitacion (" +//POBLADOS
                    " coddes TEXT PRIMARY KEY, " +
                    " desdes TEXT, " +
                    " desdep TEXT, " +
                    " desmun TEXT, " +
                    " codage TEXT, " +
                    " codpai TEXT, " +
                    " diaser TEXT, " +
                    " hasCodigoPostal TEXT" +
                    ")"
            );


            // idDestino follows the same rule as coddes above: one row per idDestino, and a
            // duplicate insert fails.
            db.execSQL("CREATE TABLE IF NOT EXISTS destino_internacional (" +//DESTINOS INTERNACIONALES
                    " idDestino TEXT PRIMARY KEY, " +
                    " codigoPais TEXT, " +
                    " nombrePais TEXT, " +
                    " regionPais TEXT, " +
                    " continentePais TEXT, " +
                    " hasCodigoPostal TEXT, " +
                    " isActivo TEXT" +
                    ")"
            );


            db.execSQL("CREATE TABLE IF NOT EXISTS tipoPaquete (" +//TIPO DE PAQUETES
                    " codpaquete TEXT, " +
                    " despaquete TEXT" +
                    ")"
            );


            db.execSQL("CREATE TABLE IF NOT EXISTS guia_digitada (" +//GUIA DIGITADA
                    " idGuiaDigitada INTEGER PRIMARY KEY AUTOINCREMENT, " +//PK GUIA DIGITADA
                    " idTransac  TEXT," +
                    " NomRemitente  TEXT," +
                    " DirRemitente TEXT," +
                    " TelRemitente TEXT," +
                    " NomDestinatario TEXT," +
                    " DirDestinatario TEXT," +
                    " TelDestinatario TEXT," +
                    " Origen TEXT," +
                    " Destino TEXT," +
                    " CodigoCredito TEXT," +
                    " PesoTotal TEXT," +
                    " TotalSeguro TEXT," +
                    " TotalAseguro TEXT," +
                    " TarifaTotal TEXT," +
                    " PiezasTotal  TEXT," +
                    " Tarifa TEXT," +
                    " Observacion  TEXT," +
                    " FechaRecoleccion TEXT," +
                    " CodigoTarifa  TEXT," +
                    " Servicio  TEXT," +
                    " ValorCOD   TEXT," +
                    " ValorPOD   TEXT," +
                    " GuiaAlt  TEXT," +
                    " CodPobDes  TEXT," +
                    " DesPobDes   TEXT," +
                    " CodPobOri  TEXT," +
                    " DesPobOri  TEXT," +
                    " Usuario  TEXT," +
                    " Terminal  TEXT," +
                    " GuiaInt  TEXT," +
                    " ReferenciaGuia  TEXT," +
                    " tipo_paquete  TEXT," +
                    " idBanco TEXT," +
                    " banco TEXT," +
                    " idTipoCuenta TEXT," +
                    " tipoCuenta TEXT," +
                    " numeroCuenta TEXT," +
                    " nombreCuenta TEXT," +
                    " nit TEXT," +
                    " correoCod TEXT," +
                    " sincronizado SMALLINT" +
                    ")"
            );

            // It must follow guia_digitada. It works as a plain CREATE INDEX because onCreate runs
            // only on a database where the name is still free. Several rows may share a GuiaAlt.
            db.execSQL("CREATE INDEX ixguia_digitada ON guia_digitada(GuiaAlt)");


            db.execSQL("CREATE TABLE IF NOT EXISTS guia_hija_digitada (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " guiaMadre  TEXT," +
                    " guiaHija  TEXT" +
                    ")"
            );

            // The index is non-unique on guiaMadre, so one guiaMadre can list many guiaHija rows,
            // and lookups by guiaMadre use it.
            db.execSQL("CREATE INDEX ixhija_digitada ON guia_hija_digitada(guiaMadre)");



            db.execSQL("CREATE TABLE IF NOT EXISTS caja_banco ( " +
                            "id_caja_banco INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            " id_banco INTEGER, " +
                            " nombre_banco TEXT" +
                        ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS caja_banco_cuenta ( " +
                    "id_caja_banco_cuenta INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " id_cuenta INTEGER, " +
                    " numero_cuenta TEXT, " +
                    "id_banco INTEGER REFERENCES caja_banco(id_banco) " +
                    ")");

            // monto_boleta is REAL, which is binary floating point: 0.1 + 0.2 sums to
            // 0.30000000000000004. Amounts read or summed from it need rounding before they are
            // compared or shown.
            db.execSQL("CREATE TABLE IF NOT EXISTS caja_boleta ( " +
                    "id_boleta INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " codigo_piloto TEXT," +
                    " id_banco INTEGER," +
                    " id_cuenta INTEGER," +
                    " tipo_servicio TEXT," +
                    " monto_boleta REAL," +
                    " no_boleta TEXT," +
                    " fechahora_boleta TEXT," +
                    " estado SMALLINT" +
                    ")");

            // monto is REAL, which has the same floating-point rounding as monto_boleta.
            db.execSQL("CREATE TABLE IF NOT EXISTS caja_guia_SC ( " +
                    "id_guia INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " guia TEXT," +
                    " serie_factura TEXT," +
                    " numero_factura TEXT," +
                    " monto REAL" +
                    ")");

            // monto_CD is REAL as well, so a stored 0.1 reads back as the nearest binary value,
            // not an exact decimal.
            db.execSQL("CREATE TABLE IF NOT EXISTS caja_monto_guia_CD ( " +
                    "id_monto_CD INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " monto_CD REAL" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS wsge_usuarios_actualizacion ( " +
                    "id_wsge INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " guia_madre TEXT," +
                    " keyser TEXT," +
                    " direccion TEXT," +
                    " poblado TEXT," +
                    " latitud TEXT," +
                    " longitud TEXT," +
                    " fechahora_registro TEXT," +
                    " sincronizado SMALLINT" +
                    ")");


            // idTraslado is a plain INTEGER, not a key. The same idTraslado may appear on several
            // rows, and no default fills it in.
            db.execSQL("CREATE TABLE IF NOT EXISTS lote_traslado ( " +//TRASLADO A CONCESIONARIOS
                    "idTraslado INTEGER, " +
                    " idConcesionario INTEGER," +
                    " nombreConcesionario TEXT," +
                    " piloto TEXT," +
                    " ruta TEXT," +
                    " totalPiezas INTEGER," +
                    " sincronizado SMALLINT DEFAULT 0" +
                    ")");


            // idTraslado matches lote_traslado.idTraslado by value only, since no REFERENCES
            // clause links them. Deleting a traslado therefore leaves its detail rows in place.
            db.execSQL("CREATE TABLE IF NOT EXISTS lote_traslado_detalle ( " +//TRASLADO DETALLE
                    "idTrasladoDetalle INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " idTraslado INTEGER, " +
                    "guia TEXT, " +
                    "estado SMALLINT DEFAULT 0, " +
                    "sincronizado SMALLINT DEFAULT 0" +
                    ")");


            // idConcesionario here is TEXT, while it is INTEGER in lote_traslado. Under TEXT
            // affinity the number 7 is stored as '7', and a join across the two relies on SQLite's
            // comparison affinity rules.
            db.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas_traslado (" +//GUIAS ESCANEADAS EN EL TRASLADO
                    " idEscaneadas INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " idConcesionario TEXT, " +
                    " guia TEXT, " +
                    " ruta TEXT, " +
                    " estado SMALLINT DEFAULT 0, " +
                    " sincronizado SMALLINT DEFAULT 0" +
                    ")");


            // INTEGER PRIMARY KEY makes idBanco the rowid, so the id supplied on insert becomes
            // the key. Inserting an idBanco that is already present fails with a constraint error
            // unless the insert names a conflict policy.
            db.execSQL("CREATE TABLE IF NOT EXISTS concesionario_banco (" +//BANCOS POR CONCESIONARIO
                    " idBanco INTEGER PRIMARY KEY NOT NULL, " +
                    " nombreBanco TEXT" +
                    ")");


            // idTipoCuenta is the rowid, as in concesionario_banco, so a repeated id is rejected.
            db.execSQL("CREATE TABLE IF NOT EXISTS concesionario_tipo_cuenta (" +//TIPO DE CUENTA
                    " idTipoCuenta INTEGER PRIMARY KEY NOT NULL, " +
                    " tipoCuenta TEXT," +
                    " tipoMoneda TEXT" +
                    ")");


            // Both references are checked only with foreign_keys on, as for caja_banco_cuenta.
            // When checks are on, a row here needs an existing idBanco and idTipoCuenta, since
            // both parent columns are the primary keys of their tables.
            db.execSQL("CREATE TABLE IF NOT EXISTS concesionario_regex_cuenta (" +//REGEX POR CUENTA (DEPENDIENTE BANCO Y CUENTA)
                    " idRegex INTEGER PRIMARY KEY NOT NULL, " +
                    " regexCuenta TEXT," +
                    " idBanco INTEGER REFERENCES concesionario_banco(idBanco), " +
                    " idTipoCuenta INTEGER REFERENCES concesionario_tipo_cuenta(idTipoCuenta) " +
                    ")");


            db.execSQL("CREATE TABLE IF NOT EXISTS concesionario_inventario (" +//INVENTARIO DEL CONCESIONARIO
                    " idInventario INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " idConcesionario TEXT, " +
                    " idTraslado TEXT, " +
                    " ruta TEXT, " +
                    " piloto TEXT, " +
                    " guia TEXT, " +
                    " fechaHora TEXT, " +
                    " color TEXT, " +
                    " estado TEXT" +
                    ")");

            // This has the same shape as guias_escaneadas_entrega, but the rows are kept in a
            // separate table, and sincronizado starts at 0 when omitted.
            db.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas_recolecta (" +
                    " id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " idConcesionario INTEGER, " +
                    " guia TEXT, " +
                    " guiaEscaneada TEXT, " +
                    " sincronizado SMALLINT DEFAULT 0" +
                    ")" );

            // When an insert omits fechaHoraRecolecta, the DEFAULT fills it with UTC text shaped
            // "YYYY-MM-DD HH:MM:SS". An explicit NULL stays NULL. DATETIME gives NUMERIC affinity,
            // and that text is not numeric, so it is stored as text.
            db.execSQL("CREATE TABLE IF NOT EXISTS guias_web_recolecta (" +
                    " id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " idConcesionario INTEGER, " +
                    " guiaMadre TEXT, " +
                    " guia TEXT, " +
                    " guiaAlterna TEXT, " +
                    " nombreRemitente TEXT, " +
                    " nombreDestinatario TEXT, " +
                    " correlativoGuia TEXT, " +
                    " latitud TEXT, " +
                    " longitud TEXT, " +
                    " versionApp TEXT, " +
                    " descripcion TEXT, " +
                    " color TEXT, " +
                    " fechaHoraRecolecta DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                    " estadoGuia SMALLINT, " +
                    " sincronizado SMALLINT DEFAULT 0" +
                    ")" );


            // codigo is a plain INTEGER, not a key, so two rows may share a codigo.
            db.execSQL("CREATE TABLE IF NOT EXISTS tipo_servicio (" +
                    " id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " codigo INTEGER, " +
                    " tipoServicio TEXT, " +
                    " digitacion TEXT" +
                    ")");
        }
  

    // SQLite helper that drops and recreates the local schema when the database version goes up.
    
        /**
         * Runs inside the helper's upgrade transaction. If any statement throws, the whole schema
         * change rolls back, the stored version stays old, and the next open retries the upgrade
         * from the start.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table is dropped and rebuilt, so all local rows are discarded on upgrade,
            // including rows whose sincronizado flag still marks them as unsent. SQLiteOpenHelper
            // only calls this with a higher version, so this check passes on those calls.
            if(newVersion > oldVersion) {
                Log.e("TAG","Drop and CREATE REGEX TABLE");
                db.execSQL("DROP TABLE IF EXISTS regex");
                // Each CREATE follows its DROP. With IF NOT EXISTS alone, an existing table would
                // keep its old columns and the new column list would never apply.
                db.execSQL("CREATE TABLE IF NOT EXISTS regex( id INTEGER PRIMARY KEY AUTOINCREMENT, descripcion VARCHAR(40), regex TEXT, actividad VARCHAR(40), id_actividad SMALLINT)");

                db.execSQL("DROP TABLE IF EXISTS piloto");
                // This table has no key or uniqueness constraint, so inserting the same pilot
                // twice keeps both rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS piloto ( codigo_piloto TEXT, nombre_piloto TEXT, contrasena TEXT, ruta_piloto TEXT, tipo_usuario SMALLINT, unidad TEXT, id_asignacion TEXT, hub TEXT, duenio_ruta TEXT, baremp TEXT, nombre_ruta TEXT, tipo_login SMALLINT, cod_empleado TEXT, clasificacion_ruta TEXT, poblado_origen TEXT,  idConcesionario TEXT )");

                db.execSQL("DROP TABLE IF EXISTS auxiliares");
                db.execSQL("CREATE TABLE IF NOT EXISTS auxiliares ( codigo_auxiliar TEXT, nombre_auxiliar TEXT, user_auxiliar TEXT, asignado SMALLINT, baremp_auxiliar TEXT, id_asignacion TEXT )");

                db.execSQL("DROP TABLE IF EXISTS servicios");
                db.execSQL("CREATE TABLE IF NOT EXISTS servicios(noservicio TEXT, cliente TEXT,telefono TEXT,direccion TEXT,paquetes TEXT,sobres TEXT,listo TEXT,dejargarita TEXT,longitud TEXT,latitud TEXT, tiposervicio TEXT,keyser TEXT,tipopago TEXT,precio TEXT,destino TEXT,observacion TEXT,tipoCobro SMALLINT,codigocredito TEXT)");

                db.execSQL("DROP TABLE IF EXISTS guias_manifiesto");
                db.execSQL("CREATE TABLE IF NOT EXISTS guias_manifiesto ( numgui TEXT, numman TEXT, numguialt TEXT, ruta TEXT, id_asignacion INT, IDLOTE INT, origen TEXT )");

                db.execSQL("DROP TABLE IF EXISTS guias_escaneadas");
                db.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas ( guia TEXT, usuario TEXT, idAsignacion TEXT, ruta TEXT, sincronizado SMALLINT, tipoOperacion SMALLINT, origen TEXT )");

                db.execSQL("DROP TABLE IF EXISTS manifiestos");
                db.execSQL("CREATE TABLE IF NOT EXISTS manifiestos ( manifiesto TEXT, ruta TEXT, idAsignacion INT, usuario TEXT, loteAnterior INT)");

                db.execSQL("DROP TABLE IF EXISTS log_guias_cuadre");
                db.execSQL("CREATE TABLE IF NOT EXISTS log_guias_cuadre ( guia TEXT, usuario TEXT, imei TEXT, latitud TEXT, longitud TEXT, fecha_hora TEXT, sincronizado SMALLINT)");

                db.execSQL("DROP TABLE IF EXISTS guias_rec_sin_servicio");
                db.execSQL("CREATE TABLE IF NOT EXISTS guias_rec_sin_servicio ( guia TEXT, destino TEXT, sincronizado SMALLINT)");

                db.execSQL("DROP TABLE IF EXISTS rutas_usuario");
                db.execSQL("CREATE TABLE IF NOT EXISTS rutas_usuario ( ruta TEXT, hub TEXT, nombre_ruta TEXT, id_asignacion TEXT, estado SMALLINT, clasificacion TEXT)");

                db.execSQL("DROP TABLE IF EXISTS informacion_rutas");
                db.execSQL("CREATE TABLE IF NOT EXISTS informacion_rutas ( ruta TEXT, hub TEXT, nombre_ruta TEXT, id_asignacion TEXT, estado SMALLINT)");

                db.execSQL("DROP TABLE IF EXISTS lote_salida_principal");
                // sincronizado and solicitaPOD default to 0, so a row inserted without them starts
                // out unsynced with no POD request.
                db.execSQL("CREATE TABLE IF NOT EXISTS lote_salida_principal ( id INTEGER PRIMARY KEY AUTOINCREMENT,  id_asignacion INTEGER,  guia TEXT,  bandera_devolucion SMALLINT,  solicitaPOD SMALLINT DEFAULT 0,  idConcesionario TEXT,  idTraslado TEXT,  ruta TEXT,  piloto TEXT,  fechaHora TEXT,  dias TEXT,  color TEXT,  estado TEXT,  sincronizado SMALLINT DEFAULT 0)");

                db.execSQL("DROP TABLE IF EXISTS guias_escaneadas_entrega");
                db.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas_entrega ( id INTEGER PRIMARY KEY AUTOINCREMENT,  idConcesionario INTEGER,  guia TEXT,  guiaEscaneada TEXT,  sincronizado SMALLINT DEFAULT 0)");

                db.execSQL("DROP TABLE IF EXISTS fecha_lote_salida");
                db.execSQL("CREATE TABLE IF NOT EXISTS fecha_lote_salida ( id INTEGER PRIMARY KEY AUTOINCREMENT,  id_asignacion INTEGER,  fechahora TEXT)");

                db.execSQL("DROP TABLE IF EXISTS guias_cod");
                db.execSQL("CREATE TABLE IF NOT EXISTS guias_cod (id INTEGER PRIMARY KEY AUTOINCREMENT, guia_madre TEXT, guia_hija TEXT, guia_tipo TEXT, tipo TEXT, operacion TEXT, sincronizada TEXT, sinc_pago TEXT, peticion_pago INTEGER, facturar SMALLINT DEFAULT 0)");

                db.execSQL("DROP TABLE IF EXISTS forma_pago");
                // Amounts are stored as TEXT, so ORDER BY and comparisons on valor are lexical.
                // For example, '10' sorts before '9'. Cast the column before doing arithmetic or
                // ordering on it.
                db.execSQL("CREATE TABLE IF NOT EXISTS forma_pago (id INTEGER PRIMARY KEY AUTOINCREMENT, guia TEXT, tipo_pago TEXT, valor TEXT, tarifa TEXT)");

                db.execSQL("DROP TABLE IF EXISTS guias_collect");
                // This table is created without IF NOT EXISTS, so it depends on the DROP just
                // before it. Removing that DROP makes the upgrade throw on a device where the
                // table already exists.
                db.execSQL("CREATE TABLE guias_collect (id INTEGER PRIMARY KEY AUTOINCREMENT, guia_madre TEXT, guia_hija TEXT, guia_tipo TEXT, valor TEXT, ruta TEXT, operada SMALLINT, sincronizada SMALLINT, sinc_pago TEXT, peticion_pago INTEGER)");

                db.execSQL("DROP TABLE IF EXISTS montofactura");
                // A row inserted without valor gets the text '0', not NULL, so sums over this
                // column do not need a null check.
                db.execSQL("CREATE TABLE montofactura (id INTEGER PRIMARY KEY AUTOINCREMENT, guia_madre TEXT, cobroContado SMALLINT, valor TEXT DEFAULT '0', operada SMALLINT, codigoCredito TEXT)");

                db.execSQL("DROP TABLE IF EXISTS factura_ruta");
                db.execSQL("CREATE TABLE factura_ruta (id INTEGER PRIMARY KEY AUTOINCREMENT, facturaSerie TEXT, facturaNumero TEXT, monto TEXT, firmaElectronica TEXT, fechaEmision TEXT, idFactura TEXT, MensajeError TEXT, CodigoRespuesta TEXT, tipoServicio SMALLINT, idServicio TEXT, correo TEXT, telefono TEXT, nit TEXT, nombreNit TEXT, direccionNit TEXT, guias TEXT, sincronizado SMALLINT)");

                db.execSQL("DROP TABLE IF EXISTS entregas");
                // Here sincronizado is TEXT rather than SMALLINT. A stored 0 is kept as the text
                // '0' under TEXT affinity.
                db.execSQL("CREATE TABLE entregas (id INTEGER PRIMARY KEY AUTOINCREMENT, guias TEXT,estado TEXT,motivo TEXT,recibe TEXT,dpi TEXT,observaciones TEXT,firma TEXT,foto  TEXT,fecha TEXT,piloto TEXT,ruta TEXT,latitud TEXT,longitud TEXT,sincronizado TEXT,fecha_grabacion TEXT, imei TEXT, size_firma TEXT, size_foto TEXT, size_string TEXT,manifiesto TEXT,idFactura TEXT,foto_pod TEXT)");

                db.execSQL("DROP TABLE IF EXISTS rec_sin_servicio");
                db.execSQL("CREATE TABLE rec_sin_servicio(id INTEGER PRIMARY KEY AUTOINCREMENT, guias TEXT,entrega TEXT,dpi TEXT,observaciones TEXT,fotografia TEXT,fecha TEXT,piloto TEXT,ruta TEXT,latitud TEXT,longitud TEXT,sincronizado TEXT,destino TEXT,guia_madre TEXT,guia_madre_v TEXT,fecha_grabacion TEXT, imei TEXT, size_firma TEXT, size_foto TEXT, size_string TEXT, idFactura TEXT, id_transac TEXT)");

                db.execSQL("DROP TABLE IF EXISTS recoleccion_ce_servicio");
                db.execSQL("CREATE TABLE recoleccion_ce_servicio(id INTEGER PRIMARY KEY AUTOINCREMENT, servicio TEXT,guias TEXT,fotografia TEXT,fecha TEXT,piloto TEXT,ruta TEXT,latitud TEXT,longitud TEXT,keyser TEXT,sincronizado TEXT,destino TEXT,guia_madre TEXT,guia_madre_v TEXT,fecha_grabacion TEXT,imei TEXT, size_firma TEXT, size_foto TEXT, size_string TEXT, idFactura TEXT)");

                db.execSQL("DROP TABLE IF EXISTS recoleccion_servicio");
                db.execSQL("CREATE TABLE recoleccion_servicio(id INTEGER PRIMARY KEY AUTOINCREMENT, servicio TEXT,guias TEXT,fotografia TEXT,fecha TEXT,piloto TEXT,ruta TEXT,latitud TEXT,longitud TEXT,keyser TEXT,sincronizado TEXT,fecha_grabacion TEXT,destino TEXT,estadorec TEXT,estadorecobs TEXT,guia_madre TEXT,guia_madre_v TEXT,imei TEXT, size_firma TEXT, size_foto TEXT, size_string TEXT, idFactura TEXT, id_transac TEXT)");

                db.execSQL("DROP TABLE IF EXISTS configuracion_tabla");
                db.execSQL("CREATE TABLE IF NOT EXISTS configuracion_tabla ( id INTEGER PRIMARY KEY AUTOINCREMENT,  clave TEXT,  valor TEXT,  actividad TEXT,  idActividad SMALLINT)");

                db.execSQL("DROP TABLE IF EXISTS datos_factura_ruta");
                db.execSQL("CREATE TABLE datos_factura_ruta (id INTEGER PRIMARY KEY AUTOINCREMENT, idEmpresa TEXT, MontoConIva TEXT, idPiloto TEXT, agencia TEXT, nit TEXT, nombre TEXT, direccion TEXT, correo TEXT, JsonGuias TEXT, JsonGuiasCredito TEXT, codigoCredito TEXT, telefono TEXT, idServicio TEXT, sincronizado SMALLINT, idActividad SMALLINT, hashFacturacion TEXT, jsonGuiaValor TEXT, ruta TEXT)");

                db.execSQL("DROP TABLE IF EXISTS estado_banco");
                db.execSQL("CREATE TABLE estado_banco ( id_estado_banco TEXT, estado_banco TEXT, modulo TEXT )");

                db.execSQL("DROP TABLE IF EXISTS buzones_bancos");
                db.execSQL("CREATE TABLE buzones_bancos ( correlativo TEXT, codigo TEXT, nombre TEXT, grupo TEXT, latitud TEXT, longitud TEXT, status INTEGER, status_sinc INTEGER, ruta TEXT, orden INTEGER, estado INTEGER, fechahora TEXT )");
                // CREATE INDEX has no IF NOT EXISTS. It succeeds only because dropping
                // buzones_bancos also removed the old ixCodigo index.
                db.execSQL("CREATE INDEX ixCodigo ON buzones_bancos(codigo)");

                db.execSQL("DROP TABLE IF EXISTS bbuzones");
                db.execSQL("CREATE TABLE bbuzones(id INTEGER PRIMARY KEY AUTOINCREMENT, guia TEXT,buzon TEXT,estado TEXT,anomalia TEXT,observaciones TEXT,fotografia TEXT,fecha TEXT,piloto TEXT,ruta TEXT,latitud TEXT,longitud TEXT,sincronizado TEXT,fecha_grabacion TEXT, imei TEXT, size_firma TEXT, size_foto TEXT, size_string TEXT,correlativo TEXT)");

                db.execSQL("DROP TABLE IF EXISTS bodega_destinos");
                db.execSQL("CREATE TABLE IF NOT EXISTS bodega_destinos ( id INTEGER PRIMARY KEY AUTOINCREMENT,  destino TEXT,  estado SMALLINT)");

                db.execSQL("DROP TABLE IF EXISTS agencias");
                db.execSQL("CREATE TABLE agencias ( id INTEGER PRIMARY KEY AUTOINCREMENT,  agencia TEXT,  nombre_agencia TEXT)");

                db.execSQL("DROP TABLE IF EXISTS PobladosDigitacion");
                // coddes is the key, so a repeated code in one load is rejected unless the insert
                // resolves the conflict.
                db.execSQL("CREATE TABLE IF NOT EXISTS PobladosDigitacion ( coddes TEXT PRIMARY KEY,  desdes TEXT,  desdep TEXT,  desmun TEXT,  codage TEXT,  codpai TEXT,  diaser TEXT,  hasCodigopostal TEXT)");

                db.execSQL("DROP TABLE IF EXISTS destino_internacional");
                // idDestino is a TEXT key, so each destination code can appear once, and repeats
                // in one load conflict.
                db.execSQL("CREATE TABLE IF NOT EXISTS destino_internacional ( idDestino TEXT PRIMARY KEY,  codigoPais TEXT,  nombrePais TEXT,  regionPais TEXT,  continentePais TEXT,  hasCodigoPostal TEXT,  isActivo TEXT)");

                db.execSQL("DROP TABLE IF EXISTS tipoPaquete");
                db.execSQL("CREATE TABLE IF NOT EXISTS tipoPaquete ( codpaquete TEXT,  despaquete TEXT)");

                // The trailing space in the table name is plain whitespace to SQLite, so the DROP
                // targets guia_digitada.
                db.execSQL("DROP TABLE IF EXISTS guia_digitada ");
                db.execSQL("CREATE TABLE IF NOT EXISTS guia_digitada ( idGuiaDigitada INTEGER PRIMARY KEY AUTOINCREMENT,  idTransac  TEXT, NomRemitente  TEXT, DirRemitente TEXT, TelRemitente TEXT, NomDestinatario TEXT, DirDestinatario TEXT, TelDestinatario TEXT, Origen TEXT, Destino TEXT, CodigoCredito TEXT, PesoTotal TEXT, TotalSeguro TEXT, TotalAseguro TEXT, TarifaTotal TEXT, PiezasTotal  TEXT, Tarifa TEXT, Observacion  TEXT, FechaRecoleccion TEXT, CodigoTarifa  TEXT, Servicio  TEXT, ValorCOD   TEXT, ValorPOD   TEXT, GuiaAlt  TEXT, CodPobDes  TEXT, DesPobDes   TEXT, CodPobOri  TEXT, DesPobOri  TEXT, Usuario  TEXT, Terminal  TEXT, GuiaInt  TEXT, ReferenciaGuia  TEXT, tipo_paquete  TEXT, idBanco TEXT, banco TEXT, idTipoCuenta TEXT, tipoCuenta TEXT, numeroCuenta TEXT, nombreCuenta TEXT, nit TEXT, correoCod TEXT, sincronizado SMALLINT)");
                // This index name must stay unique across the database. It can be recreated here
                // only because dropping guia_digitada removed it.
                db.execSQL("CREATE INDEX ixguia_digitada ON guia_digitada(GuiaAlt)");

                db.execSQL("DROP TABLE IF EXISTS guia_hija_digitada ");
                db.execSQL("CREATE TABLE IF NOT EXISTS guia_hija_digitada (id INTEGER PRIMARY KEY AUTOINCREMENT,  guiaMadre  TEXT, guiaHija  TEXT)");
                // The same rule as ixguia_digitada applies: the index is recreated only after its
                // table has been dropped.
                db.execSQL("CREATE INDEX ixhija_digitada ON guia_hija_digitada(guiaMadre)");

                db.execSQL("DROP TABLE IF EXISTS caja_banco ");
                db.execSQL("CREATE TABLE IF NOT EXISTS caja_banco ( id_caja_banco INTEGER PRIMARY KEY AUTOINCREMENT,  id_banco INTEGER,  nombre_banco TEXT)");
                db.execSQL("DROP TABLE IF EXISTS caja_banco_cuenta ");
                db.execSQL("CREATE TABLE IF NOT EXISTS caja_banco_cuenta ( id_caja_banco_cuenta INTEGER PRIMARY KEY AUTOINCREMENT,  id_cuenta INTEGER,  numero_cuenta TEXT, id_banco INTEGER REFERENCES caja_banco(id_banco) )");
                db.execSQL("DROP TABLE IF EXISTS caja_boleta ");
                // Unlike the TEXT amounts elsewhere, the caja_ tables store money as REAL, so
                // these columns compare and sort numerically.
                db.execSQL("CREATE TABLE IF NOT EXISTS caja_boleta ( id_boleta INTEGER PRIMARY KEY AUTOINCREMENT,  codigo_piloto TEXT, id_banco INTEGER, id_cuenta INTEGER, tipo_servicio TEXT, monto_boleta REAL, no_boleta TEXT, fechahora_boleta TEXT, estado SMALLINT)");
                db.execSQL("DROP TABLE IF EXISTS caja_guia_SC ");
                db.execSQL("CREATE TABLE IF NOT EXISTS caja_guia_SC ( id_guia INTEGER PRIMARY KEY AUTOINCREMENT,  guia TEXT, serie_factura TEXT, numero_factura TEXT, monto REAL)");
                db.execSQL("DROP TABLE IF EXISTS caja_monto_guia_CD ");
                db.execSQL("CREATE TABLE IF NOT EXISTS caja_monto_guia_CD ( id_monto_CD INTEGER PRIMARY KEY AUTOINCREMENT,  monto_CD REAL)");

                db.execSQL("DROP TABLE IF EXISTS wsge_usuarios_actualizacion ");
                db.execSQL("CREATE TABLE IF NOT EXISTS wsge_usuarios_actualizacion ( id_wsge INTEGER PRIMARY KEY AUTOINCREMENT,  guia_madre TEXT, keyser TEXT, direccion TEXT, poblado TEXT, latitud TEXT, longitud TEXT, fechahora_registro TEXT, sincronizado SMALLINT)");

                db.execSQL("DROP TABLE IF EXISTS lote_traslado ");
                // idTraslado is neither a key nor unique here, so details in lote_traslado_detalle
                // are linked to a batch only by matching values.
                db.execSQL("CREATE TABLE IF NOT EXISTS lote_traslado ( idTraslado INTEGER,  idConcesionario INTEGER, nombreConcesionario TEXT, piloto TEXT, ruta TEXT, totalPiezas INTEGER, sincronizado SMALLINT DEFAULT 0)");
                db.execSQL("DROP TABLE IF EXISTS lote_traslado_detalle ");
                db.execSQL("CREATE TABLE IF NOT EXISTS lote_traslado_detalle ( idTrasladoDetalle INTEGER PRIMARY KEY AUTOINCREMENT,  idTraslado INTEGER, guia TEXT, estado SMALLINT DEFAULT 0, sincronizado SMALLINT DEFAULT 0)");
                db.execSQL("DROP TABLE IF EXISTS guias_escaneadas_traslado ");
                db.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas_traslado ( idEscaneadas INTEGER PRIMARY KEY AUTOINCREMENT,  idConcesionario TEXT, guia TEXT, ruta TEXT, estado SMALLINT DEFAULT 0, sincronizado SMALLINT DEFAULT 0)");

                db.execSQL("DROP TABLE IF EXISTS concesionario_banco ");
                // idBanco is an INTEGER PRIMARY KEY without AUTOINCREMENT, so inserting an id that
                // already exists fails unless the insert uses a replace or ignore conflict mode.
                db.execSQL("CREATE TABLE IF NOT EXISTS concesionario_banco ( idBanco INTEGER PRIMARY KEY NOT NULL,  nombreBanco TEXT)");
                db.execSQL("DROP TABLE IF EXISTS concesionario_tipo_cuenta ");
                db.execSQL("CREATE TABLE IF NOT EXISTS concesionario_tipo_cuenta ( idTipoCuenta INTEGER PRIMARY KEY NOT NULL,  tipoCuenta TEXT, tipoMoneda TEXT)");
                db.execSQL("DROP TABLE IF EXISTS concesionario_regex_cuenta ");
                db.execSQL("CREATE TABLE IF NOT EXISTS concesionario_regex_cuenta ( idRegex INTEGER PRIMARY KEY NOT NULL,  regexCuenta TEXT, idBanco INTEGER REFERENCES concesionario_banco(idBanco),  idTipoCuenta INTEGER REFERENCES concesionario_tipo_cuenta(idTipoCuenta) )");
                db.execSQL("DROP TABLE IF EXISTS concesionario_inventario ");
                db.execSQL("CREATE TABLE IF NOT EXISTS concesionario_inventario ( idInventario INTEGER PRIMARY KEY AUTOINCREMENT,  idConcesionario TEXT, idTraslado TEXT, ruta TEXT, piloto TEXT, guia TEXT, fechaHora TEXT, color TEXT, estado TEXT)");

                db.execSQL("DROP TABLE IF EXISTS guias_escaneadas_recolecta ");
                db.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas_recolecta ( id INTEGER PRIMARY KEY AUTOINCREMENT,  idConcesionario INTEGER,  guia TEXT,  guiaEscaneada TEXT,  sincronizado SMALLINT DEFAULT 0)");
                db.execSQL("DROP TABLE IF EXISTS guias_web_recolecta ");
                // When fechaHoraRecolecta is omitted, SQLite fills it with the current UTC time as
                // 'YYYY-MM-DD HH:MM:SS', not device local time.
                db.execSQL("CREATE TABLE IF NOT EXISTS guias_web_recolecta ( id INTEGER PRIMARY KEY AUTOINCREMENT,  idConcesionario INTEGER,  guiaMadre TEXT,  guia TEXT,  guiaAlterna TEXT,  nombreRemitente TEXT,  nombreDestinatario TEXT,  correlativoGuia TEXT,  latitud TEXT,  longitud TEXT,  versionApp TEXT,  descripcion TEXT,  color TEXT,  fechaHoraRecolecta DATETIME DEFAULT CURRENT_TIMESTAMP,  estadoGuia SMALLINT,  sincronizado SMALLINT DEFAULT 0)");

                db.execSQL("DROP TABLE IF EXISTS tipo_servicio");
                db.execSQL("CREATE TABLE IF NOT EXISTS tipo_servicio ( id INTEGER PRIMARY KEY AUTOINCREMENT,  codigo INTEGER,  tipoServicio TEXT,  digitacion TEXT)");
            }
        }
    

    }


    /**
     * Deletes only rows where all three values match. String.valueOf turns a null argument into
     * the text "null", which is what gets bound.
     */
    public void deleteScannedTrasladoGuia(String idConcesionario, String guia, String ruta){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM guias_escaneadas_traslado WHERE idConcesionario = ? AND guia = ? AND ruta = ? ;",
                new Object[]{String.valueOf(idConcesionario), String.valueOf(guia), String.valueOf(ruta)});
        db.close();
        Log.e("TAG", "dbData, eliminarConcesionarioGuiasEscaneadas, idConcesionario: "+idConcesionario);
    }

    /**
     * Returns the code from the first matching row, or "0" when the department has none.
     */
    public  String  getPobladoCodigo(String deptoDesp)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT coddes FROM PobladosDigitacion WHERE desdep = ?",new String[]{String.valueOf(deptoDesp)});

        String  co = "0";

        if (cursor.moveToFirst())
        {
            co  = cursor.getString(0);
        }

        cursor.close();
        db.close();

        return co ;
    }

    /**
     * Only guides in state 1 that are already synced, newest pickup first and by guide number
     * within the same time.
     */
    public ArrayList getGuiasRecolecta(String idConcesionario) {
        ArrayList listaGuias  = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT idConcesionario, guiaMadre, guia, guiaAlterna, nombreRemitente," +
                        " nombreDestinatario, correlativoGuia, descripcion, " +
                        "fechaHoraRecolecta, estadoGuia, color " +
                        "FROM guias_web_recolecta " +
                        "WHERE idConcesionario = ? AND estadoGuia = 1 AND sincronizado = 1 " +
                        "ORDER BY fechaHoraRecolecta DESC, guia ASC ;"
                , new String[]{String.valueOf(idConcesionario)});
        if (cursor.moveToFirst()) {
            do {
                // Hacer objeto de clase con datos de cada registro encontrado
                GuiaWebItem guia = new GuiaWebItem();
                guia.setIdConcesionario(cursor.getString(0));
                guia.setGuiaMadre(cursor.getString(1));
                guia.setGuia(cursor.getString(2));
                guia.setGuiaAlterna(cursor.getString(3));
                guia.setNombreRemitente(cursor.getString(4));
                guia.setNombreDestinatario(cursor.getString(5));
                guia.setCorrelativoGuia(cursor.getString(6));
                guia.setDescripcion(cursor.getString(7));
                guia.setFechaHoraRecolecta(cursor.getString(8));
                guia.setEstadoGuia(cursor.getString(9));
                guia.setColor(cursor.getString(10));

                // Agregar objeto de clase a lista
                listaGuias.add(guia);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return listaGuias;
    }

    /**
     * EXISTS yields 0 or 1, so the result is a flag, not a count.
     */
    public Integer  existsBoleta(String no_boleta)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT EXISTS (SELECT * FROM caja_boleta WHERE no_boleta = ? )",new String[]{String.valueOf(no_boleta)});

        Integer count =0;

        if (cursor.moveToFirst()) { count=cursor.getInt(0); }

        cursor.close();
        db.close();

        Log.e("TAG2", "existeBoleta: "+count);

        return count ;
    }

    /**
     * Index 0 is always an empty string, so positions in the list are one ahead of the query rows.
     */
    public ArrayList getPobladoList()
    {
        ArrayList list = new ArrayList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        list.add("");
        Cursor cursor = db.rawQuery("SELECT poblado FROM piloto INNER JOIN poblados ON piloto.hub = poblados.hub ORDER BY departamento, municipio ASC",null);

        if(cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;

    }

    /**
     * Every row is dropped, including those still marked 'n'; DROP without IF EXISTS throws when
     * the table is absent.
     */
    public void recreateEntregaCalleTable()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("DROP TABLE entrega_calle");

        // sincronizado holds 'n' or 's' as read and written by syncEntregaCalle.
        db.execSQL("CREATE TABLE entrega_calle (pieza TEXT, codigo_cartero TEXT, latitud TEXT, longitud TEXT, fecha_operacion TEXT, fecha_envio TEXT, imei TEXT, version TEXT, sincronizado TEXT)");

        db.close();
    }

    public String insertTipoPaquete(String codpaquete,String despaquete)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("codpaquete", codpaquete);
        cv.put("despaquete", despaquete);
        db.insert("tipoPaquete", null, cv);

        return "Paquete insertado correctamente";
    }

    public void deleteGuiasEscaneadasEntrega() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String strSQL = "";

        strSQL = strSQL + "DELETE FROM guias_escaneadas_entrega";
        db.execSQL(strSQL);

        db.close();
    }

    /**
     * Returns "0" when the id has no color row.
     */
    public String getColor(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT color FROM colores  WHERE id = ?", new String[]{String.valueOf(id)});

        String color = "0";
        if (cursor.moveToFirst()){
            color = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return color;
    }

    /**
     * Only state-1 guides not yet synced; each map uses the column names as keys, and repeats of a
     * guide come newest id first.
     */
    public ArrayList getUnsyncedGuias(String idConcesionario) {
        ArrayList listaGuias  = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT " +
                "idConcesionario, guiaMadre, guia, guiaAlterna, nombreRemitente," +
                        " nombreDestinatario, latitud, longitud, " +
                        "versionApp, correlativoGuia, descripcion, estadoGuia, " +
                        "color " +
                        "FROM guias_web_recolecta " +
                        "WHERE idConcesionario = ? AND estadoGuia = 1 AND sincronizado = 0 " +
                        "ORDER BY guia ASC, id DESC"
                , new String[]{String.valueOf(idConcesionario)});

        if (cursor.moveToFirst()) {
            do {
                Map<String, String> datosDB = new HashMap<String, String>();

                datosDB.put("idConcesionario", cursor.getString(0));
                datosDB.put("guiaMadre", cursor.getString(1));
                datosDB.put("guia", cursor.getString(2));
                datosDB.put("guiaAlterna", cursor.getString(3));
                datosDB.put("nombreRemitente", cursor.getString(4));
                datosDB.put("nombreDestinatario", cursor.getString(5));
                datosDB.put("latitud", cursor.getString(6));
                datosDB.put("longitud", cursor.getString(7));
                datosDB.put("versionApp", cursor.getString(8));
                datosDB.put("correlativoGuia", cursor.getString(9));
                datosDB.put("descripcion", cursor.getString(10));
                datosDB.put("estadoGuia", cursor.getString(11));
                datosDB.put("color", cursor.getString(12));
                listaGuias.add(datosDB);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        Log.e("TAG", "dbData, listaGuias.size(): "+listaGuias.size());

        return listaGuias;
    }

    /**
     * Index 0 is an empty string ahead of the package descriptions.
     */
    public ArrayList getTipoPaqueteList()
    {
        ArrayList list = new ArrayList();
        list.add("");

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String strSQL = "SELECT despaquete FROM tipoPaquete";
        Cursor cursor = db.rawQuery(strSQL, null);

        if(cursor.moveToFirst()) {

            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;

    }

    /**
     * EXISTS yields 0 or 1 for the guide, not the number of rows.
     */
    public Integer  existsGuiaSC(String guia)
    {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT EXISTS (SELECT * FROM caja_guia_SC WHERE guia = ? )",new String[]{String.valueOf(guia)});

        Integer count =0;

        if (cursor.moveToFirst()) { count=cursor.getInt(0); }

        cursor.close();
        db.close();

        Log.e("TAG2", "existeGuiaSC: "+count);

        return count ;

    }

    /**
     * Each delete commits on its own, so a failure part way leaves the earlier tables already
     * emptied.
     */
    public void clearLocalTables()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("delete from Cliente");
        db.execSQL("delete from scanGuias");
        db.execSQL("delete from ordenes");
        db.execSQL("delete from Envio");

        db.close();

    }

    /**
     * Returns the code for a municipality name in a department, or an empty string when no name
     * matches or the department has no municipalities.
     */
    public String getMunicipioCodigo(String deptoDesp, String muniDesp) {

        // Names and codes come back in the same order, so one index serves both lists
        List p = getMunicipios(1,deptoDesp);
        List p2 = getMunicipios(2,deptoDesp);

        String mun="";

        // Index 0 in both lists is the "Seleccione Municipio" placeholder, so the placeholder and
        // real rows stay paired by position.
        for (int i = 0; i < p.size(); i++) {

            String m = AppState.removeAccents(((String) p.get(i)).toLowerCase());

            if (m.equals(AppState.removeAccents(muniDesp))){
                mun = (String) p2.get(i);
                break;
            }
        }
        Log.e("TAG", "Muni "+mun);
        return mun;
    }

    public void deleteGuiasEscaneadasRecolecta() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String strSQL = "";

        strSQL = strSQL + "DELETE FROM guias_escaneadas_recolecta";
        db.execSQL(strSQL);

        db.close();
    }

    /**
     * Takes the third column of configuracion by position, one entry per matching row.
     */
    public ArrayList<String> getConfiguracionValues(String nombre) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM configuracion where nombre = ?", new String[]{String.valueOf(nombre)});

        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return list;
    }


    /**
     * True only when the stored value is exactly "1"; a department with no row gives false.
     */
    public boolean hasCodigoPostal(String deptoDesp)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT hasCodigoPostal FROM PobladosDigitacion WHERE desdep = ?",new String[]{String.valueOf(deptoDesp)});

        String  hasCodigoPostal = "";

        if (cursor.moveToFirst()) { hasCodigoPostal  = cursor.getString(0); }

        cursor.close();
        db.close();

        boolean bandera = hasCodigoPostal.equals("1") ;

        Log.e("TAG", "Existe codigoPostal "+bandera);

        return bandera ;
    }

    /**
     * Returns an open cursor; the caller must close it, and the database is left open for it.
     */
    public Cursor getTipoPaqueteCursor() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tipoPaquete", null);
        return cursor;
    }

    /**
     * Sends each movil_despacho row still marked 'n' and flips it to 's' after an "ok" reply; rows
     * not acknowledged stay 'n' for the next run.
     */
    public void syncDespacho(String usuario)
    {
        String resultado = "";

        String pieza = "", noRegistro = "",estadoEntrega = "",latitud = "",longitud = "";

        String mensajeError = "";

        String strSQL = "";

        strSQL = strSQL + "SELECT a.* ";
        strSQL = strSQL + "FROM movil_despacho a WHERE sincronizado = 'n'";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(strSQL, null);

        if (cursor.moveToFirst()) {

            do {

                // Positions taken from "a.*": 0 is the record number, 2 the piece, 7 and 8 the
                // coordinates and 10 the delivery state, so a column reorder in movil_despacho
                // breaks these.
                noRegistro = cursor.getString(0);
                pieza = cursor.getString(2);
                estadoEntrega = cursor.getString(10);
                latitud = cursor.getString(7);
                longitud = cursor.getString(8);

                if (!noRegistro.equals(0)) {

                    resultado = WebServiceClient.sendDispatch(usuario, pieza, estadoEntrega, latitud, longitud);

                } else {
                    mensajeError = mensajeError + pieza + "|";
                }

                if (resultado.equals("ok")) {
                    // The update runs on the same connection while the cursor is still open, so
                    // the cursor must not be closed before the loop ends.
                    db.execSQL("UPDATE movil_despacho SET sincronizado='s' WHERE pieza = ?", new Object[]{String.valueOf(pieza)});
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
    }

    public void deleteMontoFactura() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("DELETE FROM montofactura");

        db.close();
    }

    /**
     * tipo 1 returns names and tipo 2 returns codes, both sorted by desMun so the two lists line
     * up; any other tipo gives only the placeholder.
     */
    public List getMunicipios(int tipo,String departamento){
        List municipios = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //Seleccionar aquellos municipios relacionados con el codigo del departamento
        Cursor cursor = db.rawQuery("Select desMun, codMun from municipio where codDepto = ? order by desMun", new String[]{departamento});

        if(cursor.moveToFirst()){
            // The placeholder is added only when the department has rows, so an unknown department
            // yields an empty list, not a one-item list.
            municipios.add("Seleccione Municipio");
            do{
                if(tipo == 1){
                    municipios.add(cursor.getString(0));
                }
                if(tipo == 2){
                    municipios.add(cursor.getString(1));
                }
            }while(cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return municipios;
    }

    public void deleteGuiasEscaneadasByConcesionario(String idConcesionario) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM guias_escaneadas_recolecta WHERE idConcesionario = ?", new Object[]{String.valueOf(idConcesionario)});
        db.close();
    }

    public ArrayList getConfiguracionTabla(String actividad, String idActividad) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList listaDatos = new ArrayList();

        Cursor cursor = db.rawQuery("SELECT clave, valor FROM configuracion_tabla WHERE actividad = ? AND idActividad = ?;",
                new String[]{String.valueOf(actividad), String.valueOf(idActividad)});
        if(cursor.moveToFirst()){
            do {
                Map<String, String> datoDB = new HashMap<String, String>();
                datoDB.put("clave",cursor.getString(0));
                datoDB.put("valor",cursor.getString(1));
                listaDatos.add(datoDB);

            }while(cursor.moveToNext());
        }

        db.close();
        return listaDatos;
    }

    /**
     * Returns "0" when the bank name is not found.
     */
    public String getIdBanco(String nombreBanco)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT idBanco FROM concesionario_banco WHERE nombreBanco = ?",new String[]{String.valueOf(nombreBanco)});

        String  idBanco ="0";

        if (cursor.moveToFirst()) { idBanco = cursor.getString(0); }

        cursor.close();
        db.close();

        return idBanco ;
    }

    /**
     * Index 0 is an empty string ahead of the service types.
     */
    public ArrayList getTipoServicioList()
    {
        ArrayList list = new ArrayList();
        list.add("");
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String strSQL = "SELECT tipoServicio FROM tipo_servicio";
        Cursor cursor = db.rawQuery(strSQL, null);

        if(cursor.moveToFirst()) {

            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;

    }

    /**
     * Sends each devolucion_postal row marked 'n' and marks it 's' on "ok"; the network call runs
     * once per row on the caller's thread.
     */
    public void syncDevolucionPostal(String usuario)
    {
        String resultado = "";

        String pieza = "", descripcion = "", latitud = "", longitud = "",movil = "",fecha = "",codParada = "";
        String guia_correo ="";
        String telefono ="";
        String ci="";
        String nombres="";
        String strSQL = "";

        strSQL = strSQL + "SELECT a.* ";
        strSQL = strSQL + "FROM devolucion_postal a ";
        strSQL = strSQL + "WHERE a.sincronizado = 'n' ";

        SQLiteDatabase db = dbHelper.getWritableDatabase();


            Cursor cursor = db.rawQuery(strSQL, null);

            if (cursor.moveToFirst()) {

                do {

                    // Positions from "a.*": 1 is the piece, 2 to 5 the contact fields, 6 the phone
                    // number, 7 the date, 8 and 9 the coordinates, 10 the stop and 11 the
                    // description.
                    pieza = cursor.getString(1);
                    guia_correo = cursor.getString(2);
                    telefono = cursor.getString(3);
                    ci = cursor.getString(4);
                    nombres = cursor.getString(5);

                    codParada = cursor.getString(10);
                    latitud = cursor.getString(8);
                    longitud = cursor.getString(9);
                    fecha = cursor.getString(7);
                    movil = cursor.getString(6);
                    descripcion = cursor.getString(11);
                    Log.e("Devolucion","Devolucion"+pieza+ " "+guia_correo+" "+telefono+" "+ci+" "+nombres+" "+
                            usuario+" "+codParada+ " "+latitud+ " "+
                            longitud+ " "+fecha+" "+movil+" "+descripcion);
                    resultado = WebServiceClient.sendReturn(pieza,guia_correo,telefono,ci,nombres,movil,fecha,latitud,longitud,codParada,descripcion,cursor.getString(12));

                    db = dbHelper.getWritableDatabase();

                    if(resultado.equals("ok")) {
                        // Keyed by column 1, the same value as pieza above.
                        db.execSQL("UPDATE devolucion_postal SET sincronizado='s' WHERE  pieza = ?", new Object[]{String.valueOf(cursor.getString(1))});
                    }

                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
    }

    public void deleteFechaLoteSalida() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String strSQL = "";

        strSQL = strSQL + "DELETE FROM fecha_lote_salida ";
        db.execSQL(strSQL);

        db.close();
    }

    /**
     * Reads the third column of buzones by position; the text "false" is returned when the code is
     * not found.
     */
    public String getBuzonEstado(String nombreBuzon)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM buzones WHERE codigo = ?",new String[]{String.valueOf(nombreBuzon)});

        String  estado ="false";

        if (cursor.moveToFirst()) { estado = cursor.getString(2); }

        cursor.close();
        db.close();

        return estado ;
    }

    public void deleteCajaGuiaSC() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("DELETE FROM caja_guia_SC");

        db.close();
    }

    /**
     * Counts every row in caja_banco.
     */
    public Integer  countCajaBanco()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT COUNT(1) FROM caja_banco",null);

        Integer count =0;

        if (cursor.moveToFirst()) { count=cursor.getInt(0); }

        cursor.close();
        db.close();

        Log.e("TAG2", "countBoleta: "+count);

        return count ;
    }


    /**
     * The id_banco of the bank with this name in caja_banco, 0 when there is none.
     */
    public int getCajaBancoId(String nombre_banco) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id_banco FROM caja_banco WHERE nombre_banco = ?", new String[]{nombre_banco});
        int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        db.close();
        return id;
    }

    /**
     * The caller must pass an existing account number; with no match the list is empty and get(0)
     * throws. Returns column 1 of the first matching row.
     */
    public Integer getCajaBancoCuentaId(String numero_cuenta)
    {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        ArrayList list = new ArrayList();

        String strSQL = "";

        strSQL = strSQL + "SELECT * ";
        strSQL = strSQL + "FROM caja_banco_cuenta ";
        strSQL = strSQL + "WHERE numero_cuenta = ? ";

        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(numero_cuenta)});

        if (cursor.moveToFirst()){
            do {
                list.add(cursor.getInt(1));
            } while(cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return (Integer) list.get(0);
    }

    /**
     * Each entry is code and description joined by two spaces, in code order; anything splitting
     * these must use that separator.
     */
    public ArrayList getCatalogoList()
    {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String strSQL = "";

        strSQL = strSQL + "SELECT a.* ";
        strSQL = strSQL + "FROM movil_catalogo a ";
        strSQL = strSQL + "ORDER BY a.codigo ";

        Cursor cursor = db.rawQuery(strSQL, null);

        if(cursor.moveToFirst()) {

            do {
                String strDep = cursor.getString(1);

                list.add(cursor.getString(0) + "  " + strDep);
            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return list;

    }

    /**
     * Sends each unsynced row of entrega_calle and marks it 's' only when the service answers
     * "ok", so rows that fail stay 'n' and go out again on the next call.
     */
    public void syncEntregaCalle(String usuario) {
        Log.e("TAG", "Sincronizando");
        String pieza = "", descripcion = "", latitud = "", longitud = "",codigoCartero = "",version = "",fechaEnvio ="", resultado ="";

        String strSQL = "";

        strSQL = strSQL + "SELECT a.* ";
        strSQL = strSQL + "FROM entrega_calle a ";
        strSQL = strSQL + "WHERE sincronizado ='n'";


        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(strSQL,null);

        if (cursor.moveToFirst()) {

            do {
                // Columns are read by position from "a.*", so these indexes follow the column
                // order of the CREATE statement in recreateEntregaCalleTable; changing that
                // statement shifts every index here.
                pieza = cursor.getString(0);
                codigoCartero = cursor.getString(1);
                latitud = cursor.getString(2);
                longitud = cursor.getString(3);
                descripcion = cursor.getString(4);
                fechaEnvio = cursor.getString(6);
                version = cursor.getString(7);
                Log.e("TAG","POSTAL ENTREGA "+pieza+codigoCartero+latitud+longitud+descripcion+fechaEnvio+version);

                resultado = WebServiceClient.sendDelivery(pieza, codigoCartero, latitud, longitud, descripcion, fechaEnvio, version);

                Log.e("TAG", "resultado POSTAL ENTREGA "+resultado);
                if (resultado.equals("ok")) {
                    // Matches on pieza, not on a row id, so every unsynced row sharing this pieza
                    // is marked at once.
                    db.execSQL("UPDATE entrega_calle SET sincronizado='s' WHERE pieza = ?", new Object[]{String.valueOf(pieza)});
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }


/**
 * The helper is a non-static inner class. It can be created only through a CourierDatabase
 * instance, and each helper holds a reference to that instance.
 */
}
