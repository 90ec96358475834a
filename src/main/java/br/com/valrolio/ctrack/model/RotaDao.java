/*
 * Maps Rota entities to the ROTA table for greenDAO's AbstractDao. bindValues writes the four
 * fields into statement parameters 1 to 4. readEntity reads them from cursor columns offset to
 * offset+3. updateKeyAfterInsert stores the rowid SQLite assigned. The Property ordinals, the
 * CREATE TABLE column order, the bind indices (ordinal + 1) and the cursor offsets must all stay
 * aligned. A column changed in one place has to change in every other.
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
 * DAO for table "ROTA".
 */
public class RotaDao extends AbstractDao<Rota, Long> {

    public static final String TABLENAME = "ROTA";

    /**
     * Properties of entity Rota.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key in "_id". Ordinal 0 pairs with bind index 1 and cursor offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdCliente = new Property(1, Long.class, "idCliente", false, "ID_CLIENTE");
        public final static Property IdMotorista = new Property(2, Long.class, "idMotorista", false, "ID_MOTORISTA");
        /**
         * Stored as TEXT; the database does no date handling on it.
         */
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }

    public RotaDao(DaoConfig config) {
        super(config);
    }

    public RotaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists lets this run against a database that already has ROTA without an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ROTA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_CLIENTE\" INTEGER," + // 1: idCliente
                "\"ID_MOTORISTA\" INTEGER," + // 2: idMotorista
                "\"DATA\" TEXT);"); // 3: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROTA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Rota entity) {
        // Clearing first makes each skipped null field go in as NULL rather than keeping a value
        // from the previous bind.
        stmt.clearBindings();

        Long id = entity.getId();
        // Left unbound when null, so an insert gets a fresh rowid from SQLite.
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

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Rota entity) {
        // Adapts the raw Android statement so both overloads bind through the same code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Rota readEntity(Cursor cursor, int offset) {
        Rota entity = new Rota();
        // Delegates so that both read paths use the same column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Rota entity, int offset) {
        // isNull is checked per column so that NULLs come back as null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdCliente(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIdMotorista(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Rota entity, long rowId) {
        // Puts the new rowid into the entity, so hasKey is true afterwards and update calls hit
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Rota entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Rota entity) {
        // Needs a non-null entity; a Rota not yet inserted gives false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to update ROTA rows in place.
        return true;
    }

}
