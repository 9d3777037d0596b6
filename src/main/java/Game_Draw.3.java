import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public class Game_Draw extends Canvas {

    private Random random;

    //graphics
    int n;
    private Image SpritePic;    //spritedata.png
    private Image BlockPic;     //blockdata.png
    private Image EnemyPic;     //enemydata.png
    private Image TrioPic;      //trioghost.png
    private Image WeevilPic;    //weevil.png
    private int mbx, mby; //x,y of enemy, used for drawing
    private int ScnWidth, ScnHeight;      //actual screen size
    int FlagVal;          //unified master flag for timing stuff
    //map arrays
    private Image Mapbit;
    int lptr;
    byte[] bgrlayer = new byte[832]; //32x26 tile layer
    int Lives; //used to keep track of lives

    //enemy arrays
    int[] enemyx = new int[90];
    int[] enemyy = new int[90];
    byte[] enemytype = new byte[91];
    byte[] enemydir = new byte[90];
    int[] enemydata1 = new int[90];
    int[] enemydata2 = new int[90];
    int[] enemyorder = new int[91];  //draw order, sorted ascending before drawing
    int currentmap; //current map number
    int exitx, exity; //x,y of exit
    int blokdrawx, blokdrawy; //screen width, height in blocks
    int x; //utility for looping
    int fty;
    int ftx1, ftx2;

    // Casper/Wendy stuff
    int[] sine = {2, 1, 1, 0, 0, 0, 0, 1, 1, 2, 3, 4, 4, 5, 5, 5, 5, 4, 4, 3};
    int mins, secs; //minutes, seconds for time used
    int temp, temp2, temp3; //utility
    int casperfloat, casperflash, wendyflash;
    int spelltime, spelltype;
    int quake;
    int trioghost, trioghostfoe, trioghostlives, trioghostflash;
    int trioghostoffset; //horizontal draw offset
    int radarx, radary; //for weevil radar
    int controlled; //who controls. 0 for Casper, 1 for Wendy
    int casperpushing, wendypushing;
    int casperpulling, wendypulling;
    int casperpullingdir, wendypullingdir;
    int caspershooting, wendyshooting;
    int wendycarry;
    int scrollxpix, scrollypix; //scroll position in pixels
    int bx, by;
    //switchie stuff
    int[] switches = new int[6];
    int[] oldswitches = new int[6];
    byte[] moverx = new byte[40]; //x,y of each mover
    byte[] movery = new byte[40];
    int[] moverxo = new int[40]; //x,y offset from walking
    int[] moveryo = new int[40];
    byte[] moverdir = new byte[40];
    byte[] movertype = new byte[40];
    byte[] moverleg = new byte[40]; //position of the leg frames
    byte[] moverbump = new byte[40];
    int gotpowerspell;
    int gotredkey;
    int gotbluekey;
    int gotyellowkey;
    int doorsopen;  //which map unlocks the doors     
    int[] parm = {16, 25, 16, 25}; //for pushing frames
    int autopilotptr; //for autopilot      
    int unlocksaid;
    int weevilfrozen;

    /**
     * Renders one frame from the current state: parallax back layer, tile layer, depth-sorted
     * sprites, then radar and HUD on top. Drawing also mutates state, since switch blocks, doors
     * and autopilot update tiles and enemy slots here, so it is expected once per frame.
     */
    private void DrawGame(Graphics g) { FlagVal++;

          // Figure out where to scroll to      
          scrollxpix = (moverx[controlled] * 22) + moverxo[controlled] - (ScnWidth >> 1);
          scrollypix = (movery[controlled] * 22) + moveryo[controlled] - (ScnHeight >> 1);

          // Add earthquake
          if (quake != 0) {
             // Random.nextInt() can be negative, and Java's % keeps the sign of the dividend, so
             // each axis shakes by -4..4. The clamps below keep the shake from scrolling past the
             // map edges.
             scrollxpix += random.nextInt() % 5;
             scrollypix += random.nextInt() % 5;
          }

          // Check for screen boundaries      
          if (scrollypix < 0) scrollypix = 0;
          // The map is 24 rows by 32 columns of 22 pixel tiles, so 528 and 704 pixels. A screen
          // larger than the map makes the limit negative, and the max check runs after the zero
          // check, so the scroll ends up negative in that case.
          if (scrollypix > (528 - ScnHeight)) {
             scrollypix = 528 - ScnHeight;
          }
          if (scrollxpix < 0) scrollxpix = 0;
          if (scrollxpix > (704 - ScnWidth)) {
             scrollxpix = 704 - ScnWidth;
          }

          // Draw the background (parallax)
          lptr = ((scrollypix / 22) << 5) + (scrollxpix / 22);
          // The back layer moves at half the scroll speed and repeats one 22 pixel tile, so only
          // the sub-tile phase of half the scroll matters. The result lies in -21..0.
          int rowy = 0 - (((scrollypix >> 1) % 22));
          int ntot = 0 - (((scrollxpix >> 1) % 22));

          for (int i = 0; i < blokdrawy; i++) {
             int ltot = ntot;
             for (x = 0; x < blokdrawx; x++) {
                g.setClip(ltot, rowy, 22, 22);
                // Anchor 20 is TOP|LEFT. The clip limits the draw to one 22x22 cell, and the
                // offset picks the sheet tile at pixel (132, 22) for the parallax pattern.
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
                temp = bgrlayer[lptr];
                // Tile 17 is not drawn here, so the parallax layer shows through it.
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
             // Skips the columns that are not visible to reach the next map row. blokdrawx must be
             // at most 32, or the index runs into the following row.
             lptr += (32 - blokdrawx);
          }

          // Draw the enemies
          // Bubble sort
          boolean orderedlist;
          // Every per-enemy array is swapped together so an index still names one whole enemy
          // after sorting. Anything that keeps an enemy index across frames, such as a mover
          // pointing back at its slot, will see it move whenever sort keys change order.
          do {
             orderedlist = true;
             for (n = 0; n < 90; n++) {
                // enemyorder has 91 entries so n + 1 stays in range at n = 89, but the comparison
                // reaches slot 90 while only the first 90 slots carry x, y, dir and data. Whatever
                // sort key slot 90 holds decides where it ends up, and swaps can move a key from
                // slot 90 down into the drawn range.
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
          for (n = 0; n < 90; n++) {
             byte type = enemytype[n];
             if (type >= 0) {
                mbx = enemyx[n] - scrollxpix; //setup x,y
                mby = enemyy[n] - scrollypix;

                switch (type) {
                   case 0:  //Casper
                      if (casperflash != 0) {
                         // Bit 1 of the frame counter toggles every 2 frames, so a flashing Casper
                         // is skipped half the time and blinks.
                         if ((FlagVal & 2) != 0) break;
                      }

                      mbx = (moverx[0] * 22) + moverxo[0];
                      mby = (movery[0] * 22) + moveryo[0];

                      // fty, ftx1 and ftx2 give the floor line and foot span that testft uses
                      // below. They come from map position before scrolling and sprite offsets are
                      // applied.
                      fty = mby + 15;  //set floor level
                      ftx1 = mbx + 11 - 8; //set x0,x1 of feet
                      ftx2 = mbx + 11 + 8;

                      switch (spelltype) {
                         case 1:  //Float              
                            // A floating or ghost Casper sorts by top edge, the walking Casper by
                            // feet.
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
                            // sine values run 0..5 over a 20 frame cycle, so halving gives a 0..2
                            // pixel bob.
                            mby -= sine[(FlagVal % 20)] >> 1;
                            Blit(SpritePic, mbx, mby, 16, 16, 159, 19);
                            if ((FlagVal & 63) < 2) Blit(SpritePic, mbx + 4, mby + 5, 9, 5, 166, 14);
                            break;

                         default: // Draw Casper
                            enemyorder[n] = mby + 15;
                            // On a tie in depth, the character under control sorts one later and
                            // is drawn on top of the other.
                            if (controlled == 0) enemyorder[n]++;

                            mbx -= scrollxpix; //setup x,y
                            mby -= scrollypix;
                            mbx += 11;
                            mby += 15;
                            temp = moverleg[0]; //check out what walk frame
                            // moverleg is halved to a walk frame. Frame 3 maps back to 1, giving a
                            // 0,1,2,1 cycle. Frames other than 1 lift the sprite one pixel as a
                            // step bob.
                            temp >>= 1;
                            if (temp == 3) temp = 1;
                            if (temp != 1) mby--;
                            // Each frame picks sheet rows. Body rows are 9 pixels tall starting at
                            // y 16, legs 7 tall starting at y 43. Frame 2 gives body 34 and legs
                            // 57.
                            temp2 = temp * 9 + 16; //set body
                            temp = temp * 7 + 43; //set legs

                            if (casperfloat == 1) { //use floating stance
                               temp2 = 25;
                               temp = 64;
                               mby -= sine[(FlagVal % 20)] >> 1;
                            }

                            int pulldir = moverdir[0];

                            if (casperpulling > 0) {
                               // Pulling reuses the pushing pose. casperpushing is overwritten
                               // with the index of the mover being pulled, and that index is used
                               // below to align Casper with it.
                               casperpushing = casperpulling;
                               pulldir = casperpullingdir;
                               // Pulling upward puts Casper behind the pulled object, so his key
                               // is lowered by 2.
                               if (pulldir == 3) enemyorder[n] -= 2;
                            }

                            if (casperpushing != 0) {
                               // parm gives the push body row by direction. It has 4 entries, so
                               // pulldir must be 0..3.
                               temp2 = parm[pulldir]; //push body
                            }

                            if (caspershooting != 0) {
                               temp2 = 16; //shoot body
                            }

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
                               // (FlagVal & 63) < 2 holds for 2 out of every 64 frames, a brief
                               // periodic blink of the lips.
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

                      mbx = (moverx[1] * 22) + moverxo[1];
                      mby = (movery[1] * 22) + moveryo[1];

                      ftx1 = mbx + 11 - 8;
                      ftx2 = mbx + 11 + 8;

                      mbx += 11;
                      mby += 15;

                      enemyorder[n] = mby;
                      if (controlled == 1) enemyorder[n]++;

                      // Wendy's floor is set after the +15 foot offset, while Casper's is set
                      // before it. Both end up at the feet.
                      fty = mby;
                      mbx -= scrollxpix;
                      mby -= scrollypix;

                      // wendycarry 2 makes her bob, as the floating stance does for Casper.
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

                      if (spelltype == 2) { //Confuse spell
                         mby -= sine[(FlagVal % 20)];
                         if (pulldir == 0) { //facing down
                            Blit(SpritePic, mbx - 9, mby - 16, 17, 15, 114, 57);
                            Blit(SpritePic, mbx - 8, mby - 32, 16, 16, 58, 0);
                         }
                         if (pulldir == 1) { //facing right
                            Blit(SpritePic, mbx - 6, mby - 16, 13, 15, 132, 57);
                            Blit(SpritePic, mbx - 8, mby - 32, 16, 16, 74, 0);
                            // FlagVal + 20 shifts Wendy's blink 20 frames off Casper's so they do
                            // not blink together.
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

                   case 4:  //Throwing Dagger      
                      // Culls only sprites wholly off screen. A 22 pixel sprite at x -21 still
                      // shows one column.
                      if (mbx > -22 && mbx < ScnWidth && mby > -22 && mby < ScnHeight) {
                         mbx += 2;
                         Blit(BlockPic, mbx, mby, 18, 22, 108, 66);
                      }
                      break;

                   case 5: //Tombstone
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
                      // When the flame is controlled as mover 2, it draws at that mover's position
                      // and sorts by it, so it follows the scroll.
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

                   case 11: { //Disappearing Block 
                      int switchno = enemydata1[n];
                      int state;
                      // A negative enemydata1 reads the same switch inverted. -3 uses 1 -
                      // switches[3], so it assumes switches hold only 0 or 1. Index 0 cannot be
                      // inverted because -0 is 0.
                      if (switchno >= 0) {
                         state = switches[switchno];
                      } else {
                         state = 1 - switches[0 - switchno];
                      }

                      if (state == 0) { //turn on
                         if (enemydata2[n] == 0) {
                            updateblock(enemyx[n], enemyy[n], 42, 3);
                         }
                         // enemydata2 runs from 0 to 256 in steps of 64, so a fade takes 4 frames
                         // each way. The tile is swapped at the ends, and the middle tile is set
                         // when a fade starts.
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

                   case 12: //Right V
                      if (enemydata2[n] == 1) {
                         updateblock(enemyx[n], enemyy[n], 41, -1);
                      } else {
                         updateblock(enemyx[n], enemyy[n], 29, -1);
                      }
                      temp = enemydata1[n];
                      if (switches[temp] == 1) {
                         updateblock(enemyx[n], enemyy[n], 41, -1);
                         // A switched Right V disables itself by setting its type to -1, which the
                         // type >= 0 test skips from then on.
                         enemytype[n] = -1;
                         magic(enemyx[n], enemyy[n] + 22, 22, 20);
                      }
                      break;

                   case 13: //Left V
                      if (enemydata2[n] == 1) {
                         updateblock(enemyx[n], enemyy[n], 41, -1);
                      } else {
                         updateblock(enemyx[n], enemyy[n], 29, -1);
                      }
                      temp = enemydata1[n];
                      // oldswitches against switches marks a switch that changed, so the magic
                      // effect fires on that change only. This relies on oldswitches being brought
                      // up to date elsewhere once per frame.
                      if (oldswitches[temp] != switches[temp]) {
                         magic(enemyx[n], enemyy[n] + 22, 22, 20);
                      }
                      break;

                   case 14: //X
                   case 15: //Down ^
                   case 16: //Up ^
                      temp = enemydata1[n];
                      if (oldswitches[temp] != switches[temp]) {
                         magic(enemyx[n], enemyy[n] + 22, 22, 20);
                      }
                      break;

                   case 17: //Illusion
                      if (switches[(enemydata1[n])] != 0) {
                         updateblock(enemyx[n], enemyy[n], 22, 0);
                         updateblock(enemyx[n], enemyy[n] + 22, 44, 0);
                         // After it turns, the illusion becomes a Cloud (type 22), so the tile
                         // change happens once.
                         enemytype[n] = 22;
                      }
                      break;

                   case 18: //Key 
                      // The key image is 66 pixels tall, so it sorts by y + 70 and culls at -66 to
                      // stay in front.
                      enemyorder[n] = enemyy[n] + 70;
                      if (mbx > -22 && mbx < ScnWidth && mby > -66 && mby < ScnHeight) {
                         Blit(BlockPic, mbx, mby, 22, 66, 198, 0);
                      }
                      break;

                   case 19: { //Necromancer
                      temp3 = enemydata1[n];
                      // enemydata1 holds a mover index. The sprite tracks that mover's position,
                      // not enemyx or enemyy.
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

                      // moverbump 6 selects a fixed pose. The top piece is drawn only while bit 2
                      // of FlagVal is clear, so it blinks every 4 frames.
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
                      // The bat uses no vertical walk offset, so its height changes a whole tile
                      // at a time.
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

                   case 22: //Cloud
                      enemyorder[n] = enemyy[n] + 50;
                      if (mbx > -22 && mbx < ScnWidth && mby > -22 && mby < ScnHeight) {
                         Blit(BlockPic, mbx, mby, 22, 22, 154, 22);
                      }
                      break;

                   case 23: //Columns     
                      // enemydir works as a frame count. Each step raises the sprite 4 pixels, and
                      // every 2 steps move to the next sprite, in 4 stages.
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

                   case 24: //Crown
                      enemyorder[n] = enemyy[n] + 17;
                      mby -= 5;
                      if (mbx > -22 && mbx < ScnWidth && mby > -22 && mby < ScnHeight) {
                         Blit(BlockPic, mbx, mby, 22, 22, 66, 22);
                      }
                      break;

                   case 25: //Pickup
                      if (mbx > -11 && mbx < ScnWidth && mby > -8 && mby < ScnHeight) {
                         // enemydata1 / 4 picks the pickup image in 11 pixel steps along row 64,
                         // so values 0..3 share one image.
                         Blit(SpritePic, mbx, mby, 11, 8, 54 + (enemydata1[n] >> 2) * 11, 64);
                      }
                      break;

                   case 26: { //Weevil
                      if (trioghostflash != 0) {
                         if ((FlagVal & 4) != 0) break;
                      }

                      temp3 = enemydata1[n];
                      // Remembers the weevil's tile for the map 17 radar drawn after the sprites.
                      // Until a weevil is drawn it keeps an old value.
                      radarx = moverx[temp3];
                      radary = movery[temp3];

                      mbx = (moverx[temp3] * 22) + moverxo[temp3];
                      mby = (movery[temp3] * 22) + moveryo[temp3]; //setup x,y
                      enemyorder[n] = mby + 16;
                      mbx -= scrollxpix; //setup x,y
                      mby -= scrollypix;
                      mbx += 11;
                      mby += 16;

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

                   case 27: { //Exit            
                      int exitopen = 0;
                      // The exit opens only with the spell, or on a map before doorsopen, and only
                      // when both movers are within distance 4 of it.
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
                         if (currentmap >= doorsopen) { //Draw Keys
                            Blit(SpritePic, mbx + 4, mby - 10, 14, 19, 122, 14);
                            enemyorder[n] = mby; //in front of people       
                         }
                      } else { // Doors open       
                         if (currentmap >= doorsopen) { //Say unlock someone's key
                            // unlocksaid makes the unlock speech play once. Something else must
                            // reset it for the next map.
                            if (unlocksaid == 0) {
                               unlocksaid = 1;
                               initspeech(0);
                               Bubble(0, 87);
                            }
                         }
                         updateblock(enemyx[n], enemyy[n] - 22, 22, 0);
                         updateblock(enemyx[n], enemyy[n], 44, 0);
                      }
                      break;
                   }

                   case 28: //Key
                      Blit(SpritePic, mbx + 4, mby - 10, 14, 19, 122, 14);
                      break;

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

                   case 31: //Needle           
                      mby -= sine[(FlagVal % 20)];
                      Blit(SpritePic, mbx + 5, mby - 5, 13, 12, 162, 0);
                      break;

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

                      // Contact with the current foe hurts it, then the target swaps between
                      // movers 0 and 1. This is done during drawing, so it happens once for each
                      // frame drawn.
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
                            // FlagVal << 2 runs the bob 4 times faster. FlagVal * 4 % 20 only
                            // lands on indices 0, 4, 8, 12 and 16.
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
                // Red screen edges point from the controlled mover toward the weevil. They blink
                // every 2 frames and show nothing when the tiles match.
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
                // Shows up to 3 lives from the right edge. While a character flashes, the life
                // just lost blinks in the next slot.
                if (x <= Lives || ((casperflash + wendyflash) > 0 && x == Lives + 1 && (FlagVal & 2) == 0)) {
                   Blit(Mapbit, ScnWidth - x * 9, 1, 9, 7, 0, 0);
                }
             }

             // The timer blinks once only 30 seconds or less are used, shown as minutes, "e", then
             // two digits of seconds.
             if (mins > 0 || secs > 30 || (FlagVal & 2) == 0) {
                ClivePrint(g, 1, 1, mins + "e" + (secs / 10) + (secs % 10), 0);
             }
          }

          if (spelltype > 0) {
             if (spelltime > 5 || (FlagVal & 2) == 0) {
                ClivePrint(g, 0, 10, spelltime + "", 1);
             }
          }

          // HUD items stack rightward from x 1 above the bottom edge. temp is the next free x, and
          // only Wendy's view shows keys.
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

          if (trioghost > 0 && trioghost < 4) {
             g.setClip(0, 0, ScnWidth, ScnHeight);
             if (trioghostfoe == 0) {
                g.setColor(0xb5, 0xf4, 0xff); //blue
             } else {
                g.setColor(0xff, 0x00, 0xff); //purple
             }
             // The boss bar is 16 pixels per remaining life plus one. Its colour shows which
             // character the trioghost is after.
             g.fillRect(12, mby, (trioghostlives + 1) * 16, 5);
          }

          if (currentmap == 17) {
             g.setClip(0, 0, ScnWidth, ScnHeight);
             g.setColor(100, 244, 78); //green
             // On map 17 a green bar at half that width is drawn over the same strip.
             g.fillRect(12, mby, (trioghostlives + 1) * 8, 5);
          }

       }

}
