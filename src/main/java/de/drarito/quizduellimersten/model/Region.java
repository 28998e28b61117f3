package de.drarito.quizduellimersten.model;

/**
 * Bundesländer. The ordinal is the region id sent to the server, so R.array.regions must list the
 * same entries in this order.
 */
public enum Region {
	BADEN_WUERTTEMBERG, BAYERN, BERLIN, BRANDENBURG, BREMEN, HAMBURG, HESSEN, MECKLENBURG_VORPOMMERN,
	NIEDERSACHSEN, NORDRHEIN_WESTFALEN, RHEINLAND_PFALZ, SAARLAND, SACHSEN, SACHSEN_ANHALT,
	SCHLESWIG_HOLSTEIN, THUERINGEN
}
