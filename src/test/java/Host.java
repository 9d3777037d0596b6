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
