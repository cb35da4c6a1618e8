package app.data;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The helper is a non-static inner class. It can be created only through a CourierDatabase
 * instance, and each helper holds a reference to that instance.
 */
public class CourierDatabase{

    // SQLite helper whose onCreate builds the local tables and indexes
    class DatabaseHelper extends SQLiteOpenHelper
    {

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
  }


}
