/*
 * All the work runs in the constructor, on the caller's thread: one request for the file list,
 * then at most one download, each bounded by the timeouts set in open. The newest file is taken to
 * be the list's last entry. Any exception during the check ends as FAIL_DBO, whether from a
 * refused connection or a reply of an unexpected shape. The getters then report what was found.
 */
package me.Talvotix.SpawnPoints;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Asks the update site's files API for the project's newest file. When its version differs from the
 * plugin's, DEFAULT downloads it into the server's update folder under the plugin jar's name.
 * The system property spawnpoints.updater.host points it at another host.
 */
public class Updater {
	public enum UpdateType {
		DEFAULT, NO_DOWNLOAD
	}

	public enum UpdateResult {
		SUCCESS, NO_UPDATE, FAIL_DBO, FAIL_BADID, FAIL_DOWNLOAD, UPDATE_AVAILABLE
	}

	private UpdateResult result;
	private String latestName;

	public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
		String host = System.getProperty("spawnpoints.updater.host", "https://servermods.forgesvc.net/servermods");
		try (InputStream in = open(host + "/files?projectIds=" + id)) {
			JSONArray files = (JSONArray) JSONValue.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
			// An empty list means the project id matched no files.
			if (files.isEmpty()) {
				result = UpdateResult.FAIL_BADID;
			} else {
				JSONObject latest = (JSONObject) files.get(files.size() - 1);
				latestName = (String) latest.get("name");
				// For "SpawnPoints v1.1", lastIndexOf(" v") is 11, so the version is "1.1". A name
				// without " v" gives index -1, and the result is the name less its first
				// character.
				String version = latestName.substring(latestName.lastIndexOf(" v") + 2);
				// Only equality is tested, so an older file on the site also counts as an update.
				if (version.equals(plugin.getDescription().getVersion())) {
					result = UpdateResult.NO_UPDATE;
				} else if (type == UpdateType.NO_DOWNLOAD) {
					result = UpdateResult.UPDATE_AVAILABLE;
				} else {
					// The target is named after the plugin's own file, so a plugin loaded from a
					// classes folder gets an update file called classes.
					result = download((String) latest.get("downloadUrl"), new File(plugin.getServer().getUpdateFolderFile(), file.getName()));
				}
			}
		} catch (Exception e) {
			result = UpdateResult.FAIL_DBO;
		}
		if (announce) {
			Logger.getLogger("Minecraft").info("Update check: " + result + (latestName == null ? "" : " (" + latestName + ")"));
		}
	}

	private static InputStream open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(3000);
		connection.setReadTimeout(5000);
		return connection.getInputStream();
	}

	private static UpdateResult download(String url, File target) {
		target.getParentFile().mkdirs();
		try (InputStream in = open(url)) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return UpdateResult.SUCCESS;
		} catch (IOException e) {
			return UpdateResult.FAIL_DOWNLOAD;
		}
	}

	public UpdateResult getResult() {
		return result;
	}

	public String getLatestName() {
		return latestName;
	}
}
