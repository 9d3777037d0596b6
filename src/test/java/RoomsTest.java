/*
 * Runs its tests in name order. The new-game test, which leaves two doors open and saves 2 in byte
 * 4 of record 1, therefore runs before the tour of every room. The tour continues at level 17 and
 * enters the doors from x 18 down to 2, letting each script finish. In each room it checks mover
 * types 0 and 3, an exit exactly unless the room is 17, and a power spell tile 16 exactly unless
 * the room is 1 or 17. It also checks the boss movers in rooms 8 and 17, then leaves by pause item
 * 2 and checks that the second character is back at its door.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomsTest {
	private final Game_Draw game = Host.game();

	@Test
	public void aNewGameRunsTheIntroAndRoomOneLeadsBackToTheHubWithTheNextDoorOpen() throws Exception {
		game.text[15] = "IT IS EXTRAORDINARILY QUIET.";
		Host.newGame();
		assertEquals(22, game.moverx[0]);
		assertEquals(6, game.movery[0]);
		Host.playRoomOne();

		assertEquals(2, game.doorsopen);
		assertEquals(2, game.collayer[16 + 32] & 63);
		assertEquals(2, RecordStore.openRecordStore("CasperHighScores", false).getRecord(1)[4]);
	}

	@Test
	public void everyRoomLoadsItsCharactersExitAndPowerSpell() {
		Host.continueAt(17);
		for (int x = 18; x >= 2; x--) {
			int door = x;
			Host.control(1);
			Host.walk('4', door, 3);
			Host.walk('2', door, 2);
			Host.until(() -> game.currentmap != 0 && game.LoopMode == 1);
			Host.script();
			int room = game.currentmap;
			assertEquals(0, game.movertype[0]);
			assertEquals(3, game.movertype[1]);
			assertEquals(room == 17, game.exitx < 0);
			boolean power = false;
			for (int cell = 0; cell < 768; cell++) power |= game.bgrlayer[cell] == 16;
			assertEquals(room != 1 && room != 17, power);
			if (room == 8) assertTrue(hasMover(32));
			if (room == 17) assertTrue(hasMover(26));

			Host.pauseGame();
			Host.key('8', () -> game.menu[13] == 1);
			Host.key('8', () -> game.menu[13] == 2);
			Host.key('5', () -> game.currentmap == 0 && game.LoopMode == 1);
			assertEquals(door, game.moverx[1]);
			assertEquals(3, game.movery[1]);
		}
	}

	/**
	 * Like BossTest.mover, scans slots from 6 below newmover.
	 */
	private boolean hasMover(int type) {
		for (int m = 6; m < game.newmover; m++) {
			if (game.movertype[m] == type) return true;
		}
		return false;
	}
}
