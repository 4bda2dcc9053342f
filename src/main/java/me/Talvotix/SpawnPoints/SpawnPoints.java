/*
 * Plugin entry point: on enable it logs, registers the event listener and itself for join events,
 * creates an Updater and loads the settings data. onCommand handles hub, spawnpoints and spawn for
 * players only. It checks the premium or admin permission before calling MethodManager's static
 * methods, and it returns true on every path, so the server never prints a usage message. On join,
 * ops and admins are told about a new version when the updater result is UPDATE_AVAILABLE or
 * SUCCESS.
 */
package me.Talvotix.SpawnPoints;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnPoints extends JavaPlugin implements Listener {
	public final Logger logger = Logger.getLogger("Minecraft");
	public static SpawnPoints plugin;
	public final EventListener eventListener = new EventListener(this);
	/**
	 * Field initialisers run when the plugin object is built, so this constructor sets
	 * MethodManager's static plugin before any command arrives.
	 */
	public final MethodManager methodManager = new MethodManager(this);
	SettingsManager settings = SettingsManager.getInstance();
	private Updater updater;
	
	@Override
	public void onEnable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " v" + pdfFile.getVersion() + " has been enabled!");
		final PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this.eventListener, this);
		getServer().getPluginManager().registerEvents(this, this);
		// onPlayerJoin reads this updater's result, so join handling relies on onEnable having
		// reached this line.
		this.updater = new Updater(this, 93613, this.getFile(), Updater.UpdateType.DEFAULT, true);
		// Commands read settings.getData(), so this setup must run before any player can issue
		// them.
		settings.setup(this);
	}
	 
	@Override
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " has been disabled!");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatUtilities.starter() + "This plugin is for players only!");
			return true;
		}
		Player player = (Player) sender;
		// The label is the alias the player typed, compared without regard to case.
		if (commandLabel.equalsIgnoreCase("hub")){
			if(args.length == 0) {
				// Without a saved hub, the player goes to their current world's spawn; any extra
				// arguments make /hub do nothing.
				if(settings.getData().getConfigurationSection("spawn") != null){
					MethodManager.spawn(player);
				}else{
					player.teleport(player.getWorld().getSpawnLocation());
				}
			}
		}else if (commandLabel.equalsIgnoreCase("spawnpoints")) {
			if (args.length == 0) {
				ChatUtilities.help(player);
			}else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("sethub")) {
					if (player.hasPermission("spawnpoints.admin")) {
						MethodManager.setSpawn(player);
					}else {
						player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"You do not have access to that command.");
					}
				} else if (args[0].equalsIgnoreCase("add")) {
					if (player.hasPermission("spawnpoints.admin")) {
						// With only one argument, add and remove just report a missing name to
						// admins.
						player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"Not enough arguments!");
					}else{
						player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"You do not have access to that command.");
					}
				} else if (args[0].equalsIgnoreCase("remove")) {
					if (player.hasPermission("spawnpoints.admin")) {
						player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"Not enough arguments!");
					}else{
						player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"You do not have access to that command.");
					}
				} else if (args[0].equalsIgnoreCase("list")) {
					if (player.hasPermission("spawnpoints.premium") || player.hasPermission("spawnpoints.admin")) {
						MethodManager.spawnpointsList(player);
					}else{
						player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"You do not have access to that command.");
					}
				} else {
					ChatUtilities.help(player);
				}
			}else if (args.length == 2){
				if (args[0].equalsIgnoreCase("add")) {
					if (player.hasPermission("spawnpoints.admin")) {
						MethodManager.spawnpointsAdd(player, args[1]);
					}else{
						player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"You do not have access to that command.");
					}
				}else if (args[0].equalsIgnoreCase("remove")){
					if (player.hasPermission("spawnpoints.admin")) {
						MethodManager.spawnpointsRemove(player, args[1]);
					}else{
						player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"You do not have access to that command.");
					}
				}else{
					ChatUtilities.help(player);
				}
			}else {
				ChatUtilities.help(player);
			}
		}else if(commandLabel.equalsIgnoreCase("spawn")){
			// /spawn with no name needs no permission and sends the player to a random point.
			if(args.length == 0){
				MethodManager.wastelandsSpawn(player, null);
			}else if(args.length == 1){
				if (player.hasPermission("spawnpoints.premium") || player.hasPermission("spawnpoints.admin")) {
					// Choosing a particular point requires the premium or admin permission.
					MethodManager.wastelandsSpawn(player, args[0]);
				}else{
					player.sendMessage(ChatUtilities.starter()+ChatColor.DARK_RED+"You do not have access to that command.");
				}
			}else{
				ChatUtilities.help(player);
			}
		}
		return true;
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		Player player = event.getPlayer();
		// Ops are notified even without the admin permission.
		if((player.isOp() == true || player.hasPermission("spawnpoints.admin")) && (this.updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE || this.updater.getResult() == Updater.UpdateResult.SUCCESS)) {
			player.sendMessage(ChatColor.RED + "New update: " + this.updater.getLatestName());
		}
	}
}
