/*
 * Plain holder for one CLIENTE_VISITA row; ClienteVisitaDao maps each field to its column, with id
 * as the key.
 */
package br.com.valrolio.ctrack.model;

/**
 * One visit: the driver came within the proximity setting of a client. Stored by
 * LocationUpdatesService and sent by CheckLogClienteVisita.
 */
public class ClienteVisita {

    /**
     * Null until inserted; the DAO then sets it from the new row id.
     */
    private Long id;
    /**
     * Boxed types throughout, so any field left unset is stored as SQL NULL and read back as null.
     */
    private Long idCliente;
    private Long idMotorista;
    private Double latitude;
    private Double longitude;
    /**
     * Text stored as given, with no format checked here.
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

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
