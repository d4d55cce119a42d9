/*
 * Lets a child page ask its host to change the page stack.
 */
package com.quarivio.navigation;

public interface StackNavigator {
	void onStackChange(Class pageClass, StackChangeType changeType);
}
