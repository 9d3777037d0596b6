import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Game_Draw extends Canvas {

  public int musicwanted = 0;
  private static final long[] roomindex = {0, 386, 553, 744, 951, 1232, 1468, 1712, 1931, 2106,
                                           2404, 2762, 3091, 3422, 3885, 4343, 4852, 5310};
  int spelltype, quake, trioghost, trioghostfoe, trioghostlives, trioghostflash, trioghostoffset;
  int followmode, controlled;
  int Lives;
  int weevilfrozen, autopilotptr;
  int x;
  int ticks, mins, secs;
  int scrollx, scrollwantedx, scrolly, scrollwantedy, scrollxpix, scrollypix;
  int caspermode, casperfloat, wendymode, casperflash, wendyflash;
  int casperpulling, wendypulling, wendycarry;
  int mapptr_tl_src, mapptr_tl_destx, mapptr_tl_desty;
  int mapptr_br_src, mapptr_br_destx, mapptr_br_desty;
  byte[] bgrlayer = new byte[832];
  byte[] collayer = new byte[832];
  private byte[] realgfx = new byte[110];
  private byte[] coldata = new byte[110];
  byte[] enemytype = new byte[91];
  int[] enemyorder = new int[91];
  int[] spiketime = new int[5];
  byte[] moverx = new byte[40];
  byte[] movery = new byte[40];
  int[] moverxo = new int[40];
  int[] moveryo = new int[40];
  byte[] moverdir = new byte[40];
  byte[] moverctr = new byte[40];
  byte[] moverfollowx = new byte[3];
  byte[] moverfollowy = new byte[3];
  int[] switches = new int[6];
  byte[] movertype = new byte[40];
  byte[] moverflag = new byte[40];
  byte[] moverleg = new byte[40];
  byte[] moverbump = new byte[40];
  byte[] moverprops = new byte[40];
  int newmover, doornum, gotpowerspell, gotredkey, gotbluekey, gotyellowkey, doorsopen, parchnum;
  int newroomwanted, exitx, exity, roomfrom, foundmover;
  int n;
  int currentmap;
  DataInputStream ldin;
  String[] text = new String[117];
  int[] leveltune = {1, 2, 3, 2, 3, 2, 3, 2, 5, 3, 2, 3, 2, 3, 2, 3, 2, 5, 2};
  byte[] levtimes = {0, 0, 3, 20, 3, 10, 3, 20, 3, 40, 1, 50, 3, 40, 2, 20, 5, 0, 3, 10, 4, 40,
                     3, 30, 3, 20, 4, 30, 5, 0, 7, 10, 15, 0, 15, 0};
  byte levdone;
  public RecordStore rs = null;
  public byte[] highscores = new byte[10];
  InputStream in;

  public void InitRoom() {
    levdone = 0;
    System.out.println("InitRoom");
    // leveltune is indexed by map number, so it needs an entry for every map that can be loaded.
    musicwanted = leveltune[currentmap];
    Lives = 3;
    ticks = 20;
    // levtimes holds minutes and seconds in pairs per map. For example, map 3 reads entries 6 and
    // 7, giving 3 minutes 20 seconds.
    mins = levtimes[currentmap << 1];
    secs = levtimes[(currentmap << 1) + 1];
    controlled = 0;
    followmode = 1;
    // On map 8, and on map 1 once doorsopen is 1, the follow mode starts off.
    if (currentmap == 8 || (currentmap == 1 && doorsopen == 1)) {
      followmode = 0;
    }
    autopilotptr = -1;
    if (currentmap == 8) {
      autopilotptr = 31;
    }
    weevilfrozen = 0;
    quake = 0;
    spelltype = 0;
    caspermode = 0;
    casperfloat = 0;
    wendymode = 0;
    casperflash = 0;
    wendyflash = 0;
    wendycarry = 0;
    casperpulling = 0;
    wendypulling = 0;
    trioghost = 0;
    trioghostfoe = 0;
    trioghostlives = 2;
    trioghostoffset = 0;

    // Map 17 overrides the autopilot start and the trioghost lives set just above, so this must
    // come after those defaults.
    if (currentmap == 17) {
      autopilotptr = 101;
      trioghostlives = 7;
    }

    trioghostflash = 0;
    for (n = 0; n < 91; n++) {
      enemytype[n] = -1;
      // 99999 marks an unused enemy slot in the ordering, alongside enemytype -1.
      enemyorder[n] = 99999;
    }
    spiketime[0] = 0;
    spiketime[1] = 128;
    spiketime[2] = 64;
    for (n = 0; n < 6; n++) {
      switches[n] = 0;
    }
    // LoadMap must come before both scans because they read the raw tile numbers it writes into
    // bgrlayer.
    LoadMap();
    scrollwantedx = 0;
    scrollwantedy = 0;
    gotpowerspell = 0;
    gotredkey = 0;
    gotbluekey = 0;
    gotyellowkey = 0;
    newroomwanted = -1;
    exitx = -1;
    System.out.println("MOVERS");
    for (n = 0; n < 40; n++) {
      movertype[n] = -1;
    }
    // Slots 0 to 5 are kept for fixed movers, so appended movers start at 6.
    newmover = 6;
    doornum = 0;
    System.out.println("init visible things");
    // First scan: bgrlayer still holds raw tile numbers here, which index coldata and pick the
    // sprites and movers to place.
    for (int row = 0; row < 24; row++) {
      for (int col = 0; col < 32; col++) {
        n = row * 32 + col;
        byte tile = bgrlayer[n];
        collayer[n] = coldata[tile];
        if (tile == 3) {
          addsprite(col, row, 22, 0);
        } // candle
        if (tile == 4) {
          hubdoortest(col, row);
        } // hub door
        if (tile == 9) {
          addsprite(col, row - 2, 18, 0);
          // Marks the cell two rows above (64 = 2 * 32), matching the sprite placed at row - 2;
          // this relies on such a tile never sitting in the top two rows.
          collayer[n - 64] = 20;
        } // wendy block
        if (tile == 12) {
          addsprite(col, row, 30, -1);
        } // fire stand
        if (tile == 19) {
          addsprite(col, row, 24, 0);
        } // stone egg
        if (tile == 22) {
          addsprite(col, row, 4, 0);
        } // web
        if (tile == 23) {
          addsprite(col, row, 5, newmover);
          addmover(col, row, 5, 1, 33);
        } // w.crusher
        if (tile == 24) {
          addsprite(col, row, 6, newmover);
          addmover(col, row, 6, 1, 33);
        } // w.spear
        if (tile == 25) {
          addsprite(col, row, 7, newmover);
          addmover(col, row, 7, 1, 33);
        } // w.flame
        if (tile == 26) {
          addsprite(col, row, 8, newmover);
          addmover(col, row, 8, 1, 33);
        } // w.spear
        if (tile == 27) {
          addsprite(col, row, 9, 0);
          setupmover(2, col, row, 9, 1, 100);
        } // antalope
        // Movers 0, 1 and 2 are fixed slots filled by setupmover; the rest are appended from
        // newmover.
        if (tile == 31 && roomfrom == 0) {
          addsprite(col, row, 0, 0);
          setupmover(0, col, row, 0, 1, 36);
        } // first casper block
        if (tile == 32 && roomfrom == 0 && doorsopen > 1) {
          addsprite(col, row, 3, 0);
          setupmover(1, col, row, 3, 1, 36);
        } // wendy block
        if (tile == 33) {
          addsprite(col, row, 10, 0);
        } // cobra egg
        if (tile == 34) {
          addsprite(col, row, 22, 0);
        } // web
        if (tile == 35) {
          hubdoortest(col, row);
        } // hub door
        if (tile == 36) {
          addsprite(col, row, 22, 0);
        } // web
        if (tile == 37) {
          hubdoortest(col, row);
        } // hub door
        if (tile == 43) {
          addsprite(col, row, 22, 0);
        } // web
        if (tile == 54) {
          addsprite(col, row, 17, 5);
        } // bead stream
        if (tile == 55) {
          addsprite(col, row, 19, newmover);
          addmover(col, row, 19, 0, 34);
        } // spink
        if (tile == 56) {
          addsprite(col, row, 19, newmover);
          addmover(col, row, 19, 1, 34);
        } // spink
        if (tile == 57) {
          addsprite(col, row, 19, newmover);
          addmover(col, row, 19, 2, 34);
        } // spink
        if (tile == 58) {
          addsprite(col, row, 19, newmover);
          addmover(col, row, 19, 3, 34);
        } // spink
        if (tile == 59) {
          addsprite(col, row, 20, newmover);
          addmover(col, row, 20, 0, 100);
        } // lazer
        if (tile == 60) {
          addsprite(col, row, 20, newmover);
          addmover(col, row, 20, 1, 100);
        } // lazer
        if (tile == 61) {
          addsprite(col, row, 20, newmover);
          addmover(col, row, 20, 2, 100);
        } // lazer
        if (tile == 62) {
          addsprite(col, row, 20, newmover);
          addmover(col, row, 20, 3, 100);
        } // lazer
        if (tile == 69) {
          addsprite(col, row, 21, newmover);
          addmover(col, row, 21, 2, 38);
        } // axe
        if (tile == 70) {
          addsprite(col, row, 21, newmover);
          addmover(col, row, 21, 0, 38);
        } // axe
        if (tile == 75) {
          addsprite(col, row, 27, 0);
          exitx = col;
          exity = row;
        } // exit
        if (tile == 79) {
          addsprite(col, row, 21, newmover);
          addmover(col, row, 21, 0, 38);
        } // axe
        if (tile == 80) {
          addsprite(col, row, 21, newmover);
          addmover(col, row, 21, 2, 6);
        } // axe
        if (tile == 81) {
          addsprite(col, row, 21, newmover);
          addmover(col, row, 21, 0, 6);
        } // axe
        if (tile == 82 || tile == 86) {
          addsprite(col, row, 20, newmover);
          addmover(col, row, 20, 0, 68);
        } // lazer
        if (tile == 83 || tile == 87) {
          addsprite(col, row, 20, newmover);
          addmover(col, row, 20, 1, 68);
        } // lazer
        if (tile == 84 || tile == 88) {
          addsprite(col, row, 20, newmover);
          addmover(col, row, 20, 2, 68);
        } // lazer
        if (tile == 85 || tile == 89) {
          addsprite(col, row, 20, newmover);
          addmover(col, row, 20, 3, 68);
        } // lazer
        if (tile == 90) {
          addsprite(col, row, 17, 0);
        } // bead stream
        if (tile == 91) {
          addsprite(col, row, 17, 1);
        } // bead stream
        if (tile == 94) {
          addsprite(col, row, 19, newmover);
          addmover(col, row, 19, 1, 42);
        } // spink
        if (tile == 95) {
          addsprite(col, row, 20, newmover);
          addmover(col, row, 20, 1, 116);
        } // lazer
        if (tile == 96) {
          addsprite(col, row, 30, newmover);
          addmover(col, row, 19, 2, 34);
        } // fire
        if (tile == 97) {
          addsprite(col, row, 30, newmover);
          addmover(col, row, 19, 1, 34);
        } // fire
        if (tile == 98) {
          addsprite(col, row, 30, newmover);
          addmover(col, row, 20, 1, 100);
        } // fire
        if (tile == 105) {
          addsprite(col, row, 26, newmover);
          addmover(col, row, 26, 1, 46);
        } // snake
        if (tile == 107) {
          addsprite(col, row, 32, newmover);
          addmover(col, row, 32, 1, 100);
        } // roamer
        if (tile == 109 && doorsopen == 1) {
          addsprite(col, row, 3, 0);
          setupmover(1, col, row, 3, 1, 36);
        } // wendy block
      }
    }
    System.out.println("init invisible things");
    doornum = 0;
    parchnum = 0;
    // Second scan: this must run after the first, because it overwrites each raw tile with its
    // display graphic from realgfx, and the first scan needs the raw numbers.
    for (int row = 0; row < 24; row++) {
      for (int col = 0; col < 32; col++) {
        n = row * 32 + col;
        byte tile = bgrlayer[n];
        bgrlayer[n] = realgfx[tile];
        if (tile == 4) {
          hubdoortest2(col, row);
        } // hub door
        if (tile == 14) {
          addinvisisprite(col, row, 14, 5);
        } // start reverse stairs
        if (tile == 15) {
          addinvisisprite(col, row, 15, 3);
        } // start hidden stairs
        if (tile == 16) {
          addinvisisprite(col, row, 16, 4);
        } // start hidden stairs
        if (tile == 20) {
          addinvisisprite(col, row, 12, 0);
        } // start chest
        if (tile == 28) {
          addinvisisprite(col, row, 2, 0);
        } // start hidden key
        if (tile == 29) {
          addinvisisprite(col, row, 11, 0);
        } // start switch
        if (tile == 30) {
          addinvisisprite(col, row, 11, 1);
        } // start switch
        if (tile == 35) {
          hubdoortest2(col, row);
        } // hub door
        if (tile == 37) {
          hubdoortest2(col, row);
        } // hub door
        if (tile == 38) {
          // parchnum numbers parch blocks in scan order, left to right then top to bottom,
          // starting from 0 for each room.
          updateblock(col * 22, row * 22, -1, parchnum);
          parchnum++;
        } // parch block
        if (tile == 39 && currentmap == 8) {
          updateblock(col * 22, row * 22, 22, 50);
        } // gone ngt
        if (tile == 40) {
          addinvisisprite(col, row, 11, 2);
        } // start switch
        if (tile == 41) {
          addinvisisprite(col, row, 11, 3);
        } // start switch
        if (tile == 42) {
          addinvisisprite(col, row, 11, 4);
        } // start switch
        if (tile == 45) {
          addinvisisprite(col, row, 2, 1);
        } // start hidden key
        if (tile == 46) {
          addinvisisprite(col, row, 2, 2);
        } // start hidden key
        if (tile == 47) {
          addinvisisprite(col, row, 12, 1);
        } // start chest
        if (tile == 48) {
          addinvisisprite(col, row, 12, 2);
        } // start chest
        if (tile == 49 && currentmap == 8) {
          updateblock(col * 22, row * 22, 22, 51);
        } // gone ngt
        if (tile == 50) {
          addinvisisprite(col, row, 13, 0);
        } // start wendy
        if (tile == 51) {
          addinvisisprite(col, row, 13, 1);
        } // start wendy
        if (tile == 52) {
          addinvisisprite(col, row, 13, 2);
        } // start wendy
        if (tile == 53) {
          addinvisisprite(col, row, 13, 3);
        } // start wendy
        if (tile == 73) {
          // Setting 22 here replaces the realgfx graphic just written, so this check has to stay
          // after that assignment.
          if (currentmap < doorsopen) {
            bgrlayer[n] = 22;
          }
          if (currentmap == 1) {
            bgrlayer[n] = 22;
            if (doorsopen == 1) {
              addsprite(col, row, 33, 2);
            }
          }
        } // stairs stopper
        if (tile == 76) {
          addinvisisprite(col, row, 11, -1);
        } // switch
        if (tile == 77) {
          addinvisisprite(col, row, 11, -2);
        } // switch
        if (tile == 92) {
          addinvisisprite(col, row, 12, 3);
        } // start chest
        if (tile == 93) {
          addinvisisprite(col, row, 11, -3);
        } // switch
        if (tile == 99) {
          addinvisisprite(col, row, 12, 4);
        } // start chest
        if (tile == 100) {
          addinvisisprite(col, row, 12, 5);
        } // start chest
        if (tile == 101) {
          addinvisisprite(col, row, 13, 4);
        } // start wendy
        if (tile == 102) {
          addinvisisprite(col, row, 13, 5);
        } // start wendy
        if (tile == 103) {
          addinvisisprite(col, row, 11, 5);
        } // start switch
      }
    }

    // Each of the first two movers follows the other's starting cell: mover 0 gets mover 1's
    // position and mover 1 gets mover 0's.
    moverfollowx[0] = moverx[1];
    moverfollowy[0] = movery[1];
    moverfollowx[1] = moverx[0];
    moverfollowy[1] = movery[0];
    System.out.println("room loaded");
    System.out.println("Total MOVERS: " + newmover);
    int spriteCount = 0;
    for (x = 0; x < 90; x++) {
      if (enemytype[x] != -1) {
        spriteCount++;
      }
    }
    System.out.println("Total SPRITES: " + spriteCount);

  }

  /**
   * Returns the highest-numbered active mover on the given cell. When no mover is there it returns
   * 0, which cannot be told apart from a match on mover 0.
   */
  int findmover(int tx, int ty) {
    foundmover = 0;
    for (int m = 0; m < newmover; m++) {
      if (movertype[m] != -1) {
        if (moverx[m] == tx && movery[m] == ty) {
          foundmover = m;
        }
      }
    }
    return foundmover;
  }

  /**
   * Writes every field of one mover slot; the mover arrays have 40 slots (0 to 39).
   */
  void setupmover(int moverId, int x, int y, int type, int dir, int props) {
    if (moverId == 40) {
      System.out.println("need MOVERS to be bigger");
    }
    moverx[moverId] = (byte) x;
    movery[moverId] = (byte) y;
    moverxo[moverId] = 0;
    moveryo[moverId] = 0;
    moverdir[moverId] = (byte) dir;
    moverctr[moverId] = 1;
    movertype[moverId] = (byte) type;
    moverflag[moverId] = 0;
    moverleg[moverId] = 2;
    moverprops[moverId] = (byte) props;
    moverbump[moverId] = 0;
  }

  /**
   * Appends a mover at the next free slot, after the reserved fixed ones.
   */
  void addmover(int x, int y, int type, int dir, int props) {
    setupmover(newmover, x, y, type, dir, props);
    newmover++;
  }

  public void DrawRoom() {

    // Resets the map window corners and the scroll position to the top-left of the room.
    mapptr_tl_src = 0;
    mapptr_tl_destx = 0;
    mapptr_tl_desty = 0;
    mapptr_br_src = 24 * 8 + 6;
    mapptr_br_destx = 4 * 33;
    mapptr_br_desty = 4 * 33;

    scrollx = 0;
    scrolly = 0;
    scrollxpix = 0;
    scrollypix = 0;

  }

  /**
   * Reads one line from ldin, skipping -1 bytes. On byte 13 it ends the line and also consumes the
   * following byte. Each byte is cast straight to a char, so only single-byte text reads
   * correctly. Any read error yields the string "error".
   */
  public String getstring() {
    boolean cont = true;
    String sread = "";
    byte bread;
    try {
      while (cont) {
        bread = (byte) - 1;
        while (bread == -1) {
          bread = ldin.readByte();
        }
        if (bread == 13) {
          bread = ldin.readByte();
          cont = false;
        } else {
          sread += (char) bread;
        }
      }
    } catch (Exception e) {
      System.out.println("get error: " + e.getMessage());
      return "error";
    }
    return sread;
  }

  /**
   * Loads up to 10 strings into text, starting at index start. The stream is only opened when
   * start is 0, so calls must go 0, 10, 20 and so on, in order. Once index 117 is passed the
   * stream is closed. Errors are ignored and leave entries null.
   */
  public void LoadLang(int start) {
    try {
      if (start == 0) {
        in = getClass().getResourceAsStream("/lang" + language + ".txt");
        ldin = new DataInputStream(in);
      }
      int t = start;
      int k = 0;
      while (k < 10) {
        if (t < 117) {
          text[t] = getstring();
        }
        t++;
        k++;
      }
      if (t >= 117) {
        ldin.close();
      }
    } catch (Exception e) {
    }
  }

  static int language;

  public void LoadMap() {
    int pos = 0;
    int spare = 0;
    System.out.println("Loading map " + currentmap);
    byte tile;
    int temp;
    int clen;
    int count;
    try {
      InputStream in = getClass().getResourceAsStream("/map.bin");
      DataInputStream ldin = new DataInputStream(in);
      // roomindex holds the byte offset of each map inside map.bin, so currentmap must be 0 to 17
      // and each map is read from its own start.
      ldin.skip(roomindex[currentmap]);
      temp = ldin.readByte();
      // Map data is run-length coded and decoding stops once 768 tiles (24 rows of 32) have been
      // written; the trailing 64 bytes of bgrlayer are not filled here.
      while (true) {
        // readByte is signed, so adding 127 shifts it to -1..254. For example, a byte of -5
        // becomes 122, which starts a run of tile 2.
        temp += 127;
        // values of 120 and up start a run: tile, then run length
        if (temp >= 120) {
          tile = (byte)(temp - 120);
          clen = ldin.readByte();
          // The run length is shifted the same way, so a following byte of -124 gives a run of 3
          // tiles.
          temp = clen + 127;
          for (count = 0; count < temp; count++) {
            bgrlayer[pos] = tile;
            pos++;
          }
        } else {
          bgrlayer[pos] = (byte) temp;
          pos++;
        }
        if (pos == 768) {
          break;
        }
        temp = ldin.readByte();
      }
      ldin.close();
      System.out.println("done");
    } catch (Exception e) {
      System.out.println("Error: " + e.getMessage());
    }
  }

  /**
   * Opens the score store, creating it if absent; false means it could not be opened.
   */
  private boolean OpenFile() {
    try {
      rs = RecordStore.openRecordStore("CasperHighScores", true /*create if nessesary*/);
      return true;
    } catch (RecordStoreNotFoundException rsnfe) {
      return false;
    } catch (RecordStoreException rse) {
      return false;
    }
  }

  private void CloseFile() {
    try {
      rs.closeRecordStore();
    } catch (RecordStoreNotOpenException rsnoe) {
    } catch (RecordStoreException rse) {
    }
  }

  /**
   * Fills highscores from record 1. If that record does not exist, the current array contents are
   * added as the first record, which then takes id 1.
   */
  private void LoadGame() {
    System.out.println("data size=" + highscores.length);
    if (OpenFile()) {
      try {
        // Throws ArrayIndexOutOfBounds if the stored record is longer than the 10-byte highscores
        // array.
        rs.getRecord(1, highscores, 0);
      } catch (ArrayIndexOutOfBoundsException er1) {
        return;
      } catch (InvalidRecordIDException er) {
        try {
          rs.addRecord(highscores, 0, highscores.length);
        } // add new record
        catch (RecordStoreFullException ex) {
          return;
        } catch (RecordStoreNotOpenException ex) {
          return;
        } catch (RecordStoreException ex) {
          return;
        }
        return;
      } catch (RecordStoreNotOpenException e) {
        return;
      } catch (RecordStoreException e) {
        return;
      }
      System.out.println("GAME LOADED");
      CloseFile();
    }
  }

  /**
   * Overwrites record 1 with highscores; this expects LoadGame to have created that record first.
   */
  private void SaveGame() {
    if (OpenFile()) {
      try {
        rs.setRecord(1, highscores, 0, highscores.length);
      } // modify record
      catch (RecordStoreFullException rsfe) {
        return;
      } catch (InvalidRecordIDException iride) {
        return;
      } catch (RecordStoreNotOpenException rsnoe) {
        return;
      } catch (RecordStoreException rse) {
        return;
      }
      System.out.println("GAME SAVED");
      CloseFile();
    }
  }
}
