/*
 * Plain holder for one ATENDIMENTO row; AtendimentoDao copies each field to or from the matching
 * column, with id as the table key.
 */
package br.com.valrolio.ctrack.model;

/**
 * One attendance recorded on the phone, sent to the server by CheckLogAtendimento. latitude and
 * longitude stay null when no location had arrived.
 */
public class Atendimento {

    /**
     * Null until inserted; AtendimentoDao then sets it from the new row id, and a null id lets
     * SQLite assign one.
     */
    private Long id;
    /**
     * Boxed Long, so a missing client or driver id is stored as SQL NULL rather than 0.
     */
    private Long idCliente;
    private Long idMotorista;
    private String opcao;
    private String operacao;
    /**
     * Kept as text exactly as set; nothing here parses or checks its format.
     */
    private String data;
    private Double latitude;
    private Double longitude;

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

    public String getOpcao() {
        return opcao;
    }

    public void setOpcao(String opcao) {
        this.opcao = opcao;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

}
