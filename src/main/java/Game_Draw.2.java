import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game_Draw extends Canvas
{

	static int language;
	public byte menu[] = new byte[15];
	public int MenuTimer;
	int textend;
	public int SoundOnOff = 1;
	public int VibraOnOff = 1;
	public int VibraAvailable = 1;
	public int SoundAvailable = 1;
	private Image TitlePic = null;
	private Image PubPic = null;
	private Image DevPic = null;
	private Image PanelPic = null;
	int n;
	private Image SpeechPic;
	private Image BlockPic;
	private int ScnWidth;
	private int ScnHeight;
	int FlagVal;
	private Image Mapbit;
	byte bgrlayer[] = new byte[832];
	byte collayer[] = new byte[832];
	int currentmap;
	int drawY;
	int offset;
	int ScrollPrintY;
	int ScrollText;
	int DownAllowed;
	int x;
	int fty;
	int ftx1;
	int ftx2;
	public int HighestLev;
	public int HighestLevShown;
	int scrolltimer;
	int scrolltimer2;
	int scrolldraw;
	byte bubbleswho[] = new byte[20];
	byte bubblestxt[] = new byte[20];
	char ca[];
	int start;
	int end;
	int scrollxpix;
	int scrollypix;
	String text[] = new String[117];
	private Image FloorPic;
	int langload;

	// Prints a centred menu line; a selected line flashes.
	private void Mad(Graphics g, boolean selected, String s)
	{
		if (selected)
		{
			if ((FlagVal & 4) == 0)
			{
				ClivePrint(g, 0, drawY, s, 1);
			}
		}
		else
		{
			ClivePrint(g, 0, drawY, s, 1);
		}
		drawY += 9;
	}

	private void Gap(Graphics g)
	{
		drawY += 5;
	}

	private void FlushLineScroll(Graphics g)
	{
		// Lines above the top of the parchment are only counted, not drawn.
		if (ScrollPrintY < 24)
		{
			ScrollPrintY += 8;
			return;
		}
		// Rows printed while ScrollPrintY is under 24 are skipped, so an offset of 8 per row hides
		// one line and scrolls the text up.
		int y = ScrollPrintY + (ScnHeight / 2 - 64);
		int i = scrolldraw;
		int ct = 0;
		for (int a = start; a < end; a++)
		{
			// Only codes below 'f' take a cell; codes 'f' and above are accent marks laid over the
			// previous letter, so they are left out of the centring width.
			if (ca[a] < 'f')
			{
				ct++;
			}
		}
		// Centres ct cells of 6 pixels; for 10 cells on a 176-wide screen x = (176 - 60) / 2 = 58.
		x = ScnWidth - ct * 6 >> 1;
		for (int a = start; a < end; a++)
		{
			// i counts down the characters still to be revealed, so the scroll text types out one
			// character at a time as scrolldraw grows.
			if (i == 0)
			{
				ScrollPrintY += 8;
				return;
			}
			int f = ca[a];
			if (f > 32)
			{
				if (f < 102)
				{
					// Folds codes 65 and up down by 5 to close the gap in the glyph strip, then
					// rows of 15 glyphs, 8 wide and 6 tall, are stepped through, starting at y 17
					// in SpeechPic.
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
					// An accent steps back one cell so that it sits on the letter before it; the x
					// += 6 at the end of the loop then leaves the position unchanged.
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
			// The last few characters before the cut are drawn over with a fading glyph from
			// SpeechPic, picked by i.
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

	private void DrawScroll(Graphics g)
	{
		FlagVal++;
		g.setClip(0, 0, ScnWidth, ScnHeight);
		g.drawImage(FloorPic, 0, 0, 20);
		int x = (ScnWidth / 2) - 60;
		// The scroll opens about the screen centre: top and bottom ends move apart by scrolltimer
		// each, with the paper filled in between.
		int y = (ScnHeight / 2) - 17 - scrolltimer;
		g.setColor(223, 189, 89);
		g.fillRect(x + 6, y + 17, 108, scrolltimer * 2);
		g.setClip(x, y, 120, 17);
		g.drawImage(SpeechPic, x, y, 20);
		y += (17 + scrolltimer * 2);
		g.setClip(x, y, 120, 14);
		g.drawImage(SpeechPic, x, y, 20);
		// The prompt at the foot of the screen flashes only once the text has had time to type
		// out.
		if (scrolldraw >= 20)
		{
			if ((FlagVal & 4) == 0)
			{
				ClivePrint(g, 0, ScnHeight - 7, text[110], 1);
			}
		}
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
			// 'z' in the text forces a line break; a run of them gives blank lines.
			while (ca[i] == 'z')
			{
				end = i;
				FlushLineScroll(g);
				// Once the rows pass the bottom of the visible paper, drawing stops and
				// DownAllowed marks that more text lies below.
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
			// no earlier space breaks at index 0.
			if (len2 >= 104)
			{
				end = lastspace;
				FlushLineScroll(g);
				if (ScrollPrintY > 100)
				{
					DownAllowed = 1;
					return;
				}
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

	private void FlushLine(Graphics g)
	{
		// scrolldraw caps the y of the last row shown, so the bubble text reveals row by row.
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
		// Centres the line within the 88-pixel bubble that starts at x 31.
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

	private void DrawSpeech(Graphics g)
	{
		FlagVal++;
		g.setClip(0, 0, ScnWidth, ScnHeight);
		g.drawImage(FloorPic, 0, 0, 20);
		int y = ScnHeight - 7 - scrolltimer;
		g.setColor(255, 255, 255);
		g.fillRect(120 - 89, y, scrolltimer2, scrolltimer);
		byte sp = bubbleswho[0];
		// Speaker portraits sit 31 pixels apart across SpeechPic; speaker 5 takes its portrait
		// from a different place.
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
			// Bubble lines wrap at 84 pixels, narrower than the scroll's 104.
			if (len2 >= 84)
			{
				end = lastspace;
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

	void testft(Graphics g)
	{
		// Tiles are 22 pixels square; ftx1 and ftx2 can land in two columns, and both are redrawn,
		// though only once when they share a column.
		int row = fty / 22;
		int x1 = ftx1 / 22;
		int x2 = ftx2 / 22;
		overlay(x1, row, g);
		if (x2 != x1)
		{
			overlay(x2, row, g);
		}
	}

	void overlay(int tx, int ty, Graphics g)
	{
		// The map is 32 tiles wide (832 = 32 x 26); only tile 24 gets an overlay drawn over it.
		if (bgrlayer[tx + (ty * 32)] == 24)
		{
			int sx = (tx * 22) - scrollxpix;
			int sy = (ty * 22) - scrollypix;
			g.setClip(sx, sy, 22, 22);
			g.drawImage(BlockPic, sx - (4 * 44), sy - 22, 20);
		}
	}

	private void updateblock(int x, int y, int bgr, int fgr)
	{
		int a = x / 22;
		int b = y / 22;
		if (fgr != -1)
		{
			// Keeps only bit 0x40 of the collision byte, then adds the new value; fgr should leave
			// that bit clear so the flag is kept. A value of -1 leaves that layer as it is.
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
		// r 1 centres on the screen, r 2 aligns right, r 3 centres about the given x; any other
		// value draws from x. textend keeps the right edge for the caller.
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
			ct = (int) z[i];
			if (ct > 32)
			{
				if (ct < 102)
				{
					// Maps a character code to a cell in the 7x7 font strip with 28 glyphs per
					// row; the second row starts at y 7.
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

	private void DrawFirstSplash(Graphics g)
	{
		if (DevPic != null)
		{
			g.setClip(0, 0, ScnWidth, ScnHeight);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, ScnWidth, ScnHeight);
			g.drawImage(DevPic, ScnWidth >> 1, ScnHeight >> 1, 3);
			// Each splash image is drawn once and then dropped, so later frames only refresh the
			// loading bar.
			DevPic = null;
		}
		// The bar shrinks by one pixel every 8 ticks of MenuTimer; the three splashes start at 40,
		// 75 and 110 wide.
		DrawLoadingBar(g, 40 - (MenuTimer / 8), ScnHeight - 5);
	}

	private void DrawSecondSplash(Graphics g)
	{
		if (PubPic != null)
		{
			g.setClip(0, 0, ScnWidth, ScnHeight);
			g.setColor(9, 13, 130);
			g.fillRect(0, 0, ScnWidth, ScnHeight);
			g.drawImage(PubPic, ScnWidth >> 1, ScnHeight >> 1, 3);
			PubPic = null;
		}
		DrawLoadingBar(g, 75 - (MenuTimer / 8), ScnHeight - 5);
	}

	private void DrawThirdSplash(Graphics g)
	{
		if (TitlePic != null)
		{
			g.setClip(0, 0, ScnWidth, ScnHeight);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, ScnWidth, ScnHeight);
			g.drawImage(TitlePic, ScnWidth >> 1, ScnHeight >> 1, 3);
			TitlePic = null;
		}
		DrawLoadingBar(g, 110 - (MenuTimer / 8), ScnHeight - 5);
	}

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

	private void DrawMainMenu(Graphics g)
	{
		Cls(g);
		int c = 0;
		// With a level select line added, the menu starts 4 pixels higher; each missing sound or
		// vibration line moves it 4 lower, so the block stays near the middle.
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
			Mad(g, menu[2] == 1, text[1] + HighestLevShown + text[2]);
			if (HighestLevShown > 2)
			{
				// Arrows show that HighestLevShown can be moved lower or higher.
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
				// Menu indices move up with each optional line, so SoundAvailable and c must stay
				// 0 or 1.
				Mad(g, menu[2] == 1 + SoundAvailable + c, text[5]);
			}
			else
			{
				Mad(g, menu[2] == 1 + SoundAvailable + c, text[6]);
			}
		}
		Mad(g, menu[2] == 1 + SoundAvailable + c + VibraAvailable, text[9]);
		Mad(g, menu[2] == 1 + 1 + SoundAvailable + c + VibraAvailable, text[10]);
		Mad(g, menu[2] == 1 + 1 + 1 + SoundAvailable + c + VibraAvailable, text[11]);
		Mad(g, menu[2] == 1 + 1 + 1 + 1 + SoundAvailable + c + VibraAvailable, text[12]);
		Gap(g);
		Mad(g, menu[2] == 1 + 1 + 1 + 1 + 1 + SoundAvailable + c + VibraAvailable, text[13]);
	}

	private void Cls(Graphics g)
	{
		FlagVal++;
		g.setClip(0, 0, ScnWidth, ScnHeight);
		g.setColor(100, 16, 224);
		g.fillRect(0, 0, ScnWidth, ScnHeight);
		Blit(PanelPic, 0, ScnHeight - 44, 176, 44, 0, 0);
		// The highlight strip on the panel shows for 3 frames in every 128.
		if ((FlagVal & 127) > 124)
		{
			Blit(PanelPic, 0, ScnHeight - 44 + 24, 176, 8, 0, 44);
		}
		drawY = 25;
	}

	private void DrawLangMenu(Graphics g)
	{
		Cls(g);
		if (langload == -1)
		{
			Mad(g, menu[3] == 0, "ENGLISH");
			// Lower-case letters here are accent codes laid over the letter before them.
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
			// langload runs through the 117 strings, so the bar fills to 110 pixels.
			DrawLoadingBar(g, (langload * 110) / (117 - 1 + 1), drawY);
		}
	}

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
		// Two more lines appear only when currentmap is not 0, moving later indices by 2.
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

}
