/*
 * Pairs a Google Maps Marker with a Cliente so code holding one can reach the other; the
 * no-argument constructor leaves both null until the setters run.
 */
package br.com.valrolio.ctrack.model;

import com.google.android.gms.maps.model.Marker;

public class MyMarker {

	private Marker marker;
	private Cliente cliente;

	public MyMarker() {
		
	}

	public MyMarker(Marker marker, Cliente cliente) {
		this.marker = marker;
		this.cliente = cliente;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;	
	}

	
}
