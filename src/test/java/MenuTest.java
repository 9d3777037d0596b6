/*
 * Exercises the main menu and the pause screen. Covered are the level choice under Continue, the
 * sound and vibration toggles with the bytes they save, the three scroll entries, the language
 * menu, the pause options, and an interruption from the host. Menu positions shift by one once a
 * Continue entry appears, so item() converts them. Saved settings are read directly from record 1
 * of CasperHighScores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	private final Game_Draw game = Host.game();

	/**
	 * Adds 1 when HighestLev is above 1, because Continue then takes position 1; sound is item(1),
	 * which is 2 at that point.
	 */
	private int item(int withoutContinue) {
		return withoutContinue + (game.HighestLev > 1 ? 1 : 0);
	}

	/**
	 * Byte 0 holds sound and byte 1 vibration, as the asserts below read them.
	 */
	private byte saved(int index) throws Exception {
		return RecordStore.openRecordStore("CasperHighScores", false).getRecord(1)[index];
	}

	@Test
	public void continuePicksALevelFromTwoToTheHighestAndEntersTheHubAtItsDoor() {
		Host.toMainMenu();
		Host.cheat("12369874789789");
		Host.until(() -> game.HighestLev == 17);
		Host.menu(1);
		// Key 6 climbs to 17 and key 4 drops to 2; the pause then checks that the shown level
		// stays at 2 once the key is released.
		Host.key('6', () -> game.HighestLevShown == 17);
		Host.key('4', () -> game.HighestLevShown == 2);
		Host.pause(500);
		assertEquals(2, game.HighestLevShown);
		Host.key('6', () -> game.HighestLevShown == 4);
		Host.key('5', () -> game.LoopMode == 1);

		// Entering at level 4 opens four doors and leaves the second character on door 4's cell
		// (13, 3), one row above the first; collision (14, 1) then holds door 4.
		assertEquals(4, game.doorsopen);
		assertEquals(13, game.moverx[1]);
		assertEquals(3, game.movery[1]);
		assertEquals(4, game.movery[0]);
		for (int x : new int[] {15, 16, 13}) assertEquals(44, game.bgrlayer[x + 2 * 32]);
		assertEquals(4, game.collayer[14 + 32] & 63);
		assertEquals(99, game.collayer[2 + 32] & 127);
	}

	@Test
	public void soundFlipsIsSavedAndTheMusicFollowsInMenusRoomsAndThePauseScreen() throws Exception {
		Host.toMainMenu();
		int sound = item(1);
		Host.menu(sound);
		int was = game.SoundOnOff;
		// The first fire flips sound either way; the next line makes sure it ends on, so the menu
		// tune music4 can be checked against saved byte 0 = 1.
		Host.key('5', () -> game.SoundOnOff != was);
		Host.until(() -> game.musicwanted == 0);
		if (game.SoundOnOff == 0) Host.key('5', () -> game.SoundOnOff == 1);
		Host.until(() -> Host.midlet.lastsfx == Host.midlet.music4);
		assertEquals(1, saved(0));
		Host.key('5', () -> game.SoundOnOff == 0);
		// Off stops the tune (lastsfx null) and saves 0.
		Host.until(() -> Host.midlet.lastsfx == null);
		assertEquals(0, saved(0));
		Host.key('5', () -> game.SoundOnOff == 1);

		Host.newGame();
		Host.until(() -> Host.midlet.lastsfx == Host.midlet.music1);
		Host.pauseGame();
		Host.key('8', () -> game.menu[13] == 1);
		// Pause item 1 toggles sound inside a room too; turning it back on resumes the room tune
		// music1.
		Host.key('5', () -> game.SoundOnOff == 0);
		Host.until(() -> Host.midlet.lastsfx == null);
		assertEquals(0, saved(0));
		Host.key('5', () -> game.SoundOnOff == 1);
		Host.until(() -> Host.midlet.lastsfx == Host.midlet.music1);
	}

	@Test
	public void vibrationFlipsIsSavedAndALostLifeVibrates() throws Exception {
		Host.toMainMenu();
		Host.menu(item(2));
		// Forces vibration off first, so saved byte 1 is known to be 0 before it is switched on.
		if (game.VibraOnOff == 1) Host.key('5', () -> game.VibraOnOff == 0);
		assertEquals(0, saved(1));
		Host.key('5', () -> game.VibraOnOff == 1);
		assertEquals(1, saved(1));

		Host.enterRoom(3);
		TestDevice.vibrated = 0;
		Host.walk('6', 8, 15);
		Host.walk('8', 8, 16);
		Host.walk('8', 8, 17);
		Host.until(() -> game.Lives == 2);
		// A lost life is expected to leave 4 << 7, that is 512, in TestDevice.vibrated.
		Host.until(() -> TestDevice.vibrated == 4 << 7);
	}

	@Test
	public void theThreeScrollEntriesPageThroughTheirTextsAndReturn() {
		Host.toMainMenu();
		// Scroll entries 3, 4 and 5 show texts 95 to 97, 98 to 104 and 88 to 94.
		assertEquals(Arrays.asList(95, 96, 97), Host.scrolls(item(3)));
		assertEquals(Arrays.asList(98, 99, 100, 101, 102, 103, 104), Host.scrolls(item(4)));
		assertEquals(Arrays.asList(88, 89, 90, 91, 92, 93, 94), Host.scrolls(item(5)));
		// After text 95 is replaced, entry 3 must still page through the same three texts.
		game.text[95] = "UNCHARACTERISTICALLY SHORT.";
		assertEquals(Arrays.asList(95, 96, 97), Host.scrolls(item(3)));
	}

	@Test
	public void theLanguageMenuGoesBackOrLoadsANewLanguageWithoutTheSplashScreens() {
		Host.toMainMenu();
		Host.menu(item(6));
		Host.key('5', () -> game.LoopMode == 3);
		Host.screen(3);
		// Entry 5 returns to the main menu with language 1 unchanged.
		Host.key('8', () -> game.menu[3] == 5);
		Host.key('5', () -> game.LoopMode == 2);
		assertEquals(1, Game_Draw.language);

		Host.key('5', () -> game.LoopMode == 3);
		Host.screen(3);
		Host.key('8', () -> game.menu[3] == 4);
		Host.key('5', () -> Game_Draw.language == 5);
		boolean[] splash = {false};
		Host.until(() -> {
			// Remembers whether any splash screen (10 to 12) showed while the new language loaded.
			splash[0] |= game.LoopMode >= 10 && game.LoopMode <= 12;
			return game.LoopMode == 2;
		});
		assertFalse(splash[0]);
		assertEquals("NUEVA PARTIDA", game.text[0]);
		Host.key('5', () -> game.LoopMode == 3);
		Host.screen(3);
		Host.key('2', () -> game.menu[3] == 0);
		// Goes back to entry 0 and language 1, so later tests see English.
		Host.key('5', () -> Game_Draw.language == 1);
		Host.until(() -> game.LoopMode == 2);
	}

	@Test
	public void thePauseScreenContinuesRestartsTheRoomLeavesForTheHubAndQuits() {
		Host.enterRoom(2);

		Host.pauseGame();
		// While paused the label shows command 3, and SOFT2 then resumes play; fire on item 0
		// resumes as well.
		Host.until(() -> Host.midlet.lastcommand == 3);
		Host.soft("SOFT2");
		Host.until(() -> game.LoopMode == 1);
		Host.pauseGame();
		Host.key('5', () -> game.LoopMode == 1);

		Host.walk('6', 5, 14);
		Host.pauseGame();
		Host.key('8', () -> game.menu[13] == 1);
		// Item 1 restarts the room and puts the first character back at its start, (3, 14).
		Host.key('5', () -> game.LoopMode == 1 && game.currentmap == 2);
		assertEquals(3, game.moverx[0]);
		assertEquals(14, game.movery[0]);

		Host.pauseGame();
		Host.key('8', () -> game.menu[13] == 2);
		// Item 2 leaves for the hub, with the second character on room 2's door (16, 3) and the
		// first just below it.
		Host.key('5', () -> game.LoopMode == 1 && game.currentmap == 0);
		assertEquals(16, game.moverx[1]);
		assertEquals(3, game.movery[1]);
		assertEquals(16, game.moverx[0]);
		assertEquals(4, game.movery[0]);

		Host.toMainMenu();
		assertEquals(2, game.LoopMode);
	}

	@Test
	public void anInterruptionShowsItsScreenAndContinueReturnsWithTheMusic() throws Exception {
		Host.toMainMenu();
		Host.menu(item(1));
		if (game.SoundOnOff == 0) Host.key('5', () -> game.SoundOnOff == 1);
		Host.newGame();
		Host.until(() -> Host.midlet.lastsfx == Host.midlet.music1);

		MIDletBridge.getMIDletAccess().pauseApp();
		// pauseApp brings up screen 7 and stops the music; after startApp, fire returns to play
		// with music1, the canvas current and command 2 shown.
		Host.until(() -> game.LoopMode == 7 && Host.midlet.lastsfx == null);
		MIDletBridge.getMIDletAccess().startApp();
		Host.key('5', () -> game.LoopMode == 1);
		Host.until(() -> Host.midlet.lastsfx == Host.midlet.music1);
		assertSame(game, Host.display().getCurrent());
		assertEquals(2, Host.midlet.lastcommand);
	}
}
