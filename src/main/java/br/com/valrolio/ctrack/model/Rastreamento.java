/*
 * Plain data holder for one tracking point; every field is boxed or a String, so each can be left
 * null.
 */
package br.com.valrolio.ctrack.model;

/**
 * One tracking point stored by LocationUpdatesService while the route is started, sent by
 * CheckLogRastreamento. velocidade is the location's speed in m/s.
 */
public class Rastreamento {

    /**
     * Boxed Long, so an object not yet given an id holds null.
     */
    private Long id;
    private Long idMotorista;
    private Double latitude;
    private Double longitude;
    /**
     * A Double rather than double, so a point with no known speed can hold null instead of 0.
     */
    private Double velocidade;
    /**
     * Timestamp as plain text; no format is parsed or checked here.
     */
    private String data;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Double getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(Double velocidade) {
        this.velocidade = velocidade;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
