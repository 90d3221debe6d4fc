// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls.
package org.bukkit;

public class Bukkit {
	static Server server;

	//The running server.
	public static Server getServer() {
		return server;
	}
}
