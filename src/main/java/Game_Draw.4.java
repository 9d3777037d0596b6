import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game_Draw
	extends Canvas
{
	static int language=0;

    public int key_up=0;
    public int key_down=0;
    public int key_left=0;
    public int key_right=0;
    public int key_fire=0;
    public int key_exit=0;

    public int key_0=0;
    public int key_1=0;
    public int key_3=0;

    int lastpressed=0;

    public int LoopMode=0;
    public int LoopModeWanted=3;
    public int FirstFrame=1;
    public int MenuTimer;
    public int Debounce;
    public int soundwanted=0;
    public int musicwanted=0;
    public int SoundOnOff=1;
    public int VibraOnOff=1;
    public int VibraAvailable=1;
    public int SoundAvailable=1;
    public byte[] highscores=new byte[10];
    private Image TitlePic=null;  
    private Image PubPic= null; 
    private Image DevPic=null;
    
    int n;
    private Image BlockPic;  
    private Image WeevilPic;
    
    private int mbx;
    private int mby;
    private int ScnWidth;
    private int ScnHeight;
    byte[] bgrlayer=new byte[832];
    byte[] collayer=new byte[832];
    int[] enemyorder=new int[79+12];
    int currentmap;
    int gamecomplete=0;
    int ScrollText;
    int[] cheatptr={0,0,0,0};
    int[] cheatactive={0,0,0,0};
    int[] cheatactivetimer={0,0,0,0};

    public int HighestLev;
    public int HighestLevShown;

    int caspermode;
    int wendymode;
    int spelltime;
    int spellticks;
    int spelltype;
    
    byte resetkeyx;
    byte resetkeyy;
    
    int followmode;
    int controlled;
    int wendycarry;
    int AfterSpeechAction;
    int scrollxpix;
    int scrollypix;
    int roomfrom;
    byte[] moverx=new byte[8*5];
    byte[] movery=new byte[8*5];
    int[] moverxo=new int[8*5];
    int[] moveryo=new int[8*5];
    byte[] moverctr=new byte[8*5];
    byte[] movertype=new byte[8*5];
    byte[] moverflag=new byte[8*5];
    int doorsopen;

    public byte[] menu = new byte[15];

    int newroomwanted;
    
    int autopilotptr;

    Graphics G;
    
    int[] leveltune={1,2,3,2,3,2,3,2,5,3,2,3,2,3,2,3,2,5,2};
    int testtextptr;

  	void Blit(Image im,int x,int y,int w,int h,int xf,int yf)
	{
        G.setClip(x,y,w,h);
        G.drawImage(im,x-xf,y-yf,20);
	}

    void weevit()
    {

        Blit(WeevilPic,mbx-8,mby-12,16,12,00+16,31);
        Blit(WeevilPic,mbx-8,mby-26,16,15,64+14,14);
        Blit(WeevilPic,mbx-10,mby-25,20,11,  40,20);
        Blit(WeevilPic,mbx-10,mby-45,20,20,    21,00);
    }
  
    int dgot;
    // manhattan distance
    int dist(int x1,int y1,int x2,int y2)
    {
    	// The result is also left in the field dgot, so callers may read it afterwards.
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

    int pixdist(int a,int b)
    {
        // Tile positions are 22 pixels apart, so the pixel position is tile*22 plus the pixel
        // offset; for example tile 3 with offset 5 gives 71.
        return dist((moverx[a]*22)+moverxo[a],(movery[a]*22)+moveryo[a],(moverx[b]*22)+moverxo[b],(movery[b]*22)+moveryo[b]);
    }

    void drawmover(Graphics g,int ix,int xf,int yf,int xg)
    {

        mbx=((moverx[ix]*22)+moverxo[ix]);
        mby=((movery[ix]*22)+moveryo[ix]);
        mby=mby+xg;
        int dy=mby+20;
        // The sprite's lower edge on the map (before scrolling) is stored in the slot picked by
        // the field n, which the caller must set first.
        enemyorder[n]=dy;
        mbx=mbx-scrollxpix;
        mby=mby-scrollypix;
        int yc=0;
        // A flagged mover is drawn 4 pixels lower and 4 pixels shorter, so it looks sunk into the
        // floor.
        if (moverflag[ix]!=0)
            yc=4;
        mby=mby+yc;


        // Movers more than one tile off screen are skipped, but their depth entry is still written
        // above.
        if ((mbx>-22)&&(mbx<ScnWidth))
        if ((mby>-22)&&(mby<ScnHeight))
     		Blit(BlockPic,mbx+2,mby,18,22-yc,xf,yf);
    }


    public void keyPressed(int i)
    {

    	for (int c=0;c<4;c++)
    	{
    		// Each cheat sequence takes a 16-entry slot of cheat (c<<4), and cheatptr[c] indexes
    		// within that slot; a zero entry ends the sequence, so a sequence can hold at most 15
    		// key codes.
    		if (i==cheat[cheatptr[c]+(c<<4)])
    		{
    			cheatptr[c]++;
                if (cheat[cheatptr[c]+(c<<4)]==0)
                {
            		cheatptr[c]=0;
            		// Completing a sequence toggles the cheat rather than setting it, so entering
            		// the same code twice turns it off again.
            		cheatactive[c]=1-cheatactive[c];
            		cheatactivetimer[c]=40;
            	}
    		} else
    		{
    			// Any key that does not continue a sequence resets that sequence to its start, so
    			// the codes must be typed without other keys in between.
    			cheatptr[c]=0;
    		}
    	}
    	
        // The raw key codes are checked before getGameAction, so number keys map even on devices
        // whose game actions differ; 50/52/53/54/56 are the ASCII codes of '2','4','5','6','8'.
        if (i==48)
            key_0=1;
        if (i==49)
            key_1=1;
        if (i==51)
            key_3=1;
        if (i==50)
            key_up=1;
        if (i==52)
            key_left=1;
        if (i==53)
            key_fire=1;
        if (i==54)
            key_right=1;
        if (i==56)
            key_down=1;
        // After this line i holds a game action, not a key code, so no key-code test may follow
        // it.
        i=getGameAction(i);
        if (i==1)
            key_up=1;
        if (i==6)
            key_down=1;
        if (i==2)
            key_left=1;
        if (i==5)
            key_right=1;
        if (i==8)
            key_fire=1;

    }

    public void keyReleased(int i)
    {
        lastpressed=0;
        // Releasing any key clears every key flag, so holding two keys and lifting one drops both.
        clearkeys();
    }

    public void keyRepeated(int keyCode) {
    }

    private void ProcessThirdSplash()
        {
            if (FirstFrame==1)
            {
                FirstFrame=0;
                MenuTimer=280;
                try
                {
                    TitlePic=Image.createImage("/dev.png");
                }
                catch (IOException ioexception)
                {
                    System.out.println("no title!");
                }
            }
            MenuTimer=MenuTimer-2;
            if (MenuTimer<=0)
            {
                LoopModeWanted=2;
                soundwanted=6;
            }
        }

    private void ProcessSecondSplash()
    {
        if (FirstFrame==1)
        {
            FirstFrame=0;
            MenuTimer=280;
            try
            {
                PubPic=Image.createImage("/title60"+language+".png");
            }
            catch (IOException ioexception)
            {
                System.out.println("no logo!");
            }
        }
        MenuTimer=MenuTimer-2;
        // The check is ==0, not <=0, so MenuTimer must start at an even value for the step of 2 to
        // reach zero; 280 and 320 do.
        if (MenuTimer==0)
            LoopModeWanted=12;
    }

    private void ProcessFirstSplash()
    {
        if (FirstFrame==1)
        {
            FirstFrame=0;
            MenuTimer=320;
            try
            {
                DevPic=Image.createImage("/pub.png");
            }
            catch (IOException ioexception)
            {
                System.out.println("no incog!");
            }
        }
        MenuTimer=MenuTimer-2;
        if (MenuTimer==0)
            LoopModeWanted=11;
    }

    int res;
    /**
     * res is -1 unless fire was pressed, so callers must read it straight after this call; up and
     * down wrap around within 0 to max-1.
     */
    private void DoMenu(int v,int max)
    {
        res=-1;
        if (MenuTimer==0)
        {
            if (key_up==1)
           	 {
                menu[v]--;
                if (menu[v]==-1)
                    menu[v]=(byte)(max-1);
                // The timer blocks the next move for 15 frames so that a held key does not race
                // through the list.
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

    private void ProcessMainMenu()
    {
        if (FirstFrame==1)
        {
            MenuTimer=10;
            FirstFrame=0; 
            HighestLevShown=HighestLev;
            musicwanted=4;
            gamecomplete=0;
            commandwanted=1;
        }
        // Each optional item (continue, sound, vibration) moves all later items down by one, so
        // the results below are checked against these offsets.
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
        if (res==0)
        	{
        	roomfrom=0;
            LoopModeWanted=1;
            doorsopen=1;
            currentmap=0;
            InitRoom();
            autopilotptr=0;
        }
        if (c_off==1)
        {
            if (res==1)
            {
                // Continue starts from the level picked with left/right, which ranges from 2 up to
                // HighestLev.
                doorsopen=HighestLevShown;
                roomfrom=doorsopen-1;
                currentmap=0;
                initgame();
                LoopModeWanted=1;
                InitRoom();
            }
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
        if (res==1+b_off+c_off+u_off)
        {
            ScrollText=95;
            AfterSpeechAction=1;
            LoopModeWanted=4;
            if (cheatactive[3]==1)
            testtextptr=0;
        }
        if (res==2+b_off+c_off+u_off)
        {
        	ScrollText=98;
            AfterSpeechAction=1;
            LoopModeWanted=4;
            if (cheatactive[3]==1)
            {
            testtextptr=0;
            LoopModeWanted=5;
            }
        }
        if (res==3+b_off+c_off+u_off)
        {
            ScrollText=88;
            AfterSpeechAction=1;
            LoopModeWanted=4;
        }
        if (res==4+b_off+c_off+u_off)
        {
        	langload=-1;
            LoopModeWanted=3;
        }
        if (res==5+b_off+c_off+u_off)
        {
        	LoopModeWanted=8;
        }
    }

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
        if (langload==-1)
	        {
	        if (language>0)
	        	c_off=1;
	        DoMenu(3,5+c_off);
	        if (res==5)
	        	LoopModeWanted=2;
	        if ((res>=0)&&(res<=4))
	        	{
	        	language=menu[3]+1;
	        	highscores[3]=(byte)language;
	        	SaveGame();
	        	langload=0;
	        	}
        	} else
        	{
                LoadLang(langload);
                langload=langload+10;
                // Language data is loaded in steps of 10 starting at 0, one step per frame, until
                // 117 is reached.
                if (langload>=117)
                	{
                	
                	LoopModeWanted=2;
                	// Only the first language choice goes on to the splash screens; later choices
                	// return to the main menu.
                	if (splashdone==0)
                	{
                		LoopModeWanted=10;
                		splashdone=1;
                	}
                	}
        	}
    }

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
            
            // Returns to the mode and soft-key labels saved when the game was interrupted.
            LoopMode=LoopModeWanted=ResumeMode;
            commandwanted=ResumeModeLabels;
            
            if (LoopMode==1)
                musicwanted=leveltune[currentmap];
            else
                musicwanted=4;
            System.out.println("aa4");
        }
    }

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
            LoopModeWanted=2;
        if (res==1)
            key_exit=1;
    }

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
	    // Away from map 0, two more items (choices 1 and 2) come before sound, and the later
	    // results move by the same offset.
	    if (currentmap!=0)
            u_off+=2;
        DoMenu(13,2+SoundAvailable+u_off);
        if (res==0)
            LoopModeWanted=1;
        if (currentmap!=0)
        {
            if (res==1)
            {
                newroomwanted=currentmap; 
                currentmap=0;
                LoopModeWanted=6;
            }
            if (res==2)
            {
                newroomwanted=0;
                LoopModeWanted=6;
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
        if (res==1+SoundAvailable+u_off)
        {
            LoopModeWanted=2;
        }
    }

    void freeze()
    {
        // Only the first 768 cells (24 rows of 32) are scanned, although the layers hold 832
        // bytes.
        for (int c=0;c<768;c++)
        {
        // t keeps the value read before the swap, so a tile changed to 0x34 is not changed back by
        // the later tests in the same pass; this is what makes the swap between 0x2e/0x2f and
        // 0x34/0x35 work both ways.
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
        	// with collision 20, and the reverse get collision 3.
        	if ((t==0x2e)||(t==0x2f))
                collayer[c]=3;
            if ((t==0x34)||(t==0x35))
                collayer[c]=20;

        }
    }

    void disintegrate(byte n1,byte n2,byte n3,byte n4)
    {
        for (int c=0;c<768;c++)
        {
            // The collision value is tested, not the picture, so cells are chosen by their 0x32 or
            // 0x33 collision code and both layers are rewritten.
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

    byte[] holes={18,5,4,5,13,18,
                    4,4,7,2,3,2,
                    18,12,4,5,6,10,
                    2,5,13,5,2,4,
                    11,13,4,4,23,10,
                    7,3};
    void deice(int n,int b,int b1,int c1)
    {
        byte thelayer[]=bgrlayer;
        // Each hole takes four bytes (x, y, width, height), so n selects entry n; the table holds
        // 8 entries, so n must be 0 to 7.
        int holeoffs=0+(n<<2);
        byte thex=holes[holeoffs++];
        byte they=holes[holeoffs++];
        byte thew=holes[holeoffs++];
        byte theh=holes[holeoffs++];
        byte bv1=(byte) b;
        for (int y=0;y<theh;y++)
        {
            // Rows are 32 tiles wide (y<<5); for example x=4, y=5 gives index 4+160=164.
            int bxidx=(thex+((they+y)<<5));
            for (int x=0;x<thew;x++)
            {
                thelayer[bxidx]=bv1;
                // A negative c1 leaves the collision layer unchanged and only the picture is
                // rewritten.
                if (c1>=0)
                    collayer[bxidx]=(byte) c1;
                bxidx++;
            }
            // Only the first row gets b; every later row gets b1, which lets the top edge use a
            // different tile.
            bv1=(byte) b1;
        }
    }

    void initspell(int castcaspermode,int castcaspertime)
    {
        spelltime=castcaspertime;
        spellticks=20;
        spelltype=castcaspermode;
        followmode=0;
     }

    void undoallspells()
    {
        if (spelltype==1)
        {
            freeze();
            // The effect is drawn 5 pixels left of the mover's tile and one tile below it.
            magic((((moverx[0]*22))-5),(1+movery[0])*22,32,50);
        }
        if (spelltype==2)
        {
            magic((((moverx[1]*22))-5),(1+movery[1])*22,32,50);
        }
        if (spelltype==3)
        {
            // The key mover is placed back on its saved tile and the old screen area there is
            // redrawn.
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
        // Every spell flag is cleared together, so only one spell can be active at a time.
        wendymode=caspermode=spelltype=0;
    }

    void removeyellowkey()
    {
        removesprite(9);
        // A type of -1 marks mover 2 as gone.
        movertype[2]=-1; // remove key
        controlled=1;
        spelltype=0;
    }

    int commandwanted=-1;
    int ResumeMode;
    int ResumeModeLabels;
    int langload;
    int splashdone=0;
}
