/*
 * Holds one row of the ROTA table as RotaDao maps it. Every field is a nullable wrapper, and id
 * stays null until RotaDao's insert fills in the new row id.
 */
package br.com.valrolio.ctrack.model;

/**
 * A client to add to the driver's route, queued by CheckLogNovoCliente and sent by CheckLogRota.
 */
public class Rota {

    private Long id;
    private Long idCliente;
    private Long idMotorista;
    /**
     * Plain text, in the form Utils.getDataHoraRota produces; never parsed here.
     */
    private String data;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public Long getIdMotorista() {
        return idMotorista;
    }

    public void setIdMotorista(Long idMotorista) {
        this.idMotorista = idMotorista;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
