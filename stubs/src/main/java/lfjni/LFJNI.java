/*
 * Stands in for LFJNI, the desktop client's native library behind ClientSettingsImpl, ServerImpl
 * and MonitorImpl. libLFJNI.so (src/main/c/LFJNI.c) forwards each native method to the static
 * method of the same name here. The state is the properties file named by the system property
 * lfjni.settings; while that file does not exist, the sample lfjni.properties beside this class
 * is read instead. Its key scheme is described in that sample.
 */
package lfjni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The public methods that read state load the whole file anew on each call, and each change is
 * written back at once, so nothing is held between calls. Items are listed by id length and then
 * by text, so "2" comes before "10". Removing a server also drops all of its libraries.
 */
public class LFJNI {
	private static final String CLASS_NAME = LFJNI.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/** System property naming the state file. */
	public static final String SETTINGS = "lfjni.settings";
	/** Returned by the add methods when the id is taken. */
	public static final int ID_TAKEN = 1;
	/** Returned by the update methods when there is no item with that id. */
	public static final int UNKNOWN_ID = 2;
	// the file states of the monitor API
	static final int STATUS_FAILED = -1, FILE_IDLE = 1, FILE_NOT_EXIST = 2, FILE_LINK = 5, FILE_PENDING = 6;

	private static File file() {
		return new File(Objects.requireNonNull(System.getProperty(SETTINGS), "-D" + SETTINGS + " names the LFJNI settings file"));
	}

	private static Properties load() {
		Properties p = new Properties();
		File f = file();
		try (InputStream in = f.exists() ? new FileInputStream(f) : LFJNI.class.getResourceAsStream("lfjni.properties")) {
			p.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}

	private static void save(Properties p) {
		try (OutputStream out = new FileOutputStream(file())) {
			p.store(out, "LFJNI stand-in state");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Sets key to value, or removes it for a null value, and saves. */
	private static void set(Properties p, String key, String value) {
		if( value==null )
			p.remove(key);
		else
			p.setProperty(key, value);
		save(p);
	}

	private static String get(String key) {
		return load().getProperty(key);
	}

	// Items (servers, libraries) are stored as <kind><id>.<field>, kind being "server." or
	// "library.<serverId>."; an item exists while its <kind><id>.id key does.

	private static Properties item(Properties p, String kind, String id) {
		String prefix = kind + id + ".";
		if( p.getProperty(prefix + "id")==null )
			return null;
		Properties rc = new Properties();
		for( String k : p.stringPropertyNames() )
			if( k.startsWith(prefix) )
				rc.setProperty(k.substring(prefix.length()), p.getProperty(k));
		return rc;
	}

	private static List<Properties> items(Properties p, String kind) {
		List<String> ids = new ArrayList<>();
		for( String k : p.stringPropertyNames() )
			if( k.startsWith(kind) && k.equals(kind + p.getProperty(k) + ".id") )
				ids.add(p.getProperty(k));
		ids.sort(Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));
		List<Properties> rc = new ArrayList<>();
		for( String id : ids )
			rc.add(item(p, kind, id));
		return rc;
	}

	private static void drop(Properties p, String prefix) {
		p.stringPropertyNames().stream().filter(k -> k.startsWith(prefix)).forEach(p::remove);
	}

	private static void put(Properties p, String kind, Properties props) {
		String prefix = kind + props.getProperty("id") + ".";
		drop(p, prefix);
		for( String k : props.stringPropertyNames() )
			p.setProperty(prefix + k, props.getProperty(k));
		save(p);
	}

	private static int add(Properties p, String kind, Properties props) {
		String id = props.getProperty("id");
		if( id==null ) {
			int n = 1;
			while( item(p, kind, "" + n)!=null )
				n++;
			props.setProperty("id", "" + n);
		} else if( item(p, kind, id)!=null )
			return ID_TAKEN;
		put(p, kind, props);
		return 0;
	}

	private static int update(Properties p, String kind, Properties props) {
		if( item(p, kind, props.getProperty("id"))==null )
			return UNKNOWN_ID;
		put(p, kind, props);
		return 0;
	}

	private static boolean remove(Properties p, String kind, String id) {
		if( item(p, kind, id)==null ) {
			LOGGER.warning("unknown id " + kind + id);
			return false;
		}
		drop(p, kind + id + ".");
		return true;
	}

	private static String lib(String serverId) {
		return "library." + serverId + ".";
	}

	public static List getServers0() {
		return items(load(), "server.");
	}

	public static int addServer0(Properties props) {
		return add(load(), "server.", props);
	}

	public static void removeServer0(String id) {
		Properties p = load();
		if( remove(p, "server.", id) ) {
			drop(p, lib(id));
			save(p);
		}
	}

	public static int updateServer0(Properties props) {
		return update(load(), "server.", props);
	}

	public static Properties getServerById0(String id) {
		return item(load(), "server.", id);
	}

	public static List getLibraries0(String serverId) {
		return items(load(), lib(serverId));
	}

	public static int addLibrary0(String serverId, Properties props) {
		Properties p = load();
		return item(p, "server.", serverId)==null ? UNKNOWN_ID : add(p, lib(serverId), props);
	}

	public static void removeLibrary0(String serverId, String libId) {
		Properties p = load();
		if( remove(p, lib(serverId), libId) )
			save(p);
	}

	public static int updateLibrary0(String serverId, Properties props) {
		return update(load(), lib(serverId), props);
	}

	public static Properties getLibraryById0(String serverId, String libId) {
		return item(load(), lib(serverId), libId);
	}

	public static Properties getMyLibrary0(String serverId) {
		for( Properties l : items(load(), lib(serverId)) ) {
			try {
				if( (Integer.parseInt(l.getProperty("Type")) & 0x100)!=0 )
					return l;
			} catch (NumberFormatException e) {
				// no number, no type bits
			}
		}
		return null;
	}

	private static String cookie(String url, String userId) {
		return "cookie." + url + "|" + userId;
	}

	public static String getCookies0(String url, String userId) {
		return get(cookie(url, userId));
	}

	public static void storeCookies0(String url, String userId, String cookies) {
		set(load(), cookie(url, userId), cookies);
	}

	public static void clearCookies0(String url, String userId) {
		set(load(), cookie(url, userId), null);
	}

	public static String getPreference0(String name, Properties userProps) {
		return get("pref." + name);
	}

	public static void setPreference0(String name, String value) {
		set(load(), "pref." + name, value);
	}

	public static String getDefaultSavePassword0(Properties userProps) {
		Properties p = load();
		if( userProps!=null )
			for( Properties s : items(p, "server.") )
				if( Objects.equals(s.getProperty("URL"), userProps.getProperty("URL"))
						&& Objects.equals(s.getProperty("UserId"), userProps.getProperty("UserId")) )
					return s.getProperty("SavePwd");
		return p.getProperty("DefaultSavePwd");
	}

	public static boolean isExtensionReadOnly0(String ext) {
		for( String e : load().getProperty("ReadOnlyExtensions", "").split(",") )
			if( e.trim().equalsIgnoreCase(ext) )
				return true;
		return false;
	}

	public static boolean isUsingMyFiles0() {
		return "1".equals(get("MyFiles"));
	}

	public static boolean isAuthIdRegistered0(String authId) {
		for( Properties s : items(load(), "server.") )
			if( authId.equals(s.getProperty("AuthId")) )
				return true;
		return false;
	}

	public static String getExtraCookies0() {
		return get("ExtraCookies");
	}

	public static String getProxyServer0() {
		return get("ProxyServer");
	}

	public static String getProxyBypassServer0() {
		return get("ProxyBypass");
	}

	public static String getProxyUserId0() {
		return get("ProxyUserId");
	}

	public static String getProxyPassword0() {
		return get("ProxyPassword");
	}

	public static void setProxyCredential0(String userId, String pwd, boolean savePwd) {
		Properties p = load();
		set(p, "ProxyUserId", userId);
		set(p, "ProxyPassword", savePwd ? pwd : null);
	}

	public static int getFileState0(String fullPath) {
		Path path = Path.of(fullPath);
		if( !Files.exists(path, LinkOption.NOFOLLOW_LINKS) )
			return FILE_NOT_EXIST;
		if( Files.isSymbolicLink(path) )
			return FILE_LINK;
		return get("pending." + fullPath)!=null ? FILE_PENDING : FILE_IDLE;
	}

	public static int removePublishPending0(String fullPath, long hTransmit) {
		Properties p = load();
		if( p.getProperty("pending." + fullPath)==null )
			return STATUS_FAILED;
		set(p, "pending." + fullPath, null);
		return 0;
	}

	/** No dialog can be shown here: prints the path it would open. */
	public static int showOpenWithUI0(long hwnd, String path) {
		if( !new File(path).exists() )
			return FILE_NOT_EXIST;
		System.out.println("open with: " + path);
		return 0;
	}
}
