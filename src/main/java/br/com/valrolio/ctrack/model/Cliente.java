package br.com.valrolio.ctrack.model;

/**
 * A client on the driver's route, as the server sends it and as it is kept on the phone. id is the
 * server's id, -1 while a client made on the phone is not yet sent. idLocal is the table's own key,
 * so several unsent clients can share id -1; it is transient, so Gson never sends or reads it.
 */
public class Cliente {

    private transient Long idLocal;
    private Long id;
    private String nome;
    private String endereco;
    private String telefone1;
    private String telefone2;
    private double latitude;
    private double longitude;
    private boolean visitado;
    private boolean atendido;
    private boolean proximo;
    private int ordem;
    private Boolean addRota;
    private String dataVisitado;
    private String dataAtendido;

    public Long getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(Long idLocal) {
        this.idLocal = idLocal;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getTelefone1() {
        return telefone1;
    }

    public void setTelefone1(String telefone1) {
        this.telefone1 = telefone1;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean getVisitado() {
        return visitado;
    }

    public void setVisitado(boolean visitado) {
        this.visitado = visitado;
    }

    public boolean getAtendido() {
        return atendido;
    }

    public void setAtendido(boolean atendido) {
        this.atendido = atendido;
    }

    public boolean getProximo() {
        return proximo;
    }

    public void setProximo(boolean proximo) {
        this.proximo = proximo;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public Boolean getAddRota() {
        return addRota;
    }

    public void setAddRota(Boolean addRota) {
        this.addRota = addRota;
    }

    public String getDataVisitado() {
        return dataVisitado;
    }

    public void setDataVisitado(String dataVisitado) {
        this.dataVisitado = dataVisitado;
    }

    public String getDataAtendido() {
        return dataAtendido;
    }

    public void setDataAtendido(String dataAtendido) {
        this.dataAtendido = dataAtendido;
    }

}
