package com.draratix.mediate;

import com.google.gson.JsonObject;

/**
 * What mediation keeps for one provider between configs: its adapter, eCPM, provider id and
 * configuration.
 */
final class AdapterEntry {

	/**
	 * Mediation keeps one entry per provider; nothing here checks the adapter for null.
	 */
	private HyprMediateAdapter adapter;
	private double ecpm;
	private long adProviderId;
	private JsonObject configuration;

	HyprMediateAdapter getAdapter() {
		return adapter;
	}

	void setAdapter(HyprMediateAdapter adapter) {
		this.adapter = adapter;
	}

	double getEcpm() {
		return ecpm;
	}

	void setEcpm(double ecpm) {
		this.ecpm = ecpm;
	}

	/**
	 * The provider id.
	 */
	long getId() {
		return adProviderId;
	}

	/**
	 * The names differ: the value set here is the one getId answers.
	 */
	void setAdProviderId(long adProviderId) {
		this.adProviderId = adProviderId;
	}

	void setConfiguration(JsonObject configuration) {
		this.configuration = configuration;
	}
}
