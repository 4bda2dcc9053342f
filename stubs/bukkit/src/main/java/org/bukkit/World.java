/* Stand-in for the Bukkit API. */
package org.bukkit;

public class World {
	private final String name;
	/**
	 * The spawn always starts at 0, 64, 0 here, rather than being read from saved world data as in
	 * Bukkit.
	 */
	private int spawnX, spawnY = 64, spawnZ;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return new Location(this, spawnX, spawnY, spawnZ);
	}

	public boolean setSpawnLocation(int x, int y, int z) {
		spawnX = x;
		spawnY = y;
		spawnZ = z;
		return true;
	}
}
