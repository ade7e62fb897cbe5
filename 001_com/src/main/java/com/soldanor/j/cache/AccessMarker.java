package com.soldanor.j.cache;

/**
 * Parameter type of the package-visible constructor of ItemOrdering.
 */

class AccessMarker {
	/**
	 * Only this package can create one, which restricts who can call ItemOrdering's marker
	 * constructor.
	 */
	AccessMarker() {
		super();
	}
}
