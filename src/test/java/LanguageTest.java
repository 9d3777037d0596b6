/*
 * Starts the MIDlet directly, skipping toMainMenu's English choice, and picks the second language
 * entry. It then checks that screens 10, 11 and 12 pass before the main menu (LoopMode 2), and
 * that the first 117 canvas texts equal the lines of lang2.txt read as ISO-8859-1. Finally it
 * checks that byte 3 of record 1 in CasperHighScores holds the chosen language, 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LanguageTest {
	@Test
	public void choosingALanguageLoadsItsTextSavesItAndRunsTheSplashScreens() throws Exception {
		Host.start();
		Host.until(() -> Host.game.LoopMode == 3);
		Host.key('8', () -> Host.game.menu[3] == 1);
		Host.key('5', () -> Game_Draw.language == 2);
		Set<Integer> seen = new HashSet<>();
		Host.until(() -> {
			seen.add(Host.game.LoopMode);
			return Host.game.LoopMode == 2;
		});
		assertTrue(seen.containsAll(java.util.Arrays.asList(10, 11, 12)));

		BufferedReader file = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/lang2.txt"), "ISO-8859-1"));
		for (int line = 0; line < 117; line++) {
			assertEquals(file.readLine(), Host.game.text[line]);
		}
		RecordStore store = RecordStore.openRecordStore("CasperHighScores", false);
		assertEquals(2, store.getRecord(1)[3]);
	}
}
