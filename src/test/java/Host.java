import static org.junit.Assert.assertTrue;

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

	static void start() {
		Headless.main(new String[] {"--appclassloader", "system", "Casper_K700i"});
		midlet = (Casper_K700i) MIDletBridge.getCurrentMIDlet();
		game = midlet.canvas;
	}

	/**
	 * Brings the game to the main menu: on the first call it starts the MIDlet and picks English from
	 * the language menu; later, from a room, it quits through the pause screen.
	 */
	static void toMainMenu() {
		if (midlet == null) {
			start();
			until(() -> game.LoopMode == 3);
			key('5', () -> Game_Draw.language == 1);
		} else if (game.LoopMode == 1) {
			soft("SOFT2");
			until(() -> game.LoopMode == 13);
			key('2', () -> game.menu[13] != 0);
			key('5', () -> game.LoopModeWanted == 2);
		}
		until(() -> game.LoopMode == 2);
	}

	/** Starts a new game from the main menu and plays the hub's intro through. */
	static void newGame() {
		toMainMenu();
		key('2', () -> game.menu[2] == 0);
		key('5', () -> game.LoopMode == 1);
		script();
	}

	/** Lets a room's script run to its end, reading its speeches. */
	static void script() {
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

	/** Holds a key down until the game shows that it took it, then lets go. */
	static void key(int code, BooleanSupplier taken) {
		display().keyPressed(code);
		until(taken);
		display().keyReleased(code);
	}

	static void tap(int code) {
		display().keyPressed(code);
		pause(60);
		display().keyReleased(code);
		pause(60);
	}

	/** Reads every bubble of the speech on screen with fire until the game returns to another screen. */
	static void readSpeech() {
		until(() -> game.LoopMode == 5);
		while (game.LoopMode == 5 || game.LoopModeWanted == 5) {
			if (game.LoopMode == 5 && game.scrolltimer >= 112) tap('5');
			else pause(10);
		}
	}

	/** Steers the controlled character with a direction key until it stands on (x, y), reading any speech on the way. */
	static void walk(int code, int x, int y) {
		int who = game.controlled;
		while (game.moverx[who] != x || game.movery[who] != y) {
			if (game.LoopModeWanted == 5) readSpeech();
			key(code, () -> game.moverx[who] == x && game.movery[who] == y || game.LoopModeWanted == 5);
		}
		until(() -> game.moverctr[who] == 0 || game.LoopModeWanted != 1);
	}

	static SoftButton softKey(String name) {
		for (Object b : DeviceFactory.getDevice().getSoftButtons()) {
			if (((SoftButton) b).getName().equals(name)) return (SoftButton) b;
		}
		throw new IllegalArgumentException(name);
	}

	/** Presses a soft key (SOFT1 left, SOFT2 right) the way the device hands its command on. */
	static void soft(String name) {
		display().commandAction(softKey(name).getCommand(), display().getCurrent());
	}
}
