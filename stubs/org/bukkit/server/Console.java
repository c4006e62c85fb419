// Stand-in for the Minecraft server: starts the plug-in named by plugin.yml, holds one world,
// its players, the tick scheduler and event dispatch, and plays the server from console lines
// (one a line, listed in README.md). `mvn -q compile exec:java` reads them from standard input.
package org.bukkit.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Console {
	public static PrintStream out;
	public static File dataFolder;
	public static HostWorld world;
	public static Map<String, HostPlayer> players;
	public static List<Listener> listeners;
	public static JavaPlugin plugin;
	static List<Task> tasks;
	static Set<String> commands;

	public static void main(String[] args) throws Exception {
		start(new File("plugins"), System.out);
		run(new BufferedReader(new InputStreamReader(System.in)));
	}

	@SuppressWarnings("unchecked")
	public static void start(File pluginsFolder, PrintStream printTo) throws Exception {
		out = printTo;
		world = new HostWorld();
		players = new HashMap<>();
		listeners = new ArrayList<>();
		tasks = new ArrayList<>();
		Map<String, Object> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		dataFolder = new File(pluginsFolder, (String) description.get("name"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	/** Runs console lines until `stop` or the end of input, then disables the plug-in. */
	public static void run(BufferedReader in) throws Exception {
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			line(line.trim().split("\\s+"));
		}
		plugin.onDisable();
	}

	private static void line(String[] a) {
		if (a[0].isEmpty() || a[0].startsWith("#")) return;
		switch (a[0]) {
		case "player":
			// No join event is fired here, unlike on a real server.
			players.put(a[1], new HostPlayer(a[1], new Location(world, 0.5, 64, 0.5)));
			return;
		case "set":
			block(a, 1).setType(Material.valueOf(a[4]));
			return;
		case "fill":
			for (int x = Math.min(i(a[1]), i(a[4])); x <= Math.max(i(a[1]), i(a[4])); x++)
				for (int y = Math.min(i(a[2]), i(a[5])); y <= Math.max(i(a[2]), i(a[5])); y++)
					for (int z = Math.min(i(a[3]), i(a[6])); z <= Math.max(i(a[3]), i(a[6])); z++)
						world.getBlockAt(x, y, z).setType(Material.valueOf(a[7]));
			return;
		case "block":
			out.println(block(a, 1).getType());
			return;
		case "tick":
			// Time moves only on tick lines, not at twenty ticks a second as on a server.
			for (int n = a.length > 1 ? i(a[1]) : 1; n > 0; n--) tick();
			return;
		case "status":
			out.println(players.get(a[1]).status());
			return;
		}
		HostPlayer p = players.get(a[0]);
		if (p == null || a.length < 2) {
			out.println("Unknown command or player: " + String.join(" ", a));
		} else if (a[1].equals("tp")) {
			Location at = p.getLocation();
			p.teleport(new Location(world, d(a[2]), d(a[3]), d(a[4]), a.length > 6 ? (float) d(a[5]) : at.getYaw(), a.length > 6 ? (float) d(a[6]) : at.getPitch()));
		} else if (a[1].equals("slot")) {
			p.slot = i(a[2]);
		} else if (a[1].equals("click")) {
			Block b = a.length > 5 ? block(a, 3) : null;
			String action = a[2].toUpperCase();
			call(new PlayerInteractEvent(p, Action.valueOf(action.equals("PHYSICAL") ? action : action + (b == null ? "_CLICK_AIR" : "_CLICK_BLOCK")), b));
		} else if (a[1].equals("hit")) {
			call(new EntityDamageByEntityEvent(p, players.get(a[2])));
		} else if (a[1].startsWith("/") && commands.contains(a[1].substring(1))) {
			// The result of onCommand is dropped, where Bukkit shows the command's usage when it
			// is false.
			plugin.onCommand(p, new Command(), a[1].substring(1), Arrays.copyOfRange(a, 2, a.length));
		} else {
			// Chat lines without a slash also land here, where a server would broadcast them.
			p.sendMessage("Unknown command. Type \"/help\" for help.");
		}
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	private static double d(String s) {
		return Double.parseDouble(s);
	}

	private static Block block(String[] a, int from) {
		return world.getBlockAt(i(a[from]), i(a[from + 1]), i(a[from + 2]));
	}

	static String at(Location l) {
		return l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
	}

	/** One server tick: entities move, then every task that is due runs. */
	static void tick() {
		for (Object e : world.getEntities()) ((HostEntity) e).tick();
		for (Task t : new ArrayList<>(tasks)) {
			if (!t.cancelled && --t.wait <= 0) {
				t.wait = t.period;
				t.runnable.run();
			}
		}
		tasks.removeIf(t -> t.cancelled);
	}

	public static BukkitTask schedule(Runnable runnable, long delay, long period) {
		Task t = new Task();
		t.runnable = runnable;
		t.wait = Math.max(delay, 1);
		t.period = period;
		tasks.add(t);
		return t;
	}

	static class Task implements BukkitTask {
		Runnable runnable;
		long wait, period;
		boolean cancelled;

		public void cancel() {
			cancelled = true;
		}
	}

	/** Hands the event to each registered listener's @EventHandler methods that take its type. */
	public static void call(Object event) {
		// Handlers run in listener and method order, with no EventPriority ordering as in Bukkit.
		for (Listener l : new ArrayList<>(listeners)) {
			for (Method m : l.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.setAccessible(true);
						m.invoke(l, event);
					} catch (ReflectiveOperationException e) {
						// A failing handler stops the dispatch with an exception, where Bukkit
						// logs it and goes on to the remaining handlers.
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
