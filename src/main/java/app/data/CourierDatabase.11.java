package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import app.config.AppState;
import app.sync.WebServiceClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Queries and updates for scanned guides, postal returns, dispatches, municipalities,
 * configuration and catalog tables, plus the local SQLite helper.
 */
public class CourierDatabase {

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

    }

    private DatabaseHelper dbHelper;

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
    public ArrayList getConfiguracionValues(String nombre) {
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
                    resultado = WebServiceClient.sendReturn(pieza,guia_correo,telefono,ci,nombres,usuario,codParada,latitud,longitud,fecha,movil,descripcion);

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


}
