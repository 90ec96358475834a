/*
 * Maps ClienteVisita objects to the CLIENTE_VISITA table for greenDAO: bindValues writes fields
 * into a statement by bind index, readEntity rebuilds an object from cursor columns, and
 * updateKeyAfterInsert stores the new row id back into the object. Both directions follow the
 * Property ordinals, with bind indexes one higher because SQLite binds from 1. Every field is
 * bound and read with a null check, so nothing is forced to a default value.
 */
package br.com.valrolio.ctrack.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLIENTE_VISITA".
 */
public class ClienteVisitaDao extends AbstractDao<ClienteVisita, Long> {

    public static final String TABLENAME = "CLIENTE_VISITA";

    /**
     * Properties of entity ClienteVisita.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the column position after the cursor offset; Latitude, ordinal 3, binds at
         * index 4 and reads at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdCliente = new Property(1, Long.class, "idCliente", false, "ID_CLIENTE");
        public final static Property IdMotorista = new Property(2, Long.class, "idMotorista", false, "ID_MOTORISTA");
        public final static Property Latitude = new Property(3, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
    }

    public ClienteVisitaDao(DaoConfig config) {
        super(config);
    }

    public ClienteVisitaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps ids from being reused after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"CLIENTE_VISITA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_CLIENTE\" INTEGER," + // 1: idCliente
                "\"ID_MOTORISTA\" INTEGER," + // 2: idMotorista
                "\"LATITUDE\" REAL," + // 3: latitude
                "\"LONGITUDE\" REAL," + // 4: longitude
                "\"DATA\" TEXT);"); // 5: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLIENTE_VISITA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClienteVisita entity) {
        // The statement may be reused; clearing makes every field skipped below bind as NULL
        // rather than keep a previous visit's value.
        stmt.clearBindings();

        // A null id leaves _id unbound so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long idCliente = entity.getIdCliente();
        if (idCliente != null) {
            stmt.bindLong(2, idCliente);
        }

        Long idMotorista = entity.getIdMotorista();
        if (idMotorista != null) {
            stmt.bindLong(3, idMotorista);
        }

        // A visit stored without coordinates keeps LATITUDE and LONGITUDE NULL instead of 0.0.
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(4, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClienteVisita entity) {
        // Wraps the Android statement so both overloads share the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id, the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClienteVisita readEntity(Cursor cursor, int offset) {
        ClienteVisita entity = new ClienteVisita();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClienteVisita entity, int offset) {
        // Null checks mirror bindValues, so a field stored as NULL returns as null, not 0 or 0.0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdCliente(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIdMotorista(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(ClienteVisita entity, long rowId) {
        // Copying rowId into the object lets later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClienteVisita entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClienteVisita entity) {
        // save relies on this to choose update (id set) or insert (id null).
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
