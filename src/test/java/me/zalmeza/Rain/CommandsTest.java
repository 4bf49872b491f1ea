/*
 * Checks the /rain command end to end by loading the plug-in from the test class path and
 * dispatching command lines as the console and as an operator player. Each test builds a new
 * Server, so worlds, players and their message lists start empty. Durations typed in seconds are
 * expected back as ticks at twenty per second. Tests of the auto subcommand start tasks, then turn
 * a storm on and poll with waitFor, because the task sets the duration on its own thread.
 */
package me.zalmeza.Rain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Loads the plug-in as the stand-in server does and types /rain as the console and as a player
 * standing in "world".
 */
class CommandsTest {
	
	private Server server;
	private CommandSender console;
	private Player player;
	private World world;
	private World nether;
	
	@BeforeEach
	void load() throws Exception {
		
		server = new Server();
		// plugin.yml is read through the test's class loader, which also loads the main class
		// named in it; its commands are registered before onEnable runs.
		server.load(getClass().getClassLoader());
		console = server.getConsoleSender();
		player = server.join("alex");
		// join leaves alex without op, and a sender who is not op gets no reply at all, as the
		// check on steve shows.
		player.setOp(true);
		world = server.getWorld("world");
		nether = server.getWorld("world_nether");
		
	}
	
	private List<String> run(CommandSender sender, String line) {
		
		// Clearing first makes the returned list hold only what this line produced, so index 0 is
		// its first reply.
		sender.getMessages().clear();
		server.dispatchCommand(sender, line);
		// Copied so that messages sent later by auto tasks on other threads do not change the list
		// the test reads.
		return new ArrayList<>(sender.getMessages());
		
	}
	
	// Polls until the condition holds or the time is up; an auto task runs once a second.
	private boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		
		long end = System.currentTimeMillis() + millis;
		
		while(!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			
			Thread.sleep(20);
			
		}
		
		// Checked once more after the loop so a condition that came true during the last sleep
		// still counts.
		return condition.getAsBoolean();
		
	}
	
	@Test
	void noArgumentsShowsUsage() {
		
		// Index 1 is the syntax line; the console's form needs a world name, while the player's
		// uses the world he stands in.
		assertEquals("/rain set <world name> <duration>", run(console, "rain").get(1));
		assertEquals("/rain set <duration>", run(player, "rain").get(1));
		
	}
	
	@Test
	void setEndsTheCurrentStorm() {
		
		world.setStorm(true);
		nether.setStorm(true);
		
		assertEquals("You have set the rain to stop in 30 seconds", run(player, "rain set 30").get(0));
		// 30 seconds at 20 ticks a second gives 600.
		assertEquals(600, world.getWeatherDuration());
		assertEquals("You have set the rain to stop in 15 seconds in world world_nether", run(console, "rain set world_nether 15").get(0));
		// 15 × 20 = 300 ticks.
		assertEquals(300, nether.getWeatherDuration());
		
	}
	
	@Test
	void autoGivesEachNewStormItsDuration() throws Exception {
		
		// The tasks start while the weather is clear and the storms begin afterwards, so only a
		// task can set these durations.
		run(player, "rain auto 30");
		run(console, "rain auto world_nether 15");
		world.setStorm(true);
		nether.setStorm(true);
		
		assertTrue(waitFor(() -> player.getMessages().contains("Rain will stop in 30 seconds!"), 10000));
		assertEquals(600, world.getWeatherDuration());
		assertTrue(waitFor(() -> console.getMessages().contains("Rain will stop in 15 seconds!"), 10000));
		assertEquals(300, nether.getWeatherDuration());
		
	}
	
	@Test
	void autoStopLeavesNewStormsAlone() throws Exception {
		
		run(player, "rain auto 30");
		assertEquals("You have stopped the auto rain stopper", run(player, "rain auto stop").get(0));
		run(console, "rain auto world_nether 15");
		assertEquals("You have stopped the auto rain stopper in world world_nether", run(console, "rain auto stop world_nether").get(0));
		world.setStorm(true);
		nether.setStorm(true);
		
		// Both durations start at 0, so a sum still 0 after 1.5 s, longer than one task period,
		// shows that no task touched either world.
		assertFalse(waitFor(() -> world.getWeatherDuration() + nether.getWeatherDuration() > 0, 1500));
		
	}
	
	@Test
	void autoTasksKeepTheirOwnWorldAndDuration() throws Exception {
		
		run(player, "rain auto 30");
		run(console, "rain auto world_nether 15");
		// A set in the End and stopping the player's task in "world" come between, yet the nether
		// task must still apply its own 15 seconds.
		server.getWorld("world_the_end").setStorm(true);
		run(console, "rain set world_the_end 5");
		run(player, "rain auto stop");
		world.setStorm(true);
		nether.setStorm(true);
		
		assertTrue(waitFor(() -> console.getMessages().contains("Rain will stop in 15 seconds!"), 10000));
		assertEquals(300, nether.getWeatherDuration());
		// "world" keeps its starting duration of 0 because its task was stopped.
		assertFalse(waitFor(() -> world.getWeatherDuration() > 0, 1500));
		
	}
	
	@Test
	void autoWorksInWorldsLoadedAfterEnable() throws Exception {
		
		// Created after load, so onEnable never saw this world; the checks below show that start
		// and stop still find it by name.
		World late = new World("late");
		server.getWorlds().add(late);
		player.setWorld(late);
		
		assertEquals("Auto rains stopper is not running in that world!", run(player, "rain auto stop").get(0));
		assertEquals("Auto rains stopper is not running in that world!", run(console, "rain auto stop late").get(0));
		run(player, "rain auto 5");
		assertEquals("Auto rain stop is already running in world: late", run(console, "rain auto late 5").get(0));
		late.setStorm(true);
		
		// 5 seconds × 20 = 100 ticks.
		assertTrue(waitFor(() -> late.getWeatherDuration() == 100, 10000));
		
	}
	
	@Test
	void refusesUnknownSubcommandsAndSendersWithoutPermission() {
		
		assertEquals("That is not a valid Rain command.", run(console, "rain start").get(0));
		assertTrue(run(server.join("steve"), "rain").isEmpty());
		
	}
	
	@Test
	void refusesMissingBadAndZeroDurations() {
		
		// The player's form takes its world from where he stands, so the console needs one word
		// more to get the same message.
		assertEquals("Please set a duration", run(player, "rain set").get(0));
		assertEquals("Please set a world and duration", run(console, "rain set").get(0));
		assertEquals("Please set a duration", run(console, "rain set world").get(0));
		assertEquals("x is not a valid number or you entered 0", run(player, "rain set x").get(0));
		assertEquals("x is not a valid number or you entered 0", run(console, "rain set world x").get(0));
		assertEquals("You have no value set for duration.", run(player, "rain set 0").get(0));
		assertEquals("0 is not a valid number or you entered 0", run(console, "rain set world 0").get(0));
		assertEquals("Please set a world and duration", run(player, "rain auto").get(0));
		assertEquals("Please set a world and duration", run(console, "rain auto stop").get(0));
		assertEquals("x is not a valid number or you entered 0", run(player, "rain auto x").get(0));
		assertEquals("x is not a valid number or you entered 0", run(console, "rain auto world x").get(0));
		assertTrue(run(player, "rain auto 0").isEmpty());
		assertTrue(run(console, "rain auto world 0").isEmpty());
		
	}
	
	@Test
	void refusesUnknownWorldsAndClearWeather() {
		
		assertEquals("nowhere world does not exist", run(console, "rain set nowhere 5").get(0));
		assertEquals("nowhere is not a valid world.", run(console, "rain auto nowhere 5").get(0));
		assertEquals("nowhere is not a valid world.", run(console, "rain auto stop nowhere").get(0));
		assertEquals("It is not raining!", run(player, "rain set 5").get(0));
		assertEquals("It is not raining in world world", run(console, "rain set world 5").get(0));
		
	}
	
	@Test
	void refusesAutoAlreadyRunningOrNotRunning() {
		
		assertEquals("Auto rains stopper is not running in that world!", run(player, "rain auto stop").get(0));
		assertEquals("Auto rains stopper is not running in that world!", run(console, "rain auto stop world").get(0));
		run(player, "rain auto 30");
		assertEquals("Auto rain stop is already running in this world!", run(player, "rain auto 30").get(0));
		run(console, "rain auto world_nether 30");
		assertEquals("Auto rain stop is already running in world: world_nether", run(console, "rain auto world_nether 30").get(0));
		
	}
	
}
