/*
 * Builds request URLs by appending fixed relative paths to the base URL stored in shared
 * preferences. The base is read again on every call, so a changed base applies to the next
 * request. It is concatenated without a separator, so it must end in '/' to form a valid path.
 * ROUTE is a fixed Directions API address ending at 'origin=' for callers to append to.
 */
package br.com.valrolio.ctrack.api;

import android.content.Context;

import br.com.valrolio.ctrack.util.AppSharedPreferences;

public class Endpoint {

    private static final String AUTENTICACAO        = "autenticacao";
    /**
     * Paths ending in '/' are prefixes that callers can extend with a further segment, for example
     * the result of getCliente followed by an id.
     */
    private static final String RASTREAMENTO        = "rastreamento/";
    private static final String ROTA                = "rota";
    private static final String ATENDIMENTO         = "atendimento/";
    private static final String CLIENTE_ROTA        = "cliente/rota/";
    private static final String CLIENTE             = "cliente/";
    private static final String CLIENTE_VISITA      = "visita/";

    private static final String ROUTE               = "https://maps.googleapis.com/maps/api/directions/json?origin=";

    public static String ROTA(Context context) {
        return AppSharedPreferences.getUrl(context)  + ROTA;
    }

    public static String RASTREAMENTO(Context context) {
        return AppSharedPreferences.getUrl(context)  + RASTREAMENTO;
    }

    public static String ATENDIMENTO(Context context) {
        return AppSharedPreferences.getUrl(context)+ ATENDIMENTO;
    }

    public static String CLIENTE_ROTA(Context context) {
        return AppSharedPreferences.getUrl(context) + CLIENTE_ROTA;
    }

    public static String ROUTE() {
        return ROUTE;
    }

    public static String getCliente(Context context) {
        return AppSharedPreferences.getUrl(context) + CLIENTE;
    }

    public static String getClienteVisita(Context context) {
        return AppSharedPreferences.getUrl(context)  + CLIENTE_VISITA;
    }

    public static String getAUTENTICACAO(Context context) {
        return AppSharedPreferences.getUrl(context)  + AUTENTICACAO;
    }

}
