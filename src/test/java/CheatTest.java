/*
 * Turns on each of four cheats by tapping its sequence followed by 0, checks their effects, then
 * taps them again to turn them off. The checks are: HighestLev reaches 17; a harmful cell in room
 * 3 costs no life and no time; and the testtextsp scrolls and testtextss speeches appear in order
 * from menu entries 4 and 5. Index c pairs each sequence with cheatactive[c] and
 * cheatactivetimer[c].
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CheatTest {
	private final Game_Draw game = Host.game();

	@Test
	public void eachCheatToggleShowsItsLineAndDoesItsWork() {
		Host.newGame();
		String[] cheats = {"12369874123123", "12369874456456", "12369874789789", "12369874369369"};
		for (int c = 0; c < 4; c++) {
			int cheat = c;
			Host.cheat(cheats[cheat] + "0");
			// Waits for the flag to be set and its timer running, which shows the cheat's
			// on-screen line.
			Host.until(() -> game.cheatactive[cheat] == 1 && game.cheatactivetimer[cheat] > 0);
		}
		assertEquals(17, game.HighestLev);

		Host.enterRoom(3);
		// Remaining time in seconds; 2 minutes 5 seconds, for example, gives 125.
		int seconds = game.mins * 60 + game.secs;
		Host.walk('6', 8, 15);
		Host.walk('8', 8, 16);
		Host.walk('8', 8, 17);
		Host.until(() -> game.casperflash > 0);
		assertEquals(3, game.Lives);
		assertEquals(seconds, game.mins * 60 + game.secs);

		Host.toMainMenu();
		List<Integer> scrolls = Host.scrolls(4);
		// Each array holds one more entry than the screens actually show.
		assertEquals(game.testtextsp.length - 1, scrolls.size());
		for (int t = 0; t < scrolls.size(); t++) assertEquals(game.testtextsp[t], (int) scrolls.get(t));
		Host.menu(5);
		Host.key('5', () -> game.LoopMode == 5);
		Host.screen(5);
		List<Integer> speeches = new ArrayList<>();
		while (game.LoopMode == 5) {
			if (speeches.isEmpty() || speeches.get(speeches.size() - 1) != game.bubblestxt[0]) speeches.add((int) game.bubblestxt[0]);
			// Fire is tapped only once scrolltimer reaches 112, the same point readSpeech waits
			// for.
			if (game.scrolltimer >= 112) Host.tap('5');
			else Host.pause(10);
		}
		assertEquals(game.testtextss.length - 1, speeches.size());
		for (int t = 0; t < speeches.size(); t++) assertEquals(game.testtextss[t], (int) speeches.get(t));

		for (int c = 0; c < 4; c++) {
			int cheat = c;
			Host.cheat(cheats[cheat] + "0");
			// A second entry clears the flag and restarts the timer, so the off line shows too.
			Host.until(() -> game.cheatactive[cheat] == 0 && game.cheatactivetimer[cheat] > 0);
		}
	}

}
