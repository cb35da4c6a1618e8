package app.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CourierDatabase {

    // SQLite helper that drops and recreates the local schema when the database version goes up.
    class DatabaseHelper extends SQLiteOpenHelper {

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
}
