/*
 * Tests that LogService sends locally stored attendances, tracking points, client visits and
 * clients created on the device to the server, then deletes what was sent. New clients are
 * inserted with id -1 and must end up under the ids the server assigns. The one whose addRota is
 * true must also be added to the route. The service is built and started directly through
 * Robolectric, and tearDown destroys it and interrupts its worker thread before stopping the Host.
 */
package br.com.valrolio.ctrack.service;

import android.content.Intent;

import br.com.valrolio.ctrack.Host;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.Atendimento;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteDao;
import br.com.valrolio.ctrack.model.ClienteVisita;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.model.Rastreamento;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    private Host host;
    /**
     * Assigned only inside the test method; tearDown calls destroy on it.
     */
    private ServiceController<LogService> logService;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        // The loop ends once it sees the flag; the interrupt wakes it from its sleep.
        logService.destroy();
        // The worker is found by the thread name that IntentService gives it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("IntentService[LogService]")) thread.interrupt();
        }
        host.parar();
    }

    @Test
    public void enviaRegistrosENovosClientesEApagaOsEnviados() throws Exception {
        final DaoSession daoSession = CtrackApplication.getDaoSession();
        Atendimento atendimento = new Atendimento();
        atendimento.setIdCliente(2L);
        atendimento.setOpcao("1");
        atendimento.setOperacao("Operação 1");
        atendimento.setData("2026-12-17T10:00:00");
        daoSession.getAtendimentoDao().insert(atendimento);
        Rastreamento rastreamento = new Rastreamento();
        rastreamento.setLatitude(-23.56);
        rastreamento.setLongitude(-46.65);
        daoSession.getRastreamentoDao().insert(rastreamento);
        ClienteVisita visita = new ClienteVisita();
        visita.setIdCliente(5L);
        visita.setData("2026-12-17T10:05:00");
        daoSession.getClienteVisitaDao().insert(visita);
        // Two new clients share id -1: one with addRota true, one with null, so both must get
        // server ids but only the first joins the route.
        daoSession.getClienteDao().insert(novoCliente("Bazar Novo", true));
        daoSession.getClienteDao().insert(novoCliente("Quiosque", null));

        // startCommand passes flags 0 and start id 1 to onStartCommand.
        logService = Robolectric.buildService(LogService.class, new Intent()).create().startCommand(0, 1);
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server route list reaches six entries when Bazar Novo is added after the
                // five already there, and the wait also requires an empty local route table.
                return host.servidor.getRegistros("rota").size() == 6 && daoSession.getRotaDao().count() == 0;
            }
        });

        List<JsonObject> atendimentos = host.servidor.getRegistros("atendimento");
        assertEquals(1, atendimentos.size());
        assertEquals("Operação 1", atendimentos.get(0).get("operacao").getAsString());
        // Sending the attendance also marks client 2 as attended on the server.
        assertTrue(host.servidor.getCliente(2).get("atendido").getAsBoolean());
        assertEquals(0, daoSession.getAtendimentoDao().count());
        assertEquals(1, host.servidor.getRegistros("rastreamento").size());
        assertEquals(0, daoSession.getRastreamentoDao().count());
        // The visit date is copied onto client 5 on the server.
        assertEquals("2026-12-17T10:05:00", host.servidor.getCliente(5).get("dataVisitado").getAsString());
        assertEquals(0, daoSession.getClienteVisitaDao().count());

        // Each new client holds the server's id, and Bazar Novo is on the driver's route.
        daoSession.clear();
        // No client row keeps the -1 id.
        assertEquals(0, daoSession.getClienteDao().queryBuilder().where(ClienteDao.Properties.Id.eq(-1)).count());
        Cliente bazar = daoSession.getClienteDao().queryBuilder().where(ClienteDao.Properties.Nome.eq("Bazar Novo")).unique();
        assertEquals("Bazar Novo", host.servidor.getCliente(bazar.getId()).get("nome").getAsString());
        // Bazar Novo's route entry is the sixth, at index 5, and carries its new id.
        assertEquals(bazar.getId().longValue(), host.servidor.getRegistros("rota").get(5).get("idCliente").getAsLong());
        Cliente quiosque = daoSession.getClienteDao().queryBuilder().where(ClienteDao.Properties.Nome.eq("Quiosque")).unique();
        assertEquals("Quiosque", host.servidor.getCliente(quiosque.getId()).get("nome").getAsString());
    }

    /**
     * Builds a device-side client with id -1, a fixed address, phone, position and order 99;
     * addRota may be null.
     */
    private static Cliente novoCliente(String nome, Boolean addRota) {
        Cliente cliente = new Cliente();
        cliente.setId(-1L);
        cliente.setNome(nome);
        cliente.setEndereco("Rua Nova, 10");
        cliente.setTelefone1("(11)98765-4321");
        cliente.setLatitude(-23.57);
        cliente.setLongitude(-46.64);
        cliente.setOrdem(99);
        cliente.setAddRota(addRota);
        return cliente;
    }
}
