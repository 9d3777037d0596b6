/*
 * Runs the game twice through Host with file record storage. The first run sets the language,
 * sound and vibration, plays room one, then exits through a confirmation menu. The second run
 * checks that those settings and the highest level came back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest {
	@Test
	public void exitAsksFirstAndTheSettingsComeBackOnTheNextStart() throws Exception {
		// Both starts below run under this newly created temporary home directory, so nothing from
		// earlier runs is there.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Host.start("--rms", "file");
		Game_Draw game = Host.game;
		Host.screen(3);
		Host.key('8', () -> game.menu[3] == 2);
		Host.key('5', () -> Game_Draw.language == 3);
		Host.screen(2);
		Host.menu(1);
		Host.key('5', () -> game.SoundOnOff == 1);
		Host.menu(2);
		Host.key('5', () -> game.VibraOnOff == 1);
		Host.key('2', () -> game.menu[2] == 0);
		Host.key('5', () -> game.LoopMode == 1);
		Host.script();
		Host.playRoomOne();

		Host.toMainMenu();
		Host.menu(8);
		Host.key('5', () -> game.LoopMode == 8);
		Host.screen(8);
		Host.key('5', () -> game.LoopMode == 2);
		Host.screen(2);
		Host.key('5', () -> game.LoopMode == 8);
		Host.screen(8);
		Host.key('8', () -> game.menu[8] == 1);
		Casper_K700i first = Host.midlet;
		Host.key('5', () -> MIDletBridge.getCurrentMIDlet() != first);
		// An unchanged halfspeedct after 200 ms shows the game stopped advancing once the exit was
		// confirmed.
		int frames = game.halfspeedct;
		Host.pause(200);
		assertEquals(frames, game.halfspeedct);

		Host.start("--rms", "file");
		assertNotSame(first, Host.midlet);
		Host.screen(2);
		assertEquals(3, Game_Draw.language);
		assertEquals("NUOVA PARTITA", Host.game.text[0]);
		assertEquals(1, Host.game.SoundOnOff);
		assertEquals(1, Host.game.VibraOnOff);
		assertEquals(2, Host.game.HighestLev);
	}
}
