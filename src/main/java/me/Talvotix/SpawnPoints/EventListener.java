/*
 * Keeps the plugin passed to its constructor; it has no @EventHandler methods, so event dispatch
 * never calls into it.
 */
package me.Talvotix.SpawnPoints;

import org.bukkit.event.Listener;

/**
 * The plugin's registered listener. It keeps the plugin, and handles no event yet.
 */
public class EventListener implements Listener {
	private final SpawnPoints plugin;

	public EventListener(SpawnPoints instance) {
		this.plugin = instance;
	}
}
