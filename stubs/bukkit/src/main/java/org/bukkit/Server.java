/*
 * Stand-in for the Bukkit API's Server and for the Minecraft server that hosts the plug-in. Its main loads
 * every plug-in jar in plugins/, enables it, then reads console lines from standard input (see README.md).
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final File plugins;
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<JavaPlugin> loaded = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = () -> "CONSOLE";

	public Server(File root) {
		plugins = new File(root, "plugins");
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		Server server = new Server(new File("."));
		File[] jars = server.plugins.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				if (!line.isBlank()) {
					server.console(line);
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
		server.stop();
	}

	/** Loads a plug-in from its jar or classes folder by its plugin.yml, and enables it. */
	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(stream);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, file, new File(plugins, description.getName()));
		loaded.add(plugin);
		plugin.onEnable();
	}

	public void stop() {
		for (JavaPlugin plugin : loaded) {
			plugin.onDisable();
		}
		loaded.clear();
	}

	/** Carries out one console line. */
	public void console(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
		case "join":
			Player player = new Player(words[1], words.length > 2 && words[2].equals("op"),
					new HashSet<>(Arrays.asList(words).subList(2, words.length)), getWorld("world").getSpawnLocation());
			players.put(player.getName(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			break;
		case "tp":
			Location location = new Location(getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
			if (words.length > 7) {
				location.setYaw(Float.parseFloat(words[6]));
				location.setPitch(Float.parseFloat(words[7]));
			}
			getPlayer(words[1]).teleport(location);
			break;
		case "give":
			getPlayer(words[1]).getInventory().addItem(new ItemStack(words[2]));
			break;
		default:
			CommandSender sender = words[0].startsWith("/") ? console : getPlayer(words[0]);
			String command = line.substring(line.indexOf('/') + 1);
			if (!run(sender, command)) {
				sender.sendMessage("Unknown command: /" + command);
			}
		}
	}

	/** Hands a command line to the plug-in that declares its label, showing its usage when it fails; false when none does. */
	private boolean run(CommandSender sender, String command) {
		String[] words = command.trim().split(" +");
		for (JavaPlugin plugin : loaded) {
			for (String name : plugin.getDescription().getCommands().keySet()) {
				// Only the declared name is matched here, while Bukkit also matches the command's
				// plugin.yml aliases.
				if (name.equalsIgnoreCase(words[0])) {
					if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
						sender.sendMessage("/" + name);
					}
					return true;
				}
			}
		}
		return false;
	}

	public boolean dispatchCommand(CommandSender sender, String command) {
		// This printed line is extra; Bukkit's dispatchCommand prints nothing of its own.
		System.out.println(sender.getName() + " dispatched /" + command);
		return run(sender, command);
	}

	/**
	 * An unknown name creates a new world here, where Bukkit returns null.
	 */
	public World getWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	/**
	 * Only an exact name matches here; Bukkit's getPlayer also accepts a case-insensitive prefix
	 * of a name.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public File getUpdateFolderFile() {
		return new File(plugins, "update");
	}
}
