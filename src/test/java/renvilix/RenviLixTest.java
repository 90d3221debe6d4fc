/*
 * Drives the RenviLix plug-in end to end. Each test loads it into a fresh StandInServer whose
 * console, players and scheduler all print into one shared buffer. The test then feeds console
 * lines and asserts on the printed text, the world times and the static counters in global. load
 * resets those counters and the buffer, optionally rewrites settings in a copy of the bundled
 * config.yml, then builds the server, which enables the plug-in. run executes its lines in order
 * and drains the buffer, so each call sees only its own output.
 */
package renvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.bukkit.Material;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.StandInServer;

//Loads RenviLix through the stand-in server, as a server does, and acts as players and ticks do.
public class RenviLixTest {
	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, and each load takes a new
	 * subfolder, so every server reads its own config.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The console and every joined player write here through one autoflushing PrintStream, so
	 * lines appear in the order they were sent.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private File config;
	private StandInServer console;

	//Starts a server whose plugins/RenviLix/config.yml is the shipped one with these settings, such as "display: 1".
	private void load(String... settings) throws Exception {
		// These counters are static, so they outlive a server; without this reset, values from an
		// earlier test or load would carry over.
		global.votecounter = global.cooldowncounter = global.voteinprogress = global.failedvotes = 0;
		global.votetally = global.positivevotetally = global.negativevotetally = 0;
		global.playerswhohavevoted = "";
		out.reset();
		File plugins = folder.newFolder();
		config = new File(plugins, "RenviLix/config.yml");
		// With no settings nothing is written, and the plug-in copies its own config.yml on
		// enable; with settings the file already exists, so saveDefaultConfig leaves the edited
		// one in place.
		if(settings.length > 0) {
			// The path is relative to the working directory, so tests must run from the project
			// root.
			String text = new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), StandardCharsets.UTF_8);
			for(String setting : settings)
				text = text.replaceAll("(?m)^" + setting.split(":")[0] + ":.*", setting);
			config.getParentFile().mkdirs();
			Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
		// The data folder is plugins/<name from plugin.yml>, so that name must be RenviLix for the
		// file written above to be read.
		console = new StandInServer(new PrintStream(out, true), plugins);
	}

	//Runs console lines and returns what was printed since the last run, or the load.
	private String run(String... lines) {
		for(String line : lines)
			console.run(line);
		// The first run after load also returns what enabling printed, which is why run() with no
		// lines shows the enable message.
		String printed = out.toString();
		out.reset();
		return printed;
	}

	private long overworldtime() {
		return console.server.getWorld("world").getTime();
	}

	@Test
	public void enableWritesConfigAndKeepsAnEditedOne() throws Exception {
		load();
		assertTrue(config.isFile());
		assertTrue(run().contains("[console] RenviLix enabled."));
		load("cooldowninseconds: 7");
		assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("cooldowninseconds: 7"));
		assertEquals(28, global.cooldowncounter);
	}

	@Test
	public void noArgumentsSendsHelp() throws Exception {
		load();
		String printed = run("join alice", "alice /renvilix");
		assertTrue(printed.contains("[alice] §c/renvilix new§r initiates a new vote when it is night."));
		assertTrue(printed.contains("[alice] You can only vote once, so choose wisely!"));
	}

	@Test
	public void voteAtNightPassesAndSkipsTheNight() throws Exception {
		load();
		// At 13000 the overworld is in night; after 595 ticks the vote is still open, and it
		// settles within the next five, 600 ticks in.
		assertFalse(run("join alice", "join bob", "time 13000", "alice /renvilix new", "bob /renvilix yes", "tick 595").contains("The vote passed"));
		assertTrue(run("tick 5").contains("[bob] §cThe vote passed. The night has been skipped."));
		assertEquals(1, overworldtime());
	}

	@Test
	public void failedVoteStartsTheCooldown() throws Exception {
		load();
		run("join alice", "join bob", "join carl", "time 13000", "alice /renvilix new", "bob /renvilix no", "carl /renvilix no");
		String printed = run("tick 600", "alice /renvilix new");
		assertTrue(printed.contains("The vote failed to pass!"));
		assertTrue(printed.contains("[alice] A vote failed recently. You must wait 60 seconds for the cooldown period to end."));
		// That is 13000 plus the 600 ticks, which shows the failed vote left the time alone.
		assertEquals(13600, overworldtime());
	}

	@Test
	public void voteStartsByItselfAsNightFalls() throws Exception {
		load();
		// 12401 plus 95 is 12496 with no warning yet; ten more ticks, to 12506, bring it.
		assertFalse(run("join alice", "time 12401", "tick 95").contains("Night is coming!"));
		assertTrue(run("tick 10").contains("[alice] §rNight is coming!"));
	}

	@Test
	public void voteFromTheNetherSkipsTheOverworldsNight() throws Exception {
		load();
		// The players are in the nether, but time sets only getWorlds().get(0), the overworld.
		run("join alice world_nether", "join bob world_nether", "time 13000");
		assertTrue(run("alice /renvilix new").contains("alice§r proposes a vote"));
		run("bob /renvilix yes", "tick 600");
		assertEquals(1, overworldtime());
		// The nether started at 0 and only ticked, so 600 shows the skip changed the overworld
		// alone.
		assertEquals(600, console.server.getWorld("world_nether").getTime());
	}

	@Test
	public void consoleGetsTheUsage() throws Exception {
		load();
		assertTrue(run("/renvilix").contains("[console] /renvilix new|yes|no"));
	}

	@Test
	public void proposalsAreRefused() throws Exception {
		load();
		assertTrue(run("join alice", "join bob", "alice /renvilix new").contains("[alice] You can only propose votes at night."));
		assertTrue(run("time 13000", "alice /renvilix new", "bob /renvilix new").contains("[bob] A vote is already in progress."));
		load("restrictpropose: true");
		run("join alice", "join bob", "grant bob renvilix.propose", "time 13000");
		assertTrue(run("alice /renvilix new").contains("[alice] You do not have the required permissions for that."));
		assertTrue(run("bob /renvilix new").contains("[bob] Your proposal has been approved"));
		load("timespernight: 1", "cooldowninseconds: 0", "nightiscoming: false");
		// With one vote a night and no cooldown, the only reason left to refuse the next proposal
		// is the nightly limit.
		run("join alice", "join bob", "time 13000", "alice /renvilix new", "bob /renvilix no", "tick 600");
		assertTrue(run("alice /renvilix new").contains("[alice] Too many votes have been proposed tonight."));
		// Setting 12401 and ticking 200, to 12601, runs past nightfall again, after which the test
		// expects the limit no longer to refuse.
		assertTrue(run("time 12401", "tick 200", "alice /renvilix new").contains("[alice] Your proposal has been approved"));
	}

	@Test
	public void dowryIsTakenOrTheProposalRefused() throws Exception {
		load("requiredowry: true", "dowrymaterial: diamond", "dowryquantity: 2");
		run("join alice", "time 13000", "give alice diamond 1");
		assertTrue(run("alice /renvilix new").contains("[alice] You don't have the required funds to request a vote within your inventory. You need 2 diamond."));
		// Alice held 1 of the 2 needed; the 2 more make 3, and taking the dowry leaves 1, as the
		// next two lines check.
		assertTrue(run("give alice diamond 2", "alice /renvilix new").contains("alice§r proposes a vote"));
		assertTrue(console.server.players.get("alice").getInventory().contains(Material.DIAMOND, 1));
		assertFalse(console.server.players.get("alice").getInventory().contains(Material.DIAMOND, 2));
	}

	@Test
	public void votesAreWeighedAndRestricted() throws Exception {
		load("restrictvote: true", "vipvotebonus: 3");
		run("join alice", "join bob", "join carl", "grant bob renvilix.vip", "grant bob renvilix.vote", "time 13000", "alice /renvilix new");
		// Only bob holds renvilix.vote and renvilix.vip, and with a bonus of 3 his yes brings the
		// shown tally to 4.
		assertTrue(run("bob /renvilix yes").contains("The current tally is §c4§r 'yes' votes"));
		String printed = run("bob /renvilix no", "carl /renvilix no");
		assertTrue(printed.contains("[bob] Your vote was not logged."));
		assertTrue(printed.contains("[carl] Your vote was not logged."));
		// The refused votes leave the tally where bob's yes put it.
		assertEquals(4, global.votetally);
	}

	@Test
	public void displayOneAndTwoSendTheirOwnMessages() throws Exception {
		load("display: 1");
		run("join alice", "join bob", "time 13000", "alice /renvilix new");
		assertTrue(run("bob /renvilix no").contains("A player has voted '§cno§r'. The current tally is §c1§r 'yes' votes and §c1§r 'no' votes."));
		load("display: 2");
		run("join alice", "join bob", "time 13000", "alice /renvilix new");
		assertTrue(run("bob /renvilix yes").contains("[alice] §cbob§r has voted '§cyes§r'.\n"));
	}
}
