import org.microemu.device.j2se.J2SEDevice;

/** MicroEmulator's default device, which also notes the last vibration the MIDlet asked for. */
public class TestDevice extends J2SEDevice {
	/**
	 * Static, so tests can read it without the device; holds the last duration asked for.
	 */
	static int vibrated;

	@Override
	public boolean vibrate(int duration) {
		vibrated = duration;
		return true;
	}
}
