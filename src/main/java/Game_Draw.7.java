import javax.microedition.lcdui.Canvas;

public class Game_Draw extends Canvas {

	public int LoopModeWanted = 3;

	//Persistent data stuff
	public byte[] highscores = new byte[10];

	public int vibrawanted = 0;

	//Map data declarations
	byte[] collayer = new byte[4 * 8 * 26];

	int Lives;

	int currentmap;

	int exitx;
	int exity;

	int gamecomplete=0;
	
	int ScrollText;

	int[] cheatactive = new int[] { 0, 0, 0, 0 };

	public int HighestLev;

	int temp;
	int temp2;

	int casperfloat;

	int casperflash;
	int wendyflash;

	int spelltype;
	int quake;
	int trioghost;
	int followmode;

	int controlled;

	int bump;

	int type;

	int pulling;

	int casperpushing;
	int wendypushing;
	int casperpulling;
	int wendypulling;
	int caspershooting;
	int wendyshooting;
	int wendycarry;

	int AfterSpeechAction;

	int gfxval;
	int colval;
	int realcol;

	byte[] moverx = new byte[40];
	byte[] movery = new byte[40];

	int[] moverxo = new int[40];
	int[] moveryo = new int[40];

	byte[] moverdir = new byte[40];
	byte[] moverctr = new byte[40];
	byte[] moversafex = new byte[3];
	byte[] moversafey = new byte[3];

	byte[] movertype = new byte[40];

	byte[] moverflag = new byte[40];
	byte[] moverleg = new byte[40];
	
	byte[] moverprops= new byte[40];

	int gotpowerspell;

	int gotredkey;
	int gotbluekey;
	int gotyellowkey;

	int doorsopen;

	int newroomwanted;

	int autopilotptr;

	int weevilfrozen;
	int foundmover;

	byte levdone;

	/**
	 * Runs one scripted step for a mover only when its previous step has finished (moverctr is 0);
	 * autopilotptr walks forward through the autopilot table and -1 marks the script as ended.
	 */
	void doautopilot(int mover)
	{
		if(moverctr[mover]==0)
		{
			temp=autopilot[autopilotptr];
			autopilotptr+=1;
			
			// Code 99 is a speech entry: the next two values are passed to Bubble, and any
			// directly following 99 entries are chained into the same speech so one step can queue
			// several bubbles.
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
				// Reset so the special-code checks below do not also match the value just read as
				// a Bubble argument.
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

			// Code -1 ends the script; domover treats autopilotptr==-1 as "no autopilot" when
			// choosing the standing frame.
			if(temp==-1)
			{
				temp=0;
				autopilotptr=-1; // *** END OF AUTOPILOT ***
			}

			// Code -2 ends the script and switches the loop mode to the game-complete sequence
			// after the speech.
			if(temp==-2)
			{
				gamecomplete=1;
				ScrollText=98;
				AfterSpeechAction=1;
				LoopModeWanted=4;   // ***GAME COMPLETE*** //
				temp=0;
				autopilotptr=-1;
			}
			
		}
	}

	/**
	 * Takes a life only when neither character is already flashing, so a hit during the flash
	 * window costs nothing; the flash counter set below is that window.
	 */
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

		// The flash length is 40 normally but 1 when the last life is gone, so the flash ends
		// almost at once.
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

		// Only when resetMover is non-zero is the mover sent back to its last safe square.
		if(resetMover!=0)
		{
			reset(who);
		}
	}

	/**
	 * Moves a mover back to its stored safe square and clears any partial step;
	 * moversafex/moversafey hold 3 entries, so mover must be 0, 1 or 2.
	 */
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

	/**
	 * Advances one frame for a mover: first finishes any step in progress, then, when the step is
	 * done, handles what the square holds and starts a new step in dir (1 up, 2 down, 3 left, 4
	 * right).
	 */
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

		// A step starts with the offset at plus or minus 22 pixels and the counter at 11; at speed
		// 4 that takes 6 frames (22,18,14,10,6,2,0), because overshoot past zero is clamped and
		// ends the step early.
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

			// Keeps the walk animation frame in the range 0 to 7.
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

			// Props bit 0x40 marks a mover that does not occupy its square on the map.
			if((moverprops[mover] & 0x40)==0)
			{
				markspot(moverx[mover],movery[mover]);
			}

			if(mover==2)
			{
				collide(moverx[mover],movery[mover]);

				// Low 6 bits of realcol equal to 2 is the hurting square; for mover 2 this cancels
				// all spells and damages mover 1 instead.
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

				// The return skips the rest of the frame so no new step begins from the square the
				// mover was reset away from.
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
					// levdone keeps the exit from counting more than once while the mover stands
					// on it.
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

							// The highest level reached is stored in highscores[4] and saved only
							// when it rises.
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
				// The first press in a new direction only turns the mover; a second press in the
				// same direction moves it.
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
							// Row offset -2 reads two squares up, so this needs movery of at least
							// 2.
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
							// Both conditions must hold, so the door is skipped if the mover
							// shares either the exit column or the row below the exit.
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

					// colval of 1 means the target square is blocked; it may already have been
					// cleared by testcarry or testpush above.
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
				// The standing frame is not forced on mover 0 while the autopilot script is
				// running.
				moverleg[mover]=2; // This is the 'stand still' standing frame.
			}
		}
	}

	/**
	 * The first argument is the index of the mover being pulled, not the puller; 0 means nothing
	 * is being pulled. Pulling stops if the pulled mover would step onto a character or a blocking
	 * square.
	 */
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

	/**
	 * Only the controlled character pushes, and only when realcol is 64 or more. A pushable mover
	 * (props bit 1) moves if the square beyond it is clear or collides as 3.
	 */
	void testpush(int mover, int dx, int dy)
	{
		if (mover > 1) return;
		if (mover != controlled) return;
		if (realcol < 64) return;

		colval = 0;

		// Clearing colval first means a square with no mover found stays passable.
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

	/**
	 * Distance under 7 pixels counts as a hit; a hit on mover 0 returns at once so both characters
	 * are never damaged by one pixel.
	 */
	void testfordamage(int pixel,int resetMover)
	{
		if(pixdist(pixel,0)<7)
		{
			damage(0,resetMover);
			return;
		}

		if(pixdist(pixel,1)<7)
		{
			damage(1,resetMover);
		}

		if(controlled==2)
		{
			if(pixdist(pixel,2)<7)
			{
				undoallspells();
				damage(1,0);
			}
		}
	}

	/**
	 * With spell 4 active a character may step onto the other character's square, which marks it
	 * as carried; 1-mover is only meaningful for movers 0 and 1.
	 */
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
}
