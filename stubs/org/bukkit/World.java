// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls.
package org.bukkit;

public class World {
	private final String name;
	private long time;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	//Time of day, 0 to 23999.
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time % 24000;
	}
}
