/*
 * Starts with default options and waits for loop mode 3 and last command 1, then checks the Ok
 * soft key, no alert and the game on display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsOnTheLanguageMenuWithOkAndNoAlert() {
		Host.start();
		Host.until(() -> Host.game.LoopMode == 3 && Host.midlet.lastcommand == 1);
		assertEquals("Ok", Host.softKey("SOFT1").getCommand().getLabel());
		assertNull(Host.midlet.mainalert);
		assertSame(Host.game, Host.display().getCurrent());
	}
}
