package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CourierDatabase {

    private DatabaseHelper dbHelper;
    private Context context;

    private String  lastStatus;

    public long insertClient(Address cli)
    {
        // Abrir la base de datos para escritura
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Valores de los campos del cliente
        ContentValues values = new ContentValues();
        values.put("Nit", cli.nit);
        values.put("Nombre", cli.nombre);
        values.put("Contacto", cli.contacto);
        values.put("Correo", cli.correo);
        values.put("Tel", cli.telefono);
        values.put("Direccion", cli.direccion);
        values.put("Departamento", cli.departamento);
        values.put("Municipio", cli.municipio);
        values.put("Poblado", cli.poblado);
        values.put("DescDepto", cli.descDepto);
        values.put("DescMun", cli.descMun);
        values.put("DescPob", cli.descPob);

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

}
