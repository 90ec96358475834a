package br.com.valrolio.ctrack.model;

import com.google.android.gms.maps.model.Marker;

/**
 * Links a map marker to the client it stands for, so the client can be reached from the marker.
 */
public class MyMarker {

	private Marker marker;
	private Cliente cLiente;

	public MyMarker() {
		
	}

	public MyMarker(Marker marker, Cliente cLiente) {
		this.marker = marker;
		this.cLiente = cLiente;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public Cliente getCliente() {
		return cLiente;
	}

	public void setcLiente(Cliente cLiente) {
		this.cLiente = cLiente;	
	}

	
}
