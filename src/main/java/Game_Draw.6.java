import java.util.Random;
import javax.microedition.lcdui.Canvas;

public class Game_Draw extends Canvas
{
	public int key_up = 0;
	public int key_down = 0;
	public int key_left = 0;
	public int key_right = 0;
	public int key_fire = 0;
	public int key_0 = 0;
	public int key_1 = 0;
	public int key_3 = 0;
	public int LoopModeWanted = 3;
	public int FirstFrame = 1;
	public int Debounce;
	private Random random;
	int n;
	int FlagVal;
	byte[] bgrlayer = new byte[832];
	int Lives;
	int[] enemyx = new int[90];
	int[] enemyy = new int[90];
	byte[] enemytype = new byte[91];
	byte[] enemydir = new byte[90];
	int[] enemydata1 = new int[90];
	int[] enemydata2 = new int[90];
	int currentmap;
	int flame;
	int flameadd;
	int[] cheatactive = {0, 0, 0, 0};
	int ticks;
	int mins;
	int secs;
	int temp;
	int temp2;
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
	int magicnum = 6;
	int followmode;
	int controlled;
	int bump;
	int casperpushing;
	int wendypushing;
	int casperpulling;
	int wendypulling;
	int casperpullingdir;
	int wendypullingdir;
	int wendycarry;
	int gfxval;
	int realcol;
	int colposx;
	int colposy;
	int[] spiketime = new int[5];
	int[] switches = new int[6];
	int[] oldswitches = new int[6];
	byte[] moverx = new byte[40];
	byte[] movery = new byte[40];
	int[] moverxo = new int[40];
	int[] moveryo = new int[40];
	byte[] moverdir = new byte[40];
	byte[] moverctr = new byte[40];
	byte[] moverfollowx = new byte[3];
	byte[] moverfollowy = new byte[3];
	byte[] movertype = new byte[40];
	byte[] moverflag = new byte[40];
	byte[] moverbump = new byte[40];
	byte[] moverprops = new byte[40];
	int newroomwanted;
	int autopilotptr;
	int weevilfrozen;
	int foundmover;
	int commandwanted = -1;

	private void ProcessGame()
	{
		// The room is drawn once on the first frame. Debounce = 15 ignores held keys for 15 frames
		// so input from the previous screen does not carry in.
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
		// spiketime[0] and [2] wrap every 64 frames, spiketime[1] every 128; spring spikes read
		// the slot in enemydata1, so it must be 0 to 4.
		spiketime[0] += 4;					//Advance in fours
		spiketime[0] &= 255;				//keep it between 0 and 255
		spiketime[1] += 2;					//Advance in twos
		spiketime[1] &= 255;				//keep it between 0 and 255
		spiketime[2] += 4;					//Advance in fours
		spiketime[2] &= 255;				//keep it between 0 and 255
		flame = random.nextInt();
		flameadd = random.nextInt();
		// Each frame starts with every switch released; the switch slots below clear a switch to 0
		// while something holds it, and oldswitches keeps last frame's state so a change can be
		// seen.
		for (n = 0; n < 6; n++)
		{
			oldswitches[n] = switches[n];
			switches[n] = 1;				//Released unless something holds it down this frame
		}
		// n is a field, reused here as the slot index; the calls in the loop share it, so the
		// value they see is the current slot.
		n = 0;
		while (n < 90)
		{
			switch (enemytype[n])
			{
				case -1:
					break;
				case 2:						//Spring spikes
				{
					// With steps of 4, every listed phase 0, 0x78, 0x80 and 0xF8 is reached. With
					// steps of 2 they are reached too, at half the speed.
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
					// A collision value under 64 counts as pressed; a flip switch also keeps its
					// own state in enemydata2, 0 pressed and 1 not.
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
						// The mover type must be the switch type minus 8, so switch 14 takes type
						// 6 and switch 15 takes type 7. moverctr 0 means the mover has stopped on
						// the tile, not passing over it.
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
					// Mover slot 4 is the hit test: when it comes within 20 pixels, both movers
					// are removed and the enemy turns into the crumble animation (type 23) at the
					// mover's pixel position.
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
					// moverdir 0,1,2,3 (right, down, left, up) maps to domover's command 4,2,3,1;
					// any other value gives 0, no move.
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
						// Prop bit 0x10 turns the mover one step back on a bump, and the mask
						// keeps it in 0 to 3, so 0 goes to 3. Without the bit it reverses (+2).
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
					// Mover slot 3 destroys this ball. leavespot frees the tile before the mover
					// is cleared.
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
						// Six bumps in a row without a free move crumble the ball; any frame it
						// moves freely resets the count.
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
						// Capped at 6 so the byte cannot overflow; prop bit 8 selects a clockwise
						// turn instead of a reversal.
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
						// A magic effect is drawn every 8th frame (FlagVal & 7 == 0). magicnum is
						// set to 1 only for this call and then set back to 6.
						if ((FlagVal & 7) == 0)
						{
							magicnum = 1;
							magic(((int)moverx[2]*22)+(int)moverxo[2],
								((int)movery[2]*22)+22+(int)moveryo[2], 22, 22);
							magicnum = 6;
						}
						// Later keys override earlier ones, so right wins over left, down and up
						// when several are held.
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
						// When not controlled, the character steps toward the other's last saved
						// tile; x is tested last, so it takes priority over y.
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
						// Pulling ends when a stopped character moves in any direction but the one
						// opposite its pull direction. Fire and standing still keep it going.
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
									// Spell 4 blocks Casper's fire action, and spell 1 stops
									// Casper completely.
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
				// Crumble runs for 8 frames and then frees the slot; smoke rises 1 pixel a frame
				// for 16 frames.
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
							// The frozen state lasts only while the ghost stands on tile graphic
							// 52 or 53.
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
								// On the last life the ghost crumbles and autopilot starts at 121;
								// otherwise a 30-frame quake begins, and at quake 12 and 4 on map
								// 17 it undoes spells and deices.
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
					temp2 = (int) enemydata1[n];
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
						// colposx and colposy come from the collision; the background is 32 tiles
						// wide (y<<5), and row 0 is never broken.
						if (colposy > 0)
						{
							gfxval = (int)bgrlayer[colposx+(colposy<<5)];
							if (gfxval == 39)
							{
								magic(colposx*22-5, (colposy+1)*22, 32, 50);
								updateblock(colposx*22, colposy*22, 22, 0);
							}
						}
						movertype[temp2] = -1;
						enemytype[n] = -1;
					}
					// enemydata2 is the projectile's lifetime in frames; the projectile is removed
					// when it reaches 0 or on its first bump.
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
						// A hidden item with enemydata1 -1 becomes an extra life; otherwise it
						// takes the type of the mover it names.
						if (enemydata1[n] == -1)
							enemytype[n] = 31;
						else
							enemytype[n] = movertype[enemydata1[n]];
					}
					break;
				}
				case 31:			//Extra life pickup
				{
					// Lives are capped at 3; the pickup happens only when a character is aligned
					// exactly on the tile.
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
						// A nonzero offset counts up by 4 a frame from -176 (8 tiles of 22), so
						// the ghost stays still for 44 frames.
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
						// About 35 in 256 frames (random byte over 220) force a change of axis
						// even without a bump.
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
							// The ghost is hit by slot 3 when chasing Casper and slot 4 when
							// chasing Wendy; only slot 4 costs it lives, and each hit switches its
							// target.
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
										// Each of phases 1 and 2 ends with smoke and 2 fresh
										// lives; phase 3 ends the fight.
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
			// Swapping or ending follow mode needs the controlled character at rest; swapping is
			// also blocked while Wendy is carried or autopilot runs.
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
								magic(((int)moverx[controlled]*22)-5,
									((int)movery[controlled]+1)*22, 32, 50);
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
							// Ending follow mode turns the other character around.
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
			// 21 ticks make one second, since it counts 20 down to 0. When time runs out, Lives is
			// set to 0, which, with timeup, starts the game-over speech.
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
		// A flash counter that reaches 0 also sets timeup, but speech follows only if no lives are
		// left.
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
			LoopModeWanted = 6;
		}
	}
}
