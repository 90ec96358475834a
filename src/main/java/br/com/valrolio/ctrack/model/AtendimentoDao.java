/*
 * Maps Atendimento objects to the ATENDIMENTO table for greenDAO: createTable builds the table,
 * bindValues writes an object's fields into an insert or update statement, and readEntity rebuilds
 * one from a cursor row. Both sides use the same column order, the Property ordinals in
 * Properties, with bind indexes one higher because SQLite binds from 1. After an insert,
 * updateKeyAfterInsert copies the new row id into the object so later updates and deletes find it.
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
 * DAO for table "ATENDIMENTO".
 */
public class AtendimentoDao extends AbstractDao<Atendimento, Long> {

    public static final String TABLENAME = "ATENDIMENTO";

    /**
     * Properties of entity Atendimento.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the column's position after the cursor offset; for example Opcao, ordinal 3,
         * is bound at index 4 and read at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdCliente = new Property(1, Long.class, "idCliente", false, "ID_CLIENTE");
        public final static Property IdMotorista = new Property(2, Long.class, "idMotorista", false, "ID_MOTORISTA");
        public final static Property Opcao = new Property(3, String.class, "opcao", false, "OPCAO");
        public final static Property Operacao = new Property(4, String.class, "operacao", false, "OPERACAO");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "LONGITUDE");
    }

    public AtendimentoDao(DaoConfig config) {
        super(config);
    }

    public AtendimentoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means SQLite never reuses the id of a deleted row, so each stored
        // object keeps a unique key.
        db.execSQL("CREATE TABLE " + constraint + "\"ATENDIMENTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_CLIENTE\" INTEGER," + // 1: idCliente
                "\"ID_MOTORISTA\" INTEGER," + // 2: idMotorista
                "\"OPCAO\" TEXT," + // 3: opcao
                "\"OPERACAO\" TEXT," + // 4: operacao
                "\"DATA\" TEXT," + // 5: data
                "\"LATITUDE\" REAL," + // 6: latitude
                "\"LONGITUDE\" REAL);"); // 7: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATENDIMENTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Atendimento entity) {
        // The statement may be reused across entities; clearing first makes every field skipped
        // below bind as NULL instead of keeping the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so on insert SQLite picks the next key.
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

        String opcao = entity.getOpcao();
        if (opcao != null) {
            stmt.bindString(4, opcao);
        }

        String operacao = entity.getOperacao();
        if (operacao != null) {
            stmt.bindString(5, operacao);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(7, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(8, longitude);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Atendimento entity) {
        // Wraps the Android statement so both overloads share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id, the first of this entity's columns; offset is where they start in the cursor,
        // 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Atendimento readEntity(Cursor cursor, int offset) {
        Atendimento entity = new Atendimento();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Atendimento entity, int offset) {
        // Every column is null-checked, so a NULL latitude comes back as a null Double rather than
        // 0.0, matching how bindValues skipped it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdCliente(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIdMotorista(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOpcao(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOperacao(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(Atendimento entity, long rowId) {
        // Called by greenDAO after an insert; writing rowId back is what lets hasKey and getKey
        // see the object as stored.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Atendimento entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Atendimento entity) {
        // greenDAO's save uses this to choose update (id set) or insert (id null).
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
