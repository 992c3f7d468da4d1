package com.ibm.lotus.apollo.gatekeeper.service;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.zookeeper.AsyncCallback;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.data.Stat;

/**
 * Watches the data Z Node of every started Service. Whenever the node exists or changes, its data is
 * read and handed to the Service, and the node is watched again. When the ZooKeeper session expires
 * the connection is reinstantiated and every Service is watched again.
 */
public class ZooKeeperDataMonitor implements Watcher, AsyncCallback.StatCallback {

	private static final String CLASS_NAME = ZooKeeperDataMonitor.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/** Monitored services, data Z Node path is the key */
	private final ConcurrentHashMap<String, Service> services = new ConcurrentHashMap<String, Service>();

	/**
	 * Starts watching the data Z Node of a service and loads its data when the node exists.
	 * @param service - service to monitor
	 */
	public void startDataMonitoring(Service service) {
		services.put(service.getDataZnode(), service);
		ZooKeeperImpl.exists(service.getDataZnode(), true, this, service);
	}

	/**
	 * Called by the ZooKeeper client for session events and for changes of a watched Z Node.
	 * @param event - the ZooKeeper event
	 */
	public void process(WatchedEvent event) {
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.log(Level.FINER, "ZooKeeper event: " + event);

		if (event.getType() == Event.EventType.None) {
			if (event.getState() == Event.KeeperState.Expired) {
				LOGGER.log(Level.WARNING, "GKW5000: ZooKeeper session expired. Reconnecting.");
				ZooKeeperImpl.reinstantiate();
				for (Service service : services.values())
					startDataMonitoring(service);
			}
		} else if (event.getPath() != null && services.containsKey(event.getPath())) {
			startDataMonitoring(services.get(event.getPath()));
		}
	}

	/**
	 * Result of the exists call: reads the node's data when the node exists.
	 * @param rc - the result code of the call
	 * @param path - the data Z Node path
	 * @param ctx - the Service whose data Z Node it is
	 * @param stat - the node's stat, null when it doesn't exist
	 */
	public void processResult(int rc, String path, Object ctx, Stat stat) {
		if (rc == KeeperException.Code.CONNECTIONLOSS.intValue()) {
			// The call did not reach the server, so no watch is set: ask again.
			startDataMonitoring((Service) ctx);
			return;
		}
		if (rc != KeeperException.Code.OK.intValue()) {
			if (LOGGER.isLoggable(Level.FINER))
				LOGGER.log(Level.FINER, "No data at " + path + ": " + KeeperException.Code.get(rc));
			return;
		}
		try {
			((Service) ctx).addFeaturesFromInputStream(ZooKeeperImpl.getData(path, false, null));
		} catch (KeeperException e) {
			LOGGER.log(Level.SEVERE, "GKE5002: Couldn't read " + path + " data", e);
		} catch (InterruptedException e) {
			LOGGER.log(Level.SEVERE, "GKE5004: Interrupted while reading " + path + " data", e);
		}
	}
}
