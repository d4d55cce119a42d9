/*
 * Stand-in for the pull-to-refresh list library's listener (the library is not served by a
 * registry): c() refreshes, d() loads more.
 */
package me.maxwin.view;

public interface c {
	void c();

	void d();
}
