/*
 * Countdown steps; each name completes a Play-Counter- message key in Arena.
 */
package me.midelix.partygames;

public class Enums {

	public enum PlayCounter {
		READY, SET, GO
	}
}
