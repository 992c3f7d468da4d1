package com.ibm.lotus.connectors.api;

/**
 * Each method returns STATUS_FAILED (-1) for a null or empty path without calling the native side.
 * All other results come from the native side unchanged.
 */
public class MonitorImpl implements IMonitor {
	
	static {
		// A failure to load the library here stops this class from initializing.
		System.loadLibrary("LFJNI");  // loads LFJNI.dll if using windows
	}
	
	/**
	 * Helper method to create an instance of a class by name.
	 * @param cname String the full name of the class to be created.
	 * @return Object the newly created object, or null if the object could not be created.
	 */
	private Object createObject(String cname) {
		Object obj=null;
		try {
			obj = Class.forName(cname).newInstance();
		} catch (Exception e) {
			System.err.println(e);
		}
		return obj;
	}
	

	public int getFileState(String fullPath) {
		if(fullPath == null) {
			return IMonitor.STATUS_FAILED;
		} else if( fullPath.length() == 0 ) {
			return IMonitor.STATUS_FAILED;
		} else {
			return getFileState0(fullPath);
		}
	}
	private native int getFileState0(String fullPath);
	

	public int removePublishPending(String fullPath, long hTransmit) {
		if(fullPath == null) {
			return IMonitor.STATUS_FAILED;
		} else if( fullPath.length() == 0 ) {
			return IMonitor.STATUS_FAILED;
		} else {
			// hTransmit is not checked here; only the path is validated.
			return removePublishPending0(fullPath, hTransmit);
		}
	}
	private native int removePublishPending0(String fullPath, long hTransmit);	
	
	
	public int showOpenWithUI(long hwnd, String path) {
		if(path == null) {
			return IMonitor.STATUS_FAILED;
		} else if( path.length() == 0 ) {
			return IMonitor.STATUS_FAILED;
		} else {
			return showOpenWithUI0(hwnd, path);
		}
	}
	private native int showOpenWithUI0(long hwnd, String path);	
	
	public static void main(String[] args) {
		if( args.length <= 0 ) {
			System.out.println("pass in the full path to a local file as a parameter");
			return;
		}
		
		MonitorImpl monitor = new MonitorImpl();
		// This passes 0 as the parent window handle.
		long parent = 0;
		int rc = monitor.showOpenWithUI(parent, args[0]);
		System.out.println("showOpenWithUI = "+rc);
	}

	
}
