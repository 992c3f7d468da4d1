package com.ibm.lotus.connectors.api;

/**
 * The IMonitor interface provides APIs for the user interface to get file
 * states for a local file
 */
public interface IMonitor {
	
	/**
	 * Failed status
	 */
	static final int STATUS_FAILED		= -1;
	
	/**
	 * File is in sync
	 */
	static final int FILE_IDLE			= 1;
	
	/**
	 * File does not exist
	 */
	static final int FILE_NOT_EXIST		= 2;
	
	/**
	 * File has an error status
	 */
	static final int FILE_ERROR			= 3;
	
	/**
	 * File is being uploaded to the server
	 */
	static final int FILE_UPLOADING		= 4;
	
	/**
	 * File is a link
	 */
	static final int FILE_LINK			= 5;
	
	/**
	 * File has pending uploads
	 */
	static final int FILE_PENDING		= 6;
	
	/**
	 * Get file state for a local file
	 * @param path the file path name
	 * @return the file state value
	 */
	int getFileState(String path);
	
	/**
	 * Remove the pending publish status for the file.
	 * @param path full filepath name
	 * @param htransmit server transmit handle
	 * @return error code
	 */
	int removePublishPending(String path, long htransmit);
	/**
	 * Show the open-with dialog
	 * @param hwnd window handle of the parent window
	 * @param path full filepath name
	 * @return error code
	 */
	int showOpenWithUI(long hwnd, String path);

}
