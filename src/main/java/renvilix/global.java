package renvilix;

import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

class global {
	static int votecounter; //quarter seconds since the vote started
	static int cooldowncounter; //quarter seconds since the last failed vote, capped at the cooldown
	/**
	 * 1 while a vote is open, otherwise 0.
	 */
	static int voteinprogress;
	static int failedvotes = 0;
	static int votetally = 0;
	static int positivevotetally = 0;
	static int negativevotetally = 0;
	static World normal;
	/**
	 * Voters this round, each name prefixed by the marker.
	 */
	static String playerswhohavevoted = "";
	static int vipboost = 1;
	static FileConfiguration config;
}
