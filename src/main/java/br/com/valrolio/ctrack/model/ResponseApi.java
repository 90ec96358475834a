package br.com.valrolio.ctrack.model;

/**
 * The server's error body, {"message": "..."}.
 */
public class ResponseApi {

    private String message;

    public String getMessage() {
        return message;
    }

}
