/*
 * Each test builds a fresh Server over a JUnit temporary folder, loads the compiled plugin and
 * feeds it console lines. It then compares what is printed to standard output and what reaches the
 * "Minecraft" logger. restart replaces the server but keeps the same root, so data.yml carries
 * saved state across while in-memory state is rebuilt.
 */
package me.Talvotix.SpawnPoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.Location;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the stand-in server, with the plugin loaded from target/classes, through its console lines. */
class SpawnPointsTest {
	/**
	 * Static, so the handler is added once per class load and feeds every test; start clears the
	 * list so each test sees only its own messages.
	 */
	static final List<String> logs = new ArrayList<>();
	static {
		Logger.getLogger("Minecraft").addHandler(new StreamHandler() {
			public void publish(LogRecord record) {
				logs.add(record.getMessage());
			}
		});
	}
	@TempDir
	File root;
	Server server;

	@BeforeEach
	void start() throws Exception {
		logs.clear();
		// Nothing listens on port 1: no update site.
		System.setProperty("spawnpoints.updater.host", "http://127.0.0.1:1");
		restart();
	}

	void restart() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new Server(root);
		server.load(new File("target/classes"));
	}

	/** What the server prints while the action runs. */
	static String output(Callable<?> action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Player.teleport and sendMessage print to System.out, so swapping it captures the
		// plugin's visible effects. The finally block restores it even when the action throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			action.call();
		} finally {
			System.setOut(out);
		}
		// The expected strings use \n, so the comparisons assume a platform whose line separator
		// is \n.
		return bytes.toString();
	}

	String run(String... lines) throws Exception {
		return output(() -> {
			for (String line : lines) {
				server.console(line);
			}
			return null;
		});
	}

	@Test
	void startsRefusesTheConsoleAndStops() throws Exception {
		// Two messages at enable time; the second is FAIL_DBO because nothing answers on port 1.
		assertEquals(List.of("SpawnPoints v1.0 has been enabled!", "Update check: FAIL_DBO"), logs);
		assertEquals("[CONSOLE] This plugin is for players only!\n", run("/hub"));
		server.stop();
		assertEquals("SpawnPoints has been disabled!", logs.get(2));
	}

	@Test
	void helpShowsWhatThePermissionsAllow() throws Exception {
		assertEquals("[Alex] /hub\n[Alex] /spawn\n", run("join Alex", "Alex /spawnpoints"));
		String premium = run("join Pat spawnpoints.premium", "Pat /spawnpoints what");
		assertTrue(premium.contains("[Pat] /spawnpoints list") && !premium.contains("sethub"));
		assertTrue(run("join Op op", "Op /spawnpoints add a b").contains("[Op] /spawnpoints remove <Name>"));
	}

	@Test
	void sethubSavesTheHubThatHubGoesTo() throws Exception {
		// Before any sethub, /hub lands on a new world's spawn at 0, 64, 0.
		assertEquals("Alex -> world 0.0 64.0 0.0\n", run("join Alex", "Alex /hub"));
		assertTrue(run("join Op op", "tp Op world 10.7 64.7 -3.2 90 10", "Op /spawnpoints sethub").contains("[Op] Global spawn point set!"));
		Location spawn = server.getWorld("world").getSpawnLocation();
		// The world keeps only whole numbers, so these are exactly what the plugin passed to
		// setSpawnLocation.
		assertEquals("10 65 -4", spawn.getBlockX() + " " + spawn.getBlockY() + " " + spawn.getBlockZ());
		restart();
		// After the restart the hub is read back from data.yml with its fractions and yaw intact.
		assertEquals("Alex -> world 10.7 64.7 -3.2\n", run("join Alex", "Alex /hub"));
		assertEquals(90f, MethodManager.getSpawn().getYaw());
	}

	@Test
	void spawnsAreAddedListedKeptAndRemoved() throws Exception {
		// Op adds a while still at the join point, then adds b after moving to 5, 70, 5.
		run("join Op op", "Op /spawnpoints add a", "tp Op world 5 70 5", "Op /spawnpoints add b");
		restart();
		assertEquals("[Op] Spawns: a, b.\n", run("join Op op", "Op /spawnpoints list"));
		assertEquals("[Op] The spawn a has been removed!\n[Op] The spawn a does not exist!\n[Op] The spawn b has been removed!\n",
				run("Op /spawnpoints remove a", "Op /spawnpoints remove a", "Op /spawnpoints remove b"));
		// With every spawn removed, no spawns key is left in the saved file.
		assertFalse(Files.readString(new File(root, "plugins/SpawnPoints/data.yml").toPath()).contains("spawns"));
		assertEquals("[Op] There are currently no spawnpoints.\n[Op] There are currently no spawnpoints.\n",
				run("Op /spawnpoints list", "Op /spawnpoints remove b"));
	}

	@Test
	void commandsAreRefusedWithoutPermissionOrName() throws Exception {
		String refused = run("join Alex", "Alex /spawnpoints sethub", "Alex /spawnpoints add", "Alex /spawnpoints remove",
				"Alex /spawnpoints list", "Alex /spawnpoints add a", "Alex /spawnpoints remove a", "Alex /spawn a");
		// The count comes from split. Every refusal is followed by a newline, so no trailing piece
		// is dropped, and the number of pieces minus one equals the number of refusals.
		assertEquals(7, refused.split("You do not have access to that command.").length - 1);
		assertEquals("[Op] Not enough arguments!\n[Op] Not enough arguments!\n", run("join Op op", "Op /spawnpoints add", "Op /spawnpoints remove"));
	}

	@Test
	void spawnWipesTheInventoryAndTeleports() throws Exception {
		assertEquals("[Alex] There are currently no spawnpoints.\n", run("join Alex", "Alex /spawn"));
		run("join Op op", "tp Op world 5 70 5", "Op /spawnpoints add a", "tp Op world 9 70 9", "Op /spawnpoints add b");
		String random = run("give Alex dirt", "Alex /spawn");
		// Expected order: the inventory is wiped, respawnkits is dispatched from the console, then
		// the teleport. Nothing is printed between the dispatch and the teleport.
		assertTrue(random.startsWith("Alex inventory wiped: [dirt]\nCONSOLE dispatched /respawnkits give Alex\nAlex -> world "));
		assertTrue(random.contains("[Alex] You have spawned at "));
		assertTrue(run("join Pat spawnpoints.premium", "Pat /spawn b").endsWith("Pat -> world 9.0 70.0 9.0\n[Pat] You have spawned at b!\n"));
		assertTrue(run("Pat /spawn zz").endsWith("[Pat] The spawn zz does not exist!\n"));
		assertEquals("Pat -> nether 1.0 2.0 3.0\n[Pat] You must be in the world named world to use that command!\n",
				run("tp Pat nether 1 2 3", "Pat /spawn b"));
	}

	@Test
	void publicCallsWorkOnTheSameData() throws Exception {
		run("join Alex", "join Op op", "tp Op world 3 80 4", "Op /spawnpoints sethub");
		// The broadcast reaches players in join order, because the server keeps them in a
		// LinkedHashMap.
		assertEquals("[Alex] hello\n[Op] hello\n", output(() -> {
			ChatUtilities.broadcast("hello");
			return null;
		}));
		MethodManager.spawnpointsSetSpawn(server.getPlayer("Op"));
		restart();
		assertEquals(80, MethodManager.spawnpointsGetSpawn().getY());
		assertEquals(4, MethodManager.getSpawn().getZ());
	}

	@Test
	void updaterDownloadsAndAnnouncesOnlyANewerVersion() throws Exception {
		File site = new File(root, "site/93613");
		site.mkdirs();
		new File(site, "SpawnPoints v1.0.jar").createNewFile();
		int port;
		// Port 0 picks a free port; the socket is closed again so the child process can bind that
		// port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Process process = new ProcessBuilder(ProcessHandle.current().info().command().get(), "stubs/updatesite/UpdateSite.java",
				"" + port, site.getParent()).start();
		try {
			// Waits for the site's startup line, so no request is sent before it listens.
			new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			System.setProperty("spawnpoints.updater.host", "http://127.0.0.1:" + port);
			File update = new File(root, "plugins/update/classes");
			restart();
			assertFalse(update.exists());
			assertEquals("", run("join Op op"));
			File newer = new File(site, "SpawnPoints v1.1.jar");
			Files.writeString(newer.toPath(), "newer");
			// The later modification time sorts v1.1 after v1.0, which makes it the last and
			// newest entry.
			newer.setLastModified(System.currentTimeMillis() + 5000);
			restart();
			assertEquals("newer", Files.readString(update.toPath()));
			// Only the op is told about the update; Alex's join prints nothing.
			assertEquals("[Op] New update: SpawnPoints v1.1\n", run("join Op op", "join Alex"));
		} finally {
			process.destroy();
		}
	}
}
