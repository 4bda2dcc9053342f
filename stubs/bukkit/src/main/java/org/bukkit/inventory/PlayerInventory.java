/* Stand-in for the Bukkit API: a player's items and armour; wiping it is printed. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class PlayerInventory {
	private final Player owner;
	private final List<ItemStack> items = new ArrayList<>();
	private final ItemStack[] armor = new ItemStack[4];

	public PlayerInventory(Player owner) {
		this.owner = owner;
	}

	public void addItem(ItemStack item) {
		items.add(item);
	}

	/**
	 * Here clear empties only the items and leaves the armour set, whereas Bukkit's clear also
	 * empties the armour slots.
	 */
	public void clear() {
		System.out.println(owner.getName() + " inventory wiped: " + items);
		items.clear();
	}

	public void setBoots(ItemStack item) {
		armor[0] = item;
	}

	public void setLeggings(ItemStack item) {
		armor[1] = item;
	}

	public void setChestplate(ItemStack item) {
		armor[2] = item;
	}

	public void setHelmet(ItemStack item) {
		armor[3] = item;
	}
}
