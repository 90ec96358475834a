/*
 * Builds one DAO for each of five entity types from a shared map of configs and registers each DAO
 * under its entity class in the base session. Each config is cloned from the map and given the
 * requested identity scope type before its DAO is created, and clear() later empties those same
 * scopes. The getters hand out the DAOs made once in the constructor, so every caller of this
 * session shares them.
 */
package br.com.valrolio.ctrack.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned configs held by this session; clear() works on their identity scopes.
     */
    private final DaoConfig atendimentoDaoConfig;
    private final DaoConfig clienteDaoConfig;
    private final DaoConfig clienteVisitaDaoConfig;
    private final DaoConfig rastreamentoDaoConfig;
    private final DaoConfig rotaDaoConfig;

    private final AtendimentoDao atendimentoDao;
    private final ClienteDao clienteDao;
    private final ClienteVisitaDao clienteVisitaDao;
    private final RastreamentoDao rastreamentoDao;
    private final RotaDao rotaDao;

    /**
     * The map must hold an entry for each of the five DAO classes; a missing key makes get return
     * null and the clone call throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        atendimentoDaoConfig = daoConfigMap.get(AtendimentoDao.class).clone();
        atendimentoDaoConfig.initIdentityScope(type);

        clienteDaoConfig = daoConfigMap.get(ClienteDao.class).clone();
        clienteDaoConfig.initIdentityScope(type);

        clienteVisitaDaoConfig = daoConfigMap.get(ClienteVisitaDao.class).clone();
        clienteVisitaDaoConfig.initIdentityScope(type);

        rastreamentoDaoConfig = daoConfigMap.get(RastreamentoDao.class).clone();
        rastreamentoDaoConfig.initIdentityScope(type);

        rotaDaoConfig = daoConfigMap.get(RotaDao.class).clone();
        rotaDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have their identity scope set, since each DAO is
        // constructed from its config and this session.
        atendimentoDao = new AtendimentoDao(atendimentoDaoConfig, this);
        clienteDao = new ClienteDao(clienteDaoConfig, this);
        clienteVisitaDao = new ClienteVisitaDao(clienteVisitaDaoConfig, this);
        rastreamentoDao = new RastreamentoDao(rastreamentoDaoConfig, this);
        rotaDao = new RotaDao(rotaDaoConfig, this);

        // Registering by entity class lets the base session's generic methods find the right DAO
        // for a given entity object.
        registerDao(Atendimento.class, atendimentoDao);
        registerDao(Cliente.class, clienteDao);
        registerDao(ClienteVisita.class, clienteVisitaDao);
        registerDao(Rastreamento.class, rastreamentoDao);
        registerDao(Rota.class, rotaDao);
    }
    
    /**
     * Empties the identity scope of each of the five configs, so later loads do not return
     * instances cached before this call.
     */
    public void clear() {
        atendimentoDaoConfig.clearIdentityScope();
        clienteDaoConfig.clearIdentityScope();
        clienteVisitaDaoConfig.clearIdentityScope();
        rastreamentoDaoConfig.clearIdentityScope();
        rotaDaoConfig.clearIdentityScope();
    }

    public AtendimentoDao getAtendimentoDao() {
        return atendimentoDao;
    }

    public ClienteDao getClienteDao() {
        return clienteDao;
    }

    public ClienteVisitaDao getClienteVisitaDao() {
        return clienteVisitaDao;
    }

    public RastreamentoDao getRastreamentoDao() {
        return rastreamentoDao;
    }

    public RotaDao getRotaDao() {
        return rotaDao;
    }

}
