/*
 * Holds a description and a code string, both public and set by the constructor.
 */
package br.com.valrolio.ctrack.model;

public class DataSpiner {
    public String description;
    public String code;

    public DataSpiner(String description, String code) {
        this.description = description;
        this.code = code;
    }


}
