import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Main game canvas. Holds the game state and, each frame, picks which screen
 * to process and draw.
 */
public class Game_Draw extends Canvas {
	
	static final int FASTLOAD = 0;
	static final int EMULATOR = 1;
	static final int PARALLAX = 1;
	static int language = 0;
	static final boolean SELECTED = true;
	static final boolean UNSELECTED = false;
	
	static final int MAXSPRITES = 90;
static final int MAXMOVERS = 40;
static final int NUMSWITCHES = 6;
public byte[] menu = new byte[15];

public int key_up = 0, key_down = 0, key_left = 0, key_right = 0, key_fire = 0, key_exit =0, key_0 = 0, key_1 = 0, key_3 = 0;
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
public int LoopMode=0;
public int LoopModeWanted=3;

public int FirstFrame=1;
public int MenuTimer;
public int Debounce;
public int Time;
public int TimeTicks;
int textend;
int TextOff;
public int soundwanted=0;
public int musicwanted=0;
public int SoundOnOff=1;
public int VibraOnOff=1;
public int VibraAvailable=1;
public int SoundAvailable=1;

public Alert gamealert=null;

public RecordStore rs=null;
public byte[] highscores=new byte[10];

private Random random;
public int vibrawanted=0;

int pauseopt=0;
int Voff=0;

private Image TitlePic=null;
private Image PubPic=null;
private Image DevPic=null;
private Image PanelPic=null;

public int MainMenuPtr=0;

public int Score;
public int Scoreadder;

int n,p,w;


// ===========================================
// Player stuff
// ===========================================


protected int fireKey;

protected int upKey;
protected int downKey;

protected int leftKey;
protected int rightKey;

private Image SpritePic;

private Image SpeechPic;
private Image BlockPic;
private Image EnemyPic;
private Image TrioPic;
private Image WeevilPic;
private Graphics Bgrg;
private int mbx,mby,ScnWidth,ScnHeight;

int FlagVal;

private Image NinPic;
private Image Mapbit;
int scrollx,scrolly,lptr;

byte[] bgrlayer=new byte[832];
byte[] collayer=new byte[832];

int Lives;

int[] enemyx=new int[MAXSPRITES];
int[] enemyy=new int[MAXSPRITES];
/**
 * One slot larger than MAXSPRITES, leaving room for an end entry after the last sprite.
 */
byte[] enemytype=new byte[MAXSPRITES+1];
byte[] enemydir=new byte[MAXSPRITES];
int[] enemydata1=new int[MAXSPRITES];
int[] enemydata2=new int[MAXSPRITES];
int[] enemyorder=new int[MAXSPRITES+1];


int currentmap;
int exitx,exity;
int blokdrawx;
int blokdrawy;

int gamecomplete=0;

int drawY;

int offset;
int ScrollPrintY;
int ScrollText;
int DownAllowed;
int r,d,rp,dp,currot,nextrot,x,frame,flame,flameadd,fty,ftx1,ftx2;

/**
 * Twenty-step offset cycle ranging 0 to 5, for a bobbing motion.
 */
int[] sine={2,1,1,0,0,0,0,1,1,2,3,4,4,5,5,5,5,4,4,3};

int dgot;
int[] cheatptr={0,0,0,0};
// key code sequences of the four cheats: hearts, time, unlock levels, text test
static int[] cheat={49,50,51,54,57,56,55,52,49,50,51,49,50,51,0,0,  49,50,51,54,57,56,55,52,52,53,54,52,53,54,0,0,  49,50,51,54,57,56,55,52,55,56,57,55,56,57,0,0   
					,49,50,51,54,57,56,55,52,51,54,57,51,54,57,0,0};

int[] cheatactive={0,0,0,0};
int[] cheatactivetimer={0,0,0,0};
int res;
public int HighestLev;
public int HighestLevShown;

int ticks;
int mins;
int secs;
int temp;
int temp2;
int temp3;

/**
 * Four values per entry, eight entries.
 */
byte[] holes={18,5,4,5,  13,18,4,4,  7,2,3,2,  18,12,4,5,   6,10,2,5
					 ,13,5,2,4,   11,13,4,4,   23,10,7,3};
/**
 * Four values per room, with a single trailing value at the end.
 */
int[] parchments={66,0,0,0,  68,67,70,111,   76,77,80,0,  69,67,78,79,  71,72,0,0,  77,74,0,0,  75,73,0,0,  0,0,0,0,  81};

int caspermode;
int casperfloat;
int wendymode;
int casperflash;
int wendyflash;
int spellpos;
int spelltime;
int spellticks;
int spelltype;
int quake;
int trioghost;
int trioghostfoe;
int trioghostlives;
int trioghostflash;
int trioghostoffset;
byte resetkeyx;
byte resetkeyy;

int act;
int actdir;
int[] faceoffx={1,0,-1,0};
int[] faceoffy={0,1,0,-1};
int magicnum=6;
int radarx,radary,followmode,controlled,bump,type,pulling,casperpushing,wendypushing,casperpulling,wendypulling,casperpullingdir,wendypullingdir,caspershooting,wendyshooting,wendycarry,caspercarryx,caspercarryy;

// enemy globals
int eg,ed,ex,ey,es,et;

int scrolltimer;
int scrolltimer2;
int scrolldraw;
int AfterSpeechAction;
byte[] bubbleswho=new byte[20];
byte[] bubblestxt=new byte[20];
int speeches;

char[] ca;
int start,end;
int gfxval,colval,realcol,colposx,colposy,scrollxpix,scrollypix;
int scrollwantedx,scrollwantedy,scrollxblock,scrollyblock;
int mapptr_tl_src,mapptr_tl_destx,mapptr_tl_desty;
int mapptr_br_src,mapptr_br_destx,mapptr_br_desty;
int bx,by;

	  private int[] hubdoors={17,14,12,11,10,9,5,13,6,7,15,3,4,1,2,8,16};

int roomfrom;

private byte[] realgfx=new byte[110];
private byte[] coldata=new byte[110];

int[] spiketime = new int[5];

	int[] switches=new int[6];
	int[] oldswitches=new int[6];

	byte[] moverx=new byte[MAXMOVERS];
	byte[] movery=new byte[MAXMOVERS];
	int[] moverxo=new int[MAXMOVERS];
	int[] moveryo=new int[MAXMOVERS];
	byte[] moverdir=new byte[MAXMOVERS];
	byte[] moverctr=new byte[MAXMOVERS];
	byte[] moversafex=new byte[3];
	byte[] moversafey=new byte[3];
	byte[] moverfollowx=new byte[3];
	byte[] moverfollowy=new byte[3];
	byte[] movertype=new byte[MAXMOVERS];
	byte[] moverflag=new byte[MAXMOVERS];
	byte[] moverleg=new byte[MAXMOVERS];
	byte[] moverbump=new byte[MAXMOVERS];
	byte[] moverprops=new byte[MAXMOVERS];
	
	int newmover;

int gotpowerspell,gotredkey,gotbluekey,gotyellowkey;
int doornum,parchnum;

int doorsopen;
int newroomwanted;
int[] parm={16,25,16,25};
int autopilotptr;
/**
 * A script read through autopilotptr. Values such as 99, 98, 97, 95, 96, -1 and -2 appear as
 * markers among direction-like values from 1 to 4.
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

	int unlocksaid;
		/**
		 * Pairs of minutes and seconds per level; the first pair is zero, e.g. 3,20 is 3:20.
		 */
		byte[] levtimes={0,0,  3,20,  3,10,  3,20,3,40,1,50, 3,40,2,20, 5,0,  3,10,  4,40,  3,30,  3,20,   4,30,  5,0,  7,10,  15,0,  15,0};
			
int weevilfrozen;
int foundmover;


    /**
     * Byte offsets into a room data stream, one entry per room; the span of room k runs from entry
     * k to entry k+1, so the table must stay ascending.
     */
    private static final long[] roomindex={0,386,553,744,951,1232,1468,1712,1931,2106,2404,2762,3091,3422,3885,4343
                                                  ,4852,5310};

                    DataInputStream ldin;
	String[] text=new String[117];
	int halfspeedct=0;
	Graphics G;
	
	private Image FloorPic;
	
	/**
	 * Tune number per map index.
	 */
	int[] leveltune={1,2,3,2,3,2,3,2,5,3,2,3,2,3,2,3,2,5,2};
	int testtextptr;
	/**
	 * Text indices used by the text test, each list ended by -1.
	 */
	int[] testtextsp={66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,88,89,90,91,92,93,94,95,96,97,98,99,100,101,102,103,104,111,-1};
	int[] testtextss={15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,82,83,86,87,109,-1};
	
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
	
	int commandwanted=-1;
	byte levdone;
	int ResumeMode;
	int ResumeModeLabels;
	int langload;
	int splashdone=0;
	InputStream in;

	public void reset()
	{
		// Splash, language and already-interrupted modes are left as they are, so a second hide
		// does not overwrite ResumeMode with INTERRUPTED.
		if(LoopMode != INTERRUPTED && LoopMode !=SPLASH1 && LoopMode !=SPLASH2
		   && LoopMode !=SPLASH3 && LoopMode!=LANG
		   )
		{
			// Mode and command are saved before switching so the interrupted screen can return to
			// them.
			ResumeMode=LoopMode;
			ResumeModeLabels=commandwanted;
			// Both the wanted and the current mode are set, so the mode-change branch in paint
			// does not fire and the images of the paused screen stay loaded.
			LoopModeWanted=INTERRUPTED;
			LoopMode=INTERRUPTED;
			commandwanted=1;
			FirstFrame=1;
			musicwanted=-1;
			clearkeys();
			System.out.println("aa1");
		}
	}
	
	protected void hideNotify()
	{
		reset();
	}
	
	protected void showNotify()
	{
	}


	public Game_Draw()
	{
		fireKey=getKeyCode(FIRE);

		upKey=getKeyCode(UP);
		downKey=getKeyCode(DOWN);

		leftKey=getKeyCode(LEFT);
		rightKey=getKeyCode(RIGHT);		
		
		ScnWidth=getWidth();
		ScnHeight=getHeight();
		// Number of 22-pixel blocks that cover the screen, plus one spare for a part-scrolled
		// edge; for 128 pixels (128+42)/22 = 7.
		blokdrawx=(ScnWidth+21+21)/22;
		blokdrawy=(ScnHeight+21+21)/22;
		// Screens taller than 128 pixels get a 30-pixel vertical offset.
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
      			InputStream input=this.getClass().getResourceAsStream("/convS40.bin");
      			DataInputStream _is=new DataInputStream(input);
      			// Two fixed 110-byte tables, block graphics then collision, read in that order; a
      			// shorter read leaves the rest of the array zero.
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

			
		// Defaults written before LoadGame, which can overwrite them: sound off, vibration off,
		// language 0, highest level 1. Index 2 is not set here.
		highscores[0]=0;
		highscores[1]=0;
			  
		highscores[3]=0;	
		highscores[4]=1;	  	
		
				// Load saved settings
		LoadGame();
	
		// Saves straight after loading, so the store then holds a full record even on first run.
		SaveGame();
			SoundOnOff=highscores[0];
			VibraOnOff=highscores[1];

			language=highscores[3];
			HighestLev=highscores[4];

			langload=0;
			// Language 0 marks langload as -1.
			if(language==0) langload=-1;
	}
				
	
	protected void paint(Graphics graphics) {
		  G=graphics;

		  // game logic runs every other frame, drawing every frame
		  if((halfspeedct&1)==0)
		  {	

				// Switching screens goes through LoopModeWanted; setting LoopMode directly skips
				// the key clearing, the FirstFrame and MenuTimer reset and the image reload.
				if(LoopMode!=LoopModeWanted)
				{
					clearkeys();
					LoopMode=LoopModeWanted;
					FirstFrame=1;
						MenuTimer=10;
						// Every screen image is dropped before the new screen's images load, so
						// two screens' bitmaps are never held at once; anything a screen draws
						// must be reloaded below for that mode.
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
						// Retries until the image loads; a resource that never loads, or memory
						// that never frees, keeps this loop spinning and stalls the frame forever.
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
						
						// Same unbounded retry as the block sheet; it depends on the earlier
						// nulling of the other images and the gc call to free enough heap.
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
						
						// Picks one enemy sheet for the room: maps 1 and 17 use the weevil sheet,
						// map 8 the trio sheet, all others the enemy sheet. Only that one is
						// loaded, so code drawing the other sheets in this room would find them
						// null.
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
					
				// Reloads a room in place: records the room being left, takes the requested room
				// and asks for GAME, so the normal mode-change path reloads the game images next
				// logic frame.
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
			 
				halfspeedct++;
				   

	// Each cheat message shows while its timer counts down, drawn over whatever screen is up.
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
	  // Set again on every frame this timer is above zero while the unlock cheat is on.
	  HighestLev=17;
	 }
	}
	if (cheatactivetimer[3]>0)  // TEST
	{
	 cheatactivetimer[3]--;
	 if (cheatactive[3]==1) ClivePrint(G,0,0,"TEXT TEST ON",1); else ClivePrint(G,0,0,"TEXT TEST OFF",1);
	}

	 }  // END OF PAINT

}
