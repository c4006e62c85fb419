/*
 * Plays whole parties through the console server of ConsoleTest. Each test builds maps with the
 * setup scripts, joins with JOIN and steps ticks, then checks the printed lines in order and the
 * blocks printed by block lines.
 */
package me.midelix.partygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.bukkit.Material;
import org.bukkit.server.Console;
import org.junit.Test;

public class PartyTest extends ConsoleTest {

	static final String JOIN = "admin /pg join\nbob /pg join\nadmin /pg start";

	@Test
	public void playersJoinLeaveAndStart() throws Exception {
		// bob's first start works because admin has joined, so his second meets a running party
		// and his join makes him a spectator.
		String out = run(PLAYERS, "admin /pg start", "admin /pg join", "admin /pg start", MINE_FIELD, "bob /pg start", "bob /pg start", "bob /pg join", "status bob",
				"bob /pg leave", "bob /pg leave", "status bob");
		assertInOrder(out, "Nobody has joined", "admin has joined", "No minigame has a map", "already running", "spectating", "SPECTATOR", "You have left", "not in the party",
				"SURVIVAL holding null inventory [] sidebar none");
	}

	@Test
	public void roundBeginsAndCountsDown() throws Exception {
		// The countdown runs 40 ticks a step: Ready at tick 40, Set at 80 and GO at 120, when
		// block 1 64 2 turns from STONE to AIR. carol joins after the start, so she only watches
		// and the alive count stays 2.
		String out = run(PLAYERS, MINE_FIELD, JOIN, "player carol", "carol /pg join", "status bob", "tick 39", "block 1 64 2", "tick", "tick 40", "block 1 64 2", "tick 40",
				"block 1 64 2");
		assertInOrder(out, "[bob]  --------- Mine field", "[bob] - Get to the end", "sidebar PartyGames {Alive players=2}\nSTONE\n[admin] Ready...\n[bob] Ready...\n[carol] Ready...",
				"[carol] Set...\nSTONE\n[admin] GO!\n[bob] GO!\n[carol] GO!\nAIR");
	}

	@Test
	public void mineFieldRound() throws Exception {
		// Only Mine Field is set up, so admin's 3 points for first place end the party; the blocks
		// printed afterwards show the stone and plate put back.
		String out = run(PLAYERS, MINE_FIELD, JOIN, "tick 120", "bob tp 1.5 64 5.5", "bob click physical 1 64 5", "status bob", "admin tp 1.5 64 11.5", "tick 20",
				"bob tp 1.5 65 11.5", "tick 120", "block 1 64 2", "block 1 64 5");
		assertInOrder(out, "explosion at 1 64 5\nbob at 0.5 64.0 0.5", "[admin] You have reached the end!\n[admin] sound FIREWORK_BLAST", "[bob] You have reached",
				"[bob] 1. admin\n[bob] 2. bob\nfirework at 1 64 11\nfirework at 1 64 11\nfirework at 1 64 11\n[admin] admin won the party with 3 points!");
		assertEquals("STONE STONE_PLATE", blocks(out));
	}

	@Test
	public void spleggRound() throws Exception {
		// carol joins before JOIN and so competes; falling first makes her third and a spectator,
		// leaving 2 alive. Of bob's three right clicks, only the two after GO are expected to
		// count, and block 8 63 0, outside the map, stays STONE.
		String out = run(PLAYERS, SPLEGG, "player carol", "set 8 63 0 STONE", "carol /pg join", JOIN, "bob tp 0.5 61 0.5 0 90", "bob click right", "tick 120",
				"bob click right", "tick 5", "block 0 60 0", "bob tp 6.5 61.5 0.5 -90 0", "bob click right", "tick 5", "block 8 63 0", "carol tp 0 50 0", "tick 20",
				"status carol", "bob tp 0 50 0", "tick 101", "block 0 60 0", "admin /pg join", "admin /pg start", "admin slot 1", "admin tp 0.5 61 0.5 0 90", "tick 120",
				"admin click right", "tick 5", "block 0 60 0");
		assertEquals("AIR STONE STONE AIR", blocks(out));
		assertEquals(2, out.split("\\[bob\\] sound ITEM_PICKUP").length - 1);
		assertFalse(out.contains("chicken"));
		assertInOrder(out, "[carol] You fell and lost this round!\n[carol] carol has been eliminated!\n[admin] carol has been eliminated!",
				"SPECTATOR holding null inventory [] sidebar PartyGames {Alive players=2}", "[carol] 1. admin\n[carol] 2. bob\n[carol] 3. carol", "admin won the party with 3");
	}

	@Test
	public void pointsOfBothRoundsMakeTheWinner() throws Exception {
		// Mine Field gives admin 3 and bob 2 and Splegg the reverse, so both reach 5 and end names
		// them together.
		String out = run(PLAYERS, MINE_FIELD, SPLEGG, JOIN, "tick 120", "admin tp 1.5 64 11.5", "tick 20", "bob tp 1.5 64 11.5", "tick 400", "admin tp 0 50 0",
				"tick 200", "status admin", "admin /pg leave");
		assertInOrder(out, "[admin] 1. admin\n[admin] 2. bob", "[admin] 1. bob\n[admin] 2. admin", "[bob] admin, bob won the party with 5 points!",
				"SURVIVAL holding null inventory [] sidebar none\n[admin] You are not in the party!");
	}

	@Test
	public void leavingEndsARoundWithOnePlayerLeft() throws Exception {
		// With bob gone, admin ends the party on 0 points, since end counts a player on 0 when
		// nobody scored.
		String out = run(PLAYERS, MINE_FIELD, JOIN, "tick 120", "bob /pg leave", "status bob");
		assertInOrder(out, "GO!", "[admin]  --------- Round over --------- \n[admin] admin won the party with 0 points!\n[bob] You have left", "sidebar none");
	}

	@Test
	public void roundEndsByTime() throws Exception {
		// GO comes at tick 120 and Mine Field's 40-second round lasts 800 ticks, so at tick 919
		// the round still runs and the next tick ends it.
		String out = run(PLAYERS, MINE_FIELD, "admin /pg join", "admin /pg start", "tick 919", "block 1 64 2", "tick");
		assertInOrder(out, "GO!", "AIR\n[admin]  --------- Round over");
	}

	@Test
	public void stopInARoundPutsTheMapBack() throws Exception {
		// The block reads AIR during the round and STONE once run has stopped the server.
		String out = run(PLAYERS, SPLEGG, JOIN, "tick 120", "admin slot 1", "admin tp 0.5 61 0.5 0 90", "admin click right", "tick 5", "block 0 60 0");
		assertEquals("AIR", blocks(out));
		assertEquals(Material.STONE, Console.world.getBlockAt(0, 60, 0).getType());
	}
}
