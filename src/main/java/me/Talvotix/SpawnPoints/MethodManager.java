/*
 * Stores and reads three kinds of positions in the SettingsManager data: one hub under "spawn",
 * one lobby under "lobby", and named points under "spawns.<name>", each kept as a world name, x,
 * y, z, pitch and yaw. The writers copy the player's current location into those keys and then
 * call saveData, and the readers rebuild a Location from the same keys. wastelandsSpawn only acts
 * in the world named by the plugin config's Lobby-Death-World entry. For a named or random point
 * there, it clears the player's gear, runs a console kit command and then teleports. The static
 * plugin field is set by the constructor and must be set before wastelandsSpawn runs.
 */
package me.Talvotix.SpawnPoints;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class MethodManager implements Listener {
	/**
	 * Shared singleton whose data section holds every position key used below; each write here is
	 * followed by saveData.
	 */
	static SettingsManager settings = SettingsManager.getInstance();
	private static SpawnPoints plugin;
	public MethodManager(SpawnPoints instance)
    {
           // Assigns the static field, so whichever instance is built last supplies the config
           // read by wastelandsSpawn.
           this.plugin = instance;
    }
	
	/**
	 * Random.nextInt(size) throws on size 0, so callers must pass a non-empty list; with three
	 * names the index is 0, 1 or 2, each equally likely.
	 */
	private static final String getRandomStringFromList(List<String> locs) {
		 
	    return locs.get(new Random().nextInt(locs.size()));
	}
	
	public static void spawn(Player player){
		// The world is resolved by its stored name, so the hub only works while a world with that
		// name is loaded.
		World w = Bukkit.getServer().getWorld(settings.getData().getString("spawn.world"));
	    double x = settings.getData().getDouble("spawn.x");
	    double y = settings.getData().getDouble("spawn.y");
	    double z = settings.getData().getDouble("spawn.z");
	    // Pitch and yaw come back from the data as doubles and are narrowed to float, which
	    // Location expects.
	    float pitch = (float)settings.getData().getDouble("spawn.pitch");
	    float yaw = (float)settings.getData().getDouble("spawn.yaw");
	    Location loc = new Location(w, x, y, z);
	    loc.setPitch(pitch);
	    loc.setYaw(yaw);
	    player.teleport(loc);
	}
	
	/**
	 * Saves the hub position read back by spawn and getSpawn, and also moves the current world's
	 * own spawn.
	 */
	public static void setSpawn(Player player) {
        settings.getData().set("spawn.world", player.getLocation().getWorld().getName());
        settings.getData().set("spawn.x", player.getLocation().getX());
        settings.getData().set("spawn.y", player.getLocation().getY());
        settings.getData().set("spawn.z", player.getLocation().getZ());
        settings.getData().set("spawn.pitch", player.getLocation().getPitch());
        settings.getData().set("spawn.yaw", player.getLocation().getYaw());
        settings.saveData();
        player.sendMessage(ChatUtilities.starter()+"Global spawn point set!");
        final World world = player.getWorld();
        final Location loc = player.getLocation();
        // The world spawn is set on block coordinates one above the player's feet; standing at y
        // 64.7 gives block 64, so the spawn goes at y 65.
        world.setSpawnLocation(loc.getBlockX(), loc.getBlockY() + 1, loc.getBlockZ());
    }
	
	/**
	 * Reads the same keys as spawn but returns the Location instead of teleporting.
	 */
	public static Location getSpawn(){
		World w = Bukkit.getServer().getWorld(settings.getData().getString("spawn.world"));
	    double x = settings.getData().getDouble("spawn.x");
	    double y = settings.getData().getDouble("spawn.y");
	    double z = settings.getData().getDouble("spawn.z");
	    float pitch = (float)settings.getData().getDouble("spawn.pitch");
	    float yaw = (float)settings.getData().getDouble("spawn.yaw");
	    Location loc = new Location(w, x, y, z);
	    loc.setPitch(pitch);
	    loc.setYaw(yaw);
	    return loc;
	}
	
	/**
	 * Writes the player's position under the lobby keys that spawnpointsGetSpawn reads back.
	 */
	public static void spawnpointsSetSpawn(Player player){
		settings.getData().set("lobby.world", player.getLocation().getWorld().getName());
        settings.getData().set("lobby.x", player.getLocation().getX());
        settings.getData().set("lobby.y", player.getLocation().getY());
        settings.getData().set("lobby.z", player.getLocation().getZ());
        settings.getData().set("lobby.pitch", player.getLocation().getPitch());
        settings.getData().set("lobby.yaw", player.getLocation().getYaw());
        settings.saveData();
        player.sendMessage(ChatUtilities.starter()+"Lobby spawn point set!");
	}
	
	public static Location spawnpointsGetSpawn(){
		World w = Bukkit.getServer().getWorld(settings.getData().getString("lobby.world"));
	    double x = settings.getData().getDouble("lobby.x");
	    double y = settings.getData().getDouble("lobby.y");
	    double z = settings.getData().getDouble("lobby.z");
	    float pitch = (float)settings.getData().getDouble("lobby.pitch");
	    float yaw = (float)settings.getData().getDouble("lobby.yaw");
	    Location loc = new Location(w, x, y, z);
	    loc.setPitch(pitch);
	    loc.setYaw(yaw);
	    return loc;
	}
	
	public static void spawnpointsAdd(Player player, String point){
		// The name becomes part of the dotted key path, so adding a name that already exists
		// overwrites its stored values.
		settings.getData().set("spawns." + point + ".world", player.getLocation().getWorld().getName());
        settings.getData().set("spawns." + point + ".x", player.getLocation().getX());
        settings.getData().set("spawns." + point + ".y", player.getLocation().getY());
        settings.getData().set("spawns." + point + ".z", player.getLocation().getZ());
        settings.getData().set("spawns." + point + ".pitch", player.getLocation().getPitch());
        settings.getData().set("spawns." + point + ".yaw", player.getLocation().getYaw());
        settings.saveData();
        player.sendMessage(ChatUtilities.starter()+"The spawn "+ChatColor.AQUA+point+ChatColor.DARK_AQUA+" has been added!");
	}
	
	public static void spawnpointsRemove(Player player, String point){
		// A missing spawns section means no points exist, because removing the last point deletes
		// the section.
		if(settings.getData().getConfigurationSection("spawns") == null){
			player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"There are currently no spawnpoints.");
			return;
		}
		if(settings.getData().getConfigurationSection("spawns." + point) == null){
			player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"The spawn "+ChatColor.RED+point+ChatColor.DARK_RED+" does not exist!");
			return;
		}
		// Setting a path to null deletes that point's whole subsection.
		settings.getData().set("spawns." + point, null);
		// Other spawns remain, so the section is kept
		for (String warpName : settings.getData().getConfigurationSection("spawns").getKeys(false)) {
			settings.saveData();
			player.sendMessage(ChatUtilities.starter()+"The spawn "+ChatColor.AQUA+point+ChatColor.DARK_AQUA+" has been removed!");
			return;
		}
		// When the last point is gone, the empty section is deleted too, which keeps the null
		// checks elsewhere meaning "no points".
		settings.getData().set("spawns", null);
		settings.saveData();
		player.sendMessage(ChatUtilities.starter()+"The spawn "+ChatColor.AQUA+point+ChatColor.DARK_AQUA+" has been removed!");
	}
	
	public static void spawnpointsList(Player player){
		if(settings.getData().getConfigurationSection("spawns") != null){
            StringBuilder sb = new StringBuilder();
            // Only top-level names are read (getKeys(false)), and each is followed by a coloured
            // ", ".
            for (String warpName : settings.getData().getConfigurationSection("spawns").getKeys(false)) {
            	sb.append(ChatColor.AQUA+warpName).append(ChatColor.DARK_AQUA+", ");
            }
            // Dropping the last two characters removes the trailing ", "; for points a and b the
            // text becomes "a, b" with its colour codes.
            player.sendMessage(ChatUtilities.starter()+"Spawns: "+ChatColor.AQUA+sb.substring(0, sb.length() - 2)+ChatColor.DARK_AQUA+".");
            return;
        }else{
        	player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"There are currently no spawnpoints.");
        	return;
        }
	}
	
	public static void wastelandsSpawn(Player player, String point){
		// The config value is an Object, so equals is true only when it is a String with exactly
		// the world's name.
		if (player.getLocation().getWorld().getName().equals(plugin.getConfig().get("Lobby-Death-World"))) {
			if(settings.getData().getConfigurationSection("spawns") != null && (point == null || settings.getData().getConfigurationSection("spawns." + point) != null)){
				// The inventory and armour are wiped and a kit is given only when the player is
				// about to be sent to a spawn that exists.
				player.getInventory().clear();
				player.getInventory().setHelmet(null);
				player.getInventory().setChestplate(null);
				player.getInventory().setLeggings(null);
				player.getInventory().setBoots(null);
				// The kit is handed out by running a console command with the player's name,
				// before the teleport below.
				Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "respawnkits give "+player.getName());
			}
			
			// With no name given, a point is picked at random from all stored names.
			if(point == null){
				if(settings.getData().getConfigurationSection("spawns") == null){
					player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"There are currently no spawnpoints.");
					return;
				}
				List<String> locs = new ArrayList<String>();
				// Collecting only the top-level keys gives one entry per point name, so
				// getRandomStringFromList gets a non-empty list here.
				for (String warpName : settings.getData().getConfigurationSection("spawns").getKeys(false)) {
					    locs.add(warpName);
				}
				String warpTarget = getRandomStringFromList(locs);
				
				World w = Bukkit.getServer().getWorld(settings.getData().getString("spawns."+warpTarget+".world"));
				double x = settings.getData().getDouble("spawns."+warpTarget+".x");
				double y = settings.getData().getDouble("spawns."+warpTarget+".y");
				double z = settings.getData().getDouble("spawns."+warpTarget+".z");
				float pitch = (float)settings.getData().getDouble("spawns."+warpTarget+".pitch");
				float yaw = (float)settings.getData().getDouble("spawns."+warpTarget+".yaw");
				Location loc = new Location(w, x, y, z);
				loc.setPitch(pitch);
				loc.setYaw(yaw);
				player.teleport(loc);
				player.sendMessage(ChatUtilities.starter()+"You have spawned at "+ChatColor.AQUA+warpTarget+ChatColor.DARK_AQUA+"!");
				return;
			}else{
				if(settings.getData().getConfigurationSection("spawns") == null){
					player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"There are currently no spawnpoints.");
					return;
				}
				// A named point that does not exist only sends a message, and the gear was not
				// cleared above in that case.
				if(settings.getData().getConfigurationSection("spawns." + point) == null){
					player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"The spawn "+ChatColor.RED+point+ChatColor.DARK_RED+" does not exist!");
					return;
				}
				World w = Bukkit.getServer().getWorld(settings.getData().getString("spawns."+point+".world"));
				double x = settings.getData().getDouble("spawns."+point+".x");
				double y = settings.getData().getDouble("spawns."+point+".y");
				double z = settings.getData().getDouble("spawns."+point+".z");
				float pitch = (float)settings.getData().getDouble("spawns."+point+".pitch");
				float yaw = (float)settings.getData().getDouble("spawns."+point+".yaw");
				Location loc = new Location(w, x, y, z);
				loc.setPitch(pitch);
				loc.setYaw(yaw);
				player.teleport(loc);
				player.sendMessage(ChatUtilities.starter()+"You have spawned at "+ChatColor.AQUA+point+ChatColor.DARK_AQUA+"!");
			}
		}else{
			// Outside the configured world, nothing is cleared and no teleport happens.
			player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"You must be in the world named "+ChatColor.RED+plugin.getConfig().get("Lobby-Death-World")+ChatColor.DARK_RED+" to use that command!");
		}
	}
}
