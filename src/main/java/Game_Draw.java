/*
 * Runs a tile-based game with two playable characters on one MIDP Canvas whose paint callback is
 * both logic tick and renderer. On even paints it first switches screen when LoopModeWanted
 * differs from LoopMode, dropping all images and loading the new screen's set, then runs that
 * screen's Process method; every paint runs the matching Draw method. Screens hand over only by
 * setting LoopModeWanted, so a change takes effect on the next logic frame. Rooms share state
 * through parallel arrays: a 32-column tile map with graphic and collision layers, grid movers
 * stepping 22-pixel tiles, and a 90-slot depth-sorted sprite table. Settings persist in one RMS
 * record.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Main game canvas. Holds the game state and, each frame, picks which screen
 * to process and draw.
 */
public class Game_Draw extends Canvas {
	
	static final int FASTLOAD = 0;
	static final int EMULATOR = 1;
	static final int PARALLAX = 1;
	/**
	 * 0 means no language chosen yet, which makes the constructor open the language choices; 1 to
	 * 5 are set by the language menu, saved in highscores[3], and select /lang<n>.txt and the
	 * title image.
	 */
	static int language = 0;
	static final boolean SELECTED = true;
	static final boolean UNSELECTED = false;
	
	/**
	 * Size of the sprite table. enemytype and enemyorder get one extra slot that InitRoom fills
	 * with -1 and 99999; since no real order value is larger, DrawGame's bubble sort never swaps
	 * into index 90 of the shorter parallel arrays.
	 */
	static final int MAXSPRITES = 90;
/**
 * Mover slots: 0 and 1 are the two playable characters, 2 the third mover that spell 3 lets the
 * player steer, 3 and 4 the two shots, and addmover hands out slots from 6 upward.
 */
static final int MAXMOVERS = 40;
/**
 * Number of switch channels; sprite data names a channel in switches and oldswitches.
 */
static final int NUMSWITCHES = 6;
/**
 * Cursor row of each menu, indexed by the screen number that owns it: 2 main menu, 3 language, 7
 * interrupted, 8 exit confirm, 13 pause.
 */
public byte[] menu = new byte[15];

/**
 * Input flags: keyPressed sets them to 1 and clearkeys puts most back to 0. key_exit is only ever
 * set, by the exit confirmation, and clearkeys leaves it alone.
 */
public int key_up = 0, key_down = 0, key_left = 0, key_right = 0, key_fire = 0, key_exit =0, key_0 = 0, key_1 = 0, key_3 = 0;
/**
 * Set to 1 when DoMenu consumes an up, down or fire press and reset to 0 by any key release; the
 * main menu's level picker ignores left and right until that release.
 */
int lastpressed = 0;

// =====================================
// Screens
// =====================================
static final int GAME=1;
static final int MAINMENU=2;
static final int LANG=3;
static final int SCROLL=4;
static final int SPEECH=5;
static final int RESETLEV=6;
static final int INTERRUPTED=7;
static final int EXITCONFIRM=8;
static final int SPLASH1=10;
static final int SPLASH2=11;
static final int SPLASH3=12;
static final int PAUSESCREEN=13;
/**
 * Screen currently run by paint. LoopModeWanted is the requested screen; paint copies it over at
 * the start of the next even frame, sets FirstFrame and reloads images. Starting at 0 with LANG
 * wanted forces that switch on the very first frame.
 */
public int LoopMode=0;
public int LoopModeWanted=LANG;

/**
 * 1 right after a screen switch; each Process method does its one-off setup and clears it.
 * ProcessSpeech sets it back to 1 to replay the bubble opening for the next queued bubble.
 */
public int FirstFrame=1;
/**
 * General countdown: DoMenu ignores input until it reaches 0, the splash screens end when it
 * reaches 0, and the scroll screen uses it for the game-complete auto-advance.
 */
public int MenuTimer;
/**
 * Logic ticks during which player direction and fire input is ignored; ProcessGame counts it down
 * once per tick, and each accepted key sets it to 2 so input is read at most every other tick.
 */
public int Debounce;
public int Time;
public int TimeTicks;
/**
 * Pixel x just past the last glyph of the most recent ClivePrint call.
 */
int textend;
int TextOff;
/**
 * Requests for sound, music and vibration; this class only writes them. musicwanted -1 asks for
 * silence, other values are tune numbers such as leveltune entries or 4 on the menus.
 */
public int soundwanted=0;
public int musicwanted=0;
/**
 * User toggles mirrored into highscores[0] and [1] and saved whenever they change.
 */
public int SoundOnOff=1;
public int VibraOnOff=1;
/**
 * Must stay 0 or 1: the menu code adds them straight into row indices and row counts.
 */
public int VibraAvailable=1;
public int SoundAvailable=1;

/**
 * Built only when the block tables cannot be read; this class creates it but does not show it.
 */
public Alert gamealert=null;

public RecordStore rs=null;
/**
 * The persisted settings record: [0] sound on, [1] vibration on, [3] language, [4] highest
 * unlocked room. Its length is the record length SaveGame writes.
 */
public byte[] highscores=new byte[10];

private Random random;
public int vibrawanted=0;

int pauseopt=0;
/**
 * Vertical offset of 30, set for screens taller than 128 pixels.
 */
int Voff=0;

private Image DevPic=null;
private Image TitlePic=null;
private Image PubPic=null;
private Image PanelPic=null;

public int MainMenuPtr=0;

public int Score;
public int Scoreadder;

/**
 * n doubles as the shared sprite loop index of DrawGame and ProcessGame; drawmover writes
 * enemyorder[n], so n must hold the current sprite slot whenever drawmover runs.
 */
int n,p,w;


// ===========================================
// Player stuff
// ===========================================


protected int fireKey;

protected int upKey;
protected int downKey;

protected int leftKey;
protected int rightKey;

/**
 * Sprite and tile sheets are null outside the screens that load them: paint nulls all of them on
 * every screen switch and reloads only what the new screen draws.
 */
private Image SpritePic;

private Image SpeechPic;
private Image BlockPic;
private Image EnemyPic;
private Image TrioPic;
private Image WeevilPic;
private Graphics Bgrg;
/**
 * mbx and mby hold the screen position of the sprite being drawn; weevit and drawmover read and
 * write them.
 */
private int mbx,mby,ScnWidth,ScnHeight;

/**
 * Frame counter advanced by every Draw routine; its low bits drive blinking, for example FlagVal &
 * 4 is clear for 4 frames out of every 8.
 */
int FlagVal;

private Image NinPic;
/**
 * Sheet holding the 7-pixel font, the mark glyphs, the menu arrows and the HUD icons.
 */
private Image Mapbit;
/**
 * lptr walks bgrlayer while DrawGame paints the visible tiles.
 */
int scrollx,scrolly,lptr;

/**
 * Graphic code of each map tile, indexed x + y*32. LoadMap fills 768 cells (24 rows) with raw map
 * codes and InitRoom then replaces each with its realgfx graphic.
 */
byte[] bgrlayer=new byte[832];
/**
 * Collision byte of each tile: the low 6 bits are the type (1 solid, 2 harmful, 20 a floor that
 * floats mover 0 and hurts mover 1, other values room or parchment numbers or 99 for a locked
 * door), and bit 64 marks a square occupied by a mover.
 */
byte[] collayer=new byte[832];

int Lives;

/**
 * Parallel sprite table. enemytype -1 marks a free slot; enemyx and enemyy are pixel positions;
 * enemydata1 is usually the mover slot or switch channel the sprite belongs to, enemydata2 a
 * per-type counter.
 */
int[] enemyx=new int[MAXSPRITES];
int[] enemyy=new int[MAXSPRITES];
byte[] enemytype=new byte[MAXSPRITES+1];
byte[] enemydir=new byte[MAXSPRITES];
int[] enemydata1=new int[MAXSPRITES];
int[] enemydata2=new int[MAXSPRITES];
/**
 * Depth key: DrawGame sorts by it so larger values are drawn later, on top. Free or removed slots
 * get 99999 and invisible logic sprites 9999, which sinks them to the end.
 */
int[] enemyorder=new int[MAXSPRITES+1];


/**
 * Room number; 0 is the door hub, and rooms 1, 8 and 17 get special handling.
 */
int currentmap;
/**
 * Tile of the room exit; exitx is -1 when the room has none.
 */
int exitx,exity;
/**
 * Tiles needed to cover the screen including partly visible edge tiles: (size+42)/22, so a
 * 176-pixel width gives 218/22 = 9 columns.
 */
int blokdrawx;
int blokdrawy;

/**
 * Set by the end-of-game script entry; makes the scroll screen move on by itself once MenuTimer
 * runs out.
 */
int gamecomplete=0;

/**
 * Next text row for Mad; Cls and the other Draw routines reset it.
 */
int drawY;

int offset;
/**
 * Y of the next text line while laying out a scroll or speech page.
 */
int ScrollPrintY;
/**
 * Index into text of the page shown by the scroll screen.
 */
int ScrollText;
/**
 * Set by DrawScroll: -1 before the page is laid out, 0 when the text ended on this page, 1 when
 * more lines remain below.
 */
int DownAllowed;
/**
 * Shared scratch values. fty, ftx1 and ftx2 give the foot row and left and right foot x in map
 * pixels for testft; x is reused as a column counter by DrawGame and FlushLine.
 */
int r,d,rp,dp,currot,nextrot,x,frame,flame,flameadd,fty,ftx1,ftx2;

/**
 * 20-step bob curve of 0 to 5 pixels, indexed by FlagVal % 20 so floating sprites drift up and
 * down.
 */
int[] sine={2,1,1,0,0,0,0,1,1,2,3,4,4,5,5,5,5,4,4,3};

int dgot;
/**
 * How far each of the four cheat sequences has been matched so far.
 */
int[] cheatptr={0,0,0,0};
// key code sequences of the four cheats: hearts, time, unlock levels, text test
static int[] cheat={49,50,51,54,57,56,55,52,49,50,51,49,50,51,0,0,  49,50,51,54,57,56,55,52,52,53,54,52,53,54,0,0,  49,50,51,54,57,56,55,52,55,56,57,55,56,57,0,0   
					,49,50,51,54,57,56,55,52,51,54,57,51,54,57,0,0};

/**
 * 1 while each cheat is switched on; finishing a sequence again toggles it back.
 */
int[] cheatactive={0,0,0,0};
/**
 * Paints left to show each cheat's banner.
 */
int[] cheatactivetimer={0,0,0,0};
/**
 * Result of DoMenu: the chosen row, or -1 when nothing was chosen this tick.
 */
int res;
/**
 * Highest room unlocked, persisted in highscores[4]; the continue entry exists only when it is
 * above 1.
 */
public int HighestLev;
/**
 * Room the continue entry will start from, moved with left and right between 2 and HighestLev.
 */
public int HighestLevShown;

/**
 * Room countdown: ticks counts 20 logic frames per second, then secs and mins fall.
 */
int ticks;
int mins;
int secs;
int temp;
int temp2;
int temp3;

/**
 * Eight rectangles of four bytes each: x, y, width and height in tiles. deice fills the one
 * selected by its index.
 */
byte[] holes={18,5,4,5,  13,18,4,4,  7,2,3,2,  18,12,4,5,   6,10,2,5
					 ,13,5,2,4,   11,13,4,4,   23,10,7,3};
/**
 * Four text numbers per room; the parchment number stored in a parchment tile's collision byte
 * picks one, at currentmap*4 plus that number.
 */
int[] parchments={66,0,0,0,  68,67,70,111,   76,77,80,0,  69,67,78,79,  71,72,0,0,  77,74,0,0,  75,73,0,0,  0,0,0,0,  81};

int caspermode;
int casperfloat;
int wendymode;
int casperflash;
int wendyflash;
/**
 * Map index of the tile where spell 1 was cast; each weevil hit rewrites that tile's graphic to
 * 22.
 */
int spellpos;
/**
 * Units of spell time left; shown on screen and counted down by ProcessGame.
 */
int spelltime;
/**
 * Ticks to the next spelltime step: 20 at the start and 10 after each step, so the first unit
 * lasts 21 logic ticks and later ones 11.
 */
int spellticks;
/**
 * Active spell: 0 none, 1 cast by mover 0 on graphic 49 (freezes tiles, mover 0 stays still), 2
 * cast by mover 1 on graphic 50, 3 lets the player steer mover 2, 4 cast by mover 0 on graphic 28
 * (lets it carry mover 1).
 */
int spelltype;
/**
 * Ticks of screen shake left; ProcessGame also fires room events at set values of it.
 */
int quake;
/**
 * Boss phase: 0 inactive, 1 to 3 its forms, 4 defeated. Script entry 97 sets it to 1.
 */
int trioghost;
/**
 * Player slot, 0 or 1, that the boss chases and can hurt; it switches after each contact or shot.
 */
int trioghostfoe;
/**
 * Hits left in the current boss form, or in room 17 the hits the frozen weevil can still take;
 * also used as deice's rectangle index.
 */
int trioghostlives;
/**
 * Ticks during which the boss or weevil ignores shots and blinks.
 */
int trioghostflash;
/**
 * Pixel slide-in offset of a new boss form; it counts up by 4 from -176 to 0 and the boss stands
 * still until it arrives.
 */
int trioghostoffset;
/**
 * Tile where mover 2 stood when spell 3 began; undoallspells puts it back there.
 */
byte resetkeyx;
byte resetkeyy;

int act;
int actdir;
/**
 * Unit step for each facing: 0 right, 1 down, 2 left, 3 up.
 */
int[] faceoffx={1,0,-1,0};
int[] faceoffy={0,1,0,-1};
/**
 * Sparkles spawned per magic call; set to 1 briefly for mover 2's trail.
 */
int magicnum=6;
/**
 * radarx/radary: weevil tile for the edge radar. controlled: slot in charge (0, 1 or 2). bump: set
 * by domover when a step was refused. casperpulling/wendypulling: slot being pulled, 0 for none.
 * wendycarry: 1 once carrying starts, 2 while mover 1 rides on mover 0.
 */
int radarx,radary,followmode,controlled,bump,type,pulling,casperpushing,wendypushing,casperpulling,wendypulling,casperpullingdir,wendypullingdir,caspershooting,wendyshooting,wendycarry,caspercarryx,caspercarryy;

// enemy globals
int eg,ed,ex,ey,es,et;

/**
 * scrolltimer grows to open the scroll or bubble; scrolltimer2 is the bubble's growing width.
 */
int scrolltimer;
int scrolltimer2;
/**
 * Reveal progress: characters shown per line on the scroll, or the pixel depth revealed in a
 * speech bubble.
 */
int scrolldraw;
/**
 * What happens after the text: on the scroll screen 1 chains pages or returns to the menu and 0
 * returns to the game; after speech 1 sends the players to the hub and 0 returns to the game.
 */
int AfterSpeechAction;
/**
 * Queue of up to 20 speech bubbles, speaker and text number; entry 0 is the one on screen.
 */
byte[] bubbleswho=new byte[20];
byte[] bubblestxt=new byte[20];
/**
 * Number of bubbles queued.
 */
int speeches;

/**
 * Characters of the text being laid out, and the [start, end) slice the Flush routines draw.
 */
char[] ca;
int start,end;
/**
 * Results of collide: gfxval the tile graphic, realcol the whole collision byte, colval the
 * collision type with occupied squares read as 1. colposx and colposy are the target tile recorded
 * by testfloor.
 */
int gfxval,colval,realcol,colposx,colposy,scrollxpix,scrollypix;
int scrollwantedx,scrollwantedy,scrollxblock,scrollyblock;
int mapptr_tl_src,mapptr_tl_destx,mapptr_tl_desty;
int mapptr_br_src,mapptr_br_destx,mapptr_br_desty;
int bx,by;

	  /**
	   * Room number of each hub door in scan order. doornum counts door tiles as InitRoom meets
	   * them, so both scans must visit the same door tiles in the same order to agree on which
	   * door is which.
	   */
	  private int[] hubdoors={17,14,12,11,10,9,5,13,6,7,15,3,4,1,2,8,16};

/**
 * Room the players came from; the hub places them at that room's door, and 0 means use the start
 * tiles.
 */
int roomfrom;

/**
 * Per raw map code (110 codes): the block graphic the tile becomes in InitRoom's second scan.
 */
private byte[] realgfx=new byte[110];
/**
 * Per raw map code: the collision byte copied into collayer by InitRoom's first scan.
 */
private byte[] coldata=new byte[110];

/**
 * Three spike phase counters in 0..255; spike sprites read the one named by their enemydata1.
 */
int[] spiketime = new int[5];

	/**
	 * Per channel: 1 when every switch on it is held this tick, 0 as soon as one is not.
	 */
	int[] switches=new int[NUMSWITCHES];
	/**
	 * Switch states of the previous tick, compared to spot changes for the sparkle effect.
	 */
	int[] oldswitches=new int[NUMSWITCHES];

	/**
	 * Tile position of each mover, stored as bytes.
	 */
	byte[] moverx=new byte[MAXMOVERS];
	byte[] movery=new byte[MAXMOVERS];
	/**
	 * Pixel offset from the tile position back toward where the mover came from; it shrinks to 0
	 * as a step completes.
	 */
	int[] moverxo=new int[MAXMOVERS];
	int[] moveryo=new int[MAXMOVERS];
	/**
	 * Facing of each mover: 0 right, 1 down, 2 left, 3 up.
	 */
	byte[] moverdir=new byte[MAXMOVERS];
	/**
	 * Ticks left in the current step; a mover only turns, steps or acts when this is 0.
	 */
	byte[] moverctr=new byte[MAXMOVERS];
	/**
	 * Last tile each player left that was not harmful; damage with reset sends the player back
	 * there.
	 */
	byte[] moversafex=new byte[3];
	byte[] moversafey=new byte[3];
	/**
	 * Follow targets: mover 1 walks toward entry 0 and mover 0 toward entry 1; leavespot stores
	 * each player's last tile in its own entry.
	 */
	byte[] moverfollowx=new byte[3];
	byte[] moverfollowy=new byte[3];
	byte[] movertype=new byte[MAXMOVERS];
	/**
	 * Set to 1 while the mover holds down a switch; cleared when it next moves, and it makes
	 * drawmover sink the block 4 pixels.
	 */
	byte[] moverflag=new byte[MAXMOVERS];
	/**
	 * Walk cycle counter 0..7; drawing uses it shifted right by one, and 2 is the standing frame.
	 */
	byte[] moverleg=new byte[MAXMOVERS];
	/**
	 * Count of consecutive refused steps for some enemy types, capped or tested at 6; the boss
	 * uses it as a flag to try vertical moves.
	 */
	byte[] moverbump=new byte[MAXMOVERS];
	/**
	 * Behaviour bits: 1 can be pushed or pulled, 2 hurts a player on the square it moves into, 4
	 * may enter type-20 floor, 8 and 16 change how it turns on a bump, 32 may walk ordinary floor,
	 * 64 neither marks nor respects occupied squares.
	 */
	byte[] moverprops=new byte[MAXMOVERS];
	
	/**
	 * Next free mover slot; InitRoom restarts it at 6 and findmover only searches below it.
	 */
	int newmover;

/**
 * Pickups held in the current room; mover 1 spends the three keys on matching doors.
 */
int gotpowerspell,gotredkey,gotbluekey,gotyellowkey;
int doornum,parchnum;

/**
 * Hub progress: hub doors numbered below this are open, the one equal to it can be opened, and
 * rooms below it count as already cleared.
 */
int doorsopen;
/**
 * Room to load next, -1 for none; ProcessGame turns any other value into a switch to RESETLEV.
 */
int newroomwanted;
/**
 * Body frame row for each facing while pushing or pulling.
 */
int[] parm={16,25,16,25};
/**
 * Read position in autopilot, -1 when no script runs; while it runs, script entries replace the
 * controlled player's input.
 */
int autopilotptr;
/**
 * Script read by doautopilot one entry per finished step: 1 to 4 are directions, 99 starts speech
 * with the next two bytes as speaker and text, 98 starts a quake, 97 the boss, 96 changes one
 * tile, 95 pauses mover 0, -1 ends the script and -2 ends the game. Scripts start at the indices
 * other methods store in autopilotptr.
 */
byte[] autopilot={
1,1,1,1,1,99,0,15, 4,4,
2,2,2,2,99,0,16,99,0,17,
3,3,3,3,3, 1,1,99,0,18,
-1,2,98, 2,2,99, 1,26,
99,0,27,3,3,
99,3,28,
99,0,29,
99,4,30,
99,5,31,
99,3,32,
99,0,33,
99,3,34,
99,0,35,
99,4,36,
97,-1,
99,1,19,
99,0,20,
95,95,95,
99,2,21,
95,96,95,95,
99,1,22,
99,0,23,
99,1,24,
99,0,25,
-1,
95,
99,2,40,
99,1,41,
99,2,42,
99,0,43,
99,1,44,
99,0,45,
-1,
95,95,95,
99,1,109,
99,0,46,
99,1,47,
99,0,48,
99,1,49,
1,1,1,1,
-2,
95,95,95,
99,4,82,
-1,
95,95,95,
99,5,83,
-1,
95,95,95,
99,0,37,
99,1,38,
99,0,39,
-1};

	/**
	 * 1 once the exit speech for an uncleared room has been queued; only initgame clears it.
	 */
	int unlocksaid;
		/**
		 * Minutes and seconds allowed per room, two bytes per room number.
		 */
		byte[] levtimes={0,0,  3,20,  3,10,  3,20,3,40,1,50, 3,40,2,20, 5,0,  3,10,  4,40,  3,30,  3,20,   4,30,  5,0,  7,10,  15,0,  15,0};
			
/**
 * 1 while the weevil stands on ice graphic 52 or 53; only then can shots hurt it.
 */
int weevilfrozen;
/**
 * Slot found by the last findmover call.
 */
int foundmover;


    /**
     * Byte offset of each room's compressed data in /map.bin; LoadMap skips that many bytes.
     */
    private static final long[] roomindex={0,386,553,744,951,1232,1468,1712,1931,2106,2404,2762,3091,3422,3885,4343
                                                  ,4852,5310};

                    /**
                     * Language file reader kept open across LoadLang calls until all strings are
                     * read.
                     */
                    DataInputStream ldin;
	/**
	 * All 117 strings of the current language, indexed by the text numbers used throughout.
	 */
	String[] text=new String[117];
	/**
	 * Paint counter; logic runs on even values only, so game logic runs at half the paint rate.
	 */
	int halfspeedct=0;
	/**
	 * Graphics of the paint in progress; Blit draws through it, so Blit is only usable inside
	 * paint.
	 */
	Graphics G;
	
	private Image FloorPic;
	
	/**
	 * Tune number per room, requested through musicwanted.
	 */
	int[] leveltune={1,2,3,2,3,2,3,2,5,3,2,3,2,3,2,3,2,5,2};
	int testtextptr;
	/**
	 * Scroll text numbers shown in turn by the text-test cheat, ending at -1.
	 */
	int[] testtextsp={66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,88,89,90,91,92,93,94,95,96,97,98,99,100,101,102,103,104,111,-1};
	/**
	 * Speech text numbers shown in turn by the text-test cheat, ending at -1.
	 */
	int[] testtextss={15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,82,83,86,87,109,-1};
	
	/**
	 * Clears the movement, fire and number-key flags; key_exit is not touched.
	 */
	protected void clearkeys() {
		key_0=0;
		key_1=0;
		key_3=0;
		key_up=0;
		key_left=0;
		key_fire=0;
		key_right=0;
		key_down=0;
	}
	
	/**
	 * Command label set the current screen asks for: 1 on menus and text screens, 2 in rooms below
	 * 18, 3 on the pause screen; saved and restored across an interruption.
	 */
	int commandwanted=-1;
	/**
	 * Counts exits reached since InitRoom, so the exit result is applied once per room load.
	 */
	byte levdone;
	/**
	 * Screen and label set to return to after an interruption.
	 */
	int ResumeMode;
	int ResumeModeLabels;
	/**
	 * -1 shows the language choices; otherwise the next string index to load, advanced 10 per
	 * tick.
	 */
	int langload;
	/**
	 * 1 after the splash screens have run once, so a later language change goes straight to the
	 * main menu.
	 */
	int splashdone=0;
	InputStream in;

	/**
	 * Moves to the INTERRUPTED screen when the canvas is hidden, remembering where to resume,
	 * clearing input and silencing music. Splash, language loading and an existing interruption
	 * are left as they are.
	 */
	public void reset()
	{
		if(LoopMode != INTERRUPTED && LoopMode !=SPLASH1 && LoopMode !=SPLASH2
		   && LoopMode !=SPLASH3 && LoopMode!=LANG
		   )
		{
			ResumeMode=LoopMode;
			ResumeModeLabels=commandwanted;
			LoopModeWanted=INTERRUPTED;
			// Both fields are set so paint sees no pending switch and keeps the current images,
			// letting resume return without reloading them; FirstFrame still lets
			// ProcessInterrupted set itself up.
			LoopMode=INTERRUPTED;
			commandwanted=1;
			FirstFrame=1;
			musicwanted=-1;
			clearkeys();
			System.out.println("aa1");
		}
	}
	
	/**
	 * Called by the platform when the canvas stops being shown.
	 */
	protected void hideNotify()
	{
		reset();
	}
	
	protected void showNotify()
	{
	}


	/**
	 * Reads screen size and key codes, loads the font sheet and block tables, then loads or
	 * creates the settings record before any screen runs.
	 */
	public Game_Draw()
	{
		fireKey=getKeyCode(FIRE);

		upKey=getKeyCode(UP);
		downKey=getKeyCode(DOWN);

		leftKey=getKeyCode(LEFT);
		rightKey=getKeyCode(RIGHT);		
		
		ScnWidth=getWidth();
		ScnHeight=getHeight();
		// Covering counts: a 128-pixel height gives (128+42)/22 = 7 rows, enough for the rows a
		// scrolled screen can touch.
		blokdrawx=(ScnWidth+21+21)/22;
		blokdrawy=(ScnHeight+21+21)/22;
		if (ScnHeight>128)
		{
			  Voff=30;
		}

		// map bits
		try
		{
		    Mapbit=Image.createImage("/mapbits.png");
		} catch(IOException e) {
			System.out.println("no map bit!");
		}

					 // Read block graphics and collision tables
      		try
      		{
      			// /convS40.bin holds 110 graphic codes then 110 collision bytes, one per raw map
      			// code; on failure both tables stay zero.
      			InputStream input=this.getClass().getResourceAsStream("/convS40.bin");
      			DataInputStream _is=new DataInputStream(input);
      			_is.read(realgfx,0,110);
      			_is.read(coldata,0,110);
      		      		
      			_is.close();
      		} catch ( Exception e ) {
      		gamealert=new Alert("file error",
				    "cos "+e.toString()
			         ,null,null);					
			System.out.println( "file error "+e.toString() ); 
      		}
			
			
	random=new Random();	

			
		// Defaults: sound and vibration off, no language, highest room 1. They survive only when
		// no record exists yet, since LoadGame overwrites the array with record 1.
		highscores[0]=0;
		highscores[1]=0;
			  
		highscores[3]=0;	
		highscores[4]=1;	  	
		
				// Load saved settings
		LoadGame();
	
		// Writes the array back so record 1 exists and matches what was loaded.
		SaveGame();
			SoundOnOff=highscores[0];
			VibraOnOff=highscores[1];

			language=highscores[3];
			HighestLev=highscores[4];

			langload=0;
			// With no saved language the first screen lists the languages; otherwise it starts
			// loading strings from index 0.
			if(language==0) langload=-1;
	}
				
	
	/**
	 * Called for each repaint; input and timers advance only on even calls, drawing and banners on
	 * all of them.
	 */
	protected void paint(Graphics graphics) {
		  G=graphics;

		  // game logic runs every other frame, drawing every frame
		  if((halfspeedct&1)==0)
		  {	

				// A pending screen change applies here, before any Process method, so the new
				// screen's first-frame setup runs in the same tick.
				if(LoopMode!=LoopModeWanted)
				{
					clearkeys();
					LoopMode=LoopModeWanted;
					FirstFrame=1;
						MenuTimer=10;
						// Every sheet is dropped so two screens' images are not held together; the
						// switch below reloads only what the new screen draws.
						PanelPic=null;
						SpeechPic=null;
						EnemyPic=null;
						SpritePic=null;
						BlockPic=null;
						FloorPic=null;
						TrioPic=null;						
						WeevilPic=null;

					try
					{
						System.gc();
					}
					catch(Exception e)
					{
						System.out.println("no gc");
						System.gc();
					}
					
					switch(LoopMode)
					{
					case SPLASH1:
					case SPLASH2:
					case SPLASH3:
						break;
						
					// Menus, interruption, pause, exit confirm and RESETLEV all get the menu
					// panel; a failed load leaves it null.
					default:
						try
						{
							PanelPic=Image.createImage("/panel60.png");
						} catch(Exception  | OutOfMemoryError e) {}							
						
						break;
						
					case SCROLL:
					case SPEECH:

						try {
							FloorPic=Image.createImage("/scrollbgr.png");
							SpeechPic=Image.createImage("/speech.png");
						}
						catch(Exception | OutOfMemoryError e){}
						break;
					case GAME:
						// The play screen draws from both sheets, so each load repeats until it
						// succeeds.
						while(BlockPic==null)
						{
														try {
								BlockPic=Image.createImage("/bgrS40.png");
							}
							catch(IOException e) {
								System.out.println("error i1 "+e.toString());
							}
							catch(Exception e) {
								System.out.println("error 3 "+e.toString());
							}	
							catch(OutOfMemoryError e) {
								System.out.println("error 4 "+e.toString());
							}	
						}
						
						while(SpritePic==null)
						{														
							try {
								SpritePic=Image.createImage("/sprites.png");
							}
							catch(OutOfMemoryError e) {
								System.out.println("error 6 "+e.toString());
							}
							catch(IOException e) {
								System.out.println("error i1 "+e.toString());
							}
							catch(Exception e) {
								System.out.println("error 5 "+e.toString());
							}	
						}						
						
						// Enemy sheet by room: rooms 1 and 17 use the weevil sheet, room 8 the
						// boss sheet, every other room the standard one. currentmap must already
						// hold the new room here.
						int i=0;
						if (currentmap==1) i=1;
						if (currentmap==8) i=2;
						if (currentmap==17) i=1;  // Weevil rooms
						
									try {
								if(i==0)EnemyPic=Image.createImage("/enemy.png");
								if(i==1) WeevilPic=Image.createImage("/weevil.png");
								if(i==2) TrioPic=Image.createImage("/trio.png");
									}
									catch(IOException e) {
								System.out.println("error i1 "+e.toString());
									}
									catch(Exception e) {
								System.out.println("error 1 "+e.toString());
							}	
							catch(OutOfMemoryError e) {
								System.out.println("error 2 "+e.toString());
							}	

					break;
					} // end of switch (LoopMode)
				}
				
				if(LoopMode==GAME)
				{
					ProcessGame();
				}

				if(LoopMode==MAINMENU)
					ProcessMainMenu();

				if(LoopMode==LANG)	
					ProcessLangMenu();
				
				if(LoopMode==SCROLL)
					ProcessScroll();

				if(LoopMode==SPEECH)
					ProcessSpeech();
					
				// RESETLEV lasts one tick: it records the old room in roomfrom, loads
				// newroomwanted and requests GAME, whose switch next tick loads the sheets for the
				// new room.
				if(LoopMode==RESETLEV)
				{
					roomfrom=currentmap;
					currentmap=newroomwanted;
					LoopModeWanted=GAME;
					InitRoom();
				}

				if(LoopMode==INTERRUPTED)
					ProcessInterrupted();
						
				if(LoopMode==EXITCONFIRM)
					ProcessExitConfirm();

				if(LoopMode==SPLASH1)
					ProcessFirstSplash();
					if(LoopMode==SPLASH2)
					ProcessSecondSplash();
					if(LoopMode==SPLASH3)
					ProcessThirdSplash();
				if(LoopMode==PAUSESCREEN)
					ProcessPausescreen();

		  }  // halfspeed
		  
			// Drawing runs on every paint, so odd paints draw again without a logic step in
			// between.
			if(LoopMode==GAME)
			{
				DrawGame(G);
			}

			if(LoopMode==MAINMENU)
			{
			 DrawMainMenu(G);
			}

			if(LoopMode==LANG)
			{
			 DrawLangMenu(G);
			}
			
			if(LoopMode==SPEECH)	
				DrawSpeech(G);

			if(LoopMode==SCROLL)
				DrawScroll(G);
				
				if(LoopMode==INTERRUPTED)
			 DrawInterrupted(G);

				if(LoopMode==EXITCONFIRM)
			 DrawExitConfirm(G);

				if(LoopMode==SPLASH1)
			 DrawFirstSplash(G);
				
				if(LoopMode==SPLASH2)
			 DrawSecondSplash(G);

				if(LoopMode==SPLASH3)
			 DrawThirdSplash(G);

				if(LoopMode==PAUSESCREEN)
			 DrawPausescreen(G);
			 
				// Parity of this counter selects the logic paints.
				halfspeedct++;
				   

	// Cheat banners draw over any screen for 40 paints after a cheat toggles.
	if (cheatactivetimer[0]>0)  // HERT
	{
	 cheatactivetimer[0]--;
	 if (cheatactive[0]==1) ClivePrint(G,0,0,"INFINITE HEARTS"+"_",1); else ClivePrint(G,0,0,"HEART CHEAT OFF",1);
	}
	if (cheatactivetimer[1]>0)  // TIME
	{
	 cheatactivetimer[1]--;
	 if (cheatactive[1]==1) ClivePrint(G,0,0,"INFINITE TIME"+"_",1); else ClivePrint(G,0,0,"TIME CHEAT OFF",1);
	}
	if (cheatactivetimer[2]>0)  // ALL
	{
	 cheatactivetimer[2]--;
	 if (cheatactive[2]==1)
	 {
	  ClivePrint(G,0,0,"LEVELS UNLOCKED",1);
	  // While the unlock banner shows, the highest room is forced to 17 on every paint;
	  // highscores[4] is not changed here.
	  HighestLev=17;
	 }
	}
	if (cheatactivetimer[3]>0)  // TEST
	{
	 cheatactivetimer[3]--;
	 if (cheatactive[3]==1) ClivePrint(G,0,0,"TEXT TEST ON",1); else ClivePrint(G,0,0,"TEXT TEST OFF",1);
	}

	 }  // END OF PAINT


	// Prints a centred menu line; a selected line flashes.
	private void Mad(Graphics g, boolean selected, String s)
	{
		if (selected)
		{
			// The selected row blinks: it is drawn only while FlagVal & 4 is clear, 4 frames on
			// and 4 off.
			if ((FlagVal & 4) == 0)
			{
				ClivePrint(g, 0, drawY, s, 1);
			}
		}
		else
		{
			ClivePrint(g, 0, drawY, s, 1);
		}
		// Menu rows are 9 pixels apart.
		drawY += 9;
	}

	private void Gap(Graphics g)
	{
		// Adds a 5-pixel gap between menu groups.
		drawY += 5;
	}

	/**
	 * Draws one laid-out scroll line, ca[start..end), revealing at most scrolldraw characters, and
	 * moves ScrollPrintY down 8 pixels.
	 */
	private void FlushLineScroll(Graphics g)
	{
		// Lines above y 24 have been paged past by offset and are skipped without drawing. With
		// offset 80 the first ten lines, at -56 to 16, are skipped.
		if (ScrollPrintY < 24)
		{
			ScrollPrintY += 8;
			return;
		}
		// Centres the page vertically: layout y 24 maps to ScnHeight/2 - 40.
		int y = ScrollPrintY + (ScnHeight / 2 - 64);
		// Each line restarts its count from scrolldraw, so every line reveals the same number of
		// characters at once.
		int i = scrolldraw;
		int ct = 0;
		// Codes 102 and up are marks drawn over the previous character, so only codes below 'f'
		// take a 6-pixel cell in the centring width.
		for (int a = start; a < end; a++)
		{
			if (ca[a] < 'f')
			{
				ct++;
			}
		}
		// Shift binds looser than minus, so this is (ScnWidth - ct*6)/2; 10 cells on a 176-pixel
		// screen start at 58.
		x = ScnWidth - ct * 6 >> 1;
		for (int a = start; a < end; a++)
		{
			if (i == 0)
			{
				// A line cut short by the reveal still advances 8 pixels, so later lines keep
				// their places.
				ScrollPrintY += 8;
				return;
			}
			// Codes 33 to 101 map to 8x6 cells of SpeechPic in rows of 15 from y 17: subtract 5
			// from 'A' upward, then 43. '0' (48) becomes cell 5 of the first row, at x 40; 'A'
			// (65) becomes 17, which is cell 2 of the second row, at (16, 23).
			int f = ca[a];
			if (f > 32)
			{
				if (f < 102)
				{
					if (f >= 65)
					{
						f -= 5;
					}
					f -= 43;
					int f2 = 17;
					if (f >= 15)
					{
						f -= 15;
						f2 += 6;
					}
					if (f >= 15)
					{
						f -= 15;
						f2 += 6;
					}
					if (f >= 15)
					{
						f -= 15;
						f2 += 6;
					}
					g.setClip(x, y, 8, 6);
					g.drawImage(SpeechPic, x - (f << 3), y - f2, 20);
				}
				else
				{
					// A mark steps back one cell so it lands on the previous character and takes
					// no width.
					x -= 6;
					if (f == 102)
					{
						Blit(SpeechPic, x + 1, y - 2, 4, 2, 72, 35);
					}
					if (f == 103)
					{
						Blit(SpeechPic, x + 1, y - 2, 3, 1, 73, 38);
					}
					if (f == 104)
					{
						Blit(SpeechPic, x + 2, y - 2, 3, 2, 73, 40);
					}
					if (f == 105)
					{
						Blit(SpeechPic, x + 2, y - 2, 2, 2, 80, 35);
					}
					if (f == 106)
					{
						Blit(SpeechPic, x + 1, y - 2, 2, 2, 83, 35);
					}
					if (f == 107)
					{
						Blit(SpeechPic, x + 4, y + 6, 2, 3, 82, 38);
					}
				}
			}
			// The four characters nearest the reveal edge get an extra cell from x 80 + i*8, y 36
			// drawn over them.
			if (i < 5)
			{
				g.setClip(x, y, 8, 6);
				g.drawImage(SpeechPic, x - 80 - (i << 3), y - 36, 20);
			}
			i--;
			x += 6;
		}
		ScrollPrintY += 8;
	}

	/**
	 * Draws the scroll screen: parchment opened by scrolltimer, then page ScrollText wrapped into
	 * lines of up to 17 cells, with 'z' forcing a break. Records in DownAllowed whether text
	 * remains below.
	 */
	private void DrawScroll(Graphics g)
	{
		FlagVal++;
		g.setClip(0, 0, ScnWidth, ScnHeight);
		g.drawImage(FloorPic, 0, 0, 20);
		int x = (ScnWidth / 2) - 60;
		// The body rectangle grows 2 pixels per scrolltimer unit about the centre, while the top
		// and bottom ends come from SpeechPic's first rows.
		int y = (ScnHeight / 2) - 17 - scrolltimer;
		g.setColor(223, 189, 89);
		g.fillRect(x + 6, y + 17, 108, scrolltimer * 2);
		g.setClip(x, y, 120, 17);
		g.drawImage(SpeechPic, x, y, 20);
		y += (17 + scrolltimer * 2);
		g.setClip(x, y, 120, 14);
		g.drawImage(SpeechPic, x, y, 20);
		// The continue prompt blinks once at least 20 characters are revealed.
		if (scrolldraw >= 20)
		{
			if ((FlagVal & 4) == 0)
			{
				ClivePrint(g, 0, ScnHeight - 7, text[110], 1);
			}
		}
		// offset pages through long text in steps of 80 pixels; the lines before it are laid out
		// again but FlushLineScroll skips them.
		ScrollPrintY = 24 - offset;
		n = ScrollText;
		ca = text[n].toCharArray();
		int len = text[n].length();
		int i = 0;
		start = 0;
		int len2 = 0;
		int lastspace = 0;

		while (true)
		{
			if (i == len)
			{
				end = i;
				FlushLineScroll(g);
				DownAllowed = 0;
				return;
			}
			len2 += 6;
			// Each 'z' ends the line there and is not drawn itself; several in a row give blank
			// lines.
			while (ca[i] == 'z')
			{
				end = i;
				FlushLineScroll(g);
				// Stopping once ScrollPrintY passes 100 allows ten visible lines, y 24 to 96;
				// DownAllowed 1 tells ProcessScroll that fire should page on.
				if (ScrollPrintY > 100)
				{
					DownAllowed = 1;
					return;
				}
				len2 = 0;
				i++;
				start = i;
			}
			// Wraps at the last space once a line reaches 104 pixels (about 17 cells); a word with
			// no space before it in the line is cut where the line is full.
			if (len2 >= 104)
			{
				end = lastspace;
				if (lastspace <= start)
				{
					end = i;
					lastspace = i - 1;
				}
				FlushLineScroll(g);
				if (ScrollPrintY > 100)
				{
					DownAllowed = 1;
					return;
				}
				// The next line starts after the break space, and i rewinds to it so the
				// carried-over word is measured again.
				start = lastspace + 1;
				i = start;
				len2 = 0;
			}
			if (ca[i] == ' ')
			{
				lastspace = i;
			}
			i++;
		}
	}

	/**
	 * Draws one laid-out speech line centred in the 88-pixel bubble starting at x 31, once the
	 * reveal has reached its y; the glyph mapping matches the scroll's.
	 */
	private void FlushLine(Graphics g)
	{
		// scrolldraw is a pixel y here: lines below it stay hidden and ScrollPrintY is not
		// advanced for them, so they appear one by one as it grows.
		if (ScrollPrintY > scrolldraw)
		{
			return;
		}
		int y = ScrollPrintY;
		int ct = 0;
		for (int a = start; a < end; a++)
		{
			if (ca[a] < 'f')
			{
				ct++;
			}
		}
		// Example: 10 cells give 31 + (88-60)/2 = 45.
		x = 31 + (88 - ct * 6 >> 1);
		for (int a = start; a < end; a++)
		{
			int f = ca[a];
			if (f > 32)
			{
				if (f < 102)
				{
					if (f >= 65)
					{
						f -= 5;
					}
					f -= 43;
					int f2 = 17;
					if (f >= 15)
					{
						f -= 15;
						f2 += 6;
					}
					if (f >= 15)
					{
						f -= 15;
						f2 += 6;
					}
					if (f >= 15)
					{
						f -= 15;
						f2 += 6;
					}
					g.setClip(x, y, 8, 6);
					g.drawImage(SpeechPic, x - (f << 3), y - f2, 20);
				}
				else
				{
					x -= 6;
					if (f == 102)
					{
						Blit(SpeechPic, x + 1, y - 2, 4, 2, 72, 35);
					}
					if (f == 103)
					{
						Blit(SpeechPic, x + 1, y - 2, 3, 1, 73, 38);
					}
					if (f == 104)
					{
						Blit(SpeechPic, x + 2, y - 2, 3, 2, 73, 40);
					}
					if (f == 105)
					{
						Blit(SpeechPic, x + 2, y - 2, 2, 2, 80, 35);
					}
					if (f == 106)
					{
						Blit(SpeechPic, x + 1, y - 2, 2, 2, 83, 35);
					}
					if (f == 107)
					{
						Blit(SpeechPic, x + 4, y + 6, 2, 3, 82, 38);
					}

				}
			}
			x += 6;
		}
		ScrollPrintY += 8;
		return;
	}

	/**
	 * Draws the speech screen: the bubble grows from the bottom left, the speaker's 31x32 portrait
	 * sits beside it, and bubble 0's text is wrapped at 13 cells and revealed line by line.
	 */
	private void DrawSpeech(Graphics g)
	{
		FlagVal++;
		g.setClip(0, 0, ScnWidth, ScnHeight);
		g.drawImage(FloorPic, 0, 0, 20);
		// Bubble height is scrolltimer (up to 112) and width scrolltimer2 (up to 88), anchored 7
		// pixels above the bottom.
		int y = ScnHeight - 7 - scrolltimer;
		g.setColor(255, 255, 255);
		g.fillRect(120 - 89, y, scrolltimer2, scrolltimer);
		byte sp = bubbleswho[0];
		// Portrait source x is 31 per speaker number at y 42; speaker 5 uses the cell at (124,
		// 10).
		int x = (120 - 89) * sp;
		int x2 = 42;
		if (sp == 5)
		{
			x = 124;
			x2 = 10;
		}
		Blit(SpeechPic, 0, ScnHeight - 32, 120 - 89, 32, x, x2);
		ScrollPrintY = ScnHeight - 7 - scrolltimer + 8;
		byte i = bubblestxt[0];
		ca = text[i].toCharArray();
		int len = text[i].length();
		int i2 = 0;
		int lastspace = 0;
		int len2 = 0;
		// The prompt blinks once scrolldraw reaches 120.
		if (scrolldraw >= 120)
		{
			if ((FlagVal & 4) == 0)
			{
				ClivePrint(g, 0, ScnHeight - 7, text[110], 1);
			}
		}
		start = 0;
		while (true)
		{
			if (i2 == len)
			{
				end = i2;
				FlushLine(g);
				return;
			}
			len2 += 6;
			// 6 pixels per character against 84 allows 13 characters before breaking at the last
			// space.
			if (len2 >= 84)
			{
				end = lastspace;
				// A word that fills the line with no space before it is cut where the line is full.
				if (lastspace <= start)
				{
					end = i2;
					lastspace = i2 - 1;
				}
				FlushLine(g);
				start = lastspace + 1;
				i2 = start;
				len2 = 0;
			}
			if (ca[i2] == ' ')
			{
				lastspace = i2;
			}
			i2++;
		}
	}

	/**
	 * Redraws the foreground tile at a character's feet so it covers the sprite: the row at fty
	 * and the columns at both foot x values, once when both fall in the same tile.
	 */
	void testft(Graphics g)
	{
		int row = fty / 22;
		int x1 = ftx1 / 22;
		int x2 = ftx2 / 22;
		overlay(x1, row, g);
		if (x2 != x1)
		{
			overlay(x2, row, g);
		}
	}

	/**
	 * Only graphic 24 has a foreground part; it comes from the sheet cell at (176, 22) and is
	 * placed over map tile (tx, ty).
	 */
	void overlay(int tx, int ty, Graphics g)
	{
		if (bgrlayer[tx + (ty * 32)] == 24)
		{
			int sx = (tx * 22) - scrollxpix;
			int sy = (ty * 22) - scrollypix;
			g.setClip(sx, sy, 22, 22);
			g.drawImage(BlockPic, sx - (4 * 44), sy - 22, 20);
		}
	}

	/**
	 * Changes the tile containing pixel (x, y): fgr replaces the collision type but keeps the
	 * occupied bit, bgr replaces the graphic, and -1 leaves either unchanged. Example: pixel (44,
	 * 66) is tile (2, 3), index 98.
	 */
	private void updateblock(int x, int y, int bgr, int fgr)
	{
		int a = x / 22;
		int b = y / 22;
		if (fgr != -1)
		{
			// Keeping bit 64 means a mover standing here stays recorded as present.
			collayer[a + (b * 32)] &= 0x40;
			collayer[a + (b * 32)] += fgr;
		}
		if (bgr != -1)
		{
			bgrlayer[a + (b * 32)] = (byte) bgr;
		}
	}

	// Draws s with the bitmap font in Mapbit; r selects the alignment.
	private void ClivePrint(Graphics g, int x, int y, String s, int r)
	{
		// Only codes below 'f' take a 7-pixel cell; codes 102 to 107 are marks drawn over or under
		// the previous character.
		int len = s.length();
		int ct = 0;
		char z[] = s.toCharArray();
		for (int i = 0; i < len; i++)
		{
			if (z[i] < 'f')
			{
				ct++;
			}
		}
		// r 1 centres on the screen, 2 right-aligns, 3 centres in the screen width and then shifts
		// by x; any other r prints from x.
		if (r == 1)
		{
			x = ((ScnWidth - ct * 7) >> 1);
		}
		if (r == 2)
		{
			x = (ScnWidth - ct * 7);
		}
		if (r == 3)
		{
			x += (ScnWidth - ct * 7) >> 1;
		}
		textend = (x + ct * 7);
		for (int i = 0; i < len; i++)
		{
			ct = z[i];
			if (ct > 32)
			{
				if (ct < 102)
				{
					// Codes 33 to 101 map to 7x7 cells, 28 per row: subtract 13, then 5 more when
					// above 49, then 28. '0' (48) gives cell 7 on row 0; 'A' (65) gives 52, then
					// 47, then 19 on row 0; 'Z' (90) gives 44, which moves to cell 16 on row 1.
					ct++;
					ct -= 14;
					if (ct > 49)
					{
						ct -= 5;
					}
					int y0 = 0;
					ct -= 28;
					if (ct >= 28)
					{
						ct -= 28;
						y0 = 7;
					}
					g.setClip(x, y, 7, 7);
					g.drawImage(Mapbit, x - ct * 7, y - y0, 20);
				}
				else
				{
					// A mark steps back a cell first so it lands on the preceding character.
					x -= 7;
					if (ct == 102)
					{
						Blit(Mapbit, x, y - 2, 6, 2, 196, 0);
					}
					if (ct == 103)
					{
						Blit(Mapbit, x + 1, y - 1, 5, 1, 197, 2);
					}
					if (ct == 104)
					{
						Blit(Mapbit, x + 1, y - 2, 5, 2, 197, 4);
					}
					if (ct == 105)
					{
						Blit(Mapbit, x + 1, y - 2, 4, 2, 198, 6);
					}
					if (ct == 106)
					{
						Blit(Mapbit, x + 1, y - 2, 4, 2, 198, 8);
					}
					if (ct == 107)
					{
						Blit(Mapbit, x + 3, y + 6, 3, 3, 199, 10);
					}
				}
			}
			x += 7;
		}
		return;
	}

	/**
	 * Each splash image is drawn once and then dropped; later frames only redraw the loading bar
	 * over what is already on screen.
	 */
	private void DrawFirstSplash(Graphics g)
	{
		if (PubPic != null)
		{
			g.setClip(0, 0, ScnWidth, ScnHeight);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, ScnWidth, ScnHeight);
			g.drawImage(PubPic, ScnWidth >> 1, ScnHeight >> 1, 3);
			PubPic = null;
		}
		// The bar grows from 0 to 40 pixels as MenuTimer falls from 320; the next two splashes
		// carry it on from 40 to 75 and from 75 to 110.
		DrawLoadingBar(g, 40 - (MenuTimer / 8), ScnHeight - 5);
	}

	private void DrawSecondSplash(Graphics g)
	{
		if (TitlePic != null)
		{
			g.setClip(0, 0, ScnWidth, ScnHeight);
			g.setColor(9, 13, 130);
			g.fillRect(0, 0, ScnWidth, ScnHeight);
			g.drawImage(TitlePic, ScnWidth >> 1, ScnHeight >> 1, 3);
			TitlePic = null;
		}
		DrawLoadingBar(g, 75 - (MenuTimer / 8), ScnHeight - 5);
	}

	private void DrawThirdSplash(Graphics g)
	{
		if (DevPic != null)
		{
			g.setClip(0, 0, ScnWidth, ScnHeight);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, ScnWidth, ScnHeight);
			g.drawImage(DevPic, ScnWidth >> 1, ScnHeight >> 1, 3);
			DevPic = null;
		}
		DrawLoadingBar(g, 110 - (MenuTimer / 8), ScnHeight - 5);
	}

	/**
	 * Draws a 111x4 frame with a 109x2 inner track at y, filled w pixels from the left.
	 */
	private void DrawLoadingBar(Graphics g, int w, int y)
	{
		g.setClip(0, 0, ScnWidth, ScnHeight);
		g.setColor(0, 0, 100);
		g.fillRect((ScnWidth >> 1) - 55, y, 111, 4);
		g.setColor(10, 0, 10);
		g.fillRect((ScnWidth >> 1) - 54, y + 1, 109, 2);
		g.setColor(255, 0, 255);
		g.fillRect((ScnWidth >> 1) - 54, y + 1, w, 2);
	}

	/**
	 * Draws the main menu rows in the order ProcessMainMenu numbers them: new game, continue when
	 * a room above 1 is unlocked, sound and vibration when available, four text entries, a gap,
	 * then exit.
	 */
	private void DrawMainMenu(Graphics g)
	{
		Cls(g);
		int c = 0;
		// The block moves up 4 pixels when the continue row is added and down 4 for each missing
		// toggle row, keeping it roughly centred.
		if (HighestLev > 1)
		{
			c = 1;
			drawY -= 4;
		}
		if (SoundAvailable == 0)
		{
			drawY += 4;
		}
		if (VibraAvailable == 0)
		{
			drawY += 4;
		}
		Mad(g, menu[2] == 0, text[0]);
		if (c == 1)
		{
			int y = drawY;
			// Arrows beside the continue row show whether left or right can still change the room.
			Mad(g, menu[2] == 1, text[1] + HighestLevShown + text[2]);
			if (HighestLevShown > 2)
			{
				Blit(Mapbit, 3, y, 8, 7, 8 * 25 + 2, 0);
			}
			if (HighestLevShown < HighestLev)
			{
				Blit(Mapbit, ScnWidth - 3 - 8, y, 8, 7, 8 * 25 + 2, 7);
			}
		}
		if (SoundAvailable != 0)
		{
			if (SoundOnOff == 0)
			{
				Mad(g, menu[2] == 1 + c, text[3]);
			}
			else
			{
				Mad(g, menu[2] == 1 + c, text[4]);
			}
		}
		if (VibraAvailable != 0)
		{
			if (VibraOnOff == 0)
			{
				Mad(g, menu[2] == 1 + SoundAvailable + c, text[5]);
			}
			else
			{
				Mad(g, menu[2] == 1 + SoundAvailable + c, text[6]);
			}
		}
		// Row numbers count only the rows present; with everything available the exit row is 8 and
		// DoMenu gets 9 rows.
		Mad(g, menu[2] == 1 + SoundAvailable + c + VibraAvailable, text[9]);
		Mad(g, menu[2] == 1 + 1 + SoundAvailable + c + VibraAvailable, text[10]);
		Mad(g, menu[2] == 1 + 1 + 1 + SoundAvailable + c + VibraAvailable, text[11]);
		Mad(g, menu[2] == 1 + 1 + 1 + 1 + SoundAvailable + c + VibraAvailable, text[12]);
		Gap(g);
		Mad(g, menu[2] == 1 + 1 + 1 + 1 + 1 + SoundAvailable + c + VibraAvailable, text[13]);
	}

	/**
	 * Clears to the menu colour and draws the panel along the bottom; 3 frames in every 128 add an
	 * alternate 8-pixel strip. Resets drawY to 25.
	 */
	private void Cls(Graphics g)
	{
		FlagVal++;
		g.setClip(0, 0, ScnWidth, ScnHeight);
		g.setColor(100, 16, 224);
		g.fillRect(0, 0, ScnWidth, ScnHeight);
		Blit(PanelPic, 0, ScnHeight - 44, 176, 44, 0, 0);
		if ((FlagVal & 127) > 124)
		{
			Blit(PanelPic, 0, ScnHeight - 44 + 24, 176, 8, 0, 44);
		}
		drawY = 25;
	}

	/**
	 * Lists the five languages, plus a back row only when a language was already set; while
	 * loading it shows the chosen name and a progress bar.
	 */
	private void DrawLangMenu(Graphics g)
	{
		Cls(g);
		if (langload == -1)
		{
			Mad(g, menu[3] == 0, "ENGLISH");
			Mad(g, menu[3] == 1, "FRANCkAIS");
			Mad(g, menu[3] == 2, "ITALIANO");
			Mad(g, menu[3] == 3, "DEUTSCH");
			Mad(g, menu[3] == 4, "ESPANfOL");
			Gap(g);
			if (language > 0)
			{
				Mad(g, menu[3] == 5, text[14]);
			}
		}
		else
		{
			Gap(g);
			if (language == 1)
			{
				Mad(g, false, "ENGLISH");
			}
			if (language == 2)
			{
				Mad(g, false, "FRANCkAIS");
			}
			if (language == 3)
			{
				Mad(g, false, "ITALIANO");
			}
			if (language == 4)
			{
				Mad(g, false, "DEUTSCH");
			}
			if (language == 5)
			{
				Mad(g, false, "ESPANfOL");
			}
			Gap(g);
			// Progress is langload*110/117: at the last batch langload is 110, giving 103 of the
			// 109 pixels.
			DrawLoadingBar(g, (langload * 110) / (117 - 1 + 1), drawY);
		}
	}

	/**
	 * Row 0 returns to the main menu, row 1 asks to exit.
	 */
	private void DrawExitConfirm(Graphics g)
	{
		Cls(g);
		Mad(g, false, text[113]);
		Gap(g);
		Mad(g, false, text[112]);
		Mad(g, false, text[105]);
		Gap(g);
		Gap(g);
		Mad(g, menu[8] == 0, text[114]);
		Gap(g);
		Mad(g, menu[8] == 1, text[115]);
	}

	/**
	 * One selectable row; the block sits 12 pixels lower on screens taller than 128.
	 */
	private void DrawInterrupted(Graphics g)
	{
		FlagVal++;
		g.setClip(0, 0, ScnWidth, ScnHeight);
		g.setColor(50, 8, 112);
		g.fillRect(0, 0, ScnWidth, ScnHeight);
		drawY = 25;
		if (ScnHeight > 128)
		{
			drawY += 12;
		}
		Mad(g, false, text[85]);
		Gap(g);
		Gap(g);
		Gap(g);
		Mad(g, menu[7] == 0, text[116]);
	}

	/**
	 * Rows: resume, then restart and hub only inside a room, then the sound toggle when available,
	 * then main menu, numbered as ProcessPausescreen expects.
	 */
	private void DrawPausescreen(Graphics g)
	{
		FlagVal++;
		g.setClip(0, 0, ScnWidth, ScnHeight);
		g.setColor(67, 2, 109);
		g.fillRect(0, 0, ScnWidth, ScnHeight);
		drawY = 20;
		Mad(g, false, text[85]);
		Gap(g);
		Gap(g);
		Gap(g);
		Gap(g);
		Mad(g, menu[13] == 0, text[116]);
		Gap(g);
		int c = 0;
		if (currentmap != 0)
		{
			c = 2;
			Mad(g, menu[13] == 1, text[106]);
			Gap(g);
			Mad(g, menu[13] == 2, text[107]);
			Gap(g);
		}
		if (SoundAvailable != 0)
		{
			if (SoundOnOff == 0)
			{
				Mad(g, menu[13] == 1 + c, text[3]);
			}
			else
			{
				Mad(g, menu[13] == 1 + c, text[4]);
			}
			Gap(g);
		}
		Mad(g, menu[13] == c + SoundAvailable + 1, text[108]);
	}

    /**
     * Draws a room frame: camera centred on the controlled mover and clamped to the 704x528 map, a
     * half-speed background, the tile layer, every sprite in depth order, the room 17 radar and
     * the HUD. Some sprite types also change the map here, so those changes advance every paint
     * rather than every logic tick.
     */
    private void DrawGame(Graphics g) { FlagVal++;

          // Figure out where to scroll to      
          scrollxpix = (moverx[controlled] * 22) + moverxo[controlled] - (ScnWidth >> 1);
          scrollypix = (movery[controlled] * 22) + moveryo[controlled] - (ScnHeight >> 1);

          // Add earthquake
          if (quake != 0) {
             // Shake adds -4 to 4 pixels per axis, since the remainder keeps the sign of nextInt.
             scrollxpix += random.nextInt() % 5;
             scrollypix += random.nextInt() % 5;
          }

          // Check for screen boundaries      
          if (scrollypix < 0) scrollypix = 0;
          // Clamping keeps the camera inside the map: 24 rows and 32 columns of 22 pixels.
          if (scrollypix > (528 - ScnHeight)) {
             scrollypix = 528 - ScnHeight;
          }
          if (scrollxpix < 0) scrollxpix = 0;
          if (scrollxpix > (704 - ScnWidth)) {
             scrollxpix = 704 - ScnWidth;
          }

          // Draw the background (parallax)
          lptr = ((scrollypix / 22) << 5) + (scrollxpix / 22);
          // The background moves at half the scroll speed and repeats one 22x22 cell from (132,
          // 22).
          int rowy = 0 - (((scrollypix >> 1) % 22));
          int ntot = 0 - (((scrollxpix >> 1) % 22));

          for (int i = 0; i < blokdrawy; i++) {
             int ltot = ntot;
             for (x = 0; x < blokdrawx; x++) {
                g.setClip(ltot, rowy, 22, 22);
                g.drawImage(BlockPic, ltot - 132, rowy - 22, 20);
                ltot += 22;
             }
             rowy += 22;
          }

          // Draw the foreground
          rowy = 0 - (scrollypix % 22);
          ntot = 0 - (scrollxpix % 22);

          for (int i = 0; i < blokdrawy; i++) {
             int ltot = ntot;
             for (x = 0; x < blokdrawx; x++) {
                // Graphic 17 is skipped so the background shows through; any other value v is cell
                // (v % 11, v / 11) of BlockPic, so 24 is column 2 of row 2.
                temp = bgrlayer[lptr];
                if (temp != 17) {
                   by = (temp / 11);
                   bx = (temp % 11);
                   g.setClip(ltot, rowy, 22, 22);
                   g.drawImage(BlockPic, ltot - (bx * 22), rowy - (by * 22), 20);
                }
                ltot += 22;
                lptr++;
             }
             rowy += 22;
             // Skips the columns not drawn to reach the start of the next map row.
             lptr += (32 - blokdrawx);
          }

          // Draw the enemies
          // Bubble sort
          boolean orderedlist;
          // Bubble sort by enemyorder, moving every parallel array with the key. Movers are found
          // through enemydata1, not through slot numbers, so reordering slots does not lose them.
          do {
             orderedlist = true;
             // Each pass compares slot n with n+1 up to the sentinel at MAXSPRITES, whose order of
             // 99999 keeps it last.
             for (n = 0; n < MAXSPRITES; n++) {
                if (enemyorder[n + 1] < enemyorder[n]) {
                   int swap = enemyx[n + 1];
                   enemyx[n + 1] = enemyx[n];
                   enemyx[n] = swap;
                   swap = enemyy[n + 1];
                   enemyy[n + 1] = enemyy[n];
                   enemyy[n] = swap;
                   byte swapb = enemytype[n + 1];
                   enemytype[n + 1] = enemytype[n];
                   enemytype[n] = swapb;
                   swapb = enemydir[n + 1];
                   enemydir[n + 1] = enemydir[n];
                   enemydir[n] = swapb;
                   swap = enemydata1[n + 1];
                   enemydata1[n + 1] = enemydata1[n];
                   enemydata1[n] = swap;
                   swap = enemydata2[n + 1];
                   enemydata2[n + 1] = enemydata2[n];
                   enemydata2[n] = swap;
                   swap = enemyorder[n + 1];
                   enemyorder[n + 1] = enemyorder[n];
                   enemyorder[n] = swap;
                   orderedlist = false;
                }
             }
          } while (!orderedlist);

          // Draw the enemies  
          for (n = 0; n < MAXSPRITES; n++) {
             // Screen position comes from enemyx/enemyy; character and enemy cases replace it with
             // their mover's position.
             byte type = enemytype[n];
             if (type >= 0) {
                mbx = enemyx[n] - scrollxpix; //setup x,y
                mby = enemyy[n] - scrollypix;

                switch (type) {
                   case 0:  //Casper
                      // While hurt, the character is skipped on alternate pairs of frames so it
                      // blinks.
                      if (casperflash != 0) {
                         if ((FlagVal & 2) != 0) break;
                      }

                      mbx = (moverx[0] * 22) + moverxo[0];
                      mby = (movery[0] * 22) + moveryo[0];

                      // Foot row and span for testft, in map pixels.
                      fty = mby + 15;  //set floor level
                      ftx1 = mbx + 11 - 8; //set x0,x1 of feet
                      ftx2 = mbx + 11 + 8;

                      // Spells 1 and 4 use their own single images; otherwise the figure is built
                      // from legs, body and head cells.
                      switch (spelltype) {
                         case 1:  //Float              
                            enemyorder[n] = mby;
                            mbx -= scrollxpix; //setup x,y
                            mby -= scrollypix;
                            Blit(SpritePic, mbx, mby, 20, 22, 134, 35);
                            if ((FlagVal & 63) < 2) Blit(SpritePic, mbx + 6, mby + 8, 9, 5, 166, 14);
                            break;

                         case 4:  //Ghost
                            enemyorder[n] = mby;
                            mbx -= scrollxpix; //setup x,y
                            mby -= scrollypix;
                            mbx += 3;
                            mby += 3;
                            mby -= sine[(FlagVal % 20)] >> 1;
                            Blit(SpritePic, mbx, mby, 16, 16, 159, 19);
                            if ((FlagVal & 63) < 2) Blit(SpritePic, mbx + 4, mby + 5, 9, 5, 166, 14);
                            break;

                         default: // Draw Casper
                            // The controlled character gets one more so it sorts in front when
                            // both stand on the same row.
                            enemyorder[n] = mby + 15;
                            if (controlled == 0) enemyorder[n]++;

                            mbx -= scrollxpix; //setup x,y
                            mby -= scrollypix;
                            mbx += 11;
                            mby += 15;
                            // Walk frame: moverleg/2 gives 0 to 3 and 3 folds onto 1, so the cycle
                            // is 0,1,2,1; frames 0 and 2 are raised a pixel. The standing value 2
                            // gives frame 1.
                            temp = moverleg[0]; //check out what walk frame
                            temp >>= 1;
                            if (temp == 3) temp = 1;
                            if (temp != 1) mby--;
                            temp2 = temp * 9 + 16; //set body
                            temp = temp * 7 + 43; //set legs

                            if (casperfloat == 1) { //use floating stance
                               temp2 = 25;
                               temp = 64;
                               mby -= sine[(FlagVal % 20)] >> 1;
                            }

                            int pulldir = moverdir[0];

                            // While pulling, the pulled slot is shown as pushed and the pull
                            // direction sets the facing; pulling upward also sorts 2 behind.
                            if (casperpulling > 0) {
                               casperpushing = casperpulling;
                               pulldir = casperpullingdir;
                               if (pulldir == 3) enemyorder[n] -= 2;
                            }

                            if (casperpushing != 0) {
                               temp2 = parm[pulldir]; //push body
                            }

                            if (caspershooting != 0) {
                               temp2 = 16; //shoot body
                            }

                            // When pushing, the figure is lined up with the pushed mover rather
                            // than its own position.
                            if (pulldir == 0) { // facing down
                               if (casperpushing != 0)
                                  mbx = (moverx[casperpushing] * 22) + moverxo[casperpushing] - scrollxpix - 5;
                               //Draw
                               Blit(SpritePic, mbx - 7, mby - 7, 15, 7, 0, temp); //legs
                               Blit(SpritePic, mbx - 7, mby - 16, 16, 9, 0, temp2); //body
                               Blit(SpritePic, mbx - 7, mby - 32, 15, 16, 0, 0); //head
                            }

                            if (pulldir == 1) { // facing right
                               if (casperpushing != 0)
                                  mby = (movery[casperpushing] * 22) + moveryo[casperpushing] - scrollypix + 3;
                               //Draw
                               Blit(SpritePic, mbx - 5, mby - 7, 10, 7, 16, temp); //legs
                               Blit(SpritePic, mbx - 7, mby - 16, 14, 9, 17, temp2); //body
                               Blit(SpritePic, mbx - 7, mby - 32, 14, 16, 15, 0); //head
                               if ((FlagVal & 63) < 2) Blit(SpritePic, mbx - 5, mby - 26, 10, 5, 155, 52); //Lips
                            }

                            if (pulldir == 2) { // facing left
                               if (casperpushing != 0)
                                  mbx = (moverx[casperpushing] * 22) + moverxo[casperpushing] - scrollxpix + 26;
                               //Draw
                               Blit(SpritePic, mbx - 7, mby - 7, 15, 7, 27, temp); //legs
                               Blit(SpritePic, mbx - 8, mby - 16, 16, 9, 32, temp2); //body
                               Blit(SpritePic, mbx - 7, mby - 32, 15, 16, 29, 0); //head
                            }

                            if (pulldir == 3) { // facing up
                               if (casperpushing != 0)
                                  mby = (movery[casperpushing] * 22) + moveryo[casperpushing] - scrollypix + 32;
                               // Draw
                               Blit(SpritePic, mbx - 5, mby - 7, 10, 7, 42, temp); //legs
                               Blit(SpritePic, mbx - 7, mby - 16, 14, 9, 49, temp2); //body
                               Blit(SpritePic, mbx - 7, mby - 32, 14, 16, 44, 0); //head                  
                            }

                            break;
                      }

                      testft(g);

                      break;

                   case 3: //Wendy  
                      if (wendyflash != 0) {
                         if ((FlagVal & 2) != 0) break;
                      }

                      // Mover 1 is drawn from mover slot 1, its foot row at the bottom of the
                      // body.
                      mbx = (moverx[1] * 22) + moverxo[1];
                      mby = (movery[1] * 22) + moveryo[1];

                      ftx1 = mbx + 11 - 8;
                      ftx2 = mbx + 11 + 8;

                      mbx += 11;
                      mby += 15;

                      enemyorder[n] = mby;
                      if (controlled == 1) enemyorder[n]++;

                      fty = mby;
                      mbx -= scrollxpix;
                      mby -= scrollypix;

                      // While carried (wendycarry 2) mover 1 bobs.
                      if (wendycarry == 2) mby -= sine[(FlagVal % 20)] >> 1;

                      temp = moverleg[1]; //check out what walk frame
                      temp >>= 1;
                      if (temp == 3) temp = 1;
                      if (temp != 1) mby--;
                      temp2 = temp * 9 + 16;
                      temp = temp * 7 + 43;

                      int pulldir = moverdir[1];
                      if (wendypulling > 0) {
                         wendypushing = wendypulling;
                         pulldir = wendypullingdir;
                         if (pulldir == 3) enemyorder[n] -= 2;
                      }

                      if (wendypushing != 0) {
                         temp2 = parm[pulldir];
                      }

                      if (wendyshooting != 0) {
                         temp2 = 34; //set shooting body
                      }

                      // During spell 2, mover 1 floats on the sine curve and uses the separate
                      // spell images.
                      if (spelltype == 2) { //Confuse spell
                         mby -= sine[(FlagVal % 20)];
                         if (pulldir == 0) { //facing down
                            Blit(SpritePic, mbx - 9, mby - 16, 17, 15, 114, 57);
                            Blit(SpritePic, mbx - 8, mby - 32, 16, 16, 58, 0);
                         }
                         if (pulldir == 1) { //facing right
                            Blit(SpritePic, mbx - 6, mby - 16, 13, 15, 132, 57);
                            Blit(SpritePic, mbx - 8, mby - 32, 16, 16, 74, 0);
                            if (((FlagVal + 20) & 63) < 2) Blit(SpritePic, mbx - 4, mby - 25, 8, 4, 114, 53);
                         }
                         if (pulldir == 2) { //facing left
                            Blit(SpritePic, mbx - 10, mby - 16, 18, 15, 145, 57);
                            Blit(SpritePic, mbx - 10, mby - 32, 16, 16, 90, 0);
                         }
                         if (pulldir == 3) { //facing up
                            Blit(SpritePic, mbx - 6, mby - 16, 12, 15, 163, 57);
                            Blit(SpritePic, mbx - 9, mby - 32, 16, 16, 106, 0);
                         }
                      } else {
                         if (pulldir == 0) {// facing down
                            if (wendypushing != 0)
                               mbx = (moverx[wendypushing] * 22) + moverxo[wendypushing] - scrollxpix - 5;
                            // Draw
                            Blit(SpritePic, mbx - 7, mby - 7, 15, 7, 53, temp); //legs
                            Blit(SpritePic, mbx - 7, mby - 16, 16, 9, 63, temp2); //body
                            Blit(SpritePic, mbx - 9, mby - 32, 16, 16, 58, 0); //head     
                            if (wendyshooting != 0)
                               Blit(SpritePic, mbx + 7, mby - 16, 6, 4, 115, 44);
                         }

                         if (pulldir == 1) {// facing right
                            if (wendypushing != 0)
                               mby = (movery[wendypushing] * 22) + moveryo[wendypushing] - scrollypix + 3;
                            // Draw
                            Blit(SpritePic, mbx - 5, mby - 7, 10, 7, 71, temp); //legs
                            Blit(SpritePic, mbx - 7, mby - 16, 14, 9, 79, temp2); //body
                            Blit(SpritePic, mbx - 8, mby - 32, 16, 16, 74, 0); //head
                            if (wendyshooting != 0)
                               Blit(SpritePic, mbx - 5, mby - 15, 8, 10, 157, 35);
                            if (((FlagVal + 20) & 63) < 2) Blit(SpritePic, mbx - 4, mby - 25, 8, 4, 114, 53); //Lips
                         }

                         if (pulldir == 2) {// facing left
                            if (wendypushing != 0)
                               mbx = (moverx[wendypushing] * 22) + moverxo[wendypushing] - scrollxpix + 26;
                            // Draw
                            Blit(SpritePic, mbx - 7, mby - 7, 15, 7, 86, temp); //legs
                            Blit(SpritePic, mbx - 7, mby - 16, 15, 9, 93, temp2); //body
                            Blit(SpritePic, mbx - 6, mby - 32, 16, 16, 90, 0); //head
                            if (wendyshooting != 0)
                               Blit(SpritePic, mbx - 12, mby - 16, 6, 4, 115, 48);
                         }

                         if (pulldir == 3) {// facing up
                            if (wendypushing != 0)
                               mby = (movery[wendypushing] * 22) + moveryo[wendypushing] - scrollypix + 32;
                            // Draw
                            Blit(SpritePic, mbx - 5, mby - 7, 10, 7, 104, temp); //legs
                            Blit(SpritePic, mbx - 7, mby - 16, 14, 9, 108, temp2); //body
                            Blit(SpritePic, mbx - 8, mby - 32, 16, 16, 106, 0); //head                  
                         }
                      }

                      testft(g);

                      break;

                   // Static sprites are checked against the screen before drawing; the +2 centres
                   // an 18-pixel cell in its 22-pixel tile.
                   case 4:  //Throwing Dagger      
                      if (mbx > -22 && mbx < ScnWidth && mby > -22 && mby < ScnHeight) {
                         mbx += 2;
                         Blit(BlockPic, mbx, mby, 18, 22, 108, 66);
                      }
                      break;

                   case 5: //Tombstone
                      // Pushable blocks: drawmover draws mover enemydata1 using the cell at x 0,
                      // 18, 36 or 54 of row 66.
                      temp = enemydata1[n];
                      drawmover(g, temp, 0, 66, -5);
                      break;

                   case 6: //Skull      
                      drawmover(g, enemydata1[n], 18, 66, -5);
                      break;

                   case 7: //Demon
                      drawmover(g, enemydata1[n], 36, 66, -5);
                      break;

                   case 8: //Dungeon
                      drawmover(g, enemydata1[n], 54, 66, -5);
                      break;

                   case 9: //Flame
                      if (controlled == 2) {
                         mbx = (moverx[2] * 22) + moverxo[2];
                         mby = (movery[2] * 22) + moveryo[2];
                         enemyorder[n] = mby;
                         mbx -= scrollxpix;
                         mby -= scrollypix;
                      }
                      if (mbx > -22 && mbx < ScnWidth && mby > -22 && mby < ScnHeight) {
                         mbx += 2;
                         Blit(BlockPic, mbx, mby, 18, 22, 72, 66);
                      }
                      break;

                   case 10: //Blue Flame
                      if (mbx > -22 && mbx < ScnWidth && mby > -22 && mby < ScnHeight) {
                         mbx += 2;
                         Blit(BlockPic, mbx, mby, 18, 22, 90, 66);
                      }
                      break;

                   // Block tied to switch channel enemydata1, or to the inverse of channel
                   // -enemydata1 when negative. State 0 drives enemydata2 up to 256 (graphic 30,
                   // harmful collision 2), state 1 back to 0 (graphic 40, collision 3), in steps
                   // of 64, with graphic 42 while changing.
                   case 11: { //Disappearing Block 
                      int switchno = enemydata1[n];
                      int state;
                      if (switchno >= 0) {
                         state = switches[switchno];
                      } else {
                         state = 1 - switches[0 - switchno];
                      }

                      if (state == 0) { //turn on
                         if (enemydata2[n] == 0) {
                            updateblock(enemyx[n], enemyy[n], 42, 3);
                         }
                         if (enemydata2[n] < 256) {
                            enemydata2[n] += 64;
                            if (enemydata2[n] == 256) {
                               updateblock(enemyx[n], enemyy[n], 30, 2);
                            }
                         }
                      } else { // turn off
                         if (enemydata2[n] == 256) {
                            updateblock(enemyx[n], enemyy[n], 42, 3);
                         }
                         if (enemydata2[n] > 0) {
                            enemydata2[n] -= 64;
                            if (enemydata2[n] == 0) {
                               updateblock(enemyx[n], enemyy[n], 40, 3);
                            }
                         }
                      }

                      break;
                   }

                   // Switch sprite drawn as graphic 41 while occupied and 29 while free. When its
                   // channel reads 1 it stays at 41, leaves the table and sparkles, so it acts
                   // once.
                   case 12: //Right V
                      if (enemydata2[n] == 1) {
                         updateblock(enemyx[n], enemyy[n], 41, -1);
                      } else {
                         updateblock(enemyx[n], enemyy[n], 29, -1);
                      }
                      temp = enemydata1[n];
                      if (switches[temp] == 1) {
                         updateblock(enemyx[n], enemyy[n], 41, -1);
                         enemytype[n] = -1;
                         magic(enemyx[n], enemyy[n] + 22, 22, 20);
                      }
                      break;

                   // Same graphics as above but it stays active, sparkling whenever its channel
                   // changes.
                   case 13: //Left V
                      if (enemydata2[n] == 1) {
                         updateblock(enemyx[n], enemyy[n], 41, -1);
                      } else {
                         updateblock(enemyx[n], enemyy[n], 29, -1);
                      }
                      temp = enemydata1[n];
                      if (oldswitches[temp] != switches[temp]) {
                         magic(enemyx[n], enemyy[n] + 22, 22, 20);
                      }
                      break;

                   // These only sparkle when their channel changes; their state is worked out in
                   // ProcessGame.
                   case 14: //X
                   case 15: //Down ^
                   case 16: //Up ^
                      temp = enemydata1[n];
                      if (oldswitches[temp] != switches[temp]) {
                         magic(enemyx[n], enemyy[n] + 22, 22, 20);
                      }
                      break;

                   // When its channel reads non-zero the two tiles open (graphic 22 over 44,
                   // collision 0) and the sprite becomes type 22.
                   case 17: //Illusion
                      if (switches[(enemydata1[n])] != 0) {
                         updateblock(enemyx[n], enemyy[n], 22, 0);
                         updateblock(enemyx[n], enemyy[n] + 22, 44, 0);
                         enemytype[n] = 22;
                      }
                      break;

                   // A 22x66 image; its order sits 70 below its top so it sorts in front of things
                   // above its base.
                   case 18: //Key 
                      enemyorder[n] = enemyy[n] + 70;
                      if (mbx > -22 && mbx < ScnWidth && mby > -66 && mby < ScnHeight) {
                         Blit(BlockPic, mbx, mby, 22, 66, 198, 0);
                      }
                      break;

                   // Drawn from mover enemydata1; a moverbump of 6, six refused steps in a row,
                   // shows the other pose with a blinking head.
                   case 19: { //Necromancer
                      temp3 = enemydata1[n];
                      mbx = (moverx[temp3] * 22) + moverxo[temp3];
                      mby = (movery[temp3] * 22) + moveryo[temp3]; //setup x,y
                      fty = mby;
                      ftx1 = mbx - 6;
                      ftx2 = mbx + 6;
                      enemyorder[n] = mby + 16;
                      mbx -= scrollxpix; //setup x,y
                      mby -= scrollypix;
                      mbx += 11;
                      mby += 16;

                      if (moverbump[temp3] == 6) {
                         Blit(EnemyPic, mbx - 6, mby - 13, 12, 13, 43, 13);
                         Blit(EnemyPic, mbx - 7, mby - 22, 14, 13, 56, 39);
                         Blit(EnemyPic, mbx - 6, mby - 34, 12, 13, 0, 39);
                         if ((FlagVal & 4) == 0) {
                            Blit(EnemyPic, mbx - 6, mby - 32, 12, 13, 26, 0);
                         }
                      } else {
                         temp = moverleg[temp3]; //check out what walk frame
                         temp >>= 1;
                         if (temp == 3) temp = 1;
                         temp *= 13; // Get the y-pos on screen  
                         byte dir = moverdir[temp3];
                         if (dir == 0) {// facing down
                            Blit(EnemyPic, mbx - 6, mby - 13, 12, 13, 55, temp);
                            Blit(EnemyPic, mbx - 4, mby - 22, 8, 13, 48, 39);
                            Blit(EnemyPic, mbx - 6, mby - 34, 12, 13, 12, 39);
                         }
                         if (dir == 1) {// facing right         
                            Blit(EnemyPic, mbx - 6, mby - 13, 12, 13, 43, temp);
                            Blit(EnemyPic, mbx - 7, mby - 22, 14, 13, 56, 39);
                            Blit(EnemyPic, mbx - 6, mby - 34, 12, 13, 0, 39);
                         }
                         if (dir == 2) {// facing left
                            Blit(EnemyPic, mbx - 6, mby - 13, 12, 13, 67, temp);
                            Blit(EnemyPic, mbx - 4, mby - 22, 8, 13, 70, 39);
                            Blit(EnemyPic, mbx - 6, mby - 34, 12, 13, 36, 39);
                         }
                         if (dir == 3) {// facing up
                            Blit(EnemyPic, mbx - 6, mby - 13, 12, 13, 43, temp);
                            Blit(EnemyPic, mbx - 7, mby - 22, 14, 13, 56, 39);
                            Blit(EnemyPic, mbx - 6, mby - 34, 12, 13, 24, 39);
                         }
                      }

                      testft(g);

                      break;
                   }

                   // Mover-driven enemy with one 15x26 image per facing, two halves when facing
                   // up.
                   case 20: { //Skeleton
                      temp3 = enemydata1[n];
                      mbx = (moverx[temp3] * 22) + moverxo[temp3];
                      mby = (movery[temp3] * 22) + moveryo[temp3]; //setup x,y
                      fty = mby + 15;
                      ftx1 = mbx + 11 - 8;
                      ftx2 = mbx + 11 + 8;
                      enemyorder[n] = mby + 16;
                      mbx -= scrollxpix; // set up x,y
                      mby -= scrollypix;
                      mbx += 11;
                      mby += 16;
                      byte dir = moverdir[temp3];
                      if (dir == 0) {//facing down   
                         Blit(EnemyPic, mbx - 7, mby - 27, 15, 26, 0, 13);
                      }
                      if (dir == 1) {//facing right         
                         Blit(EnemyPic, mbx - 7, mby - 27, 13, 26, 15, 13);
                      }
                      if (dir == 2) {//facing left                   
                         Blit(EnemyPic, mbx - 7, mby - 27, 15, 26, 28, 13);
                      }
                      if (dir == 3) {//facing up               
                         Blit(EnemyPic, mbx - 7, mby - 27, 13, 13, 0, 0);
                         Blit(EnemyPic, mbx - 7, mby - 14, 13, 13, 13, 0);
                      }

                      testft(g);

                      break;
                   }

                   case 21: //Bat
                      temp3 = enemydata1[n];
                      mbx = (moverx[temp3] * 22) + moverxo[temp3];
                      // This type uses no moveryo, since it only moves sideways.
                      mby = (movery[temp3] * 22); //setup x,y
                      fty = mby;
                      ftx1 = mbx - 10;
                      ftx2 = mbx + 10;
                      enemyorder[n] = mby + 16;

                      mbx -= scrollxpix; //setup x,y
                      mby -= scrollypix;
                      mbx += 11;
                      mby += 16;

                      if (moverdir[temp3] == 0) {
                         Blit(EnemyPic, mbx - 9, mby - 27, 18, 26, 79, 0);
                      } else {
                         Blit(EnemyPic, mbx - 9, mby - 27, 18, 26, 79, 26);
                      }

                      testft(g);

                      break;

                   // Order 50 below its top sorts it in front of things standing on its row.
                   case 22: //Cloud
                      enemyorder[n] = enemyy[n] + 50;
                      if (mbx > -22 && mbx < ScnWidth && mby > -22 && mby < ScnHeight) {
                         Blit(BlockPic, mbx, mby, 22, 22, 154, 22);
                      }
                      break;

                   // Crumble effect: enemydir counts 0 to 7 in ProcessGame, each two counts pick
                   // the next of four cells, and the image rises 4 pixels per count.
                   case 23: //Columns     
                      temp = enemydir[n] >> 1;
                      mbx += 11;
                      mby += 16;
                      mby -= (enemydir[n] << 2);
                      if (temp == 0) {
                         Blit(SpritePic, mbx - 8, mby - 16, 16, 14, 122, 0);
                      }
                      if (temp == 1) {
                         Blit(SpritePic, mbx - 6, mby - 14, 13, 12, 138, 0);
                      }
                      if (temp == 2) {
                         Blit(SpritePic, mbx - 5, mby - 15, 11, 13, 151, 0);
                      }
                      if (temp == 3) {
                         Blit(SpritePic, mbx - 4, mby - 13, 8, 7, 155, 45);
                      }
                      break;

                   // Sorted just below its tile and drawn 5 pixels higher.
                   case 24: //Crown
                      enemyorder[n] = enemyy[n] + 17;
                      mby -= 5;
                      if (mbx > -22 && mbx < ScnWidth && mby > -22 && mby < ScnHeight) {
                         Blit(BlockPic, mbx, mby, 22, 22, 66, 22);
                      }
                      break;

                   // Sparkle: enemydata1 counts up to 16 in ProcessGame and enemydata1/4 chooses
                   // one of five 11-pixel cells.
                   case 25: //Pickup
                      if (mbx > -11 && mbx < ScnWidth && mby > -8 && mby < ScnHeight) {
                         Blit(SpritePic, mbx, mby, 11, 8, 54 + (enemydata1[n] >> 2) * 11, 64);
                      }
                      break;

                   // Weevil: its tile is copied to radarx/radary for the radar, and it blinks
                   // while trioghostflash is set.
                   case 26: { //Weevil
                      if (trioghostflash != 0) {
                         if ((FlagVal & 4) != 0) break;
                      }

                      temp3 = enemydata1[n];
                      radarx = moverx[temp3];
                      radary = movery[temp3];

                      mbx = (moverx[temp3] * 22) + moverxo[temp3];
                      mby = (movery[temp3] * 22) + moveryo[temp3]; //setup x,y
                      enemyorder[n] = mby + 16;
                      mbx -= scrollxpix; //setup x,y
                      mby -= scrollypix;
                      mbx += 11;
                      mby += 16;

                      // While frozen it shows one fixed image whatever its facing.
                      if (weevilfrozen != 0) { //test for frozen weevil
                         Blit(WeevilPic, mbx - 10, mby - 43, 20, 43, 94, 0);
                      } else {

                         byte dir = moverdir[temp3];
                         if (dir == 0) { //facing down
                            Blit(WeevilPic, mbx - 8, mby - 12, 16, 12, 0, 31); //legs
                            Blit(WeevilPic, mbx - 8, mby - 26, 16, 14, 78, 28); //pincers
                            Blit(WeevilPic, mbx - 9, mby - 43, 22, 20, 0, 0); //body
                            Blit(WeevilPic, mbx - 10, mby - 26, 20, 11, 0, 20); //stripes
                         }
                         if (dir == 1) { //facing right         
                            weevit();
                         }
                         if (dir == 2) { //facing left                   
                            Blit(WeevilPic, mbx - 8, mby - 12, 16, 12, 32, 31); //legs
                            Blit(WeevilPic, mbx - 8, mby - 26, 16, 14, 78, 0); //pincers
                            Blit(WeevilPic, mbx - 13, mby - 42, 22, 20, 42, 0); //body
                            Blit(WeevilPic, mbx - 12, mby - 26, 20, 11, 20, 20); //stripes
                         }
                         if (dir == 3) { //facing up
                            Blit(WeevilPic, mbx - 8, mby - 12, 16, 12, 16, 31); //legs
                            Blit(WeevilPic, mbx - 8, mby - 26, 16, 14, 78, 14); //pincers
                            Blit(WeevilPic, mbx - 10, mby - 24, 6, 11, 60, 20); //stripes                  
                            Blit(WeevilPic, mbx + 4, mby - 24, 6, 11, 66, 20);
                            Blit(WeevilPic, mbx - 10, mby - 44, 14, 20, 64, 0); //body
                            Blit(WeevilPic, mbx + 4, mby - 44, 6, 20, 72, 23);
                         }

                      }

                      break;
                   }

                   // Exit: opens when the power spell is held or the room is already cleared, and
                   // both players are fewer than 4 tiles away (x plus y distance).
                   case 27: { //Exit            
                      int exitopen = 0;
                      if ((gotpowerspell != 0) || (currentmap < doorsopen)) { //Need Increase spell
                         if (dist(exitx, exity, moverx[0], movery[0]) < 4) {
                            if (dist(exitx, exity, moverx[1], movery[1]) < 4) {
                               exitopen = 1;
                            }
                         }
                      }
                      if (exitopen == 0) { // Doors closed
                         updateblock(enemyx[n], enemyy[n] - 22, 12, 1);
                         updateblock(enemyx[n], enemyy[n], 13, 1);
                         // In a room not yet cleared, the closed exit shows a key icon sorted in
                         // front of the players.
                         if (currentmap >= doorsopen) { //Draw Keys
                            Blit(SpritePic, mbx + 4, mby - 10, 14, 19, 122, 14);
                            enemyorder[n] = enemyy[n]; //in front of people       
                         }
                      } else { // Doors open       
                         // The first time an uncleared exit opens, a speech plays; unlocksaid
                         // keeps it to once per game.
                         if (currentmap >= doorsopen) { //Say unlock someone's key
                            if (unlocksaid == 0) {
                               unlocksaid = 1;
                               initspeech(0);
                               Bubble(0, 87);
                            }
                         }
                         // Open doors use graphic 22 over 44 with collision 0; closed ones use 12
                         // over 13 with collision 1.
                         updateblock(enemyx[n], enemyy[n] - 22, 22, 0);
                         updateblock(enemyx[n], enemyy[n], 44, 0);
                      }
                      break;
                   }

                   case 28: //Key
                      Blit(SpritePic, mbx + 4, mby - 10, 14, 19, 122, 14);
                      break;

                   // Shot: drawn from the mover in enemydata1; movertype 29 and 30 are the two
                   // players' shots, with a different 30 image in room 17.
                   case 29: //Stars
                      temp = enemydata1[n];
                      mbx = (moverx[temp] * 22) + moverxo[temp];
                      mby = (movery[temp] * 22) + moveryo[temp]; //setup x,y
                      enemyorder[n] = mby + 14;
                      mbx -= scrollxpix; //setup x,y
                      mby -= scrollypix;
                      mby -= 4;

                      if (movertype[temp] == 29) { //Stars
                         if ((FlagVal & 4) == 0) {
                            Blit(SpritePic, mbx + 7, mby, 8, 8, 98, 64);
                         } else {
                            Blit(SpritePic, mbx + 7, mby, 8, 8, 106, 64);
                         }
                      }
                      if (movertype[temp] == 30) { //Fireflies
                         if (currentmap == 17) {
                            if ((FlagVal & 4) == 0) {
                               Blit(SpritePic, mbx + 5, mby - 2, 12, 12, 122, 33);
                            } else {
                               Blit(SpritePic, mbx + 5, mby - 2, 12, 12, 122, 45);
                            }
                         } else {
                            if ((FlagVal & 4) == 0) {
                               Blit(SpritePic, mbx + 6, mby, 10, 10, 165, 35);
                            } else {
                               Blit(SpritePic, mbx + 6, mby, 10, 10, 165, 45);
                            }
                         }
                      }
                      break;

                   // Bobbing pickup; ProcessGame turns it into an extra life when a player reaches
                   // its tile.
                   case 31: //Needle           
                      mby -= sine[(FlagVal % 20)];
                      Blit(SpritePic, mbx + 5, mby - 5, 13, 12, 162, 0);
                      break;

                   // Boss: drawn from mover enemydata1 plus its slide-in offset; trioghost picks
                   // one of three body shapes.
                   case 32: { //The Trioghost!
                      if (trioghostflash != 0) {
                         if ((FlagVal & 4) != 0) break;
                      }
                      temp3 = enemydata1[n];
                      mbx = (moverx[temp3] * 22) + moverxo[temp3];
                      mby = (movery[temp3] * 22) + moveryo[temp3]; //setup x,y
                      enemyorder[n] = mby + 16;
                      mbx -= scrollxpix; //setup x,y
                      mby -= scrollypix;
                      mbx += 11;
                      mby += 16;

                      mby -= sine[(FlagVal % 20)];
                      mbx += trioghostoffset;

                      int flashing = 0; //check flash
                      if (trioghostflash != 0) {
                         flashing = 1;
                      }

                      // Standing on the foe's tile hurts the foe and switches the chase to the
                      // other player; being in drawing, this check runs every paint.
                      if (dist(moverx[temp3], movery[temp3], moverx[trioghostfoe], movery[trioghostfoe]) == 0) {
                         damage(trioghostfoe, 0);
                         trioghostfoe = 1 - trioghostfoe;
                      }

                      if (trioghost <= 1) {
                         // Draw legs
                         Blit(TrioPic, mbx - 6, mby - 37, 12, 37, 0, 0);
                         Blit(TrioPic, mbx - 13, mby - 37, 7, 36, 12, 0);
                         Blit(TrioPic, mbx + 6, mby - 37, 7, 36, 22, 0);
                         // Draw body
                         if (flashing == 0) {
                            mby += sine[((FlagVal << 2) % 20)] >> 1; //floating
                            Blit(TrioPic, mbx - 11, mby - 59, 21, 26, 57, 0);
                         } else {
                            Blit(TrioPic, mbx - 11, mby - 54, 21, 26, 61, 26);
                         }
                         // Draw arms
                         Blit(TrioPic, mbx - 27, mby - 43, 19, 15, 0, 37);
                         Blit(TrioPic, mbx + 8, mby - 43, 19, 15, 20, 37);
                      }

                      if (trioghost == 2) {
                         // Draw legs
                         Blit(TrioPic, mbx - 10, mby - 37, 17, 37, 12, 0);
                         // Draw body
                         if (flashing == 0) {
                            mby += sine[((FlagVal << 2) % 20)]; //floating
                            Blit(TrioPic, mbx - 10, mby - 60, 17, 28, 40, 0);
                         } else {
                            Blit(TrioPic, mbx - 10, mby - 49, 17, 28, 82, 24);
                         }
                         // Draw arms
                         Blit(TrioPic, mbx - 25, mby - 39, 19, 15, 0, 37);
                         Blit(TrioPic, mbx + 3, mby - 39, 19, 15, 20, 37);
                      }

                      if (trioghost == 3) {
                         // Draw legs
                         Blit(TrioPic, mbx - 10, mby - 37, 17, 37, 12, 0);
                         // Draw body
                         if (flashing == 0) {
                            mby += sine[((FlagVal << 2) % 20)] >> 1; //floating
                            Blit(TrioPic, mbx - 12, mby - 56, 21, 24, 78, 0);
                         } else {
                            Blit(TrioPic, mbx - 12, mby - 49, 21, 24, 40, 28);
                         }
                         // Draw arms
                         Blit(TrioPic, mbx - 25, mby - 38, 19, 15, 0, 37);
                         Blit(TrioPic, mbx + 3, mby - 38, 19, 15, 20, 37);
                      }

                      break;
                   }

                   // Script marker: once switch channel 2 reads 1 it starts the script at 72, and
                   // at later script positions it adds smoke, draws the weevil and finally becomes
                   // a crumble effect.
                   case 33: //Autopilot
                      //are they switching?
                      if (autopilotptr < 0) {
                         if (switches[2] != 0) {
                            autopilotptr = 72;
                            moverdir[1] = 0;
                         }
                      }
                      //kill weevil
                      if (autopilotptr == 80) {
                         moverdir[0] = 2;
                         addsmoke(enemyx[n], enemyy[n]);
                      }
                      //weevit
                      if (autopilotptr > 80) {
                         mbx += 11;
                         mby += 16;
                         weevit();
                      }
                      //turn into columns again
                      if (autopilotptr >= 86) {
                         enemydir[n] = 0;
                         enemytype[n] = 23;
                      }
                      break;

                   default:
                      break; //move on if blank
                }
             } //END IF TYPE >= 0

          } //END FOR N = 0 TO 89

          // Draw the dot for weevil close
          if (currentmap == 17) {
             if ((FlagVal & 2) == 0) {
                g.setClip(0, 0, ScnWidth, ScnHeight);
                g.setColor(0xff, 0x00, 0x00);
                if (radarx > moverx[controlled]) {
                   g.fillRect(ScnWidth - 3, 0, 3, ScnHeight);
                }
                if (radarx < moverx[controlled]) {
                   g.fillRect(0, 0, 3, ScnHeight);
                }
                if (radary > movery[controlled]) {
                   g.fillRect(0, ScnHeight - 3, ScnWidth, 3);
                }
                if (radary < movery[controlled]) {
                   g.fillRect(0, 0, ScnWidth, 3);
                }
             }
          }

          // Draw the HUD
          if (currentmap != 0) {

             // Draw remaining lives
             for (x = 1; x <= 3; x++) {
                // Up to three hearts from the right; during a hurt flash the heart just lost
                // blinks.
                if (x <= Lives || ((casperflash + wendyflash) > 0 && x == Lives + 1 && (FlagVal & 2) == 0)) {
                   Blit(Mapbit, ScnWidth - x * 9, 1, 9, 7, 0, 0);
                }
             }

             // The clock blinks from 0:30 down; 'e' is the font cell printed between minutes and
             // seconds.
             if (mins > 0 || secs > 30 || (FlagVal & 2) == 0) {
                ClivePrint(g, 1, 1, mins + "e" + (secs / 10) + (secs % 10), 0);
             }
          }

          // Spell time left, centred under the top line; blinks from 5 down.
          if (spelltype > 0) {
             if (spelltime > 5 || (FlagVal & 2) == 0) {
                ClivePrint(g, 0, 10, spelltime + "", 1);
             }
          }

          // Inventory along the bottom: the power spell, then mover 1's keys, shown only while
          // mover 1 is controlled.
          mby = ScnHeight - 7;
          temp = 1;

          if (gotpowerspell != 0) {
             Blit(SpritePic, temp, mby - 12, 10, 19, 136, 14);
             temp += 12;
          }

          if (controlled == 1) {
             if (gotbluekey != 0) {
                Blit(SpritePic, temp, mby, 13, 7, 146, 14);
                temp += 14;
             }
             if (gotyellowkey != 0) {
                Blit(SpritePic, temp, mby, 13, 7, 146, 21);
                temp += 14;
             }
             if (gotredkey != 0) {
                Blit(SpritePic, temp, mby, 13, 7, 146, 28);
             }
          }

          // Boss health bar, 16 pixels per remaining hit plus one, coloured by which player it
          // chases.
          if (trioghost > 0 && trioghost < 4) {
             g.setClip(0, 0, ScnWidth, ScnHeight);
             if (trioghostfoe == 0) {
                g.setColor(0xb5, 0xf4, 0xff); //blue
             } else {
                g.setColor(0xff, 0x00, 0xff); //purple
             }
             g.fillRect(12, mby, (trioghostlives + 1) * 16, 5);
          }

          // In room 17 the bar counts the weevil's remaining hits, 8 pixels each plus one.
          if (currentmap == 17) {
             g.setClip(0, 0, ScnWidth, ScnHeight);
             g.setColor(100, 244, 78); //green
             g.fillRect(12, mby, (trioghostlives + 1) * 8, 5);
          }

       }

  	/**
  	 * Copies a w x h region from (xf, yf) of im to (x, y): the clip limits drawing to the
  	 * destination and the whole image is offset so the source corner lands on it. Anchor 20 is
  	 * TOP|LEFT.
  	 */
  	void Blit(Image im,int x,int y,int w,int h,int xf,int yf)
	{
        G.setClip(x,y,w,h);
        G.drawImage(im,x-xf,y-yf,20);
	}

    /**
     * Draws the right-facing weevil around mbx, mby; callers set those first.
     */
    void weevit()
    {

        Blit(WeevilPic,mbx-8,mby-12,16,12,00+16,31);
        Blit(WeevilPic,mbx-8,mby-26,16,15,64+14,14);
        Blit(WeevilPic,mbx-10,mby-25,20,11,  40,20);
        Blit(WeevilPic,mbx-10,mby-45,20,20,    21,00);
    }

    // manhattan distance
    int dist(int x1,int y1,int x2,int y2)
    {
    	// Returns |x1-x2| + |y1-y2| and also leaves it in dgot; (3,5) to (1,9) gives 2 + 4 = 6.
    	dgot=x1-x2;
        if (dgot<0)
            dgot=0-dgot;
        x1=dgot;
        dgot=y1-y2;
        if (dgot<0)
            dgot=0-dgot;
        dgot=x1+dgot;
        return dgot;
    }

    /**
     * The same distance between two movers' pixel positions, tile*22 plus offset.
     */
    int pixdist(int a,int b)
    {
        return dist((moverx[a]*22)+moverxo[a],(movery[a]*22)+moveryo[a],(moverx[b]*22)+moverxo[b],(movery[b]*22)+moveryo[b]);
    }

    /**
     * Draws mover ix as an 18x22 cell from (xf, yf), shifted by xg, and sets the current slot n's
     * order to its y + 20. A mover holding a switch sinks 4 pixels and is cropped to match.
     */
    void drawmover(Graphics g,int ix,int xf,int yf,int xg)
    {

        mbx=((moverx[ix]*22)+moverxo[ix]);
        mby=((movery[ix]*22)+moveryo[ix]);
        mby=mby+xg;
        int dy=mby+20;
        enemyorder[n]=dy;
        mbx=mbx-scrollxpix;
        mby=mby-scrollypix;
        int yc=0;
        if (moverflag[ix]!=0)
            yc=4;
        mby=mby+yc;


        if ((mbx>-22)&&(mbx<ScnWidth))
        if ((mby>-22)&&(mby<ScnHeight))
     		Blit(BlockPic,mbx+2,mby,18,22-yc,xf,yf);
    }

    /**
     * Advances the cheat matchers, then sets input flags from both the raw number keys and the
     * key's game action.
     */
    public void keyPressed(int i)
    {

    	// Each cheat occupies 16 entries ending with 0; a matching key advances that cheat, any
    	// other key sends it back to the start.
    	for (int c=0;c<4;c++)
    	{
    		if (i==cheat[cheatptr[c]+(c<<4)])
    		{
    			cheatptr[c]++;
                // Reaching the 0 toggles the cheat and shows its banner for 40 paints.
                if (cheat[cheatptr[c]+(c<<4)]==0)
                {
            		cheatptr[c]=0;
            		cheatactive[c]=1-cheatactive[c];
            		cheatactivetimer[c]=40;
            	}
    		} else
    		{
    			cheatptr[c]=0;
    		}
    	}
    	
        // The raw key codes are checked before getGameAction, so number keys map even on devices
        // whose game actions differ.
        if (i==KEY_NUM0)
            key_0=1;
        if (i==KEY_NUM1)
            key_1=1;
        if (i==KEY_NUM3)
            key_3=1;
        if (i==KEY_NUM2)
            key_up=1;
        if (i==KEY_NUM4)
            key_left=1;
        if (i==KEY_NUM5)
            key_fire=1;
        if (i==KEY_NUM6)
            key_right=1;
        if (i==KEY_NUM8)
            key_down=1;
        i=getGameAction(i);
        if (i==UP)
            key_up=1;
        if (i==DOWN)
            key_down=1;
        if (i==LEFT)
            key_left=1;
        if (i==RIGHT)
            key_right=1;
        if (i==FIRE)
            key_fire=1;

    }

    /**
     * Any release clears every flag, so letting go of one of two held keys stops both.
     */
    public void keyReleased(int i)
    {
        lastpressed=0;
        clearkeys();
    }

    public void keyRepeated(int keyCode) {
    }

    /**
     * Third splash: 140 ticks, then the main menu with a sound request.
     */
    private void ProcessThirdSplash()
        {
            if (FirstFrame==1)
            {
                FirstFrame=0;
                MenuTimer=280;
                try
                {
                    DevPic=Image.createImage("/dev.png");
                }
                catch (IOException e)
                {
                    System.out.println("no title!");
                }
            }
            MenuTimer=MenuTimer-2;
            if (MenuTimer<=0)
            {
                LoopModeWanted=MAINMENU;
                soundwanted=6;
            }
        }

    /**
     * Second splash: the title image for the chosen language, for 140 ticks.
     */
    private void ProcessSecondSplash()
    {
        if (FirstFrame==1)
        {
            FirstFrame=0;
            MenuTimer=280;
            try
            {
                TitlePic=Image.createImage("/title60"+language+".png");
            }
            catch (IOException e)
            {
                System.out.println("no logo!");
            }
        }
        MenuTimer=MenuTimer-2;
        if (MenuTimer==0)
            LoopModeWanted=SPLASH3;
    }

    /**
     * First splash: 160 ticks, from 320 in steps of 2; the end test needs the count to land
     * exactly on 0.
     */
    private void ProcessFirstSplash()
    {
        if (FirstFrame==1)
        {
            FirstFrame=0;
            MenuTimer=320;
            try
            {
                PubPic=Image.createImage("/pub.png");
            }
            catch (IOException e)
            {
                System.out.println("no incog!");
            }
        }
        MenuTimer=MenuTimer-2;
        if (MenuTimer==0)
            LoopModeWanted=SPLASH2;
    }

    /**
     * Runs menu v with max rows: up and down wrap the cursor and fire puts the row in res. Each
     * accepted key starts a 15-tick pause before input is read again; res stays -1 otherwise.
     */
    private void DoMenu(int v,int max)
    {
        res=-1;
        if (MenuTimer==0)
        {
            if (key_up==1)
           	 {
                menu[v]--;
                // menu holds bytes, so stepping below row 0 is caught at -1 and wraps to the last
                // row.
                if (menu[v]==-1)
                    menu[v]=(byte)(max-1);
                MenuTimer=15;
                soundwanted=5;
                lastpressed=1;// stop second press
           	 }
            if (key_down==1)
            {
                menu[v]++;
                if (menu[v]==max)
                    menu[v]=0;
                MenuTimer=15;
                soundwanted=5;
                lastpressed=1;// stop second press

            }
            if (key_fire==1)
            {
                res=menu[v];
                MenuTimer=15;
                soundwanted=6;
                lastpressed=1;// stop second press
            }
        } else
            MenuTimer--;
    }

    private void MenuWait()
    {
        res=-1;
        if (MenuTimer==0)
        {
            if (key_fire==1)
            {
                res=1;
                MenuTimer=5;
                soundwanted=6;
                lastpressed=1;// stop second press
            }
        } else
            MenuTimer--;
    }

    /**
     * Main menu. Row numbers shift with c_off (continue shown), b_off (sound available) and u_off
     * (vibration available), matching DrawMainMenu.
     */
    private void ProcessMainMenu()
    {
        if (FirstFrame==1)
        {
            MenuTimer=10;
            FirstFrame=0; 
            HighestLevShown=HighestLev;
            musicwanted=4;
            gamecomplete=0;
            // On arrival the continue room resets to the highest unlocked one and the menu tune
            // starts.
            commandwanted=1;
        }
        int u_off=0;
        if (VibraAvailable!=0)
            u_off=1;
        int b_off=0;
        if (SoundAvailable!=0)
            b_off=1;
        int c_off=0;
        if (HighestLev>1)
            c_off=1; // inc continue

        
        DoMenu(2,6+c_off+u_off+b_off);
        // New game: the hub loads with only room 1 open, then the intro script starts at 0; that
        // must follow InitRoom, which sets it to -1.
        if (res==0)
        	{
        	roomfrom=0;
            LoopModeWanted=GAME;
            doorsopen=1;
            currentmap=0;
            InitRoom();
            autopilotptr=0;
        }
        if (c_off==1)
        {
            // Continue: rooms below the chosen one count as cleared, and roomfrom makes the hub
            // place the players at the door of the room before it.
            if (res==1)
            {
                doorsopen=HighestLevShown;
                roomfrom=doorsopen-1;
                currentmap=0;
                initgame();
                LoopModeWanted=GAME;
                InitRoom();
            }
            // Left and right change the continue room only with the cursor on that row, the menu
            // idle and the last selection key released; each change waits 8 ticks.
            if (MenuTimer==0)
            if (lastpressed==0)
            if (menu[2]==1)
            {
                if (key_left==1)
                if (HighestLevShown>2)
                {
                    HighestLevShown--;
                    MenuTimer=8;
                    soundwanted=5;
                }
                if (key_right==1)
                if (HighestLevShown<HighestLev)
                {
                    HighestLevShown++;
                    MenuTimer=8;
                    soundwanted=5;
                }
            }
        }
        // The sound toggle saves at once and starts or stops the menu tune.
        if (b_off!=0)
        if (res==1+c_off)
        {
            SoundOnOff=1-SoundOnOff;
            highscores[0]=(byte)SoundOnOff;
            if (SoundOnOff==0)
                musicwanted=-1;
            else
                musicwanted=4;
            SaveGame();
            clearkeys();
        }
        if (u_off!=0)
        if (res==1+b_off+c_off)
        {
            VibraOnOff=1-VibraOnOff;
            highscores[1]=(byte)VibraOnOff;
            SaveGame();
            clearkeys();
        }
        // The three text rows start chained scroll pages: 95 shows 95 to 97, 98 shows 98 to 104,
        // 88 shows 88 to 94, stopping where ProcessScroll stops chaining.
        if (res==1+b_off+c_off+u_off)
        {
            ScrollText=95;
            AfterSpeechAction=1;
            LoopModeWanted=SCROLL;
            if (cheatactive[3]==1)
            testtextptr=0;
        }
        // With the text test on, this row goes to the speech screen instead and steps through
        // testtextss.
        if (res==2+b_off+c_off+u_off)
        {
        	ScrollText=98;
            AfterSpeechAction=1;
            LoopModeWanted=SCROLL;
            if (cheatactive[3]==1)
            {
            testtextptr=0;
            LoopModeWanted=SPEECH;
            }
        }
        if (res==3+b_off+c_off+u_off)
        {
            ScrollText=88;
            AfterSpeechAction=1;
            LoopModeWanted=SCROLL;
        }
        // The language row sets langload to -1 so the choices show again.
        if (res==4+b_off+c_off+u_off)
        {
        	langload=-1;
            LoopModeWanted=LANG;
        }
        if (res==5+b_off+c_off+u_off)
        {
        	LoopModeWanted=EXITCONFIRM;
        }
    }

    /**
     * Language screen: choose a language, then load its strings in batches of 10, one batch per
     * tick.
     */
    private void ProcessLangMenu()
    {
        if (FirstFrame==1)
        {
            MenuTimer=10;
            FirstFrame=0;
            menu[3]=0; 
            commandwanted=1;
        	if (language>0)
            	menu[3]=(byte)(language-1);
        }
        int c_off=0;
        // Row 5, the back row, exists only when a language was set before.
        if (langload==-1)
	        {
	        if (language>0)
	        	c_off=1;
	        DoMenu(3,5+c_off);
	        if (res==5)
	        	LoopModeWanted=MAINMENU;
	        // Choosing a language saves it and starts loading from string 0 next tick.
	        if ((res>=0)&&(res<=4))
	        	{
	        	language=menu[3]+1;
	        	highscores[3]=(byte)language;
	        	SaveGame();
	        	langload=0;
	        	}
        	} else
        	{
                // 117 strings need 12 batches, at langload 0, 10, ... 110.
                LoadLang(langload);
                langload=langload+10;
                if (langload>=117)
                	{
                	
                	LoopModeWanted=MAINMENU;
                	// The first load after start-up goes on to the splash screens; later ones
                	// return to the menu.
                	if (splashdone==0)
                	{
                		LoopModeWanted=SPLASH1;
                		splashdone=1;
                	}
                	}
        	}
    }

    /**
     * Single-row menu; choosing it restores the saved screen, label set and music. LoopMode is set
     * directly, so paint does no switch, keeps the images, and the resumed screen does not rerun
     * its first-frame setup.
     */
    private void ProcessInterrupted()
    {
        if (FirstFrame==1)
        {
            System.out.println("aa2");
            MenuTimer=10;
            FirstFrame=0;
            menu[7]=0; 
        }
        DoMenu(7,1);
        if (res==0)
        {
            System.out.println("aa3");
            clearkeys();
            Debounce=10;
            
            LoopMode=LoopModeWanted=ResumeMode;
            commandwanted=ResumeModeLabels;
            
            if (LoopMode==GAME)
                musicwanted=leveltune[currentmap];
            else
                musicwanted=4;
            System.out.println("aa4");
        }
    }

    /**
     * Exit confirm: row 0 goes back to the menu, row 1 sets key_exit.
     */
    private void ProcessExitConfirm()
    {
        if (FirstFrame==1)
        {
            MenuTimer=10;
            FirstFrame=0;
            menu[8]=0; 
        }
        DoMenu(8,2);
        if (res==0)
            LoopModeWanted=MAINMENU;
        if (res==1)
            key_exit=1;
    }

    /**
     * Pause screen. u_off adds the restart and hub rows inside a room and SoundAvailable the sound
     * row, matching DrawPausescreen.
     */
    private void ProcessPausescreen()
    {
        if (FirstFrame==1)
        {
            MenuTimer=10;
            FirstFrame=0;
            menu[13]=0; 
            commandwanted=3;
        }
        int u_off=0;
	    if (currentmap!=0)
            u_off+=2;
        DoMenu(13,2+SoundAvailable+u_off);
        if (res==0)
            LoopModeWanted=GAME;
        if (currentmap!=0)
        {
            // Restart: RESETLEV copies currentmap into roomfrom before loading, so zeroing it
            // first makes the room use its start tiles.
            if (res==1)
            {
                newroomwanted=currentmap; 
                currentmap=0;
                LoopModeWanted=RESETLEV;
            }
            // Back to hub: roomfrom becomes this room, so the hub places the players at its door.
            if (res==2)
            {
                newroomwanted=0;
                LoopModeWanted=RESETLEV;
            }
        }
        if (SoundAvailable!=0)
            if (res==1+u_off)
        	{
            SoundOnOff=1-SoundOnOff;
            highscores[0]=(byte)SoundOnOff;
            if (SoundOnOff==0)
                musicwanted=-1;
            else
                musicwanted=leveltune[currentmap];
            SaveGame();
            clearkeys();
        	}
        // The last row returns to the main menu.
        if (res==1+SoundAvailable+u_off)
        {
            LoopModeWanted=MAINMENU;
        }
    }

    /**
     * Swaps graphics 46 and 47 with 52 and 53 across all 768 tiles, giving the new 52/53 tiles
     * collision 3 and the new 46/47 tiles collision 20. A second call swaps them back, which is
     * how spell 1 ends.
     */
    void freeze()
    {
        // t holds the value from before the swap, so each cell changes once per call.
        for (int c=0;c<768;c++)
        {
        int t=(bgrlayer[c]);
        	if (t==0x2e)
                bgrlayer[c]=0x34;
        	if (t==0x2f)
                bgrlayer[c]=0x35;
        	if (t==0x34)
                bgrlayer[c]=0x2e;
        	if (t==0x35)
                bgrlayer[c]=0x2f;

        	// The collision value follows the new tile: tiles that were 0x2e/0x2f become 0x34/0x35
        	// with collision 3, and the reverse get collision 20.
        	if ((t==0x2e)||(t==0x2f))
                collayer[c]=3;
            if ((t==0x34)||(t==0x35))
                collayer[c]=20;

        }
    }

    /**
     * Replaces every tile whose collision byte is exactly 50 with (n1, n2) and exactly 51 with
     * (n3, n4); InitRoom marks such tiles in room 8.
     */
    void disintegrate(byte n1,byte n2,byte n3,byte n4)
    {
        for (int c=0;c<768;c++)
        {
            short t=collayer[c];
            if (t==0x32)
            {
                bgrlayer[c]=n1;
                collayer[c]=n2;
            }
            if (t==0x33)
            {
                bgrlayer[c]=n3;
                collayer[c]=n4;
            }
        }
    }

    /**
     * Fills rectangle n of holes: the first row with graphic b, the rest with b1, and collision c1
     * on every cell unless c1 is negative. Rectangle 0 starts at index 18 + 5*32 = 178 and covers
     * 4 by 5 tiles.
     */
    void deice(int n,int b,int b1,int c1)
    {
        byte thelayer[]=bgrlayer;
        int holeoffs=0+(n<<2);
        byte thex=holes[holeoffs++];
        byte they=holes[holeoffs++];
        byte thew=holes[holeoffs++];
        byte theh=holes[holeoffs++];
        byte bv1=(byte) b;
        for (int y=0;y<theh;y++)
        {
            int bxidx=(thex+((they+y)<<5));
            for (int x=0;x<thew;x++)
            {
                thelayer[bxidx]=bv1;
                if (c1>=0)
                    collayer[bxidx]=(byte) c1;
                bxidx++;
            }
            bv1=(byte) b1;
        }
    }

    /**
     * Starts spell castcaspermode for castcaspertime units; the first unit is the longer 21-tick
     * one, and following is switched off.
     */
    void initspell(int castcaspermode,int castcaspertime)
    {
        spelltime=castcaspertime;
        spellticks=20;
        spelltype=castcaspermode;
        followmode=0;
     }

    /**
     * Ends whatever spell runs: the freeze is undone, mover 2 goes back to its start tile (which
     * gets graphic 22 and collision 20), a carried mover 1 is set down, and sparkles mark the
     * spot.
     */
    void undoallspells()
    {
        if (spelltype==1)
        {
            freeze();
            magic((((moverx[0]*22))-5),(1+movery[0])*22,32,50);
        }
        if (spelltype==2)
        {
            magic((((moverx[1]*22))-5),(1+movery[1])*22,32,50);
        }
        if (spelltype==3)
        {
            moverx[2]=resetkeyx;
            movery[2]=resetkeyy;
            updateblock(moverx[2]*22,movery[2]*22,22,20);
            moverxo[2]=0;
            moveryo[2]=0;
            moverctr[2]=0;
            controlled=1;
        }
        if (spelltype==4)
        {
            magic((((moverx[0]*22))-5),(1+movery[0])*22,32,50);
            if (wendycarry!=0)
            {
                moverxo[1]=0;
                moveryo[1]=0;
            }
            wendycarry=0;
        }
        wendymode=caspermode=spelltype=0;
    }

    /**
     * Removes mover 2 and its sprite and hands control back to mover 1.
     */
    void removeyellowkey()
    {
        removesprite(9);
        movertype[2]=-1; // remove key
        controlled=1;
        spelltype=0;
    }

								// actions
	void testforaction(int o, int j)
	{							// O=id
								// J = key
		act=0;
		
		// Acts only when the mover has finished its step and fire was pressed. Order matters:
		// spell tiles under the mover, then a parchment two tiles up, then facing the other
		// player, then pulls, and finally a shot.
		if ((moverctr[o]==0)&&(j==5))	// fire!
		{		
			Debounce = 10;
			// The graphic under the mover decides spells: 49 and 28 for mover 0, 50 and 51 for
			// mover 1.
			collide(moverx[o],movery[o]);
			
			if (o==0)
			{
				if (gfxval==49)
				{
					magic(moverx[0]*22-5, (movery[0]+1)*22, 32,50);
					undoallspells();
					caspermode = 1;
					spellpos = (moverx[0]+(movery[0]<<5));
					  
					initspell(1,10);
					
					freeze();
					return;
				}
				else
					if (gfxval==28)
					{
				        magic(moverx[0]*22-5, (movery[0]+1)*22, 32,50);
						undoallspells();
						caspermode=2;
						initspell(4,20);
						return;
					}
			}
			if (o==1)
				if (gfxval==50)
				{
					magic(moverx[1]*22-5, (movery[1]+1)*22, 32,50);
						undoallspells();
						wendymode=1;
						initspell(2,20);
						return;
					}
				else
					if (gfxval==51)
					{
						// Spell 3 needs mover 2 to exist; its tile is cleared to graphic 22 and
						// collision 0 while it is away.
						if (movertype[2]!=-1)
						{
							magic(moverx[2]*22, (movery[2]+1)*22, 22,44);
							undoallspells();
							controlled = 2;
							initspell(3,45);
							resetkeyx = moverx[2];
							resetkeyy = movery[2];

							updateblock(moverx[2]*22, movery[2]*22,22,0);
						}
						return;
					}
			actdir = moverdir[o];
			if (actdir == 3)
			{
				collide(moverx[o], movery[o]-2);
				if (gfxval==15)
				{// parchments!
					
					// The parchment tile's collision byte supplies its number within the room's
					// group of four.
					ScrollText = parchments[currentmap*4+realcol];
					
					AfterSpeechAction = 0;
					LoopModeWanted = SCROLL;
					return;
				}
			}
			int x1 = faceoffx[actdir];
			int y1 = faceoffy[actdir];
			// When the other player is on the faced tile, the actor turns around, the other takes
			// the same facing, and follow mode starts with each seeded with the other's tile.
			if ((moverx[1-o]==moverx[o]+x1) && ((movery[1-o]==movery[o]+y1)))
			{
				// facing the other character: turn both round and start following

				moverdir[o]=(byte)((moverdir[o]+2)&3);
				moverdir[1-o]=moverdir[o];	
			
				moverfollowx[0]=moverx[1];
				moverfollowx[1]=moverx[0];
				moverfollowy[0]=movery[1];
				moverfollowy[1]=movery[0];
				followmode =1;
				return;
			}		
						  
			
			// Fire while pulling lets go and does nothing else.
			if ((o==0)&&(casperpulling>0))
			{
				casperpulling = 0;
				return;
			}
				
			if ((o==1)&&(wendypulling>0))
			{
				wendypulling = 0;
				return;
			}
			// findmover returns 0 for no match, so only slots above 0 can be grabbed, and only
			// with props bit 1.
			if (findmover(moverx[o]+x1, movery[o]+y1) >0)
				if ((moverprops[foundmover]&1)==1)
				{
					if (o==0) 
					{							
						casperpulling = foundmover;
						casperpullingdir = actdir;
					}

					if (o==1)
					{							
						wendypulling = foundmover;		
						wendypullingdir = actdir;
					}
					return;
				}
			// addbullet does nothing while that player's shot is still in flight.
			addbullet(o);
			if (o==0) caspershooting=1;
			if (o==1) wendyshooting=1;
			// 10 ticks of pause follow a shot; domover counts them down without moving.
			moverctr[o]=10;
		}
													  
	}	                                                

	/**
	 * Spawns magicnum sparkles inside a w x h box whose bottom is at y. For magic(x, y, 32, 50): w
	 * becomes 21 and h 42, so sparkles spread ±9 around x+10 and ±20 around y-29.
	 */
	void magic(int x, int y, int w, int h)
	{
	
		// Shrinks the box by the sparkle's 11x8 size.
		w-=11; h-=8;
		int w2 = w >> 1;
		int h2 = h >> 1;
		int cx = x+w2;
		int cy = y-h2-8;
		for(int j=0;j<magicnum;j++)
			addmagic(cx+(random.nextInt()%w2), cy+(random.nextInt() %h2),y);
	
	}

	/**
	 * Puts a sparkle sprite in the first free slot, sorted at depth o; when all 90 slots are in
	 * use it is dropped.
	 */
	public void addmagic(int x, int y, int o)
	{
		for(int i=0;i<MAXSPRITES;i++)
		{
			if (enemytype[i]==-1)
			{
				enemyx[i]=x;
				enemyy[i]=y;
				enemytype[i]=25;
				enemydata1[i]= 2+(random.nextInt() %3);
				enemyorder[i]=o;
				return;
			}
		}
		System.out.println("need MAXSPRITES to be bigger");
	}

	public void addsmoke(int x, int y)
	{
		for(int i=0;i<MAXSPRITES;i++)
		{
			if (enemytype[i]==-1)
			{
				enemyx[i]=x;
				enemyy[i]=y;
				enemydir[i]=0;
				enemytype[i]=23;
				enemyorder[i]=y+11;
				return;
			}
		}
		System.out.println("need MAXSPRITES to be bigger");
	}

	public void addbullet(int o)
	{
		// bullet mover slot: 3 for casper, 4 for wendy; -1 fires the combined shot from wendy
		int n = 3; int gfx = 29;
		if (o==0) 		{ n=3; gfx=29; }
		if (o==1) { n=4; gfx=30; }
		if (o==-1){ 		   gfx=31; o=1;n=4; }
		
		if (movertype[n]!=-1) return;
		
		for (int i = 0; i < MAXSPRITES; i++)
			if (enemytype[i] == -1) {
				soundwanted=6;
				byte x = moverx[o];
				byte y = movery[o];
				moverx[n] = x;
				movery[n] = y;
				moverdir[n] = moverdir[o];
				moverxo[n] = 0;
				moveryo[n] = 0;
				moverctr[n] = 0;
				movertype[n] = (byte) gfx;
				moverflag[n] = 0;
				moverleg[n] = 0;
				moverprops[n] = 100;
				moverbump[n] = 0;

				enemyx[i] = x * 22;
				enemyy[i] = y * 22;
				enemytype[i] = 29;
				enemydata1[i] = n;
				enemydata2[i] = 15;
				enemyorder[i] = y * 22;
				return;
			}
		System.out.println("need MAXSPRITES to be bigger");
	}

	private void ProcessGame()
	{
		if (FirstFrame == 1)
		{
			DrawRoom();
			FirstFrame = 0;
			Debounce = 15;
			if (currentmap < 18)
				commandwanted = 2;
		}
		if (quake > 0)
		{
			quake--;
			if (currentmap == 8)
				if (quake == 35)
					disintegrate((byte)17, (byte)20, (byte)1, (byte)20);
			if (currentmap == 17)
			{
				if (quake == 12)
					undoallspells();
				if (quake == 4)
				{
					deice(trioghostlives, 22, 22, 0);
				}
			}
		}
		if (spelltype > 0)
		{
			spellticks--;
			if (spellticks < 0)
			{
				spellticks = 10;
				spelltime--;
				if (spelltime < 0)
					undoallspells();
			}
		}
		spiketime[0] += 4;					//Advance in fours
		spiketime[0] &= 255;				//keep it between 0 and 255
		spiketime[1] += 2;					//Advance in twos
		spiketime[1] &= 255;				//keep it between 0 and 255
		spiketime[2] += 4;					//Advance in fours
		spiketime[2] &= 255;				//keep it between 0 and 255
		flame = random.nextInt();
		flameadd = random.nextInt();
		for (n = 0; n < NUMSWITCHES; n++)
		{
			oldswitches[n] = switches[n];
			switches[n] = 1;				//Released unless something holds it down this frame
		}
		n = 0;
		while (n < MAXSPRITES)
		{
			switch (enemytype[n])
			{
				case -1:
					break;
				case 2:						//Spring spikes
				{
					temp = spiketime[enemydata1[n]];
					if (temp == 0)
						updateblock(enemyx[n], enemyy[n],  30, 2);
					if (temp == 0x78)
						updateblock(enemyx[n], enemyy[n],  42, 3);
					if (temp == 0x80)
						updateblock(enemyx[n], enemyy[n],  40, 3);
					if (temp == 0xF8)
						updateblock(enemyx[n], enemyy[n],  42, 3);
					break;
				}
				case 13:					//Flip switches
				case 12:					//Press switches
				{
					collide(enemyx[n]/22, enemyy[n]/22);
					temp = enemydata1[n];
					if (realcol < 64)
					{
						switches[temp] = 0;
						enemydata2[n] = 0;
					}
					else
						enemydata2[n] = 1;
					break;
				}
				case 15:
				case 14:
				{
//Held only by a resting mover of type 6 (switch 14) or 7 (switch 15)
					collide(enemyx[n]/22, enemyy[n]/22);
					temp = enemydata1[n];
					temp2 = 0;
					if (realcol > 63)
					{
						if ((findmover(enemyx[n]/22, enemyy[n]/22) > 0) &&
								(movertype[foundmover] == enemytype[n] - 8))
						{
							if (moverctr[foundmover] == 0)
							{
								moverflag[foundmover] = 1;
								temp2++;
							}
						}
					}
					if (temp2 == 0)
						switches[temp] = 0;
					break;
				}
				case 16:
				{
//Held only by a resting mover of type 8
					collide(enemyx[n]/22, enemyy[n]/22);
					temp = enemydata1[n];
					temp2 = 0;
					if (realcol > 63)
					{
						if ((findmover(enemyx[n]/22, enemyy[n]/22) > 0) && (movertype[foundmover] == 8))
						{
							if (moverctr[foundmover] == 0)
							{
								moverflag[foundmover] = 1;
								temp2++;
							}
						}
					}
					if (temp2 == 0)
						switches[temp] = 0;
					break;
				}
				case 20:
				{
					temp = 0;
					temp2 = enemydata1[n];
					if (movertype[4] != -1)
					if (pixdist(4, temp2) < 20)
					{
						movertype[4] = -1;
						movertype[temp2] = -1;
						enemyx[n] = (moverx[temp2]*22)+moverxo[temp2];
						enemyy[n] = (movery[temp2]*22)+moveryo[temp2];
						enemydir[n] = 0;
						enemytype[n] = 23;
						break;
					}
					if (moverdir[temp2] == 0)
						temp = 4;
					if (moverdir[temp2] == 1)
						temp = 2;
					if (moverdir[temp2] == 2)
						temp = 3;
					if (moverdir[temp2] == 3)
						temp = 1;
					domover(temp2, temp);
					if (bump != 0)
					{
						if ((moverprops[temp2] & 0x10) != 0)
						{
							moverdir[temp2]--;
							moverdir[temp2] &= 3;
						}
						else
						{
							moverdir[temp2] += 2;
							moverdir[temp2] &= 3;
						}
					}
					testfordamage(temp2, 0);
					break;
				}
				case 21:	//Plain Balls
				{
					temp = 0;
					temp2 = enemydata1[n];
					if (movertype[3] != -1)
					if (pixdist(3, temp2) < 20)
					{
						movertype[3] = -1;
						leavespot(temp2, moverx[temp2], movery[temp2]);
						movertype[temp2] = -1;
						enemyx[n] = (moverx[temp2]*22)+moverxo[temp2];
						enemyy[n] = movery[temp2]*22;
						enemydir[n] = 0;
						enemytype[n] = 23;
						break;
					}
//Only moves horizontally
					if (moverdir[temp2] == 0)
						temp = 4;
					if (moverdir[temp2] == 2)
						temp = 3;
					domover(temp2, temp);
					if (bump == 0)
						moverbump[temp2] = 0;
					else
					{
						moverdir[temp2] += 2;
						moverdir[temp2] &= 3;
						moverbump[temp2]++;
						if (moverbump[temp2] == 6)
						{
							leavespot(temp2, moverx[temp2], movery[temp2]);
							movertype[temp2] = -1;
							enemyx[n] = (moverx[temp2]*22)+moverxo[temp2];
							enemyy[n] = movery[temp2]*22;
							enemydir[n] = 0;
							enemytype[n] = 23;
						}
					}
					testfordamage(temp2, 0);
					break;
				}
				case 19:					//Plain Balls
				{
					temp = 0;
					temp2 = enemydata1[n];
					if (moverdir[temp2] == 0)
						temp = 4;
					if (moverdir[temp2] == 1)
						temp = 2;
					if (moverdir[temp2] == 2)
						temp = 3;
					if (moverdir[temp2] == 3)
						temp = 1;
					domover(temp2, temp);
					if (bump == 0)
						moverbump[temp2] = 0;
					else
					{
						if (moverbump[temp2] < 6)
							moverbump[temp2]++;
						if ((moverprops[temp2] & 8) == 0)
						{
							moverdir[temp2] += 2;
							moverdir[temp2] &= 3;
						}
						else
						{
							moverdir[temp2]++;
							moverdir[temp2] &= 3;
						}
					}
					testfordamage(temp2, 1);
					break;
				}
				case 8:
				case 7:
				case 6:
				case 5:
					domover(enemydata1[n], 0);
					break;
				case 9:						//Third controllable mover
					if (controlled == 2)
					{
						if ((FlagVal & 7) == 0)
						{
							magicnum = 1;
							magic((moverx[2]*22)+moverxo[2],
								(movery[2]*22)+22+moveryo[2], 22, 22);
							magicnum = 6;
						}
						temp = 0;
						if (key_up != 0)
							temp = 1;
						if (key_down != 0)
							temp = 2;
						if (key_left != 0)
							temp = 3;
						if (key_right != 0)
							temp = 4;
						if (temp != 0)
							Debounce = 2;
						domover(2, temp);
					}
					break;
				case 3:					//Wendy
//Wendy stops moving on her own once she is carried.
					if (wendycarry < 2)
					{
						temp = 0;
						if (controlled == 1)
						{
							if (autopilotptr == -1)
							{
								if (Debounce == 0)
								{
									if (key_up != 0)
										temp = 1;
									if (key_down != 0)
										temp = 2;
									if (key_left != 0)
										temp = 3;
									if (key_right != 0)
										temp = 4;
									if (key_fire != 0)
										temp = 5;
									if (temp != 0) Debounce = 2;
								}
							}
							else
								doautopilot(1);
							testforaction(1, temp);
						}
						if ((controlled == 0) && (followmode == 1))
						{
							if (moverfollowy[0] < movery[1])
								temp = 1;
							if (moverfollowy[0] > movery[1])
								temp = 2;
							if (moverfollowx[0] < moverx[1])
								temp = 3;
							if (moverfollowx[0] > moverx[1])
								temp = 4;
						}
						if ((wendypulling > 0) &&
								(temp != 0) && (temp != 5))
						{
							if (moverctr[1] == 0)
							{
								if ((wendypullingdir == 0) && (temp != 3))
									wendypulling = 0;
								if ((wendypullingdir == 1) && (temp != 1))
									wendypulling = 0;
								if ((wendypullingdir == 2) && (temp != 4))
									wendypulling = 0;
								if ((wendypullingdir == 3) && (temp != 2))
									wendypulling = 0;
							}
						}
						domover(1, temp);
					}
					break;
				case 0:					//Casper
				{
					if (spelltype != 1)
					{
						temp = 0;
						if (controlled == 0)
						{
							if (autopilotptr == -1)
							{
								if (Debounce == 0)
								{
									if (key_up != 0)
										temp = 1;
									if (key_down != 0)
										temp = 2;
									if (key_left != 0)
										temp = 3;
									if (key_right != 0)
										temp = 4;
									if ((key_fire != 0) && (spelltype != 4))
										temp = 5;
									if (temp != 0) Debounce = 2;
								}
							}
							else
								doautopilot(0);
							testforaction(0, temp);
						}
						if ((controlled == 1) && (followmode == 1))
						{
							if (moverfollowy[1] < movery[0])
								temp = 1;
							if (moverfollowy[1] > movery[0])
								temp = 2;
							if (moverfollowx[1] < moverx[0])
								temp = 3;
							if (moverfollowx[1] > moverx[0])
								temp = 4;
						}
						if ((casperpulling > 0) && (temp != 0) && (temp != 5))
						{
							if (moverctr[0] == 0)
							{
								if ((casperpullingdir == 0) && (temp != 3))
									casperpulling = 0;
								if ((casperpullingdir == 1) && (temp != 1))
									casperpulling = 0;
								if ((casperpullingdir == 2) && (temp != 4))
									casperpulling = 0;
								if ((casperpullingdir == 3) && (temp != 2))
									casperpulling = 0;
							}
						}
						domover(0, temp);
					}
					break;
				}
				case 23:
				{					//Crumble animation
					enemydir[n]++;
					if (enemydir[n] == 8)
						enemytype[n] = -1;
					break;
				}
				case 25:
				{					//Smoke plumes
					enemyy[n]--;
					enemydata1[n]++;
					if (enemydata1[n] == 16)
						enemytype[n] = -1;
					break;
				}
				case 26:
				{					//Trio ghost
					if (trioghostflash > 0)
						trioghostflash--;
					temp = 0;
					temp2 = enemydata1[n];
					collide(moverx[temp2], movery[temp2]);
					if (weevilfrozen == 1)
					{
						if (trioghostflash == 0)
						{
							collide(moverx[temp2], movery[temp2]);
							if ((gfxval == 52) || (gfxval == 53))
							{
							}
							else
								weevilfrozen = 0;
							if (movertype[4] != -1)
							if (pixdist(4, temp2) < 20)
							{
								movertype[4] = -1;
								trioghostflash = 60;
								if (trioghostlives == 0)
								{
									movertype[temp2] = -1;
									enemyx[n] = (moverx[temp2]*22)+moverxo[temp2];
									enemyy[n] = movery[temp2]*22;
									enemydir[n] = 0;
									enemytype[n] = 23;
									autopilotptr = 121;
								}
								else
								{
									trioghostlives--;
									quake = 30;
									bgrlayer[spellpos] = 22;
								}
							}
						}
					}
					else
					{
						if (moverdir[temp2] == 0)
							temp = 4;
						if (moverdir[temp2] == 1)
							temp = 2;
						if (moverdir[temp2] == 2)
							temp = 3;
						if (moverdir[temp2] == 3)
							temp = 1;
						domover(temp2, temp);
//On a bump, turn clockwise.
						if (bump == 0)
							moverbump[temp2] = 0;
						else
						{
							moverdir[temp2]++;
							moverdir[temp2] &= 3;
						}
					}
					testfordamage(temp2, 0);
					break;
				}
				case 29:
				{					//Projectile; breaks block 39 on impact
					temp = 0;
					temp2 = enemydata1[n];
					if (moverdir[temp2] == 0)
						temp = 4;
					if (moverdir[temp2] == 1)
						temp = 2;
					if (moverdir[temp2] == 2)
						temp = 3;
					if (moverdir[temp2] == 3)
						temp = 1;
					domover(temp2, temp);
					if (bump != 0)
					{
						if (colposy > 0)
						{
							gfxval = bgrlayer[colposx+(colposy<<5)];
							if (gfxval == 39)
							{
								magic(colposx*22-5, (colposy+1)*22, 32, 50);
								updateblock(colposx*22, colposy*22, 22, 0);
							}
						}
						movertype[temp2] = -1;
						enemytype[n] = -1;
					}
					enemydata2[n]--;
					if (enemydata2[n] == 0)
					{
						movertype[temp2] = -1;
						enemytype[n] = -1;
					}
					break;
				}
				case 30:			//Hidden under block 39 until it is gone
				{
					collide(enemyx[n]/22, enemyy[n]/22);
					if (gfxval != 39)
					{
						if (enemydata1[n] == -1)
							enemytype[n] = 31;
						else
							enemytype[n] = movertype[enemydata1[n]];
					}
					break;
				}
				case 31:			//Extra life pickup
				{
					if (Lives < 3)
					{
						if ((enemyx[n] == moverx[0]*22) && (enemyy[n] == movery[0]*22))
						{
							enemytype[n] = -1;
							Lives++;
							break;
						}
						if (movertype[1] != -1)
						{
							if ((enemyx[n] == moverx[1]*22) && (enemyy[n] == movery[1]*22))
							{
								enemytype[n] = -1;
								Lives++;
							}
						}
					}
					break;
				}
				case 32:
				{					//Trio ghost boss
					if (trioghost > 0)
					{
						temp = 0;
						temp2 = enemydata1[n];
						if (trioghostoffset != 0)
						{
							trioghostoffset += 4;
							break;
						}
						if (moverdir[temp2] == 0)
							temp = 4;
						if (moverdir[temp2] == 2)
							temp = 3;
						if (moverbump[temp2] != 0)
						{
							if (moverdir[temp2] == 1)
								temp = 2;
							if (moverdir[temp2] == 3)
								temp = 1;
						}
						moverbump[temp2] = 0;
						if ((temp == 0) && (moverctr[temp2] == 0))
						{
							moverdir[temp2] = 0;
							if (moverx[temp2] > moverx[trioghostfoe])
								moverdir[temp2] = 2;
						}
						domover(temp2, temp);
						if ((bump != 0) || ((random.nextInt() & 0xFF) > 220))
						{
							if ((moverdir[temp2] == 1) ||
									(moverdir[temp2] == 3))
							{
								moverdir[temp2] = 0;
								if (moverx[temp2] > moverx[trioghostfoe])
									moverdir[temp2] = 2;
							}
							else
							{
								moverdir[temp2] = 1;
								if (movery[temp2] > movery[trioghostfoe])
									moverdir[temp2] = 3;
							}
							moverbump[temp2] = 1;
						}
						if (trioghostflash == 0)
						{
							int tel2 = 3;
							if (trioghostfoe != 0)
								tel2 = 4;
							if (movertype[tel2] != -1)
							if (pixdist(tel2, temp2) < 35)
							{
								movertype[tel2] = -1;
								if (tel2 == 4)
								{
									if (trioghostlives == 0)
									{
										if (trioghost == 3)
										{
											trioghost = 4;
											movertype[temp2] = -1;
											enemyx[n] = (moverx[temp2]*22)+moverxo[temp2];
											enemyy[n] = (movery[temp2]*22)+moveryo[temp2];
											enemydir[n] = 0;
											enemytype[n] = 23;
											updateblock(352, 286, 28, -1);
											autopilotptr = 158;
										}
										else
										{
											enemyx[n] = (moverx[temp2]*22)+moverxo[temp2];
											enemyy[n] = (movery[temp2]*22)+moveryo[temp2];
											addsmoke(enemyx[n], enemyy[n]);
											trioghost++;
											trioghostlives = 2;
											trioghostoffset = -(8*22);
											if (trioghost == 2)
												autopilotptr = 144;
											else
												autopilotptr = 151;
										}
									}
									else
									{
										trioghostflash = 60;
										trioghostlives--;
									}
								}
								else
									trioghostflash = 20;
								trioghostfoe = 1 - trioghostfoe;
							}
						}
						else
							trioghostflash--;
					}
					break;
				}
				default:
					break;
			}
			n++;
		}
//Wendy rides along with Casper once picked up
		if ((wendycarry == 1) && (pixdist(0, 1) < 5))
			wendycarry = 2;
		if (wendycarry == 2)
		{
			moverx[1] = moverx[0];
			movery[1] = movery[0];
			moverxo[1] = moverxo[0];
			moveryo[1] = moveryo[0];
			moverdir[1] = 1;
			controlled = 0;
		}
		if (Debounce > 0)
			Debounce--;
		if (Debounce == 0)
		{
			if (controlled <= 1)
			if (moverctr[controlled] == 0)
			{
				if ((key_1 == 1) || (key_3 == 1))
				{
					if (movertype[1] != -1)
					{
						if (wendycarry == 0)
						{
							if (autopilotptr == -1)
							{
								Debounce = 10;
								controlled = 1 - controlled;
								casperpulling = 0;
								wendypulling = 0;
								casperpushing = 0;
								wendypushing = 0;
								moverfollowx[0] = moverx[1];
								moverfollowy[0] = movery[1];
								moverfollowx[1] = moverx[0];
								moverfollowy[1] = movery[0];
								magic((moverx[controlled]*22)-5,
									(movery[controlled]+1)*22, 32, 50);
							}
						}
					}
				}
				if (currentmap != 0)
				if (key_0 == 1)
				{
					if (followmode == 1)
					{
						if (controlled < 2)
						{
							Debounce = 4;
							moverdir[1 - controlled] += 2;
							moverdir[1 - controlled] &= 3;
							followmode = 0;
						}
					}
				}
			}
		}
		boolean timeup = false;
		if (currentmap != 0)
		if (cheatactive[1] == 0)
		{
			ticks--;
			if (ticks < 0)
			{
				ticks = 20;
				secs--;
				if (secs < 0)
				{
					secs = 59;
					mins--;
					if (mins < 0)
					{
						mins = 0;
						secs = 0;
						Lives = 0;
						timeup = true;
					}
				}
			}
		}
		if (casperflash > 0)
		{
			casperflash--;
			if (casperflash == 0)
				timeup = true;
		}
		if (wendyflash > 0)
		{
			wendyflash--;
			if (wendyflash == 0)
				timeup = true;
		}
		if ((timeup == true) && (Lives == 0))
		{
			initspeech(1);
			Bubble(0, 86);
		}
		if (newroomwanted != -1)
		{
			LoopModeWanted = RESETLEV;
		}
	}

	void doautopilot(int mover)
	{
		if(moverctr[mover]==0)
		{
			temp=autopilot[autopilotptr];
			autopilotptr+=1;
			
			if(temp==99)
			{
				temp=autopilot[autopilotptr];
				autopilotptr+=1;
				temp2=autopilot[autopilotptr];
				autopilotptr+=1;
				initspeech(0);
				Bubble(temp,temp2);
				while(autopilot[autopilotptr]==99)
				{
					autopilotptr+=1;
					temp=autopilot[autopilotptr];
					autopilotptr+=1;
					temp2=autopilot[autopilotptr];
					autopilotptr+=1;
					Bubble(temp,temp2);
				}
				temp=0;
			}

			if(temp==98)
			{
				quake=40;
				temp=0;
			}
			
			if(temp==97)
			{
				trioghost=1;
				temp=0;
			}
			
			if(temp==96)
			{
				updateblock(88, 396, 16, -1);
				
				temp=0;
			}
		
			if(temp==95)
			{
				moverctr[0]=11;
				temp=0;
			}

			if(temp==-1)
			{
				temp=0;
				autopilotptr=-1; // *** END OF AUTOPILOT ***
			}

			if(temp==-2)
			{
				gamecomplete=1;
				ScrollText=98;
				AfterSpeechAction=1;
				LoopModeWanted=SCROLL;   // ***GAME COMPLETE*** //
				temp=0;
				autopilotptr=-1;
			}
			
		}
	}

	void damage(int who, int resetMover)
	{
		if(casperflash+wendyflash==0)
		{
			if(cheatactive[0]==0)
			{
				Lives-=1;
			}

			if(Lives==2)
			{
				vibrawanted=4;
			}
			if(Lives==1)
			{
				vibrawanted=4;
			}

			if(Lives==0)
			{
				vibrawanted=16;
			}

		}

		int temp4=40;

		if(Lives==0)
		{
			temp4=1;
		}

		if(who==0)
		{
			casperflash=temp4;
			casperpushing=0;
			casperpulling=0;
		}

		if(who==1)
		{
			wendyflash=temp4;
			wendypushing=0;
			wendypulling=0;
		}

		if(resetMover!=0)
		{
			reset(who);
		}
	}

	void reset(int mover)
	{
		leavespot(-1,moverx[mover],movery[mover]);
		moverctr[mover]=0;
		moverxo[mover]=0;
		moveryo[mover]=0;
		moverx[mover]=moversafex[mover];
		movery[mover]=moversafey[mover];

		markspot(moverx[mover],movery[mover]);
	}

	void domover(int mover, int dir)
	{
		pulling=0;

		if(mover==0 && casperpulling!=0)
		{
			pulling=1;
		}

		if(mover==1 && wendypulling!=0)
		{
			pulling=1;
		}

		type=movertype[mover];

		//  This thing checks to see if the mover is still moving, or is in a state of transit.  If it is, then it
		//	completes the motion from the last square to the current square.
		bump=0;

		if(moverctr[mover]>0)
		{
			int speed=4;

			if(type==29)
			{
				speed=8;
			}

			if(type==30)
			{
				speed=8;
			}

			if(type==31)
			{
				speed=8;
			}

			if(type==32)
			{
				speed=4;
				
				if(trioghost==2)
				{
					speed=5;
				}
				
				if(trioghost==3)
				{
					speed=7;
				}
			}

			moverflag[mover]=0;
			
			moverctr[mover]-=1;

			if(moveryo[mover]>0)
			{
				moverleg[mover]+=1;
				moveryo[mover]-=speed;

				if(moveryo[mover]<0)
				{
					moveryo[mover]=0;
					moverctr[mover]=0;
				}
			}

			if(moveryo[mover]<0)
			{
				moverleg[mover]+=1;
				moveryo[mover]+=speed;

				if(moveryo[mover]>0)
				{
					moveryo[mover]=0;
					moverctr[mover]=0;
				}
			}

			if(moverxo[mover]>0)
			{
				moverleg[mover]+=1;
				moverxo[mover]-=speed;

				if(moverxo[mover]<0)
				{
					moverxo[mover]=0;
					moverctr[mover]=0;
				}
			}

			if(moverxo[mover]<0)
			{
				moverleg[mover]+=1;
				moverxo[mover]+=speed;

				if(moverxo[mover]>0)
				{
					moverxo[mover]=0;
					moverctr[mover]=0;
				}
			}

			moverleg[mover]&=7;
		}

		if(moverctr[mover]==0)
		{
			if(type==26)
			{
				collide(moverx[mover],movery[mover]);
				weevilfrozen=0;

				if(gfxval==52 || gfxval==53)
				{
					weevilfrozen=1;
					dir=0;
				}
			}

			if((moverprops[mover] & 0x40)==0)
			{
				markspot(moverx[mover],movery[mover]);
			}

			if(mover==2)
			{
				collide(moverx[mover],movery[mover]);

				if ((realcol&63)==2)
				{
					undoallspells();
					damage(1, 0);
					return;
				}
			}

			if(mover==0 || mover==1)
			{
				collide(moverx[mover],movery[mover]);

				if((realcol&63)==2)
				{
					damage(mover,1);
					return;
				}

				if(mover==0)
				{
					if(casperpulling==0)
					{
						casperpushing=0;
					}

					caspershooting=0;
					if((realcol&63)!=20)
					{
						casperfloat=0;
					}
					else
					{
						followmode=0;
					}
				}

				if(mover==1)
				{
					if(wendypulling==0)
					{
						wendypushing=0;
					}
					
					wendyshooting=0;

					if((realcol&63)==20 && spelltype!=2)
					{
						damage(mover,1);
					}

					if((realcol&63)==4)
					{
						removesprite(4);
						updateblock(moverx[mover]*22, movery[mover]*22, 22, 0);
						gotbluekey=1;
					}

					if((realcol&63)==9)
					{
						removesprite(9);
						updateblock(moverx[mover]*22, movery[mover]*22, 22, 0);
						gotyellowkey=1;
					}

					if((realcol&63)==10)
					{
						removesprite(10);
						updateblock(moverx[mover]*22, movery[mover]*22, 22, 0);
						gotredkey=1;
					}


				}

				if (gfxval==16)
				{
					updateblock(moverx[mover]*22, movery[mover]*22, 22, 0);
					gotpowerspell=1;
				}

				if(currentmap==0)
				{
					if (gfxval==44)
					{
						// The square above holds the number of the room to enter
						int s=collayer[moverx[mover]+((movery[mover]-1)<<5)]& 63;
						if(s!=0)
						{
							newroomwanted=s;
						}
					}
				}

				if (moverx[mover]==exitx && movery[mover]==exity)
				{
					if(levdone==0)
					{
						levdone++;

						if (gotpowerspell==0)
						{
							newroomwanted=0;
						}
						else
						{
							doorsopen+=1;

							if (doorsopen>HighestLev)
							{
								HighestLev=doorsopen;
								highscores[4]=(byte)HighestLev;
								SaveGame();
							}

							if(currentmap==1 || currentmap==8)
							{
								newroomwanted=0;
							}

							if(currentmap==2 || currentmap==4)
							{
								initspeech(1);
								Bubble(0, 50);
								Bubble(1, 51);
							}

							if(currentmap==3 || currentmap==5)
							{
								initspeech(1);
								Bubble(1, 52);
								Bubble(0, 53);
							}

							if(currentmap==6 || currentmap==9)
							{
								initspeech(1);
								Bubble(0, 54);
								Bubble(1, 55);
							}

							if(currentmap==7 || currentmap==10)
							{
								initspeech(1);
								Bubble(1, 56);
								Bubble(0, 57);
							}
							
							if(currentmap==11 || currentmap==13 || currentmap==15)
							{
								initspeech(1);
								Bubble(0, 58);
								Bubble(1, 59);
							}
							
							if(currentmap==12 || currentmap==14)
							{
								initspeech(1);
								Bubble(1, 60);
								Bubble(0, 61);
							}
							
							if(currentmap==16)
							{
								initspeech(1);
								Bubble(1, 62);
								Bubble(0, 63);
								Bubble(1, 64);
								Bubble(0, 65);
							}
						}
					}
				}


			}

			//  Move in the requested direction (1 up, 2 down, 3 left, 4 right)

			if (dir==1)
			{
				if(moverdir[mover]!=3)
				{
					moverdir[mover]=3;
				}
				else
				{
					collide(moverx[mover],movery[mover]-1);
					testcarry(mover,0,-1);

					if(mover<=1)
					{
						if(currentmap==0)
						{
							if((gfxval==0 || gfxval==13) && collayer[moverx[mover]+((movery[mover]-2)<<5)]!=99)
							{
								updateblock(moverx[mover]*22, (movery[mover]-1)*22, 44, 0);
								updateblock(moverx[mover]*22, (movery[mover]-2)*22, 22, -1);
								magic(moverx[mover]*22, movery[mover]*22, 22, 44);
							}
						}
					}

					if(mover==1)
					{
						if(gfxval==0 && gotbluekey==1)
						{
							gotbluekey=0;
							updateblock(moverx[mover]*22, (movery[mover]-1)*22, 44, 0);
							updateblock(moverx[mover]*22, (movery[mover]-2)*22, 22, 0);
							magic(moverx[mover]*22, movery[mover]*22, 22, 44);
						}
					
						if(gfxval==11 && gotyellowkey==1)
						{
							gotyellowkey=0;
							updateblock(moverx[mover]*22, (movery[mover]-1)*22, 44, 0);
							updateblock(moverx[mover]*22, (movery[mover]-2)*22, 22, 0);
							magic(moverx[mover]*22, movery[mover]*22, 22, 44);
						}
	
						if(gfxval==13 && gotredkey==1)
						{
							if(moverx[mover]!=exitx && movery[mover]!=exity+1) 
							{ 		
								gotredkey=0;
								updateblock(moverx[mover]*22, (movery[mover]-1)*22, 44, 0);
								updateblock(moverx[mover]*22, (movery[mover]-2)*22, 22, 0);
								magic(moverx[mover]*22, movery[mover]*22, 22, 44);
							}
						}
					}

						
					if(mover==2)
					{
						if (gfxval==11)
						{
							updateblock(moverx[mover]*22, (movery[mover]-1)*22, 44, 0);
							updateblock(moverx[mover]*22, (movery[mover]-2)*22, 22, 0);
							magic(moverx[mover]*22, movery[mover]*22, 22, 44);
							removeyellowkey();
						}
					}
					

					testfloor(mover,0,-1);
					testpush(mover,0,-1);

					if(colval!=1)
					{
						if((moverprops[mover] & 0x40)==0)
						{
							leavespot(mover,moverx[mover],movery[mover]);
						}
						movery[mover]-=1;
						if((moverprops[mover] & 0x40)==0)
						{
							markspot(moverx[mover],movery[mover]);
						}

						moveryo[mover]=22;
						moverctr[mover]=11;

						if(mover==0)
						{
							testpull(casperpulling,0,-1);
						}
						if(mover==1)
						{
							testpull(wendypulling,0,-1);
						}
					}
					else
					{
						bump=1;
					}
				}
			}

			if (dir==2)
			{
				if(moverdir[mover]!=1)
				{
					moverdir[mover]=1;
				}
				else
				{
					collide(moverx[mover],movery[mover]+1);
					testcarry(mover,0,1);

					if(mover==1)
					{
						if(gfxval==8 && gotbluekey==1)
						{
							gotbluekey=0;
							updateblock(moverx[mover]*22, (movery[mover]+2)*22, 44, 0);
							updateblock(moverx[mover]*22, (movery[mover]+1)*22, 22, 0);
							magic(moverx[mover]*22, (movery[mover]+3)*22, 22, 44);
						}
	
						if(gfxval==4 && gotyellowkey==1)
						{
							gotyellowkey=0;
							updateblock(moverx[mover]*22, (movery[mover]+2)*22, 44, 0);
							updateblock(moverx[mover]*22, (movery[mover]+1)*22, 22, 0);
							magic(moverx[mover]*22, (movery[mover]+3)*22, 22, 44);
						}
	
						if(gfxval==12 && gotredkey==1)
						{
							gotredkey=0;
							updateblock(moverx[mover]*22, (movery[mover]+2)*22, 44, 0);
							updateblock(moverx[mover]*22, (movery[mover]+1)*22, 22, 0);
							magic(moverx[mover]*22, (movery[mover]+3)*22, 22, 44);
						}
									
					}

					if (mover==2 && gfxval==4)
					{
						updateblock(moverx[mover]*22, (movery[mover]+2)*22, 44, 0);
						updateblock(moverx[mover]*22, (movery[mover]+1)*22, 22, 0);
						magic(moverx[mover]*22, (movery[mover]+3)*22, 22, 44);
						removeyellowkey();
					}
					

					testfloor(mover,0,1);
					testpush(mover,0,1);

					if(colval!=1)
					{
						if((moverprops[mover] & 0x40)==0)
						{
							leavespot(mover,moverx[mover],movery[mover]);
						}
						movery[mover]+=1;
						if((moverprops[mover] & 0x40)==0)
						{
							markspot(moverx[mover],movery[mover]);
						}

						moveryo[mover]=-22;
						moverctr[mover]=11;

						if(mover==0)
						{
							testpull(casperpulling,0,1);
						}
						if(mover==1)
						{
							testpull(wendypulling,0,1);
						}

					}
					else
					{
						bump=1;
					}
				}
			}

			if (dir==3)
			{
				if(moverdir[mover]!=2)
				{
					moverdir[mover]=2;
				}
				else
				{
					collide(moverx[mover]-1,movery[mover]);

					testcarry(mover,-1,0);
					testfloor(mover,-1,0);
					testpush(mover,-1,0);

					if(colval!=1)
					{
						if((moverprops[mover] & 0x40)==0)
						{
							leavespot(mover,moverx[mover],movery[mover]);
						}
						moverx[mover]-=1;
						if((moverprops[mover] & 0x40)==0)
						{
							markspot(moverx[mover],movery[mover]);
						}

						moverxo[mover]=22;
						moverctr[mover]=11;

						if(mover==0)
						{
							testpull(casperpulling,-1,0);
						}
						if(mover==1)
						{
							testpull(wendypulling,-1,0);
						}

					}
					else
					{
						bump=1;
					}
				}
			}

			if (dir==4)
			{
				if(moverdir[mover]!=0)
				{
					moverdir[mover]=0;
				}
				else
				{
					collide(moverx[mover]+1,movery[mover]);
					testcarry(mover,1,0);
					testfloor(mover,1,0);
					testpush(mover,1,0);

					if(colval!=1)
					{
						if((moverprops[mover] & 0x40)==0)
						{
							leavespot(mover,moverx[mover],movery[mover]);
						}
						moverx[mover]+=1;
						if((moverprops[mover] & 0x40)==0)
						{
							markspot(moverx[mover],movery[mover]);
						}

						moverxo[mover]=-22;
						moverctr[mover]=11;

						if(mover==0)
						{
							testpull(casperpulling,1,0);
						}
						if(mover==1)
						{
							testpull(wendypulling,1,0);
						}

					}
					else
					{
						bump=1;
					}
				}
			}
		}

		if(moverctr[mover]==0) // End of all move checking
		{
			if(mover!=0 || autopilotptr==-1)
			{
				moverleg[mover]=2; // This is the 'stand still' standing frame.
			}
		}
	}

	void testpull(int mover,int dx,int dy)
	{
		if (mover==0)
		{
			return;
		}

		if(casperpulling>0 && moverx[mover]+dx==moverx[1] && movery[mover]+dy==movery[1])
		{
			casperpushing=0;
			casperpulling=0;
			return;
		}

		if(wendypulling>0 && moverx[mover]+dx==moverx[0] && movery[mover]+dy==movery[0])
		{
			wendypushing=0;
			wendypulling=0;
			return;
		}
		collide(moverx[mover]+dx,movery[mover]+dy);

		if(gfxval==9 || gfxval==53 || gfxval==54 || (realcol&63)==20)
		{
			if(casperpulling>0)
			{
				casperpushing=0;
				casperpulling=0;
			}
			if(wendypulling>0)
			{
				wendypushing=0;
				wendypulling=0;
			}
			return;
		}
		
		leavespot(mover,moverx[mover],movery[mover]);
		moverx[mover]+=dx;
		movery[mover]+=dy;
		markspot(moverx[mover],movery[mover]);

		moverxo[mover]=-22*dx;
		moveryo[mover]=-22*dy;
		moverctr[mover]=11;
	}

	void testpush(int mover, int dx, int dy)
	{
		if (mover > 1) return;
		if (mover != controlled) return;
		if (realcol < 64) return;

		colval = 0;

		if (findmover(moverx[mover]+dx, movery[mover]+dy) <= 0) return;

		if ((moverprops[foundmover] & 1) == 1)
		{
			collide(moverx[mover]+dx+dx,movery[mover]+dy+dy);

			if (gfxval == 52 || gfxval == 53) colval = 1;
			if (colval == 0 || colval == 3)
			{
				leavespot(foundmover,moverx[foundmover],movery[foundmover]);
				moverx[foundmover] += dx;
				movery[foundmover] += dy;
				markspot(moverx[foundmover],movery[foundmover]);
				moverxo[foundmover] = -22 * dx;
				moveryo[foundmover] = -22 * dy;
				moverctr[foundmover] = 11;
				if (mover == 0) casperpushing = foundmover;
				if (mover == 1) wendypushing = foundmover;
			}
			else colval = 1;
		}
	}

	void testfordamage(int mover,int resetMover)
	{
		if(pixdist(mover,0)<7)
		{
			damage(0,resetMover);
			return;
		}

		if(pixdist(mover,1)<7)
		{
			damage(1,resetMover);
		}

		if(controlled==2)
		{
			if(pixdist(mover,2)<7)
			{
				undoallspells();
				damage(1,0);
			}
		}
	}

	void testcarry(int mover,int dx,int dy)
	{
		if(mover>2)
		{
			return;
		}

		if(spelltype!=4)
		{
			return;
		}

		if (moverx[mover]+dx!=moverx[1-mover])
		{
			return;
		}

		if (movery[mover]+dy!=movery[1-mover])
		{
			return;
		}

		colval=0;
		wendycarry=1;
	}

	void testfloor(int moverno,int changex,int changey)
	{
		colposx=(moverx[moverno]+changex);
		colposy=(movery[moverno]+changey);
		if ((((moverno==0)&&(casperpulling>0)) || ((moverno ==1)&&(wendypulling>0))) && ((colval==1)||(colval==2)))
		{
			colval=1;
			realcol=1;
			return;
		}

		if (gfxval==9)
		{
			if ((type!=0) || (spelltype==4))
			{
				colval=1;
				realcol=1;
				return;
			}
		}

		if ((realcol & 63)==20)
		{
			if (type == 0)
			{
				casperfloat=1;
			}
			if ((type==3) && (spelltype!=2))
			{
				colval=1;
				realcol=1;
			}
			if ((moverprops[moverno] & 4)==0)
			{
				colval=1;
				return;
			}
		}
	 	else
	 	{
		 	if (((moverprops[moverno] & 32)==0) && (gfxval!=52) && (gfxval!=53))
		 	{
			 	colval=1;
			 	return;
		 	}
	 	}

	 	if ((moverprops[moverno] & 64)!=0)
	 	{
		 	if (realcol >63)
		 	{
			 	colval=0;
	 		}
		}

		if ((moverprops[moverno] & 2)!=0)
		{
			if ((colposx == moverx[0]) && (colposy == movery[0]))
			{
				damage(0,0);
			}

			if ((colposx == moverx[1]) && (colposy == movery[1]))
			{
				damage(1,0);
			}
		}
	}

	void removesprite(int ex)
	{
		int lp;

		for (lp=0;lp<MAXSPRITES;lp++)
		{
			if (enemytype[lp]==ex)
			{
				enemytype[lp]=-1;
				enemyorder[lp]=99999;
			}
		}
	}

	void leavespot(int moverno,int ex,int why)
 	{
	 	int index;

	 	index = (ex + why*32);
	 	int realcol=collayer[index] & 63;


	 	if (moverno==0)
	 	{
			if ((realcol !=2) && (realcol!=3))
	 		{
				moversafex[0]=moverx[0];
				moversafey[0]=movery[0];
	 		}
	 		if ((realcol != 20))
	 		{
	 			moverfollowx[0]=moverx[0];
	 			moverfollowy[0]=movery[0];
	  		if (wendycarry!=0)
	 			{
		 			moversafex[1]=moverx[0];
				 	moversafey[1]=movery[0];
	 			}
	 		}
	 	}

	 	if (moverno==1)
		{
			if ((realcol !=2) && (realcol!=3) && (realcol !=20))
			{
				moversafex[1]=moverx[1];
				moversafey[1]=movery[1];
			}

			moverfollowx[1]=moverx[1];
	 		moverfollowy[1]=movery[1];
		}

		collayer[index]=( byte )(collayer[index] & 63);
	}

	void markspot(int ex,int why)
 	{
	 	int index;

	 	index = ex + (why*32);
	 	collayer[index]=( byte )(collayer[index] | 64);
 	}

	private void ProcessScroll()
	{
	if (FirstFrame==1)
	{
		scrolltimer=0;
		scrolldraw=0;
		FirstFrame=0;
		offset=0;
		DownAllowed=-1;
		Debounce=10;
		MenuTimer=120;
		moverleg[0]=2;
		commandwanted=1;
		if (cheatactive[3]==1)
		{
			ScrollText=testtextsp[testtextptr];
		}
	}

	if (Debounce > 0)
	{
		Debounce--;
	}

	if (scrolltimer<44)
	{
		scrolltimer+=2;
	}
	else
	{
		if (scrolldraw<100)
		{
			scrolldraw++;
		}
		if (MenuTimer>0)
		{
			MenuTimer--;
		}

		if (((Debounce==0) && (key_fire==1)) || ((MenuTimer==0) && (gamecomplete==1)))
		{
			this.clearkeys(); //reset all key inputs
			if (DownAllowed ==0)
			{
				if (cheatactive[3]==1)
				{
					testtextptr++;
					if (testtextsp[testtextptr]==-1)
					{
						LoopModeWanted=MAINMENU;
					}
					else
					{
						ScrollText=testtextsp[testtextptr];
						scrolldraw=0;
						offset=0;
						DownAllowed=-1;
						Debounce=10;
						MenuTimer=240;
					}
		 		}
		 		else
		 		{
			 		if (AfterSpeechAction==1)
			 		{
			 			if ((ScrollText==94) || (ScrollText==97) || (ScrollText==104))
			 			{
				 			LoopModeWanted=MAINMENU;
			 			}
			 			else
			 			{
				 			ScrollText++;
				 			scrolldraw=0;
					  		offset=0;
				 			DownAllowed=-1;
				 			Debounce=10;
				 			MenuTimer=120;
			 			}
			 		}
			 		else
			 		{
				 		LoopModeWanted=GAME;
					}
				}
		 	}
		 	if (DownAllowed ==1)
		 	{
			 	scrolldraw=0;
			 	offset+=80;
			 	DownAllowed=-1;
			 	Debounce=10;
		 	}
		}
	}
}

	void initspeech(int speechno)
 	{
	 	AfterSpeechAction=speechno;
	 	LoopModeWanted=SPEECH;
	 	speeches=0;
	}

	void Bubble(int who,int text)
 	{
		bubbleswho[speeches]=(byte)who;
	 	bubblestxt[speeches]=(byte)text;
	 	speeches++;
 	}

 	private void ProcessSpeech()
 	{
		 if (FirstFrame==1)
		 {
		 	scrolltimer=0;
		 	scrolltimer2=0;
		 	scrolldraw=ScnHeight-110;
	 		FirstFrame=0;
	   	moverleg[0]=2;
			commandwanted=1;
		 	if (cheatactive[3]==1)
			 {
				bubbleswho[0]=0;
				bubblestxt[0]=(byte)testtextss[testtextptr];
			 }
		 }

		 if (scrolltimer <112)
		 {
			scrolltimer += 8;
		 	if (scrolltimer2 <88)
		 	{
		 		scrolltimer2 += 8;
		 	}
		 }
		 else
		 {
			if(scrolldraw <200)
			{
		 		scrolldraw += 2;
			}
			if (key_fire==1)
			{
				this.clearkeys(); //reset all key inputs
				if (cheatactive[3] ==1)
			 	{
			 		testtextptr++;
			 		if (testtextss[testtextptr]==-1)
			 		{
						LoopModeWanted=MAINMENU;
	 				}
	 				else
	 				{
	 					scrolldraw=0;
	 					FirstFrame=1;
				 	}
				}
			 	else
			 	{
			 		if (speeches != 1)
			 		{
			 			for (int lp=0;lp<19;lp++)
			 			{
			 				bubbleswho[lp]=bubbleswho[lp+1];
			 				bubblestxt[lp]=bubblestxt[lp+1];
			 			}
					 	if (bubblestxt[0]==47)
					 	{
						 	undoallspells();
						 	bgrlayer[3]=12;
						 	bgrlayer[35]=13;
						 	moverx[0]=3;
						 	movery[0]=5;
						 	moverx[1]=4;
						 	movery[1]=5;
						 	moverdir[0]=0;
						 	moverdir[1]=2;
						 	moverfollowx[0]=4;
						 	moverfollowy[0]=5;
						 	moverfollowx[1]=3;
						 	moverfollowy[1]=5;
						 	controlled=0;
						 	followmode=1;
						}

						speeches--;
						scrolldraw=0;
						FirstFrame=1;
						return;
			 		}

			 		LoopModeWanted=GAME;
			 		if (AfterSpeechAction==1)
			 		{
			 			newroomwanted=0;
			 			LoopModeWanted=RESETLEV;
			 		}
			 	}
	  	}
    }
}

public void collide(int ex,int why)
	{
		if (why<0)
		{
			gfxval=9;
			colval=1;
			realcol=1;
			return;
		}

		int index;
		index=(ex+(why*32));
		gfxval=bgrlayer[index];
		realcol=collayer[index];
		colval=realcol & 63;



		if (realcol>63)
		{
			colval=1;
		}
	}

public void addsprite(int ex,int why,int what,int param)
 	{
	int lp;
	for (lp=0;lp<MAXSPRITES;lp++)
	{
		if (enemytype[lp]==-1)
		{
			enemyx[lp]=(ex*22);
			enemyy[lp]=(why*22);
			enemytype[lp]=(byte)what;
			enemydir[lp]=0;
			enemydata1[lp]=param;
			enemydata2[lp]=0;
			enemyorder[lp]=22*why;
			return;
		}
	}
	System.out.println("need MAXSPRITES to be bigger");
	return;
}

public void addinvisisprite(int ex,int why,int what,int param)
{
	int lp;
	for (lp=0;lp<MAXSPRITES;lp++)
	{
		if (enemytype[lp]==-1)
	 	{
		 	enemyx[lp]=(ex*22);
		 	enemyy[lp]=(why*22);
		 	enemytype[lp]=(byte)what;
		 	enemydir[lp]=0;
		 	enemydata1[lp]=param;
		 	enemydata2[lp]=0;
			enemyorder[lp]=9999;
		 	return;
	 	}
	}
	System.out.println("need MAXSPRITES to be bigger");
 	return;
}

void hubdoortest(int ex,int why)
 {
	 if (currentmap == 0)
	 {
 	int doorroom=hubdoors[doornum];
 	if (doorroom>doorsopen)
 	{
		addsprite(ex, why, 28,0); //mute red
 	}
 	if (doorroom==roomfrom)
 	{
	 	if (doorsopen>1)
	 	{
			addsprite(ex, why +1, 3,0);
		 	setupmover(1,ex,why +1,3,1,36);
		 	addsprite(ex, why +2, 0,0);// casper
		 	setupmover(0,ex,why +2,0,1,36);
	 	}
	 	else
	 	{
		 	addsprite(ex, why +1, 0,0);// casper
		 	setupmover(0,ex,why +1,0,1,36);
	 	}
 	}
 	doornum++;
	}
}

 void hubdoortest2(int ex,int why)
	{
		if (currentmap == 0)
		{
		int doorroom=hubdoors[doornum];
		if (doorroom>doorsopen)
		{
	 	updateblock(ex*22,(why -1)*22,-1,99);
		}

	 	if (doorroom==doorsopen)
	 	{
		 	updateblock(ex*22,(why -1)*22,-1,doorroom);
	 	}

	 	if (doorroom<doorsopen)
	 	{
		 	updateblock(ex*22,(why -1)*22,22,doorroom);
		 	updateblock(ex*22,(why )*22,44,0);
	 	}
	 	doornum++;
		}
	}

void initgame()
	{
		unlocksaid=0;
		Score=0;
		Lives=3;
	}

  public void InitRoom() {
    levdone = 0;
    System.out.println("InitRoom");
    musicwanted = leveltune[currentmap];
    Lives = 3;
    ticks = 20;
    mins = levtimes[currentmap << 1];
    secs = levtimes[(currentmap << 1) + 1];
    controlled = 0;
    followmode = 1;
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

    if (currentmap == 17) {
      autopilotptr = 101;
      trioghostlives = 7;
    }

    trioghostflash = 0;
    for (n = 0; n < MAXSPRITES + 1; n++) {
      enemytype[n] = -1;
      enemyorder[n] = 99999;
    }
    spiketime[0] = 0;
    spiketime[1] = 128;
    spiketime[2] = 64;
    for (n = 0; n < NUMSWITCHES; n++) {
      switches[n] = 0;
    }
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
    for (n = 0; n < MAXMOVERS; n++) {
      movertype[n] = -1;
    }
    newmover = 6;
    doornum = 0;
    System.out.println("init visible things");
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

    moverfollowx[0] = moverx[1];
    moverfollowy[0] = movery[1];
    moverfollowx[1] = moverx[0];
    moverfollowy[1] = movery[0];
    System.out.println("room loaded");
    System.out.println("Total MOVERS: " + newmover);
    int spriteCount = 0;
    for (x = 0; x < MAXSPRITES; x++) {
      if (enemytype[x] != -1) {
        spriteCount++;
      }
    }
    System.out.println("Total SPRITES: " + spriteCount);

  }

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

  void setupmover(int moverId, int x, int y, int type, int dir, int props) {
    if (moverId == MAXMOVERS) {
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

  void addmover(int x, int y, int type, int dir, int props) {
    setupmover(newmover, x, y, type, dir, props);
    newmover++;
  }

  public void DrawRoom() {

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

  public String getstring() {
    boolean cont = true;
    String sread = "";
    byte bread;
    try {
      while (cont) {
        bread = -1;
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

  public void LoadMap() {
    int pos = 0;
    System.out.println("Loading map " + currentmap);
    byte tile;
    int temp;
    int clen;
    int count;
    try {
      InputStream in = getClass().getResourceAsStream("/map.bin");
      DataInputStream ldin = new DataInputStream(in);
      ldin.readFully(new byte[(int) roomindex[currentmap]]);
      temp = ldin.readByte();
      while (true) {
        temp += 127;
        // values of 120 and up start a run: tile, then run length
        if (temp >= 120) {
          tile = (byte)(temp - 120);
          clen = ldin.readByte();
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

  private void LoadGame() {
    System.out.println("data size=" + highscores.length);
    if (OpenFile()) {
      try {
        rs.getRecord(1, highscores, 0);
      } catch (ArrayIndexOutOfBoundsException er1) {
        return;
      } catch (InvalidRecordIDException er) {
        try {
          rs.addRecord(highscores, 0, highscores.length);
        } // add new record
        catch (RecordStoreFullException ex) {
          CloseFile();
          return;
        } catch (RecordStoreNotOpenException ex) {
          CloseFile();
          return;
        } catch (RecordStoreException ex) {
          CloseFile();
          return;
        }
        CloseFile();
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

  private void SaveGame() {
    if (OpenFile()) {
      try {
        rs.setRecord(1, highscores, 0, highscores.length);
      } // modify record
      catch (RecordStoreFullException rsfe) {
        CloseFile();
        return;
      } catch (InvalidRecordIDException iride) {
        CloseFile();
        return;
      } catch (RecordStoreNotOpenException rsnoe) {
        CloseFile();
        return;
      } catch (RecordStoreException rse) {
        CloseFile();
        return;
      }
      System.out.println("GAME SAVED");
      CloseFile();
    }
  }
}
