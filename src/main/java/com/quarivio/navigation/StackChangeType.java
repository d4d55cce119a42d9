/*
 * Lists the three navigation actions: push, pop or exit, and clear then push.
 */
package com.quarivio.navigation;

public enum StackChangeType {
	eStackChangeAdd,
	eStackChangeClear,
	eStackChangeAddAfterClear
}
