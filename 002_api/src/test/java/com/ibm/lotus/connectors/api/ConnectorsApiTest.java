/*
 * Exercises the connector API implementations (client settings, servers, libraries, collections
 * and the file monitor) against a properties state file that each test names through the
 * lfjni.settings system property, inside its own temporary folder. Servers are created through the
 * settings object and get ids "1", "2" in the order they are added, as the assertions expect. A
 * dynamic proxy supplies a second implementation of each interface to check what the copy
 * constructors take from it.
 */
package com.ibm.lotus.connectors.api;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** C1–C7 through the Impl classes over the LFJNI stand-in and a fresh state file. */
public class ConnectorsApiTest {
	/**
	 * Each test gets its own folder, deleted afterwards, so no state file carries over.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit makes a new test object per method, so each test also has its own settings instance.
	 */
	private final ClientSettingsImpl settings = new ClientSettingsImpl();
	private Path state;

	@Before
	public void freshState() {
		// Only the file name is set here; tests that need settings write the file, the others
		// start without it.
		state = tmp.getRoot().toPath().resolve("lfjni.properties");
		System.setProperty("lfjni.settings", state.toString());
	}

	/**
	 * Adds a server with savePwd off and auth id "sso-" plus the user, and fails the test unless
	 * addServer returns 0.
	 */
	private IServer server(String url, String user) {
		IServer s = new ServerImpl((IServer) null);
		s.setURL(url);
		s.setUserId(user);
		s.setAuthId("sso-" + user);
		s.setSavePwd(false);
		assertEquals(0, settings.addServer(s));
		return s;
	}

	/**
	 * Libraries are built without a source object; the type carries the ILibrary bits, 1 for a
	 * user library and 0x100 for Mine.
	 */
	private static ILibrary library(String name, int type) {
		ILibrary l = new LibraryImpl((ILibrary) null);
		l.setDisplayName(name);
		l.setType(type);
		return l;
	}

	@Test
	public void serversAreAddedListedUpdatedAndRemoved() {
		IServer a = server("http://localhost:1/", "a");
		server("http://localhost:2/", "b");
		assertEquals("1", a.getId());
		// Adding the same server object a second time must return a nonzero code.
		assertNotEquals(0, settings.addServer(a));
		// main is expected to leave setting AcctMgr as "Hello" on server 2, as checked below.
		ClientSettingsImpl.main(new String[0]);
		assertEquals(2, settings.getServers().size());
		assertEquals("Hello", settings.getServerById("2").getSetting("AcctMgr"));
		IServer unknown = new ServerImpl((IServer) null);
		unknown.setId("9");
		// Updating an id that was never added is an error.
		assertNotEquals(0, settings.updateServer(unknown));
		a.addLibrary(library("docs", 1));
		settings.removeServer("1");
		// After removal the lookup still returns an object, but without an id, and the removed
		// server's libraries are gone.
		assertNull(settings.getServerById("1").getId());
		assertTrue(a.getLibraries().isEmpty());
		assertEquals(1, settings.getServers().size());
	}

	@Test
	public void clientSettingsComeFromTheFilePerServerUserAndExtension() throws IOException {
		Files.writeString(state, "DefaultSavePwd=1\nReadOnlyExtensions=.msg, .EML\nMyFiles=0\nExtraCookies=k=v\n");
		server("http://localhost:1/", "a");
		Properties user = new Properties();
		user.setProperty("URL", "http://localhost:1/");
		user.setProperty("UserId", "a");
		// User a on that URL was added with savePwd off, which outweighs DefaultSavePwd=1; user b
		// has no server, so the file default applies.
		assertEquals("0", settings.getDefaultSavePassword(user));
		user.setProperty("UserId", "b");
		assertEquals("1", settings.getDefaultSavePassword(user));
		// Extension matching ignores case and the spaces after the commas in ReadOnlyExtensions.
		assertTrue(settings.isExtensionReadOnly(".eml") && settings.isExtensionReadOnly(".MSG"));
		assertFalse(settings.isExtensionReadOnly(".txt"));
		assertFalse(settings.isUsingMyFiles());
		assertEquals("k=v", settings.getExtraCookies());
		assertTrue(settings.isAuthIdRegistered("sso-a"));
		assertFalse(settings.isAuthIdRegistered("sso-b"));
		settings.setPreference("p", "v");
		assertEquals("v", settings.getPreference("p", user));
		// Setting null removes the preference.
		settings.setPreference("p", null);
		assertNull(settings.getPreference("p", user));
	}

	@Test
	public void proxyCredentialKeepsThePasswordOnlyWhenSaved() throws IOException {
		Files.writeString(state, "ProxyServer=http://localhost:3128\nProxyBypass=localhost\n");
		assertEquals("http://localhost:3128", settings.getProxyServer());
		assertEquals("localhost", settings.getProxyBypassServer());
		// With savePwd true both user and password are kept; with false the user id changes and
		// the password is dropped, not left at the old one.
		settings.setProxyCredential("u", "pw", true);
		assertEquals("u", settings.getProxyUserId());
		assertEquals("pw", settings.getProxyPassword());
		settings.setProxyCredential("v", "pw2", false);
		assertEquals("v", settings.getProxyUserId());
		assertNull(settings.getProxyPassword());
	}

	@Test
	public void cookiesAreKeptPerUrlAndUser() {
		IServer a = server("http://localhost:1/", "a");
		// Two users on the same URL get separate cookie stores.
		IServer b = server("http://localhost:1/", "b");
		a.storeCookies("x=1");
		assertEquals("x=1", a.getCookies());
		assertNull(b.getCookies());
		a.clearCookies();
		assertNull(a.getCookies());
	}

	@Test
	public void librariesOfAServerAndItsMineLibrary() {
		IServer s = server("http://localhost:1/", "a");
		assertNull(s.getMyLibrary());
		// 0x101 sets both the user-library and Mine bits, so this becomes the server's Mine
		// library.
		ILibrary mine = library("mine", 0x101);
		assertEquals(0, s.addLibrary(library("docs", 1)));
		assertEquals(0, s.addLibrary(mine));
		assertNotEquals(0, s.addLibrary(mine));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			// main prints to System.out, so the stream is swapped and restored in finally; the
			// expected text lists each library by id and display name and marks the Mine one.
			ServerImpl.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains(" -1: docs \n -2: mine (mine) "));
		mine.setDisplayName("renamed");
		assertEquals(0, s.updateLibrary(mine));
		assertEquals("renamed", s.getMyLibrary().getDisplayName());
		// Removing library 2 clears the Mine library, and updating it afterwards fails.
		s.removeLibrary("2");
		assertNull(s.getMyLibrary());
		assertNotEquals(0, s.updateLibrary(mine));
		assertEquals("docs", s.getLibraryById("1").getDisplayName());
		assertEquals(1, s.getLibraries().size());
	}

	/** Another implementation: Strings are the method's name (and argument), ints 258, booleans false. */
	private static <T> T other(Class<T> type) {
		// String methods return their own name plus the first argument, String[] methods return
		// {"k"}, int methods 258 (0x102: community and Mine bits), booleans false and everything
		// else null.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) ->
				m.getReturnType() == String.class ? m.getName() + (a == null ? "" : a[0])
				: m.getReturnType() == String[].class ? new String[] { "k" }
				: m.getReturnType() == int.class ? 258 : m.getReturnType() == boolean.class ? false : null));
	}

	@Test
	public void copiesCarryTheNamedFieldsAndTypeBits() {
		ServerImpl s = new ServerImpl(other(IServer.class));
		assertEquals("getActivitesURL", s.getActivitesURL());
		assertEquals("getSettingk", s.getSetting("k"));
		// SavePwd comes out as "0", following the proxy's false booleans.
		assertEquals("0", s.getSetting("SavePwd"));
		LibraryImpl l = new LibraryImpl(other(ILibrary.class));
		assertEquals("getLocalDir", l.getLocalDir());
		assertEquals("getSettingk", l.getSetting("k"));
		assertNotNull(l.getServer());
		assertFalse(l.isAlwaysPublish());
		// Type 258 from the proxy gives community and Mine but not the user bit.
		assertTrue(l.isMine() && l.isCommunity() && !l.isUserLibrary());
		// A non-numeric Type setting reads back as type 0.
		l.setSetting("Type", "x");
		assertEquals(0, l.getType());
		// The collection copy takes the display name but not the k setting.
		CollectionImpl c = new CollectionImpl(other(ICollection.class));
		assertEquals("getDisplayName", c.getDisplayName());
		assertNull(c.getSetting("k"));
	}

	@Test
	public void fileStatesAndPublishPending() throws IOException {
		MonitorImpl monitor = new MonitorImpl();
		String file = tmp.newFile("a.txt").getPath();
		// A symbolic link to an existing file is reported as FILE_LINK, not idle.
		Path link = Files.createSymbolicLink(tmp.getRoot().toPath().resolve("link"), Path.of(file));
		assertEquals(IMonitor.FILE_IDLE, monitor.getFileState(file));
		assertEquals(IMonitor.FILE_LINK, monitor.getFileState(link.toString()));
		assertEquals(IMonitor.FILE_NOT_EXIST, monitor.getFileState(file + "x"));
		// A "pending." plus path entry set to 1 marks the file pending; removing it returns 0 once
		// and STATUS_FAILED the second time, when nothing is pending.
		Files.writeString(state, "pending." + file + "=1\n");
		assertEquals(IMonitor.FILE_PENDING, monitor.getFileState(file));
		assertEquals(0, monitor.removePublishPending(file, 0));
		assertEquals(IMonitor.FILE_IDLE, monitor.getFileState(file));
		assertEquals(IMonitor.STATUS_FAILED, monitor.removePublishPending(file, 0));
		// showOpenWithUI returns 0 for an existing file and FILE_NOT_EXIST for a missing one.
		assertEquals(0, monitor.showOpenWithUI(0, file));
		assertEquals(IMonitor.FILE_NOT_EXIST, monitor.showOpenWithUI(0, file + "x"));
	}

	@Test
	public void nullAndEmptyArgumentsStayOnTheJavaSide() {
		// Null arguments give -1, null or false instead of an exception.
		assertEquals(-1, settings.addServer(null));
		assertEquals(-1, settings.updateServer(null));
		assertNull(settings.getServerById(null));
		assertNull(settings.getPreference(null, null));
		assertFalse(settings.isExtensionReadOnly(null) || settings.isAuthIdRegistered(null));
		IServer s = new ServerImpl((IServer) null);
		assertEquals(-1, s.addLibrary(null));
		assertEquals(-1, s.updateLibrary(null));
		assertNull(s.getLibraryById(null));
		MonitorImpl m = new MonitorImpl();
		// null and "" both give STATUS_FAILED from every monitor call.
		for( String p : new String[] { null, "" } ) {
			assertEquals(IMonitor.STATUS_FAILED, m.getFileState(p));
			assertEquals(IMonitor.STATUS_FAILED, m.removePublishPending(p, 0));
			assertEquals(IMonitor.STATUS_FAILED, m.showOpenWithUI(0, p));
		}
	}
}
