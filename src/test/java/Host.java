import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/** Starts the MIDlet in MicroEmulator's headless host and plays it through the display, as a phone does. */
final class Host {
	static Casper_K700i midlet;
	static Game_Draw game;

	static void start(String... options) {
		// Caller options come first, then the fixed device, class loader and MIDlet class
		// arguments.
		String[] args = new String[options.length + 5];
		System.arraycopy(options, 0, args, 0, options.length);
		System.arraycopy(new String[] {"-d", "TestDevice", "--appclassloader", "system", "Casper_K700i"}, 0, args, options.length, 5);
		Headless.main(args);
		midlet = (Casper_K700i) MIDletBridge.getCurrentMIDlet();
		game = midlet.canvas;
	}

	/**
	 * Brings the game to the main menu: on the first call it starts the MIDlet and picks English from
	 * the language menu; later, from a room or its pause screen, it quits through the pause screen.
	 */
	static void toMainMenu() {
		if (midlet == null) {
			start();
			screen(3);
			key('5', () -> Game_Draw.language == 1);
		} else if (game.LoopMode != 2) {
			if (game.LoopMode == 1) pauseGame();
			// Quit's place on the pause screen follows item 1, one further when SoundAvailable is
			// 1 and two further inside a room. In a room with sound available it is 1 + 1 + 2 = 4.
			int quit = 1 + game.SoundAvailable + (game.currentmap != 0 ? 2 : 0);
			key('2', () -> game.menu[13] == quit);
			key('5', () -> game.LoopModeWanted == 2);
		}
		screen(2);
	}

	/** Opens the pause screen with the right soft key, once the game shows its pause label. */
	static void pauseGame() {
		until(() -> midlet.lastcommand == 2);
		soft("SOFT2");
		screen(13);
	}

	/** Waits until the game shows a screen (LoopMode) and has set it up (checked again a frame later). */
	static void screen(int mode) {
		until(() -> game.LoopMode == mode && game.FirstFrame == 0);
		pause(50);
		until(() -> game.LoopMode == mode && game.FirstFrame == 0);
	}

	/** Moves the main menu's cursor to an item. */
	static void menu(int item) {
		key('8', () -> game.menu[2] == item);
	}

	/** Types a cheat's key sequence. */
	static void cheat(String keys) {
		for (char c : keys.toCharArray()) tap(c);
	}

	/** Continues from the main menu at a level (the levels cheat opens them), into the hub. */
	static void continueAt(int level) {
		toMainMenu();
		if (game.HighestLev < level) {
			cheat("12369874789789");
			// The cheat opens every level up to 17.
			until(() -> game.HighestLev == 17);
		}
		menu(1);
		// The level must lie between 2 and HighestLev, or the hold never ends and times out.
		key(level < game.HighestLevShown ? '4' : '6', () -> game.HighestLevShown == level);
		key('5', () -> game.LoopMode == 1);
	}

	/** Continues at a room's level and walks the second character into its door, the hub's current one. */
	static void enterRoom(int room) {
		continueAt(room);
		// Scans hub row 1 from column 2 for the cell whose collision value is the room. There is
		// no bound, so the room needs a door there.
		int door = 2;
		while ((game.collayer[door + 32] & 63) != room) door++;
		int x = door;
		control(1);
		// Character 1 lines up on row 3 below the door, then steps up into it.
		walk(x < game.moverx[1] ? '4' : '6', x, 3);
		walk('2', x, 2);
		until(() -> game.currentmap == room && game.LoopMode == 1);
		screenGame();
	}

	/** Waits until a room is set up and takes keys, or its script has begun to speak. */
	static void screenGame() {
		// Either a speech has begun, or the room shows, is set up and no longer debounces keys.
		until(() -> game.LoopModeWanted == 5 || game.LoopMode == 1 && game.FirstFrame == 0 && game.Debounce == 0);
	}

	/** Turns the controlled character to a direction (0 right, 1 down, 2 left, 3 up) with its key. */
	static void face(int dir, int code) {
		int who = game.controlled;
		key(code, () -> game.moverdir[who] == dir);
	}

	/** Starts a new game from the main menu and plays the hub's intro through. */
	static void newGame() {
		toMainMenu();
		key('2', () -> game.menu[2] == 0);
		key('5', () -> game.LoopMode == 1);
		script();
	}

	/**
	 * From the end of the hub's intro, walks into room 1, lets its script put the power spell down,
	 * takes it, has the second character follow, and leaves by the exit back to the hub.
	 */
	static void playRoomOne() {
		walk('8', 22, 7);
		walk('4', 15, 7);
		walk('2', 15, 3);
		walk('2', 15, 2);
		until(() -> game.currentmap == 1 && game.autopilotptr != -1);
		script();
		until(() -> game.bgrlayer[4 + 18 * 32] == 16);
		walk('6', 4, 19);
		walk('2', 4, 18);
		until(() -> game.gotpowerspell == 1);
		walk('2', 4, 17);
		walk('6', 5, 17);
		key('5', () -> game.followmode == 1);
		walk('2', 5, 16);
		walk('6', 11, 16);
		walk('2', 11, 15);
		until(() -> game.currentmap == 0 && game.LoopMode == 1);
	}

	/** Lets a room's script run to its end, reading its speeches. */
	static void script() {
		// autopilotptr -1 means no script runs; a wanted speech still keeps the loop going.
		while (game.autopilotptr != -1 || game.LoopModeWanted == 5) {
			if (game.LoopModeWanted == 5) readSpeech();
			pause(10);
		}
	}

	/** The canvas of the MIDlet, which starts on first use. */
	static Game_Draw game() {
		if (midlet == null) toMainMenu();
		return game;
	}

	/** Hands control to character who (0 or 1) with the 1 key. */
	static void control(int who) {
		if (game.controlled != who) key('1', () -> game.controlled == who);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static boolean within(long ms, BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			pause(5);
		}
		return true;
	}

	static void until(BooleanSupplier done) {
		assertTrue(within(30000, done));
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Unless the game already shows it, holds a key down until the game shows that it took it, then lets go. */
	static void key(int code, BooleanSupplier taken) {
		// Returns without a press if the effect already shows, since another press would act
		// again.
		if (taken.getAsBoolean()) return;
		DisplayAccess display = display();
		display.keyPressed(code);
		until(taken);
		display.keyReleased(code);
	}

	/** Holds a key down for a while. */
	static void hold(int code, long ms) {
		display().keyPressed(code);
		pause(ms);
		display().keyReleased(code);
	}

	static void tap(int code) {
		display().keyPressed(code);
		// Both pauses keep taps apart, so a sequence such as a cheat code reads as separate
		// presses.
		pause(60);
		display().keyReleased(code);
		pause(60);
	}

	/** The texts of the speech bubbles read so far. */
	static final List<Integer> said = new ArrayList<>();

	/** Reads the speech on screen bubble by bubble with fire, noting each text, until the game returns to another screen. */
	static void readSpeech() {
		while (game.LoopModeWanted == 5) {
			screen(5);
			// Only the first bubble's text is noted per speech.
			said.add((int) game.bubblestxt[0]);
			int left = game.speeches;
			// Fire is only taken after the bubble's timer reaches 112.
			until(() -> game.scrolltimer >= 112);
			// Held until the speech count changes or the speech screen is no longer wanted.
			key('5', () -> game.speeches != left || game.LoopModeWanted != 5);
		}
		until(() -> game.LoopMode != 5);
	}

	/**
	 * Walks the controlled character to (x, y) step by step along a shortest way over free cells, and
	 * over water too when asked (the first character floats), reading any speech on the way.
	 */
	static void goTo(int x, int y, boolean overWater) {
		int who = game.controlled;
		while (game.moverx[who] != x || game.movery[who] != y) {
			if (game.LoopModeWanted == 5) {
				readSpeech();
				continue;
			}
			// The map is 32 by 24 cells, indexed x + y * 32.
			int[] far = new int[768];
			java.util.Arrays.fill(far, -1);
			java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<>();
			// Distances run from the target outward, so each neighbour of the mover shows how far
			// it still is. They are rebuilt every step because cells can change on the way.
			far[x + y * 32] = 0;
			queue.add(x + y * 32);
			while (!queue.isEmpty()) {
				int cell = queue.poll();
				for (int next : new int[] {cell - 1, cell + 1, cell - 32, cell + 32}) {
					// Cells outside the map act as wall 1; only the low 7 bits of the collision
					// value count.
					int c = next < 0 || next >= 768 ? 1 : game.collayer[next] & 127;
					// Passable cells are 0 and 3, and 20 only when overWater is set.
					if (far[next < 0 || next >= 768 ? 0 : next] < 0 && (c == 0 || c == 3 || overWater && c == 20)) {
						far[next] = far[cell] + 1;
						queue.add(next);
					}
				}
			}
			// The mover's own cell need not be passable. Ties go to the first neighbour in the
			// order left, right, row above, row below.
			int from = game.moverx[who] + game.movery[who] * 32, best = -1;
			for (int next : new int[] {from - 1, from + 1, from - 32, from + 32}) {
				if (next >= 0 && next < 768 && far[next] >= 0 && (best < 0 || far[next] < far[best])) best = next;
			}
			int step = best - from;
			// '6' and '4' move along the row; '8' adds a row and '2' takes one away.
			walk(step == 1 ? '6' : step == -1 ? '4' : step == 32 ? '8' : '2', best % 32, best / 32);
		}
	}

	/** Opens a scroll entry of the main menu and pages through it with fire; returns the texts shown. */
	static List<Integer> scrolls(int entry) {
		menu(entry);
		key('5', () -> game.LoopMode == 4);
		screen(4);
		List<Integer> texts = new ArrayList<>();
		long end = System.currentTimeMillis() + 60000;
		while (game.LoopMode == 4) {
			assertTrue(System.currentTimeMillis() < end);
			// Each text is noted once, when it first replaces the one before.
			if (texts.isEmpty() || texts.get(texts.size() - 1) != game.ScrollText) texts.add(game.ScrollText);
			// Fire is only sent after 44 ticks of the page and with no debounce running.
			if (game.scrolltimer >= 44 && game.Debounce == 0) tap('5');
			else pause(10);
		}
		screen(2);
		return texts;
	}

	/** Steers the controlled character with a direction key until it stands on (x, y), reading any speech on the way. */
	static void walk(int code, int x, int y) {
		int who = game.controlled;
		while (game.moverx[who] != x || game.movery[who] != y) {
			if (game.LoopModeWanted == 5) readSpeech();
			key(code, () -> game.moverx[who] == x && game.movery[who] == y || game.LoopModeWanted == 5);
		}
		// Waits for the last step's motion to finish, unless the game has left mode 1.
		until(() -> game.moverctr[who] == 0 || game.LoopModeWanted != 1);
	}

	static SoftButton softKey(String name) {
		for (Object b : DeviceFactory.getDevice().getSoftButtons()) {
			if (((SoftButton) b).getName().equals(name)) return (SoftButton) b;
		}
		// Unknown names throw.
		throw new IllegalArgumentException(name);
	}

	/** Presses a soft key (SOFT1 left, SOFT2 right) the way the device hands its command on. */
	static void soft(String name) {
		display().commandAction(softKey(name).getCommand(), display().getCurrent());
	}
}
