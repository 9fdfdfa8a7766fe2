/*
 * Checks varargs for nulls and throws WebGISException naming the first null argument by its
 * 1-based position.
 */
package com.esri.arcgis.webgis.util;

import com.esri.arcgis.webgis.WebGISException;

public class Args {

	private Args() {
	}

	public static void checkForNull(Object... args) throws WebGISException {
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null) {
				throw new WebGISException("Argument " + (i + 1) + " is null.");
			}
		}
	}
}
