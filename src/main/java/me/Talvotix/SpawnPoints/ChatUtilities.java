/*
 * Builds the chat text the plugin sends: a shared dark-aqua prefix, a broadcast to every online
 * player, and a help listing whose extra lines depend on the player's premium or admin permission.
 */
package me.Talvotix.SpawnPoints;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ChatUtilities
{

	/**
	 * Broadcasts a message to every player on the server.
	 *
	 * @param msg - The message.
	 */
	public static void broadcast(final String msg)
	{
		for (final Player player : Bukkit.getOnlinePlayers())
		{
			player.sendMessage(starter() + msg);
		}
	}

	public static String starter()
	{
		// Concatenating with an empty string turns the colour into its chat-code text, so callers
		// can prefix messages with it.
		return ""+ChatColor.DARK_AQUA;
	}
	

	public static void help(Player player){
		player.sendMessage(ChatColor.GRAY+"/hub");
		player.sendMessage(ChatColor.GRAY+"/spawn");
		// Admins also see these lines, since either permission passes this test.
		if(player.hasPermission("spawnpoints.premium") || player.hasPermission("spawnpoints.admin")){
			player.sendMessage(ChatColor.GRAY+"/spawn <Name>");
			player.sendMessage(ChatColor.GRAY+"/spawnpoints list");
		}
		if(player.hasPermission("spawnpoints.admin")){
			player.sendMessage(ChatColor.GRAY+"/spawnpoints sethub");
			player.sendMessage(ChatColor.GRAY+"/spawnpoints add <Name>");
			player.sendMessage(ChatColor.GRAY+"/spawnpoints remove <Name>");
		}
	}
}
