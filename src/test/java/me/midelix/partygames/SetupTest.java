package me.midelix.partygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SetupTest extends ConsoleTest {

	@Test
	public void wandSelectsTheCuboidOfBothCorners() throws Exception {
		String out = run("player admin", "admin /pg setup Splegg createmap A", "admin /pg wand", "admin click left 3 70 1", "admin /pg setup Splegg createmap A",
				"admin click right 1 64 5", "admin /pg setup Splegg createmap A", "admin /pg setup Splegg createmap B", "admin slot 1", "admin click left 3 70 1",
				"admin click right 1 64 5", "admin /pg setup Splegg createmap B");
		assertTrue(out.contains("[admin] [PartyGames] Corner 1 has been set to 3, 70, 1!\n[admin] [Splegg] You must select the 2 corners"));
		assertTrue(out.contains("Corner 2 has been set to 1, 64, 5!\n[admin] [Splegg] Map has been created successfully!\n[admin] [Splegg] You must select"));
		assertTrue(file("Splegg.yml").contains("Map-Cuboid: world,1.0,64.0,1.0;world,3.0,70.0,5.0"));
		assertTrue(out.endsWith("You must select the 2 corners of the map first! Use '/pg wand' to receive the selection wand!\n"));
	}

	@Test
	public void setupListsTheMinigamesAndTheirCommands() throws Exception {
		String out = run("player admin", "admin /pg setup", "admin /pg setup minefield", "admin /pg setup SPLEGG", "admin /pg setup Foo");
		assertTrue(out.contains("Minigames -------- \n[admin]  - Mine Field\n[admin]  - Splegg\n[admin]  -------- Mine Field Commands"));
		assertTrue(out.contains("SetBarrier <Map> - Requires selection\n[admin]  - List\n[admin]  -------- Splegg Commands"));
		assertTrue(out.endsWith("SetLosingRegion <Map> - Requires selection\n[admin]  - List\n[admin] [PartyGames] Could not find a minigame with that name!\n"));
	}

	@Test
	public void mineFieldMapIsSetUpAndDeleted() throws Exception {
		String out = run(PLAYERS, MINE_FIELD, "admin /pg setup MineField list", "admin tp 1 2 3 90 45", "admin /pg setup MineField setspawn FIELD", "admin /pg setup MineField deletemap field",
				"admin /pg setup MineField list");
		assertTrue(out.contains("Barrier has been set successfully!") && out.contains("Winning region has been set successfully!"));
		assertTrue(out.contains("Field - Is Setup: true\n[admin] [Mine Field] Map spawnpoint has been set successfully!\n[admin] [Mine Field] Map has been removed"));
		assertTrue(out.endsWith("[Mine Field] No maps are loaded!\n"));
		assertFalse(file("MineField.yml").contains("Field"));
	}

	@Test
	public void spleggMapIsSetUpAndDeleted() throws Exception {
		String out = run(PLAYERS, SPLEGG, "admin /pg setup Splegg list", "admin /pg setup Splegg deletemap ARENA", "admin /pg setup Splegg list");
		assertTrue(out.contains("Map spawnpoint has been set successfully!\n") && out.contains("Losing region has been set successfully!\n"));
		assertTrue(out.contains("Arena - Is Setup: true\n[admin] [Splegg] Map has been removed successfully!\n[admin] [Splegg] No maps are loaded!\n"));
	}

	@Test
	public void mapsSurviveARestart() throws Exception {
		run(PLAYERS, MINE_FIELD, SPLEGG, "admin /pg setup Splegg createmap Half", "admin click left 0 0 0", "admin click right 1 1 1", "admin /pg setup Splegg createmap Half",
				"admin /pg setup MineField setspawn field");
		String files = file("MineField.yml") + file("Splegg.yml");
		String out = run("player admin", "admin /pg setup MineField list", "admin /pg setup Splegg list");
		assertTrue(out.contains("Field - Is Setup: true\n"));
		assertTrue(out.contains(" - Half - Is Setup: false") && out.contains(" - Arena - Is Setup: true"));
		assertEquals(files, file("MineField.yml") + file("Splegg.yml"));
		assertTrue(files.contains("Spawnpoint: world,0.5,61.0,0.5,0.0,0.0\n") && files.contains("Round-Duration: 40\n") && files.contains("Round-Duration: 90\n"));
	}

	@Test
	public void mineFieldWrongInput() throws Exception {
		String out = run("player admin", "admin /pg setup MineField createmap", "admin /pg setup MineField createmap Field", "admin /pg setup MineField createmap FIELD",
				"admin /pg setup MineField setspawn Nope", "admin /pg setup MineField setwinningregion Field", "admin /pg setup MineField setbarrier Field",
				"admin /pg setup MineField deletemap", "admin /pg setup MineField fly");
		assertEquals("[admin] [Mine Field] You must specify a map name!\n[admin] [Mine Field] Map has been created successfully!\n"
				+ "[admin] [Mine Field] There is already a map with that name!\n[admin] [Mine Field] Could not find a map with that name!\n"
				+ "[admin] [Mine Field] You must select the 2 corners of the winning region! Use '/pg wand' to receive the selection wand!\n"
				+ "[admin] [Mine Field] You must select the 2 corners of the barrier that will be removed when the game stars! Use '/pg wand' to receive the selection wand!\n"
				+ "[admin] [Mine Field] You must specify a map name!\n[admin] [Mine Field] Unknown command!\n", out);
	}

	@Test
	public void spleggWrongInput() throws Exception {
		String out = run(PLAYERS, SPLEGG, "admin /pg setup Splegg createmap ARENA", "admin /pg setup Splegg setspawn", "admin /pg setup Splegg setlosingregion Nope",
				"admin /pg setup Splegg setlosingregion Arena", "admin /pg setup Splegg deletemap Nope", "admin /pg setup Splegg fly");
		assertTrue(out.endsWith("[Splegg] There is already a map with that name!\n[admin] [Splegg] You must specify a map name!\n"
				+ "[admin] [Splegg] Could not find a map with that name!\n[admin] [Splegg] You must select the 2 corners of the losing region first! Use '/pg wand' to receive the selection wand!\n"
				+ "[admin] [Splegg] Could not find a map with that name!\n[admin] [Splegg] Unknown command!\n"));
	}
}
