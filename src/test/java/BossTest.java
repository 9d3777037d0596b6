/*
 * Plays the two boss rooms through Host by pressing emulated keys and reading the canvas's public
 * arrays to choose each move. The first test reads room 8's script. It then keeps turning
 * whichever character trioghostfoe names toward the type 32 mover and firing until trioghost
 * reaches 4, and finally solves the carry puzzle and leaves. The second test waits for the type 26
 * mover to line up, freezes it, shoots it and counts hits until the closing script starts, then
 * records the scroll that follows. Both fights loop against their own deadlines, because
 * Host.until gives up after 30 seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BossTest {
	/**
	 * The canvas comes from Host's static fields, so state left by earlier tests carries over and
	 * each test must set up its own room.
	 */
	private final Game_Draw game = Host.game();

	/**
	 * Returns the first mover slot from 6 below newmover with the given type, or -1 when none
	 * matches.
	 */
	private int mover(int type) {
		for (int m = 6; m < game.newmover; m++) if (game.movertype[m] == type) return m;
		return -1;
	}

	@Test
	public void theThreeGhostsFightInThreePhasesThenTheCarrySpellLeadsToThePowerSpellAndTheExit() {
		Host.toMainMenu();
		Host.cheat("123698741231230");
		Host.enterRoom(8);
		Host.said.clear();
		Host.script();
		assertEquals(Arrays.asList(26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36), Host.said);
		// Cells are indexed x + y * 32, so (20, 10) is cell 340.
		assertEquals(17, game.bgrlayer[20 + 10 * 32]);
		assertEquals(20, game.collayer[20 + 10 * 32] & 63);

		int boss = mover(32);
		// Ten minutes for the whole fight, checked on every pass.
		long end = System.currentTimeMillis() + 600000;
		while (game.trioghost < 4) {
			assertTrue(System.currentTimeMillis() < end);
			// While a script or a speech runs, keys do not steer the fight, so the loop reads the
			// speech and waits instead.
			if (game.autopilotptr != -1 || game.LoopModeWanted == 5) {
				Host.readSpeech();
				Host.pause(10);
				continue;
			}
			int foe = game.trioghostfoe;
			// Only the character named by trioghostfoe may shoot, so key 1 swaps control until
			// that character is controlled or a speech interrupts.
			if (game.controlled != foe) {
				Host.key('1', () -> game.controlled == game.trioghostfoe || game.LoopModeWanted == 5);
				continue;
			}
			int dx = game.moverx[boss] - game.moverx[foe], dy = game.movery[boss] - game.movery[foe];
			// The larger gap picks the axis and a tie goes horizontal; for example dx = 3 and dy =
			// -5 gives |3| < |5| with dy < 0, so dir 3 (up).
			int dir = Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? 0 : 2) : (dy > 0 ? 1 : 3);
			// A turn and a shot each take a separate pass, so the direction is rechecked before
			// every fire tap; dir 0, 1, 2 and 3 map to keys 6, 8, 4 and 2.
			if (game.moverdir[foe] != dir) Host.tap(dir == 0 ? '6' : dir == 1 ? '8' : dir == 2 ? '4' : '2');
			else Host.tap('5');
		}
		Host.script();
		assertTrue(Host.said.containsAll(Arrays.asList(82, 83)));
		assertEquals(Arrays.asList(37, 38, 39), Host.said.subList(Host.said.size() - 3, Host.said.size()));
		assertEquals(28, game.bgrlayer[16 + 13 * 32]);

		// Following is switched off so the second character stays at (17, 13) while the first
		// stands left of it, casts spell 4, faces right and takes hold with key 6.
		Host.key('0', () -> game.followmode == 0);
		Host.control(1);
		Host.goTo(17, 13, false);
		Host.control(0);
		Host.goTo(16, 13, false);
		Host.key('5', () -> game.spelltype == 4);
		Host.face(0, '6');
		Host.key('6', () -> game.wendycarry == 2);
		// overWater is true because the route crosses collision 20 cells, which goTo lets only the
		// floating first character cross.
		Host.goTo(23, 12, true);
		assertEquals(1, game.gotpowerspell);
		Host.goTo(24, 7, true);
		Host.walk('2', 24, 6);
		Host.until(() -> game.currentmap == 0 && game.LoopMode == 1);
		// Leaving room 8 leaves nine hub doors open.
		assertEquals(9, game.doorsopen);
	}

	@Test
	public void theWeevilFrozenAndShotEightTimesEndsTheGameWithTheScrollThatRunsByItself() {
		Host.enterRoom(17);
		Host.script();
		int weevil = mover(26);
		int hits = 0;
		// Fifteen minutes for the fight; the loop ends when the final hit starts the closing
		// script and autopilotptr leaves -1.
		long end = System.currentTimeMillis() + 900000;
		while (game.autopilotptr == -1) {
			assertTrue(System.currentTimeMillis() < end);
			if (game.LoopModeWanted == 5) {
				Host.readSpeech();
				continue;
			}
			// Between shots (no spell, no quake), the first character is put back on a tile 49
			// cell and the second at (26, 11).
			if (game.spelltype == 0 && game.quake == 0) {
				if (game.bgrlayer[game.moverx[0] + game.movery[0] * 32] != 49) {
					Host.control(0);
					int spell = 0;
					while (game.bgrlayer[spell] != 49) spell++;
					Host.goTo(spell % 32, spell / 32, false);
				}
				if (game.moverx[1] != 26 || game.movery[1] != 11) {
					Host.key('0', () -> game.followmode == 0);
					Host.control(1);
					Host.goTo(26, 11, false);
					Host.control(0);
				}
			}
			// Fires only while the weevil is in column 29, rows 10 to 12, facing down (dir 1), and
			// no earlier hit is still flashing.
			if (game.spelltype == 0 && game.quake == 0 && game.trioghostflash == 0 && game.moverx[weevil] == 29
					&& game.movery[weevil] >= 10 && game.movery[weevil] <= 12 && game.moverdir[weevil] == 1) {
				Host.key('5', () -> game.spelltype == 1);
				Host.until(() -> game.weevilfrozen == 1 || game.spelltype == 0);
				// A spell that ends without freezing the weevil counts nothing, and the loop
				// starts over.
				if (game.weevilfrozen == 0) continue;
				int row = game.movery[weevil];
				Host.control(1);
				// Moves the second character along column 26 to the weevil's row: key 2 when that
				// row is above it, key 8 otherwise.
				Host.walk(row < game.movery[1] ? '2' : '8', 26, row);
				Host.face(0, '6');
				Host.key('5', () -> game.trioghostflash > 0 || game.autopilotptr != -1 || game.spelltype == 0);
				// A shot counts as a hit when it makes trioghostflash positive or starts the
				// closing script; a shot that only ends the spell does not count.
				if (game.trioghostflash > 0 || game.autopilotptr != -1) hits++;
				// Waits out the quake, which would otherwise block the next setup.
				Host.until(() -> game.quake == 0);
			} else {
				Host.pause(10);
			}
		}
		assertEquals(8, hits);
		assertEquals(-1, game.movertype[weevil]);
		Host.script();
		assertEquals(Arrays.asList(109, 46, 47, 48, 49), Host.said.subList(Host.said.size() - 5, Host.said.size()));
		Host.until(() -> game.LoopMode == 4);
		assertEquals(2, game.movery[0]);
		List<Integer> texts = new ArrayList<>();
		assertTrue(Host.within(120000, () -> {
			// Notes ScrollText each time it changes, with no key pressed, to show the scroll
			// advances by itself until the menu (LoopMode 2) returns.
			if (game.LoopMode == 4 && (texts.isEmpty() || texts.get(texts.size() - 1) != game.ScrollText)) texts.add(game.ScrollText);
			return game.LoopMode == 2;
		}));
		assertEquals(Arrays.asList(98, 99, 100, 101, 102, 103, 104), texts);
	}
}
