package renvilix;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and executor for /renvilix; all vote state lives in the static fields of
 * global, shared with the scheduled task.
 */
public class RenviLix extends JavaPlugin implements CommandExecutor {
	
	//Reference to the plugin instance.
	private RenviLix plugin;
	
	//Current time of the player's overworld.
	long time;
	
	//Unused.
	boolean autovoteatnight;
	
	//Sets the plugin reference.
	public void MajoritySleepTwo(RenviLix plugin) {
		this.plugin = plugin;
	}
	
	public void onEnable() {
		
		//Keep a reference to this plugin for the scheduler.
		plugin = this;
		
        getCommand("renvilix").setExecutor(this);
        
        //Call onto config.yml file.
        this.saveDefaultConfig();
        
        this.getServer().broadcastMessage("RenviLix enabled.");
        
        //Grab the vipboost value and put it into global:
        global.vipboost = this.getConfig().getInt("vipvotebonus");
       
        //The 4* is needed because the task runs every 5 ticks. It is not a bug.
        global.cooldowncounter = 4*this.getConfig().getInt("cooldowninseconds");
        
        // Runs on the main server thread every 5 ticks, a quarter second at 20 ticks per second;
        // every counter here counts those quarter seconds, hence 4 * seconds for config values.
        getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				
				//This thread runs consistently. Every 5 ticks it goes through this set of commands.
				
    			Server thisserver = Bukkit.getServer();
				// Integer division makes nightfall a five-tick window: any time from 12500 to
				// 12504 gives 2500, e.g. 12503/5 = 2500, so a task running every 5 ticks meets it
				// once per day while time advances normally.
				@SuppressWarnings("deprecation")
				long time2 = thisserver.getWorlds().get(0).getTime();
								
				//At nightfall, failed votes resets.
				if(time2/5 == 2500)
					global.failedvotes = 0;
				
				//If it is night, and the vote has not been triggered already, and the cooldown phase has finished, begin a vote.
				if(time2/5 == 2500 && getConfig().getBoolean("nightiscoming") && global.voteinprogress == 0 && global.cooldowncounter >= 4*(getConfig().getInt("cooldowninseconds"))) {
					global.voteinprogress = 1;
					// Set to 0 here and raised to 1 by the increment below in the same run.
					global.votecounter = 0;
					thisserver.broadcastMessage(ChatColor.RESET + "Night is coming! Please vote by typing " + ChatColor.RED + "/renvilix yes" + ChatColor.RESET + " if you want to skip to daytime, or " + ChatColor.RED + "/renvilix no" + ChatColor.RESET + " if you want to party all night!");
				}
				
				//Increment each counter by one.
				global.votecounter++;
				global.cooldowncounter++;
				
				//Cap the cooldown counter so it does not drift unnecessarily.
				if(global.cooldowncounter > 4*getConfig().getInt("cooldowninseconds"))
					global.cooldowncounter = 4*getConfig().getInt("cooldowninseconds");
				
				//Cap the votingduration counter so it does not drift unnecessarily.
				if(global.votecounter > 4*getConfig().getInt("votedurationinseconds"))
					global.votecounter = 4*getConfig().getInt("votedurationinseconds");
				
				//If the vote is in progress and voting has ended:
				if(global.voteinprogress == 1 && global.votecounter >= 4*(getConfig().getInt("votedurationinseconds"))) {
					
					//See if the vote passed.
					if(global.votetally >= getConfig().getInt("marginofvictory"))	{
						
						//If the vote passed:
						global.voteinprogress = 0;
						global.votetally = 0;
						// Both outcomes add to failedvotes, so every finished vote counts toward
						// the timespernight limit checked by /renvilix new.
						global.failedvotes = global.failedvotes + 1;
						global.positivevotetally = 0;
						global.negativevotetally = 0;
						global.votecounter = 0;
						// Sets the world resolved by the latest command to time 1, the start of
						// the day.
						global.normal.setTime(1);
						// Clearing the voter list lets every player vote again in the next round.
						global.playerswhohavevoted = "";
						// Filling the cooldown lets a new vote start at once after a pass; only a
						// failure starts the wait from zero.
						global.cooldowncounter = 4*getConfig().getInt("cooldowninseconds");
						thisserver.broadcastMessage(ChatColor.RED + "The vote passed. The night has been skipped.");
					}
					else {
						
						//If the vote failed:
						thisserver.broadcastMessage(ChatColor.RED + "The vote failed to pass!");
						global.votecounter = 0;
						global.failedvotes = global.failedvotes + 1;
						global.votetally = 0;
						// Restarting the cooldown from zero blocks both nightfall votes and
						// proposals for cooldowninseconds.
						global.cooldowncounter = 0;
						global.voteinprogress = 0;
						global.positivevotetally = 0;
						global.negativevotetally = 0;
						global.playerswhohavevoted = "";
					}
				}
			}
		}, 5L, 5L); //This thread will run every 5 ticks. There are 20 ticks in a second.
	}
    
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		//If the request is from a player, assign the variable "player" to be a player object.
		if(sender instanceof Player && ( cmd.getName().equalsIgnoreCase("renvilix") ) ) {
		
			//Identify the player.
			Player player = (Player) sender;
			
			//Saves the player's name for future operations.
			String playernameforsaving = '\u00A9' + player.getName();
			
			//Default to true for permissions check to save time, and only changing to false if we actually need such is the case.
			boolean playerhasproposeperms = true;
			// Both stay true unless the matching restrict option is on and the player lacks the
			// permission.
			boolean playerhasvoteperms = true;
			
			//If this player can propose or vote based on server plugin config.
			if(this.getConfig().getBoolean("restrictvote"))	{
				if(player.hasPermission("renvilix.vote")) { /*the player has permission*/ playerhasvoteperms = true; }
				else
				{
					playerhasvoteperms = false;
				}
			}
			if(this.getConfig().getBoolean("restrictpropose")) {
				if(player.hasPermission("renvilix.propose")) { /*the player has permission*/ playerhasproposeperms = true; }
				else
				{
					playerhasproposeperms = false;
				}
			}
			
			//Get the player's world so its overworld can be found.
			World world = player.getWorld();
			
			//For multiworld support we need to cheat and see which world we are in. Player worlds are [ORIGINAL_WORLDNAME]_the_end and [ORIGINAL_WORLDNAME]_nether depending on which dimension we're in, so we peel off the unoriginal parts of that by simply looking for "_the_end" or "_nether" in the x2 known suffices.
			String normals = world.getName();
			// "world_nether" and "world_the_end" both become "world"; any other name is used
			// unchanged.
			String normals2;
			if(normals.contains("_the_end")) {
				normals2 = normals.replaceAll("_the_end","");
			}
			else if(normals.contains("_nether")) {
				normals2 = normals.replaceAll("_nether","");
			}
			else {
				normals2 = normals;
			}
			// This world is shared with the scheduled task, which sets its time when a vote
			// passes.
			global.normal = Bukkit.getServer().getWorld(normals2);
			
			//Current world time.
			time = global.normal.getTime();
			
			//Initialize the dowry values, depending on the server config.
			boolean doneedmoney = false;
			// AIR stays when dowrymaterial is none of coal, gold, iron or diamond; the names must
			// match exactly, case included.
			Material dowrymaterialinmat = Material.AIR;
			int dowrycost = this.getConfig().getInt("dowryquantity");
			
			// Zero arguments print help; two or more arguments send nothing but still return true.
			if(args.length == 0) {
				player.sendMessage(ChatColor.RED + "/renvilix new" + ChatColor.RESET + " initiates a new vote when it is night.");
				player.sendMessage(ChatColor.RED + "/renvilix yes" + ChatColor.RESET + " votes 'yes' to serverwide sleep.");
				player.sendMessage(ChatColor.RED + "/renvilix no" + ChatColor.RESET + " votes 'no' to serverwide sleep.");
				player.sendMessage("You can only vote once, so choose wisely!");
			}
			
			else if(args.length == 1) {
				
				//If a user is professing a new vote:
				if(args[0].equals("new")) {
					
					//A new vote can only be instigated if one isn't running, it is night, the player may propose and the limits allow it.
					if(global.voteinprogress == 0 && playerhasproposeperms && time > 12500 && global.failedvotes < this.getConfig().getInt("timespernight") && global.cooldowncounter >= 4*(this.getConfig().getInt("cooldowninseconds"))) {
						//If player can't afford dowry and they need a dowry:
						doneedmoney = false;
						// doneedmoney ends true only when a dowry is required and the inventory
						// lacks dowrycost of the material.
						if(this.getConfig().getBoolean("requiredowry")) {
							doneedmoney = true;
							String dowrymaterial = this.getConfig().getString("dowrymaterial");
							
							if(dowrymaterial.equals("coal")) {
								dowrymaterialinmat = Material.COAL;
							}
							if(dowrymaterial.equals("gold")) {
								dowrymaterialinmat = Material.GOLD_INGOT;
							}
							if(dowrymaterial.equals("iron")) {
								dowrymaterialinmat = Material.IRON_INGOT;
							}
							if(dowrymaterial.equals("diamond")) {
								dowrymaterialinmat = Material.DIAMOND;
							}
							
							//If the player can afford the dowry, do not reject them.
							if(player.getInventory().contains(dowrymaterialinmat, dowrycost)) {
								doneedmoney = false;
							}
						}
						
						if(doneedmoney == false) {
							//Begin a new vote.
						
							final Server thisserver = this.getServer();
							global.voteinprogress = 1;
							// Restarting the counter gives the new vote the full
							// votedurationinseconds.
							global.votecounter = 0;
						
							if(this.getConfig().getBoolean("requiredowry")) {
								// The contains() check above found at least dowrycost of this
								// material in the same tick.
								player.getInventory().removeItem(new ItemStack(dowrymaterialinmat,dowrycost));
							}
						
							//If autovote is enabled, let the proposer vote:
						
							if(this.getConfig().getBoolean("autovoteonpropose")) {
								global.playerswhohavevoted = global.playerswhohavevoted + playernameforsaving;
						
								if(player.hasPermission("renvilix.vip")) {
									// vipboost comes from vipvotebonus on enable, so a VIP's yes
									// counts that many times in both tallies.
									global.votetally = global.votetally + global.vipboost; //VIP proposers vote with the VIP weight
									global.positivevotetally = global.positivevotetally + global.vipboost;
								}
								else {
									global.votetally=global.votetally+1;					//otherwise, stay the same
									global.positivevotetally = global.positivevotetally + 1;
								}
								player.sendMessage("Your proposal has been approved and your vote has been noted.");
							}
						
							//Broadcast notice of proposal.
							thisserver.broadcastMessage(player.getName() + ChatColor.RESET + " proposes a vote for serverwide sleep!" + " Please vote with " + ChatColor.RED + "/renvilix (answer)" + ChatColor.RESET + ", where (answer) is 'yes' or 'no'.");
						
							//If autovote is enabled, explain to the players your vote was logged.
							if(this.getConfig().getBoolean("autovoteonpropose")) {
								// display 1 shows the tally without names, 2 the name only, 3
								// both; any other value broadcasts nothing.
								if(this.getConfig().getInt("display") == 1) {
									thisserver.broadcastMessage("A player has voted '" + ChatColor.RED + "yes" + ChatColor.RESET + "'. The current tally is " + ChatColor.RED + global.positivevotetally + ChatColor.RESET + " 'yes' votes and "+ ChatColor.RED + global.negativevotetally + ChatColor.RESET + " 'no' votes.");
								}
								else {
									if(this.getConfig().getInt("display") == 2) {
										thisserver.broadcastMessage(ChatColor.RED + player.getName() + ChatColor.RESET + " has voted '" + ChatColor.RED + "yes" + ChatColor.RESET + "'.");
									}
									else {
										if(this.getConfig().getInt("display") == 3) {
											thisserver.broadcastMessage(ChatColor.RED + player.getName() + ChatColor.RESET + " has voted '" + ChatColor.RED + "yes"+ ChatColor.RESET + "'. The current tally is " + ChatColor.RED + global.positivevotetally + ChatColor.RESET + " 'yes' votes and "+ ChatColor.RED + global.negativevotetally + ChatColor.RESET + " 'no' votes.");
										}
									}
								}
							}
						}
						else {
							//The player cannot afford the dowry.
							player.sendMessage("You don't have the required funds to request a vote within your inventory. You need " + this.getConfig().getInt("dowryquantity") + " " + this.getConfig().getString("dowrymaterial") + ".");
						}
					}
					else {
						//Better outline errors.
						String errormessage = "";
						// breakpoint keeps the first failing reason among these checks; only the
						// nightly-limit check ignores it, so that message replaces any other once
						// the limit is reached.
						boolean breakpoint = false;
						//The counter counts quarter seconds because the task runs every 5 ticks.
						int timeleft = (this.getConfig().getInt("cooldowninseconds") - global.cooldowncounter/4);
						if(!playerhasproposeperms) {
							errormessage = "You do not have the required permissions for that.";
							breakpoint = true;
						}
						if(doneedmoney && !breakpoint)
						{
							errormessage = "You don't have the required funds to request a vote within your inventory. You need " + this.getConfig().getInt("dowryquantity") + " " + this.getConfig().getString("dowrymaterial") + ".";
							breakpoint = true;
						}
						if(global.voteinprogress == 1 && !breakpoint) {
							errormessage = "A vote is already in progress.";
							breakpoint = true;
						}
						if(time < 12500 && !breakpoint) {
							errormessage = "You can only propose votes at night.";
							breakpoint = true;
						}
						if(global.cooldowncounter < 4*(this.getConfig().getInt("cooldowninseconds")) && !breakpoint) { 
							errormessage = "A vote failed recently. You must wait " + timeleft + " seconds for the cooldown period to end.";
							
						}
						if(global.failedvotes >= this.getConfig().getInt("timespernight")) { 
							errormessage = "Too many votes have been proposed tonight. Try again tomorrow night.";
							
						}
						player.sendMessage(errormessage);
					}
				}
						
				//If a user is submitting a yes or no vote:
				else if(args[0].equals("yes") || args[0].equals("no")) {
						
					// One vote per player per round: the name must not already be listed, and the
					// list is cleared only when a vote ends.
					if(global.voteinprogress == 1 && playerhasvoteperms && !global.playerswhohavevoted.contains(playernameforsaving) ) {						
						global.playerswhohavevoted = global.playerswhohavevoted + playernameforsaving;
						final Server thisserver = this.getServer();
						// votetally is a net count: yes adds the voter's weight and no subtracts
						// it, and the vote passes when it reaches marginofvictory. With vipboost 3
						// and marginofvictory 2, one VIP yes and one plain no give 3 - 1 = 2,
						// which passes.
						if(args[0].equals("yes"))
						{
							//if player is permittive...
							if(player.hasPermission("renvilix.vip")) {
								global.votetally = global.votetally + global.vipboost; //VIP voters vote with the VIP weight
								global.positivevotetally = global.positivevotetally + global.vipboost;
							}
							else {
								global.votetally=global.votetally+1;					//otherwise, stay the same
								global.positivevotetally++;
							}							
							if(this.getConfig().getInt("display") == 1) {
								thisserver.broadcastMessage("A player has voted '" + ChatColor.RED + "yes" + ChatColor.RESET + "'. The current tally is " + ChatColor.RED + global.positivevotetally + ChatColor.RESET + " 'yes' votes and "+ ChatColor.RED + global.negativevotetally + ChatColor.RESET + " 'no' votes.");
							}
							else {
								if(this.getConfig().getInt("display") == 2) {
									thisserver.broadcastMessage(ChatColor.RED + player.getName() + ChatColor.RESET + " has voted '" + ChatColor.RED + "yes" + ChatColor.RESET + "'.");
								}
								else {
									if(this.getConfig().getInt("display") == 3) {
										thisserver.broadcastMessage(ChatColor.RED + player.getName() + ChatColor.RESET + " has voted '" + ChatColor.RED + "yes"+ ChatColor.RESET + "'. The current tally is " + ChatColor.RED + global.positivevotetally + ChatColor.RESET + " 'yes' votes and "+ ChatColor.RED + global.negativevotetally + ChatColor.RESET + " 'no' votes.");
									}
								}
							}
						}
						else
						{
							//if player is permittive...
							if(player.hasPermission("renvilix.vip")) {
								// A VIP no subtracts vipboost from the net tally and adds it to
								// the no count.
								global.votetally = global.votetally - global.vipboost; //VIP voters vote with the VIP weight
								global.negativevotetally = global.negativevotetally + global.vipboost;
							}
							else {
								global.votetally=global.votetally-1;
								global.negativevotetally++;	//otherwise, stay the same
							}							
							if(this.getConfig().getInt("display") == 1) {
								thisserver.broadcastMessage("A player has voted '" + ChatColor.RED + "no" + ChatColor.RESET + "'. The current tally is " + ChatColor.RED + global.positivevotetally + ChatColor.RESET + " 'yes' votes and "+ ChatColor.RED + global.negativevotetally + ChatColor.RESET + " 'no' votes.");
							}
							else {
								if(this.getConfig().getInt("display") == 2) {
									thisserver.broadcastMessage(ChatColor.RED + player.getName() + ChatColor.RESET + " has voted '" + ChatColor.RED + "no" + ChatColor.RESET + "'.");
								}
								else {
									if(this.getConfig().getInt("display") == 3) {
										thisserver.broadcastMessage(ChatColor.RED + player.getName() + ChatColor.RESET + " has voted '" + ChatColor.RED + "no"+ ChatColor.RESET + "'. The current tally is " + ChatColor.RED + global.positivevotetally + ChatColor.RESET + " 'yes' votes and "+ ChatColor.RED + global.negativevotetally + ChatColor.RESET + " 'no' votes.");
									}
								}
							}
						}
						player.sendMessage("Your vote has been noted.");
					}
					else
					{
						player.sendMessage("Your vote was not logged. Either a vote is not in progress, you voted already, or you lack voting permissions.");
					}
				}
			}
			// Any player use of the command counts as handled, so Bukkit shows no usage message;
			// non-players fall through to false.
			return true;
		} //end player check
	
		//This command is to be run by an in game player only.
		return false; 
	}
}
