/*
 * Checks movement, spells, objects and hazards inside rooms by steering characters through Host
 * and reading the canvas's tile and mover arrays. gfx and col read a cell's background tile and
 * the low six bits of its collision byte at x + y * 32. sprites counts slots of one type among
 * enemytype's first 90. Each test enters rooms through the hub with Host.enterRoom and asserts on
 * the cells and counters its actions should change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
	private final Game_Draw game = Host.game();

	private int gfx(int x, int y) {
		return game.bgrlayer[x + y * 32];
	}

	private int col(int x, int y) {
		return game.collayer[x + y * 32] & 63;
	}

	private int sprites(int type) {
		int count = 0;
		for (int n = 0; n < 90; n++) if (game.enemytype[n] == type) count++;
		return count;
	}

	/** From (7, 15) in room 6, shoots the breakable block below, steps down and shoots the one that hides the extra life. */
	private void uncoverTheExtraLife() {
		// Facing down and firing turns (7, 16) into tile 22 with collision 0, opening the way; one
		// row lower, a shot to the right reveals one type 31 sprite.
		Host.face(1, '8');
		Host.key('5', () -> gfx(7, 16) == 22);
		assertEquals(0, col(7, 16));
		Host.walk('8', 7, 17);
		Host.face(0, '6');
		Host.key('5', () -> sprites(31) == 1);
	}

	@Test
	public void keysTurnThenStepWallsStopAndControlAndFollowingChange() {
		Host.enterRoom(2);
		assertEquals(1, game.moverdir[0]);
		// The first key press only turns the character, so x stays 3.
		Host.face(0, '6');
		assertEquals(3, game.moverx[0]);
		// Uses the canvas's mapped game keys in place of the digit keys.
		Host.walk(game.getKeyCode(Canvas.RIGHT), 4, 14);
		Host.walk(game.getKeyCode(Canvas.UP), 4, 11);
		Host.face(3, '2');
		Host.hold('2', 500);
		// Holding up against a wall for 500 ms leaves y at 11.
		assertEquals(11, game.movery[0]);

		Host.key('1', () -> game.controlled == 1);
		int x = game.moverx[1];
		Host.walk('6', x + 2, game.movery[1]);
		// With following on, the first character ends one cell behind the second, at x + 1.
		Host.until(() -> game.moverx[0] == x + 1 && game.moverctr[0] == 0);
		Host.key('0', () -> game.followmode == 0);
		Host.walk('8', x + 2, game.movery[1] + 2);
		Host.pause(300);
		// With following off, the first character stays at x + 1 while the second moves away.
		assertEquals(x + 1, game.moverx[0]);
		Host.key('3', () -> game.controlled == 0);
	}

	@Test
	public void spellTilesCastTheirCharactersSpells() {
		Host.enterRoom(3);
		Host.walk('6', 13, 15);
		Host.walk('8', 13, 16);
		Host.walk('4', 12, 16);
		// From (12, 16), spell 1 turns (13, 17) into tile 52 with passable collision 3, so the
		// second character can cross it; when the spell ends the cell returns to tile 46,
		// collision 20.
		Host.key('5', () -> game.spelltype == 1);
		Host.until(() -> gfx(13, 17) == 52 && col(13, 17) == 3);
		Host.control(1);
		Host.walk('8', 13, 17);
		Host.walk('8', 13, 18);
		Host.until(() -> game.spelltype == 0);
		assertEquals(46, gfx(13, 17));
		assertEquals(20, col(13, 17));

		Host.enterRoom(5);
		Host.control(1);
		Host.key('0', () -> game.followmode == 0);
		Host.walk('8', 2, 16);
		Host.walk('6', 4, 16);
		Host.control(0);
		Host.walk('8', 3, 16);
		Host.key('5', () -> game.spelltype == 4);
		Host.face(0, '6');
		// Spell 4 lets the first character take hold of the second (wendycarry 2), then walking
		// down carries it to row 18.
		Host.key('6', () -> game.wendycarry == 2);
		Host.walk('8', 4, 17);
		Host.walk('8', 4, 18);
		Host.until(() -> game.movery[1] == 18);

		Host.enterRoom(4);
		Host.control(1);
		Host.key('0', () -> game.followmode == 0);
		Host.walk('6', 12, 14);
		Host.key('5', () -> game.spelltype == 2);
		Host.walk('8', 12, 17);
		Host.walk('4', 10, 17);
		Host.walk('2', 10, 15);
		Host.until(() -> game.spelltype == 0);
		assertEquals(3, game.Lives);
		// Once spell 2 ends with no life lost, fire hands control to mover 2, which is stepped one
		// cell per key press and waits until its move counter clears.
		Host.key('5', () -> game.controlled == 2);
		int[][] way = {{'2', 7, 13}, {'6', 11, 13}};
		for (int[] leg : way) {
			for (int step = 0; game.moverx[2] != leg[1] || game.movery[2] != leg[2]; step++) {
				int x = game.moverx[2], y = game.movery[2];
				Host.key(leg[0], () -> game.moverx[2] != x || game.movery[2] != y);
				Host.until(() -> game.moverctr[2] == 0);
			}
		}
		// At (11, 13), key 2 hands control back to character 1; mover 2 is then gone (type -1) and
		// (11, 12) shows tile 44.
		Host.key('2', () -> game.controlled == 1);
		assertEquals(44, gfx(11, 12));
		assertEquals(-1, game.movertype[2]);
	}

	@Test
	public void selectReadsParchmentsTakesHoldOfBlocksAndShoots() {
		Host.enterRoom(2);
		Host.walk('2', 3, 11);
		Host.walk('4', 2, 11);
		Host.face(3, '2');
		Host.key('5', () -> game.LoopMode == 4);
		Host.screen(4);
		// Facing up at (2, 11) opens parchment text 76, which fire closes once scrolltimer reaches
		// 44.
		assertEquals(76, game.ScrollText);
		Host.until(() -> game.scrolltimer >= 44 && game.Debounce == 0);
		Host.key('5', () -> game.LoopMode == 1);

		Host.enterRoom(5);
		Host.walk('2', 3, 13);
		Host.walk('6', 13, 13);
		Host.walk('8', 13, 14);
		Host.face(0, '6');
		Host.key('5', () -> game.casperpulling > 0);
		// casperpulling holds the index of the block taken; walking left pulls it from column 14
		// to 13.
		int block = game.casperpulling;
		Host.walk('4', 12, 14);
		Host.until(() -> game.moverx[block] == 13 && game.moverctr[block] == 0);

		Host.enterRoom(6);
		Host.walk('6', 7, 14);
		Host.walk('8', 7, 15);
		uncoverTheExtraLife();
		Host.walk('6', 8, 17);
		Host.walk('6', 9, 17);
		int spinks = sprites(19);
		// One more shot from (9, 17) adds a type 19 sprite.
		Host.key('5', () -> sprites(19) == spinks + 1);
	}

	@Test
	public void keysOpenTheirDoorsForHerAndBlocksAndStandersDriveSpikesAndSwitchDoors() {
		Host.enterRoom(2);
		Host.control(1);
		Host.key('0', () -> game.followmode == 0);
		Host.walk('2', 2, 13);
		Host.walk('6', 3, 13);
		// Alone, the second character picks up the blue key at (3, 13) and opens (10, 10) to tile
		// 44 by pressing up against it.
		Host.until(() -> game.gotbluekey == 1);
		Host.walk('6', 10, 13);
		Host.walk('2', 10, 11);
		Host.key('2', () -> gfx(10, 10) == 44);
		Host.control(0);
		Host.walk('2', 3, 13);
		Host.walk('6', 12, 13);
		Host.walk('6', 14, 13);
		// The first character standing at (14, 13) changes (18, 9) to tile 22 and (18, 10) to 44.
		Host.until(() -> gfx(18, 9) == 22 && gfx(18, 10) == 44);

		Host.enterRoom(7);
		Host.control(1);
		Host.walk('6', 6, 14);
		Host.until(() -> game.gotredkey == 1);
		Host.walk('4', 4, 14);
		Host.walk('8', 4, 16);
		Host.key('8', () -> gfx(4, 18) == 44);
		Host.walk('6', 9, 16);
		Host.walk('2', 9, 15);
		Host.until(() -> gfx(10, 17) == 40);
		Host.walk('6', 10, 15);
		Host.pause(500);
		// Standing at (9, 15) sets (10, 17) to tile 40, and it is still 40 after stepping off to
		// (10, 15).
		assertEquals(40, gfx(10, 17));

		Host.enterRoom(11);
		Host.walk('6', 14, 14);
		Host.until(() -> gfx(10, 16) == 40 && gfx(14, 16) == 30);
		Host.key('0', () -> game.followmode == 0);
		Host.walk('6', 15, 14);
		// With the first character at (14, 14), (10, 16) is 40 and (14, 16) is 30; the second at
		// (15, 14) swaps the two.
		Host.until(() -> gfx(10, 16) == 30 && gfx(14, 16) == 40);
	}

	@Test
	public void harmTakesALifeAndReturnsToTheLastSafeCellAndOutOfLivesOrTimeEndsInTheHub() {
		Host.enterRoom(3);
		int seconds = game.mins * 60 + game.secs;
		Host.walk('6', 8, 15);
		Host.walk('8', 8, 16);
		Host.walk('8', 8, 17);
		// The harmful cell (8, 17) costs a life and puts the character back on the last safe cell,
		// (8, 16), with time taken off the clock.
		Host.until(() -> game.Lives == 2 && game.movery[0] == 16);
		Host.walk('8', 8, 17);
		Host.until(() -> game.movery[0] == 16);
		assertEquals(2, game.Lives);
		assertTrue(game.mins * 60 + game.secs < seconds);
		// Each following hit is tried only after casperflash clears.
		Host.until(() -> game.casperflash == 0);
		Host.walk('8', 8, 17);
		Host.until(() -> game.Lives == 1);
		Host.until(() -> game.casperflash == 0);
		Host.walk('8', 8, 17);
		Host.screen(5);
		// With the last life gone, speech 86 plays and the game returns to the hub.
		assertEquals(86, game.bubblestxt[0]);
		Host.readSpeech();
		Host.until(() -> game.currentmap == 0 && game.LoopMode == 1);

		Host.enterRoom(4);
		Host.control(1);
		Host.key('0', () -> game.followmode == 0);
		Host.walk('6', 12, 14);
		Host.key('5', () -> game.spelltype == 2);
		Host.walk('8', 12, 17);
		// The second character is hurt too: a life is lost and it goes back to row 16.
		Host.until(() -> game.Lives == 2 && game.movery[1] == 16);

		Host.enterRoom(6);
		Host.walk('8', 3, 18);
		Host.until(() -> game.Lives == 2);
		Host.walk('2', 3, 15);
		Host.walk('6', 7, 15);
		uncoverTheExtraLife();
		Host.walk('6', 8, 17);
		// Below three lives, the uncovered extra life is taken, raising Lives to 3 and removing
		// the sprite.
		Host.until(() -> game.Lives == 3 && sprites(31) == 0);

		Host.enterRoom(5);
		// In room 5 the clock is left to run down to 0 within 90 seconds, which gives speech 86
		// and the hub.
		assertTrue(Host.within(90000, () -> game.LoopModeWanted == 5));
		assertEquals(0, game.mins * 60 + game.secs);
		Host.screen(5);
		assertEquals(86, game.bubblestxt[0]);
		Host.readSpeech();
		Host.until(() -> game.currentmap == 0 && game.LoopMode == 1);
	}

	@Test
	public void lockedDoorsStayShutAndTheExitOpensOnlyWithThePowerSpellAndBothNear() {
		Host.continueAt(2);
		Host.control(1);
		Host.walk('4', 13, 3);
		Host.hold('2', 600);
		// Door 13 is still locked at level 2, so holding into it neither moves the character nor
		// changes the map.
		assertEquals(3, game.movery[1]);
		assertEquals(0, game.currentmap);
		Host.walk('6', 16, 3);
		Host.walk('2', 16, 2);
		Host.until(() -> game.currentmap == 2 && game.LoopMode == 1);
		Host.screenGame();

		Host.walk('2', 3, 11);
		Host.walk('6', 19, 11);
		Host.walk('6', 20, 11);
		Host.pause(300);
		// The exit at (20, 10) stays shut (collision 1) before the power spell is taken.
		assertEquals(1, col(20, 10));
		Host.walk('8', 20, 14);
		Host.walk('4', 19, 14);
		Host.until(() -> game.gotpowerspell == 1);
		Host.key('0', () -> game.followmode == 0);
		Host.control(1);
		Host.walk('2', 20, 12);
		Host.walk('4', 10, 12);
		Host.control(0);
		Host.walk('6', 20, 14);
		Host.walk('2', 20, 11);
		Host.pause(300);
		assertEquals(1, col(20, 10));
		Host.control(1);
		Host.walk('6', 18, 12);
		Host.pause(300);
		// With the power spell taken, it stays shut until the second character moves from (18, 12)
		// to (19, 12) beside the first at (20, 11).
		assertEquals(1, col(20, 10));
		Host.walk('6', 19, 12);
		Host.until(() -> col(20, 10) == 0);
	}

	@Test
	public void barsAndWaterStopOnlyTheSecondCharacterAndAnExtraLifeWaitsBelowThree() {
		Host.enterRoom(3);
		Host.walk('8', 3, 16);
		Host.walk('8', 3, 18);
		Host.walk('2', 3, 16);
		Host.walk('6', 12, 16);
		Host.walk('8', 12, 17);
		Host.until(() -> game.followmode == 0);
		Host.control(1);
		Host.walk('8', game.moverx[1], 16);
		Host.walk('4', 3, 16);
		Host.face(1, '8');
		Host.hold('8', 500);
		// Bars at (3, 17) and water at (12, 17) stop the second character at row 16, though the
		// first crossed both.
		assertEquals(16, game.movery[1]);
		Host.walk('6', 12, 16);
		Host.face(1, '8');
		Host.hold('8', 500);
		assertEquals(16, game.movery[1]);

		Host.enterRoom(6);
		Host.walk('6', 7, 14);
		Host.walk('8', 7, 15);
		uncoverTheExtraLife();
		Host.walk('6', 8, 17);
		Host.pause(300);
		assertEquals(3, game.Lives);
		// At three lives the extra life stays uncollected.
		assertEquals(1, sprites(31));
	}
}
