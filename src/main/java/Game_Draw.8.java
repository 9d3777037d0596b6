import javax.microedition.lcdui.Canvas;

public class Game_Draw extends Canvas
{
	public int key_fire=0;



	public int LoopModeWanted=3;
	public int FirstFrame=1;
	public int MenuTimer;
	public int Debounce;


	public int Score;
	private int ScnHeight;

 	/**
 	 * Both layers hold one byte per map cell, indexed as x + y*32 (32 columns, so 832 cells give
 	 * 26 rows); collide, markspot and leavespot all rely on this layout.
 	 */
 	byte[] bgrlayer=new byte[832];
	/**
	 * Low 6 bits hold the collision code; bit 64 marks a cell occupied by a mover (set by
	 * markspot, cleared by leavespot), and collide treats any such cell as solid.
	 */
	byte[] collayer=new byte[832];

	int Lives;

	int[] enemyx=new int[90];
	int[] enemyy=new int[90];
	/**
	 * enemytype and enemyorder are one longer than the other sprite arrays, but only the first 90
	 * slots are ever filled or scanned here; -1 marks a free slot.
	 */
	byte[] enemytype=new byte[91];
	byte[] enemydir=new byte[90];
	int[] enemydata1=new int[90];
	int[] enemydata2=new int[90];
	int[] enemyorder=new int[91];

	int currentmap;

 	int gamecomplete=0;

	int offset;

	int ScrollText;
	int DownAllowed;
	int[] cheatactive={0,0,0,0};


	int casperfloat;
	int spelltype;
	int followmode;
	int controlled;
	int type;
	int casperpulling;
	int wendypulling;
	int wendycarry;
	int scrolltimer;
	int scrolltimer2;
	int scrolldraw;

	int AfterSpeechAction;
	byte[] bubbleswho=new byte[20];
	byte[] bubblestxt=new byte[20];
	int speeches;

	int gfxval;
	int colval;
	int realcol;
	int colposx;
	int colposy;

	private int[] hubdoors={17,14,12,11,10,9,5,13,6,7,15,3,4,1,2,8,16};
 	int roomfrom;

 	byte[] moverx=new byte[40];
	byte[] movery=new byte[40];
	byte[] moverdir=new byte[40];
	byte[] moversafex=new byte[3];
	byte[] moversafey=new byte[3];
	byte[] moverfollowx=new byte[3];
	byte[] moverfollowy=new byte[3];
	byte[] moverleg=new byte[40];
	byte[] moverprops=new byte[40];





	int doornum;
	int doorsopen;
	int newroomwanted;
	int unlocksaid;

	int testtextptr;
	int[] testtextsp={66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,88,89,90,91,92,93,94,95,96,97,98,99,100,101,102,103,104,111,-1};


	int commandwanted=-1;




	void testfloor(int moverno,int changex,int changey)
	{
		colposx=(moverx[moverno]+changex);
		colposy=(movery[moverno]+changey);
		// A mover that is pulling passes through codes 1 and 2, but they are forced to solid so it
		// cannot step onto them.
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

		// Code 20 is tested on the low 6 bits so an occupied cell of that kind still counts; a
		// mover without props bit 4 is stopped there.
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
		 	// Without props bit 32 every other cell is solid, except graphics 52 and 53.
		 	if (((moverprops[moverno] & 32)==0) && (gfxval!=52) && (gfxval!=53))
		 	{
			 	colval=1;
			 	return;
		 	}
	 	}

	 	if ((moverprops[moverno] & 64)!=0)
	 	{
		 	// Props bit 64 lets a mover enter a cell another mover holds, since realcol above 63
		 	// means the occupied bit is set.
		 	if (realcol >63)
		 	{
			 	colval=0;
	 		}
		}

		// Props bit 2 makes the mover hurt mover 0 or 1 when it steps onto their cell.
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

		for (lp=0;lp<90;lp++)
		{
			if (enemytype[lp]==ex)
			{
				enemytype[lp]=-1;
				// 99999 sorts the freed slot after every live sprite; live entries use 22*y,
				// hidden ones 9999.
				enemyorder[lp]=99999;
			}
		}
	}



	void leavespot(int moverno,int ex,int why)
 	{
	 	int index;

	 	index = (ex + why*32);
	 	// Only the low 6 bits decide which position is recorded; the occupied bit is cleared at
	 	// the end regardless.
	 	int realcol=collayer[index] & 63;


	 	if (moverno==0)
	 	{
			// Codes 2 and 3 are never kept as a safe return point; mover 1 also skips code 20.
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
		 			// While carried, mover 1's safe point follows mover 0's position.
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

	// The first 22 frames only run the opening animation (0 to 44 in steps of 2); input is ignored
	// until then.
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

		// With gamecomplete set, the text advances itself once MenuTimer reaches zero, without a
		// key press.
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
						LoopModeWanted=2;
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
			 			// Text numbers 94, 97 and 104 end their sequence; any other text goes on
			 			// to the next number.
			 			if ((ScrollText==94) || (ScrollText==97) || (ScrollText==104))
			 			{
				 			LoopModeWanted=2;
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
				 		LoopModeWanted=1;
					}
				}
		 	}
		 	if (DownAllowed ==1)
		 	{
			 	scrolldraw=0;
			 	// Each page down moves the text by 80 pixels.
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
	 	LoopModeWanted=5;
	 	speeches=0;
	}





	void Bubble(int who,int text)
 	{
		// Only 20 bubbles fit; a 21st call before ProcessSpeech clears them would overrun the
		// arrays.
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
				bubbleswho[0]=(byte)0;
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
						LoopModeWanted=2;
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
			 			// The queue shifts left by one, so bubble 0 is always the one on screen.
			 			for (int lp=0;lp<19;lp++)
			 			{
			 				bubbleswho[lp]=bubbleswho[lp+1];
			 				bubblestxt[lp]=bubblestxt[lp+1];
			 			}
					 	// Text 47 resets both movers and two background tiles to a fixed starting
					 	// layout before the next bubble.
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

			 		LoopModeWanted=1;
			 		if (AfterSpeechAction==1)
			 		{
			 			newroomwanted=0;
			 			LoopModeWanted=6;
			 		}
			 	}
	  	}
    }
}














public void collide(int ex,int why)
	{
		// A negative row is treated as solid wall so nothing moves off the top of the map.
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
	for (lp=0;lp<90;lp++)
	{
		if (enemytype[lp]==-1)
		{
			// Map cells are 22 pixels square; cell (3,5) becomes pixel (66,110).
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
	// When all 90 slots are taken the sprite is silently dropped.
	System.out.println("need MAXSPRITES to be bigger");
	return;
}


public void addinvisisprite(int ex,int why,int what,int param)
{
	int lp;
	for (lp=0;lp<90;lp++)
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


void hubdoortest(int ex,int code)
 {
	 if (currentmap == 0)
	 {
 	// doornum counts hub doors in map scan order and picks each one's room from hubdoors; it must
 	// be reset before each scan.
 	int doorroom=hubdoors[doornum];
 	if (doorroom>doorsopen)
 	{
		addsprite(ex, code, 28,0); //mute red
 	}
 	if (doorroom==roomfrom)
 	{
	 	// With more than one door open, the second mover is placed one cell below the door and
	 	// Casper two cells below.
	 	if (doorsopen>1)
	 	{
			addsprite(ex, code +1, 3,0);
		 	setupmover(1,ex,code +1,3,1,36);
		 	addsprite(ex, code +2, 0,0);// casper
		 	setupmover(0,ex,code +2,0,1,36);
	 	}
	 	else
	 	{
		 	addsprite(ex, code +1, 0,0);// casper
		 	setupmover(0,ex,code +1,0,1,36);
	 	}
 	}
 	doornum++;
	}
}






 void hubdoortest2(int ex,int code)
	{
		if (currentmap == 0)
		{
		int doorroom=hubdoors[doornum];
		if (doorroom>doorsopen)
		{
	 	updateblock(ex*22,(code -1)*22,-1,99);
		}

	 	if (doorroom==doorsopen)
	 	{
		 	updateblock(ex*22,(code -1)*22,-1,doorroom);
	 	}

	 	if (doorroom<doorsopen)
	 	{
		 	updateblock(ex*22,(code -1)*22,22,doorroom);
		 	updateblock(ex*22,(code )*22,44,0);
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

	
}
