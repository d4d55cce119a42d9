/*
 * Declares a single no-argument refresh callback for refreshable objects.
 */
package com.quarivio.navigation;

public interface Refreshable {
	void refresh();
}
