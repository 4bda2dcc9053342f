/* Stand-in for the Bukkit API: whoever sends a command; a message to him is printed as [NAME] message. */
package org.bukkit.command;

public interface CommandSender {
	String getName();

	default void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message.replaceAll("\u00a7.", ""));
	}
}
