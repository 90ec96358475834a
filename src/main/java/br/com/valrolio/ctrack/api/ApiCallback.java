/*
 * Receives Api results: a reply body string with its endpoint, or an error message.
 */
package br.com.valrolio.ctrack.api;

public interface ApiCallback {
    void responseListener(String response, String endpoint);
    void erroListener(String message);
}
