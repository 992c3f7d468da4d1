// Stand-in for the ZooKeeper client helper: it reads the multi-active connect string, the
// connectString setting of the settings registry.
package com.ibm.zookeeper.client;

import com.ibm.lotusLive.registry.RegistryParser;
import com.ibm.lotusLive.registry.SettingNotFoundException;

/**
 * Connect strings for ZooKeeper clients.
 */
public class ZooKeeperClient {

	/**
	 * @param rp - the registry to read
	 * @param component - the registry component, null for MiddlewareZooKeeper
	 * @return the component's connectString setting, host:port pairs joined by commas
	 * @throws SettingNotFoundException if the registry has no such setting
	 */
	public static String getConnectString(RegistryParser rp, String component) throws SettingNotFoundException {
		return rp.getSetting(component == null ? "MiddlewareZooKeeper" : component, "connectString");
	}
}
