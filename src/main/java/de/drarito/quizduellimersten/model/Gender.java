/*
 * Two-value gender choice, male or female, with no unknown value.
 */
package de.drarito.quizduellimersten.model;

public enum Gender {
	MALE, FEMALE
}
