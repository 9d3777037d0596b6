import java.util.Random;
import javax.microedition.lcdui.Canvas;

public class Game_Draw extends Canvas {
        									// game loop mode
public int LoopModeWanted = 3;
public int Debounce;
                
												// sound effects wanted
public int soundwanted = 0;
            			               			       
private Random random;

									


							// array of sprites
int[] enemyx = new int[90];
int[] enemyy = new int[90];
byte[] enemytype = new byte[91];
byte[] enemydir= new byte[90];			// direction
int[] enemydata1= new int[90];
int[] enemydata2= new int[90];
int[] enemyorder= new int[90+1];

int currentmap;								// which room we're in
int ScrollText;    	  				
	int[] parchments =	{ 		66, 0, 0, 0,
							68, 67, 70, 111,
							76, 77, 80, 0,
							69, 67, 78, 79,
							71, 72, 0, 0,
							77, 74, 0, 0,
							75, 73, 0, 0,
							0,0,0,0,
							81 };		
						
													

												   												   				

			// spells
int caspermode;
int wendymode;								

int spellpos;
byte resetkeyx;
byte resetkeyy;

													

						
						// player/other
int act;									
int actdir;

int[] faceoffx = {1,0,-1,0};
int[] faceoffy = {0,1,0,-1};
int magicnum = 6;

int followmode; 								// used to let wendy follow casper
int controlled;								// 0= casper, 1= wendy, 2 = key

int casperpulling;							// id of mover being pulled
int wendypulling;
int casperpullingdir;
int wendypullingdir;

int caspershooting;
int wendyshooting;

int AfterSpeechAction;						// stuff to do after reading speech
int gfxval;
int realcol;								

	byte[]  moverx = new byte[40];
	byte[]  movery = new byte[40];
	int[] moverxo= new int[40];
	int[] moveryo= new int[40];
	byte[]  moverdir = new byte[40];
	byte[]  moverctr = new byte[40];
	byte[]  moverfollowx = new byte[3];
	byte[]  moverfollowy = new byte[3];
	byte[]  movertype = new byte[40];
	byte[]  moverflag = new byte[40];
	byte[]  moverleg = new byte[40];
	byte[]  moverbump = new byte[40];
	byte[]  moverprops = new byte[40];	// bit 0 = can be pulled
	int foundmover;	 

								// actions
	void testforaction(int o, int j)
	{							// O=id
								// J = key
		act=0;
		
		// Only acts when the mover's counter is zero and the key is 5; a shot sets the counter to
		// 10, so firing waits for it to count down.
		if ((moverctr[o]==0)&&(j==5))	// fire!
		{		
			Debounce = 10;
			// collide() leaves the tile under the character in gfxval (and realcol), which picks
			// the spell below.
			collide(moverx[o],movery[o]);
			
			if (o==0)
			{
				if (gfxval==49)
				{
					magic(moverx[0]*22-5, (movery[0]+1)*22, 32,50);
					undoallspells();
					caspermode = 1;
					// Packs the tile position as x + y*32, so x must stay below 32; e.g. (3,2)
					// gives 67.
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
						// A movertype of -1 in slot 2 means no key exists, so the spell is skipped
						// but the key press is still used up.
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
					
					// Four entries per room, indexed by the column from collide(); room 1, column
					// 2 reads entry 6, which is 70.
					ScrollText = parchments[currentmap*4+realcol];
					
					AfterSpeechAction = 0;
					LoopModeWanted = 4;
					return;
				}
			}
			int x1 = faceoffx[actdir];
			int y1 = faceoffy[actdir];
			// 1-o is the other character, so this only holds for o of 0 or 1.
			if ((moverx[1-o]==moverx[o]+x1) && ((movery[1-o]==movery[o]+y1)))
			{
				// facing the other character: turn both round and start following

				moverdir[o]=(byte)((moverdir[o]+2)&3);
				moverdir[1-o]=moverdir[o];	
			
				// Each character's follow target is the other's tile.
				moverfollowx[0]=moverx[1];
				moverfollowx[1]=moverx[0];
				moverfollowy[0]=movery[1];
				moverfollowy[1]=movery[0];
				followmode =1;
				return;
			}		
						  
			
			// A press while pulling lets go instead of firing.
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
			// The check is greater than zero, so a match on mover 0 is never pulled.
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
			addbullet(o);
			if (o==0) caspershooting=1;
			if (o==1) wendyshooting=1;
			moverctr[o]=10;
		}
													  
	}	                                                
	     
	void magic(int x, int y, int w, int h)
	{
	
		// The box is shrunk first so sparkles land inside the sprite; w2 and h2 must stay above
		// zero or the modulo below divides by zero.
		w-=11; h-=8;
		int w2 = w >> 1;
		int h2 = h >> 1;
		int cx = x+w2;
		int cy = y-h2-8;
		for(int j=0;j<magicnum;j++)
			addmagic(cx+(random.nextInt()%w2), cy+(random.nextInt() %h2),y);
	
	}

	public void addmagic(int x, int y, int o)
	{
		for(int i=0;i<90;i++)
		{
			if (enemytype[i]==-1)
			{
				enemyx[i]=x;
				enemyy[i]=y;
				enemytype[i]=25;
				// Gives a value from 0 to 4, since the modulo keeps the sign.
				enemydata1[i]= 2+(random.nextInt() %3);
				// Draw order uses the caller's base y, so every sparkle sorts at the same depth.
				enemyorder[i]=o;
				return;
			}
		}
		System.out.println("need MAXSPRITES to be bigger");
	}

	public void addsmoke(int x, int y)
	{
		for(int i=0;i<90;i++)
		{
			if (enemytype[i]==-1)
			{
				enemyx[i]=x;
				enemyy[i]=y;
				enemydir[i]=0;
				enemytype[i]=23;
				// Sorts the smoke 11 pixels lower so it draws in front of sprites at the same y.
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
		
		// One bullet per slot; a new shot waits until the old one is cleared to -1.
		if (movertype[n]!=-1) return;
		
		for (int i = 0; i < 90; i++)
			if (enemytype[i] == -1) {
				soundwanted=6;
				byte x = moverx[o];
				byte y = movery[o];
				moverx[n] = (byte)x;
				movery[n] = (byte)y;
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
				enemytype[i] = (byte) 29;
				// The sprite keeps the mover slot it follows.
				enemydata1[i] = n;
				enemydata2[i] = 15;
				enemyorder[i] = y * 22;
				return;
			}
		System.out.println("need MAXSPRITES to be bigger");
	}

}
