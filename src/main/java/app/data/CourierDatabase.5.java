package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Each method opens the helper's database and, with the exceptions noted, closes it again before
 * returning. Flags such as sincronizado, cobroContado and solicitaPOD are compared as the text
 * '1', not as a number.
 */
public class CourierDatabase {

    private DatabaseHelper dbHelper;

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
        boolean glo;
        Log.e("TAG", "guia en db " + barcode);
        // Only rows whose estado is the text '2' count.
        Cursor c = db.rawQuery("SELECT * FROM guiasdb WHERE guia = ? AND estado = '2'",
                new String[]{String.valueOf(barcode)});
        if (c.getCount() > 0) {
            glo = true;
        } else {
            glo =  false;
        }
        Log.e("TAG", "count en db " + c.getCount());
        c.close();
        db.close();
        Log.e("TAG", "boolean " + glo);
        return  glo;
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
                aux.column1 =  c.getString(1);
                aux.column2 =  c.getString(2);
                aux.column3 =  c.getString(3);
                aux.column4 =  c.getString(4);
                aux.column5 =  c.getString(5);
                aux.column6 =  c.getString(6);
                aux.column7 =  c.getString(7);
                aux.column8 =  c.getString(8);
                aux.column9 =  c.getString(9);
                aux.column10 =  c.getString(10);
                aux.column11 =  c.getString(11);
                aux.column12 =  c.getString(12);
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
}
