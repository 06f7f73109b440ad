/*
 * Runs the plug-in end to end through the stubbed Server. Each test writes or removes config.yml,
 * starts a server on target/test-server, feeds it lines such as "alice: /day" or "plock debug",
 * and compares the text the server printed. A line with "name: " is that player chatting or typing
 * a command; any other line is a console command.
 */
package tslat.parentallock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plug-in through the stand-in server. ConfigurationManager and ParentalLock keep static
 * state, so every test uses the same server folder and writes config.yml before it starts.
 */
class ParentalLockTest {
	private static final File folder = new File("target/test-server");
	private static final File configFile = new File(folder, "plugins/ParentalLock/config.yml");
	/**
	 * The %s is ConfirmCommands, filled by formatted(true) or formatted(false). day lists time set
	 * day twice so that confirmedAliasRunsItsCommandsOnceInOrder can check the repeat runs only
	 * once. night has no Permission, so any player may use it.
	 */
	private static final String config = "General:\n  ConfirmCommands: %s\n  GracePeriod: 1\nCommands:\n"
			+ "  day:\n    Permission: plock.day\n    ConfirmMessage: '&eDay?'\n    Commands: [time set day, weather clear, time set day]\n"
			+ "  night:\n    Commands: [time set night]\n";
	/**
	 * run resets this buffer but start does not, so text printed while loading stays readable
	 * until the first run, as configWithoutCommandsDisablesThePlugin needs.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	private void start(String text) throws Exception {
		configFile.getParentFile().mkdirs();
		// The folder is shared across tests, and an existing file is kept as written, so an
		// earlier test's config would otherwise be loaded.
		Files.deleteIfExists(configFile.toPath());
		if(text != null)
			Files.writeString(configFile.toPath(), text);
		server = new Server(folder, new PrintStream(output, true));
		server.load();
	}

	/**
	 * Each line is finished before the next is sent, and the buffer holds only what these lines
	 * printed.
	 */
	private String run(String... lines) throws Exception {
		output.reset();
		for(String line : lines)
			server.run(line);
		return output.toString();
	}

	@AfterEach
	void stop(){
		server.stop();
		// The flag is static, so a test that ends disabled would otherwise leak into the next one.
		ParentalLock.enabled = true;
	}

	@Test
	void startCopiesTheDefaultConfigOnlyWhenThereIsNone() throws Exception {
		start(null);
		// With no file present, the bundled /config.yml is copied byte for byte.
		assertArrayEquals(ParentalLock.class.getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(configFile.toPath()));
		// In the default config, day's prompt turns & into the section sign.
		assertTrue(run("perm alice plock.day", "alice: /day").contains("[to alice] \u00A7eMake it day?"));
		assertTrue(run("plock").contains("ParentalLock V1.0"));
		server.stop();
		start(config.formatted(true));
		assertEquals(config.formatted(true), Files.readString(configFile.toPath()));
	}

	@Test
	void confirmedAliasRunsItsCommandsOnceInOrder() throws Exception {
		start(config.formatted(true));
		// The alias matches case-insensitively, and only the prompt appears until the player
		// answers.
		assertEquals("[to alice] \u00A7eDay?\n", run("perm alice plock.day", "alice: /DaY"));
		// The answer is not echoed as chat.
		assertEquals("alice ran: time set day\nalice ran: weather clear\n", run("alice: yes"));
		// night has no ConfirmMessage, so nothing is printed while it waits.
		assertEquals("", run("bob: /night"));
		assertEquals("bob ran: time set night\n", run("bob: YES"));
	}

	@Test
	void refusedOrExpiredAliasIsDropped() throws Exception {
		start(config.formatted(true));
		assertEquals("", run("alice: /night", "alice: no"));
		assertEquals("<alice> yes\n", run("alice: yes"));
		run("alice: /night");
		// 1200 ms outlasts GracePeriod 1, so both answers fall through as plain chat.
		Thread.sleep(1200);
		assertEquals("<alice> no\n<alice> yes\n", run("alice: no", "alice: yes"));
	}

	@Test
	void aliasNeedsItsPermissionOrTheBypass() throws Exception {
		start(config.formatted(true));
		// Without plock.day the alias is not taken, so the command reaches the server exactly as
		// typed.
		assertEquals("bob ran: Day\n", run("bob: /Day"));
		assertEquals("[to bob] \u00A7eDay?\n", run("perm bob plock.bypass.day", "bob: /day"));
	}

	@Test
	void withoutConfirmationTheAliasRunsAtOnce() throws Exception {
		start(config.formatted(false));
		assertEquals("bob ran: time set night\n", run("bob: /night"));
	}

	@Test
	void plockHelp() throws Exception {
		start(config.formatted(true));
		String help = run("plock");
		assertTrue(help.contains("ParentalLock V1.0 by ExampleDev (enabled)") && help.contains("reload, enable, disable, help, debug\n"));
		assertEquals(help, run("plock help"));
		assertEquals("\u00A77/plock debug - Toggle debug mode for ParentalLock\n", run("plock help debug"));
		// Subcommands are case-sensitive, so "Reload" gets the usage line.
		assertEquals("Usage: /plock [reload|enable|disable|help|debug]\n", run("plock Reload"));
	}

	@Test
	void plockDisableAndEnable() throws Exception {
		start(config.formatted(true));
		assertEquals("\u00A77ParentalLock disabled.\n", run("bob: /night", "plock disable"));
		assertTrue(run("plock disable").contains("already disabled"));
		assertEquals("<bob> yes\nbob ran: night\n", run("bob: yes", "bob: /night"));
		assertTrue(run("plock help").contains("(disabled)"));
		assertEquals("\u00A77ParentalLock enabled.\n", run("plock enable"));
		assertTrue(run("plock enable").contains("already enabled"));
		assertEquals("", run("bob: /night"));
	}

	@Test
	void plockDebugLogsAttemptsConfirmationsAndRejections() throws Exception {
		start(config.formatted(true));
		run("plock debug");
		// Debug lines go through the plug-in logger with its [ParentalLock] prefix.
		assertEquals("[ParentalLock] bob attempting command night\n", run("bob: /night"));
		assertEquals("[ParentalLock] bob confirmed command night\nbob ran: time set night\n", run("bob: yes"));
		run("bob: /night");
		assertEquals("[ParentalLock] bob rejected a command\n", run("bob: no"));
		assertTrue(run("plock debug").contains("Debugging disabled"));
		assertEquals("", run("bob: /night"));
	}

	@Test
	void plockReloadReadsTheChangedConfig() throws Exception {
		start(config.formatted(true));
		// The new file drops the day alias, so after the reload /day runs as typed even with
		// plock.day.
		Files.writeString(configFile.toPath(), "General:\n  ConfirmCommands: false\nCommands:\n  night:\n    Commands: [time set midnight]\n");
		run("plock reload");
		assertEquals("bob ran: time set midnight\nbob ran: day\n", run("bob: /night", "perm bob plock.day", "bob: /day"));
	}

	@Test
	void configWithoutCommandsDisablesThePlugin() throws Exception {
		start("General:\n  GracePeriod: 1\n");
		assertTrue(output.toString().contains("[ParentalLock] ParentalLock has found an error trying to import from config, shutting down\nDisabled ParentalLock"));
		// The stub server answers plock itself once the plug-in is disabled.
		assertEquals("bob ran: night\nParentalLock is disabled.\n", run("bob: /night", "plock"));
	}
}
