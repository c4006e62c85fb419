/*
 * Drives the setup commands through the console server and checks the replies and the YAML files
 * they write.
 */
package me.midelix.partygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SetupTest extends ConsoleTest {

	@Test
	public void wandSelectsTheCuboidOfBothCorners() throws Exception {
		// createmap A fails with one corner and succeeds with both, and B then fails, so a used
		// selection is gone. After slot 1 the clicks no longer select, and the stored cuboid is
		// sorted per axis.
		String out = run("player admin", "admin /pg wand", "admin click left 3 70 1", "admin /pg setup Splegg createmap A", "admin click right 1 64 5",
				"admin /pg setup Splegg createmap A", "admin /pg setup Splegg createmap B", "admin slot 1", "admin click left 3 70 1", "admin click right 1 64 5",
				"admin /pg setup Splegg createmap B");
		assertInOrder(out, "Corner 1 has been set to 3, 70, 1!", "You must select", "Corner 2 has been set to 1, 64, 5!", "created", "You must select", "You must select");
		assertTrue(file("Splegg.yml").contains("Map-Cuboid: world,1.0,64.0,1.0;world,3.0,70.0,5.0"));
	}

	@Test
	public void helpAndSetupListTheCommandsAndMinigames() throws Exception {
		// Minigame names match without case or spaces, and setup with a name shows that game's
		// command list.
		String out = run("player admin", "admin /pg", "admin /pg setup", "admin /pg setup minefield", "admin /pg setup SPLEGG", "admin /pg setup Foo");
		assertInOrder(out, "/pg Wand", "/pg Start", "Minigames", "- Mine Field", "- Splegg", "Mine Field Commands", "SetBarrier", "Splegg Commands", "SetLosingRegion", "Could not find a minigame");
	}

	@Test
	public void mineFieldMapIsSetUpAndDeleted() throws Exception {
		// Map names match whatever their case: Field, field and FIELD are the same map.
		String out = run(PLAYERS, MINE_FIELD, "admin /pg setup MineField list", "admin /pg setup MineField setspawn FIELD", "admin /pg setup MineField deletemap field",
				"admin /pg setup MineField list");
		assertInOrder(out, "created", "Barrier has been set", "Winning region has been set", "Field - Is Setup: true", "spawnpoint has been set", "removed", "No maps");
		assertFalse(file("MineField.yml").contains("Field"));
	}

	@Test
	public void spleggMapIsSetUpAndDeleted() throws Exception {
		String out = run(PLAYERS, SPLEGG, "admin /pg setup Splegg list", "admin /pg setup Splegg deletemap ARENA", "admin /pg setup Splegg list");
		assertInOrder(out, "created", "spawnpoint has been set", "Losing region has been set", "Arena - Is Setup: true", "removed", "No maps");
	}

	@Test
	public void mapsSurviveARestart() throws Exception {
		// Half gets only a cuboid, so it is not set up. The second run reads every map back and
		// leaves both files unchanged, including the default round durations of 40 and 90.
		run(PLAYERS, MINE_FIELD, SPLEGG, "admin click left 0 0 0", "admin click right 1 1 1", "admin /pg setup Splegg createmap Half", "admin /pg setup MineField setspawn field");
		String files = file("MineField.yml") + file("Splegg.yml");
		String out = run("player admin", "admin /pg setup MineField list", "admin /pg setup Splegg list");
		assertTrue(out.contains("Field - Is Setup: true") && out.contains("Half - Is Setup: false") && out.contains("Arena - Is Setup: true"));
		assertEquals(files, file("MineField.yml") + file("Splegg.yml"));
		assertTrue(files.contains("Spawnpoint: world,0.5,61.0,0.5,0.0,0.0") && files.contains("Round-Duration: 40") && files.contains("Round-Duration: 90"));
	}

	@Test
	public void mineFieldWrongInput() throws Exception {
		// Each wrong call gets its own reply, in this order, and a command the game does not know
		// gets Unknown command.
		String out = run("player admin", "admin /pg setup MineField createmap", "admin /pg setup MineField createmap Field", "admin /pg setup MineField createmap FIELD",
				"admin /pg setup MineField setspawn Nope", "admin /pg setup MineField setwinningregion Field", "admin /pg setup MineField setbarrier Field",
				"admin /pg setup MineField deletemap", "admin /pg setup MineField fly");
		assertInOrder(out, "specify a map", "created", "already a map", "Could not find a map", "corners of the winning region", "corners of the barrier", "specify a map",
				"Unknown command");
	}

	@Test
	public void spleggWrongInput() throws Exception {
		// Splegg answers the same kinds of mistakes, such as a repeated name in another case, with
		// matching replies.
		String out = run(PLAYERS, SPLEGG, "admin /pg setup Splegg createmap ARENA", "admin /pg setup Splegg setspawn", "admin /pg setup Splegg setlosingregion Nope",
				"admin /pg setup Splegg setlosingregion Arena", "admin /pg setup Splegg deletemap Nope", "admin /pg setup Splegg fly");
		assertInOrder(out, "already a map", "specify a map", "Could not find a map", "corners of the losing region", "Could not find a map", "Unknown command");
	}
}
