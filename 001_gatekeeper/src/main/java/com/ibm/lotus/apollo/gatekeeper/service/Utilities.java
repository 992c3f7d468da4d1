package com.ibm.lotus.apollo.gatekeeper.service;

import com.ibm.lotusLive.registry.DecryptException;
import com.ibm.lotusLive.registry.RegistryParser;
import com.ibm.lotusLive.registry.SettingNotFoundException;
import com.ibm.zookeeper.client.ZooKeeperClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

/**
 * Static collection of Utility Methods
 * 
 */
public class Utilities {
	
	private static final String CLASS_NAME = Utilities.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private static final RegistryParser rp = new RegistryParser(); // Used to get access to Registry Settings.

	/**
	* Gets a value from the Registry for the given key and component name.
	* @param component - the name of the component (e.g. can be MiddlewareZooKeeper
	* @param setting - the name of the setting to obtain (e.g. serverN_hostname)
	* @return Returns the setting value mapped to this key value.
	*/
	public static String getRegistrySetting(String component, String setting) {
		String result = "";
		try {
			result = rp.getSetting(component, setting);
		} catch (SettingNotFoundException e) {
			LOGGER.log(Level.SEVERE,"GKE4002: Couldn't find " + setting + " Registry Setting in " + component);
		} catch (DecryptException e) {
			LOGGER.log(Level.SEVERE,"GKE4004: Couldn't decrypt " + setting + " Registry Setting in " + component);
		}
		return result;
	}

	/**
	* Fetches if the system is running multiActive or not.
	* @return Returns if MultiActive is enabled, false if it can't be determined.
	*/
	public static boolean getIsMultiActive() {
		boolean result = false;
		try {
			result = rp.isMultiActive();
		} catch (SettingNotFoundException e) {
			result = false; // Default
			LOGGER.log(Level.WARNING,"GWK4000: Couldn't determine if env is multiActive. Assuming false");
		}
		return result;
	}

	/**
	* Returns our topology name from the Registry
	* @return the topology name, or an empty string if it couldn't be found
	*/
	public static String getTopologyName() {
		String name = "";
		try {
			name = rp.getTopologyName();
		} catch (SettingNotFoundException e) {
			LOGGER.log(Level.SEVERE,"GKE4006: Couldn't find topology name in registry.");
		}
		return name;
	}

	/**
	* Creates a Z Node at the specified path if it doesn't already exist. If it exists, nothing changes.
	* @param zk - the Zookeeper handler
	* @param zNode - the path of the zNode to create
	* @param data - the data to store at the node (leave null for nothing)
	*/
	public static void createZKNodeIfNotExists(ZooKeeper zk, String zNode, byte[] data) {
		try {
			Stat nodeStat = zk.exists(zNode, null);
			if (nodeStat == null) {
				zk.create(zNode, data, ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			}
		} catch (KeeperException e) {
			LOGGER.log(Level.SEVERE,"GKE3040: KeeperException while creating node:" + zNode, e);

		} catch (InterruptedException e) {
			LOGGER.log(Level.SEVERE,"GKE3042: Interrupted while creating node:" + zNode, e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	* Tells whether a folder belongs to this process's user and others may not write in it, so
	* that no other local user can place or replace the files it holds.
	* @param folder - the folder to check
	* @return true if the folder, not a link, is this user's own and not writable by others
	*/
	public static boolean isPrivateFolder(File folder) {
		try {
			Path path = folder.toPath();
			return Files.getOwner(path, LinkOption.NOFOLLOW_LINKS).getName().equals(System.getProperty("user.name"))
					&& !Files.getPosixFilePermissions(path, LinkOption.NOFOLLOW_LINKS).contains(PosixFilePermission.OTHERS_WRITE);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	* Pulls connection info for Gatekeeper from the registry and creates a valid host:port connection string for Zookeeper.
	* @param multiActive - set to true if this is multi-active
	* @return the connectionString
	*/
	public static String createZKConnectString(boolean multiActive) {
		String hostPort = "";

		if (multiActive) {
			try {
				hostPort = ZooKeeperClient.getConnectString(rp, null);
			} catch (SettingNotFoundException e) {
				LOGGER.log(Level.SEVERE,"GKE4008: Couldn't get MultiActive Zookeeper Client Connect String.");
			}
		} else {
			// Join the configured ZooKeeper server hostnames with the default client port.
			for (int i = 1; i < 3; i++) {
				String line = getRegistrySetting("MiddlewareZooKeeper", "server" + i + "_hostname");
				if (line != null && line.length() > 0) {
					if (hostPort.length() > 0) hostPort = hostPort + ",";
					hostPort = hostPort + line + ":2181";
				} 
			}
		}
		return hostPort;
	}



}
