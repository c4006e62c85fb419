package me.midelix.partygames;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.server.Console;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Runs the plug-in in the stand-in server, fed console lines as a player types them. */
public abstract class ConsoleTest {

	static final String PLAYERS = "player admin\nplayer bob\nadmin /pg wand";
	static final String MINE_FIELD = "fill 0 64 2 2 65 2 STONE\nset 1 64 5 STONE_PLATE\n"
			+ "admin click left 2 65 2\nadmin click right 0 64 2\nadmin /pg setup MineField createmap Field\nadmin /pg setup MineField setbarrier field\n"
			+ "admin click left 0 64 10\nadmin click right 2 66 12\nadmin /pg setup MineField setwinningregion FIELD";
	static final String SPLEGG = "fill -5 60 -5 5 60 5 STONE\nadmin click left -5 60 -5\nadmin click right 5 60 5\nadmin /pg setup Splegg createmap Arena\n"
			+ "admin tp 0.5 61 0.5\nadmin /pg setup Splegg setspawn arena\nadmin click left -9 55 -9\nadmin click right 9 55 9\n"
			+ "admin /pg setup Splegg setlosingregion ARENA";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Starts the server on this test's folder, runs the lines, stops it, and gives what it printed. */
	String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Console.start(this.dir.getRoot(), new PrintStream(out, true));
		Console.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString();
	}

	String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(this.dir.getRoot(), "PartyGames/" + name).toPath()));
	}

	/** What the `block` lines printed, in order */
	static String blocks(String out) {
		return Stream.of(out.split("\n")).filter(l -> l.matches("[A-Z_]+")).collect(Collectors.joining(" "));
	}

	/** Each fragment is printed, after the one before it */
	static void assertInOrder(String out, String... fragments) {
		int at = 0;
		for (String f : fragments) {
			at = out.indexOf(f, at);
			assertTrue(f + " in\n" + out, at >= 0);
			at += f.length();
		}
	}
}
