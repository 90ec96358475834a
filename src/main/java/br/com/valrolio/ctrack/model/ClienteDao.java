/*
 * Maps Cliente objects to the CLIENTE table for greenDAO. The table key is idLocal, stored in _id,
 * while the server's id sits in an ordinary ID column, so getKey, hasKey and updateKeyAfterInsert
 * all work on idLocal. bindValues and readEntity share the column order of the Property ordinals,
 * bind indexes being one higher. Primitive fields map to NOT NULL columns and are always bound;
 * boxed and String fields are bound only when non-null, and addRota keeps three states: true,
 * false or NULL.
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
 * DAO for table "CLIENTE".
 */
public class ClienteDao extends AbstractDao<Cliente, Long> {

    public static final String TABLENAME = "CLIENTE";

    /**
     * Properties of entity Cliente.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property IdLocal = new Property(0, Long.class, "idLocal", true, "_id");
        /**
         * Not the key and not unique, so several rows can hold the same server id; a query by
         * server id may return more than one client.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Nome = new Property(2, String.class, "nome", false, "NOME");
        public final static Property Endereco = new Property(3, String.class, "endereco", false, "ENDERECO");
        public final static Property Telefone1 = new Property(4, String.class, "telefone1", false, "TELEFONE1");
        public final static Property Telefone2 = new Property(5, String.class, "telefone2", false, "TELEFONE2");
        public final static Property Latitude = new Property(6, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, double.class, "longitude", false, "LONGITUDE");
        public final static Property Visitado = new Property(8, boolean.class, "visitado", false, "VISITADO");
        public final static Property Atendido = new Property(9, boolean.class, "atendido", false, "ATENDIDO");
        public final static Property Proximo = new Property(10, boolean.class, "proximo", false, "PROXIMO");
        public final static Property Ordem = new Property(11, int.class, "ordem", false, "ORDEM");
        public final static Property AddRota = new Property(12, Boolean.class, "addRota", false, "ADD_ROTA");
        public final static Property DataVisitado = new Property(13, String.class, "dataVisitado", false, "DATA_VISITADO");
        public final static Property DataAtendido = new Property(14, String.class, "dataAtendido", false, "DATA_ATENDIDO");
    }

    public ClienteDao(DaoConfig config) {
        super(config);
    }

    public ClienteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Coordinates, flags and ordem are NOT NULL, matching their primitive Java types, which
        // can never hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"CLIENTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idLocal
                "\"ID\" INTEGER," + // 1: id
                "\"NOME\" TEXT," + // 2: nome
                "\"ENDERECO\" TEXT," + // 3: endereco
                "\"TELEFONE1\" TEXT," + // 4: telefone1
                "\"TELEFONE2\" TEXT," + // 5: telefone2
                "\"LATITUDE\" REAL NOT NULL ," + // 6: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 7: longitude
                "\"VISITADO\" INTEGER NOT NULL ," + // 8: visitado
                "\"ATENDIDO\" INTEGER NOT NULL ," + // 9: atendido
                "\"PROXIMO\" INTEGER NOT NULL ," + // 10: proximo
                "\"ORDEM\" INTEGER NOT NULL ," + // 11: ordem
                "\"ADD_ROTA\" INTEGER," + // 12: addRota
                "\"DATA_VISITADO\" TEXT," + // 13: dataVisitado
                "\"DATA_ATENDIDO\" TEXT);"); // 14: dataAtendido
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLIENTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cliente entity) {
        // Clearing first matters for the nullable columns only; the primitives below are rebound
        // on every call anyway.
        stmt.clearBindings();

        // A null idLocal leaves _id unbound so SQLite assigns the next key on insert.
        Long idLocal = entity.getIdLocal();
        if (idLocal != null) {
            stmt.bindLong(1, idLocal);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(3, nome);
        }

        String endereco = entity.getEndereco();
        if (endereco != null) {
            stmt.bindString(4, endereco);
        }

        String telefone1 = entity.getTelefone1();
        if (telefone1 != null) {
            stmt.bindString(5, telefone1);
        }

        String telefone2 = entity.getTelefone2();
        if (telefone2 != null) {
            stmt.bindString(6, telefone2);
        }
        // Bound unconditionally: an unset coordinate is a Java 0.0 and is stored as 0.0, not NULL.
        stmt.bindDouble(7, entity.getLatitude());
        stmt.bindDouble(8, entity.getLongitude());
        // Booleans go in as 1 or 0; for example visitado true stores VISITADO 1, which readEntity
        // turns back into true because 1 != 0.
        stmt.bindLong(9, entity.getVisitado() ? 1L : 0L);
        stmt.bindLong(10, entity.getAtendido() ? 1L : 0L);
        stmt.bindLong(11, entity.getProximo() ? 1L : 0L);
        stmt.bindLong(12, entity.getOrdem());

        // Unlike the flags above, a null addRota leaves ADD_ROTA NULL, so an unset value survives
        // a round trip apart from false.
        Boolean addRota = entity.getAddRota();
        if (addRota != null) {
            stmt.bindLong(13, addRota ? 1L : 0L);
        }

        String dataVisitado = entity.getDataVisitado();
        if (dataVisitado != null) {
            stmt.bindString(14, dataVisitado);
        }

        String dataAtendido = entity.getDataAtendido();
        if (dataAtendido != null) {
            stmt.bindString(15, dataAtendido);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cliente entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Cliente readEntity(Cursor cursor, int offset) {
        Cliente entity = new Cliente();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Cliente entity, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query on
        // CLIENTE.
        entity.setIdLocal(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNome(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEndereco(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTelefone1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTelefone2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Read without an isNull check since the schema declares these columns NOT NULL.
        entity.setLatitude(cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.getDouble(offset + 7));
        // Any non-zero value reads as true, not just 1.
        entity.setVisitado(cursor.getShort(offset + 8) != 0);
        entity.setAtendido(cursor.getShort(offset + 9) != 0);
        entity.setProximo(cursor.getShort(offset + 10) != 0);
        entity.setOrdem(cursor.getInt(offset + 11));
        // Checks NULL first so addRota comes back null rather than false; e.g. ADD_ROTA NULL gives
        // null, 0 gives false, 1 gives true.
        entity.setAddRota(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setDataVisitado(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDataAtendido(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Cliente entity, long rowId) {
        // Sets idLocal, never id, so the server id stays as it was, e.g. -1 for a client not yet
        // sent.
        entity.setIdLocal(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Cliente entity) {
        if (entity != null) {
            return entity.getIdLocal();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Cliente entity) {
        // save uses this to pick update or insert, so a Cliente with a server id but no idLocal is
        // inserted as a new row.
        return entity.getIdLocal() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
