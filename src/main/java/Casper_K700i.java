/*
 * Runs the game's device layer. A timer task reads request fields on the Game_Draw canvas every 10
 * ms and carries them out: it switches looping MIDI tracks, vibrates, shows alerts, rebuilds the
 * two soft keys and repaints. commandAction turns soft-key presses back into canvas fields. Each
 * request is cleared once handled. An exit request from the canvas cancels the timer and ends the
 * MIDlet.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Casper_K700i extends MIDlet implements CommandListener {

	/**
	 * Five music tracks are created in startApp. lastsfx is the player currently looping, or null
	 * when nothing plays.
	 */
	Player
		music1 = null,
		music2 = null,
		music3 = null,
		music4 = null,
		music5 = null,
		lastsfx = null;

	public int SoundAvailable;
	
	private Display   display;
	private Timer timer;
	private Main_TimerTask task;
	
	Command leftCommand;
	Command rightCommand;
	/**
	 * Holds the command state the current soft keys were built for. It is -1 until SortLabels
	 * first runs, so that first run has no old commands to remove.
	 */
	int lastcommand=-1;

	public final Game_Draw canvas;
	public Alert mainalert;

	/**
	 * Set to 1 by the first startApp, so a later resume does not create the players again.
	 */
	public int GameInterrupted=0;
	public int VibraTime=0;
	
	private static Image img;

	public void Vibrate(int time) {
		if(canvas.VibraAvailable != 0) {

			try {
				display.vibrate(time);
			}
			catch (Exception e) {}
		}
	}

	public Casper_K700i() {
		
		timer = new Timer();
		
		task = new Main_TimerTask(this);
		// The task starts with no delay and repeats every 10 ms, before the canvas exists. run
		// skips all work until initit hands it the canvas.
		timer.schedule(task, 0, 10);
		
		display=Display.getDisplay(this);

		canvas = new Game_Draw();
		task.initit(canvas);
	}

	public void startApp() {
		
		if(GameInterrupted != 0) {
			return;
		}
		
		GameInterrupted = 1;
		display.setCurrent(canvas);
		canvas.setCommandListener(this);

		SoundAvailable = 1;
		try {
			music1 = Manager.createPlayer(canvas.getClass().getResourceAsStream("/03_casper_story_cutscene_4ch.mid"), "audio/midi");
			music2 = Manager.createPlayer(canvas.getClass().getResourceAsStream("/01_casper_ingame1_4ch.mid"), "audio/midi");
			music3 = Manager.createPlayer(canvas.getClass().getResourceAsStream("/02_casper_ingame2_4ch.mid"), "audio/midi");
			music4 = Manager.createPlayer(canvas.getClass().getResourceAsStream("/04_casper_title_4ch.mid"), "audio/midi");
			music5 = Manager.createPlayer(canvas.getClass().getResourceAsStream("/06_casper_bosstune_4ch.mid"), "audio/midi");
		}
		catch(Exception e) {
			// If creating any player throws, sound is marked unavailable, and PlaySound then
			// starts nothing.
			SoundAvailable = 0;
			System.out.println("couldnt load the samples - no sound available");
		}
	}
	
	public void pauseApp() {
		canvas.reset();
	}

	public void destroyApp(boolean unconditional) {

		System.out.println("And relax...");
		timer.cancel();
	}

	public void commandAction(Command c, Displayable s) {

	       	int commandType = c.getCommandType();
		
		// BACK is the left key. In states 1 and 3 it acts as fire. EXIT, the right key, asks for
		// the pause screen in state 2 or for the game in state 3.
		if (commandType == Command.BACK) {

			System.out.println("Command.BACK - lastcommand = " + lastcommand);

			if(lastcommand == 1) {
				canvas.key_fire=1;	
			}
			if(lastcommand == 3) {
				canvas.key_fire=1;	
			}
		}
		if (commandType == Command.EXIT) {

			System.out.println("Command.EXIT - lastcommand = " + lastcommand);

			if(lastcommand == 2) {
				canvas.LoopModeWanted=Game_Draw.PAUSESCREEN;	
			}
			if(lastcommand == 3) {
				canvas.LoopModeWanted=Game_Draw.GAME;	
			}
		}
	}

	      static class Main_TimerTask extends TimerTask {

		private final Casper_K700i midlet;
		private Game_Draw gcanvas;

		public Main_TimerTask(Casper_K700i midlet) {
			this.midlet = midlet;
			this.gcanvas = null;
		}

		final public void initit(Game_Draw arg) {
			gcanvas = arg;
		}

		final public void run() {

	              if(gcanvas != null) {

				if(midlet.canvas.commandwanted!=midlet.lastcommand)
				{
					midlet.SortLabels();
					midlet.lastcommand = midlet.canvas.commandwanted;
				}
				// A value of -1 only stops the current track. Values 1 to 5 stop it and loop
				// music1 to music5. Resetting the field to 0 keeps the request from repeating on
				// the next tick.
				if(midlet.canvas.musicwanted != 0) {
					if(midlet.canvas.musicwanted == -1) {
						midlet.PlaySound(null);
					}
					if(midlet.canvas.musicwanted == 1) {
						midlet.PlaySound(null);
						midlet.PlaySound(midlet.music1);
					}
					if(midlet.canvas.musicwanted == 2) {
						midlet.PlaySound(null);
						midlet.PlaySound(midlet.music2);
					}
					if(midlet.canvas.musicwanted == 3) {
						midlet.PlaySound(null);
						midlet.PlaySound(midlet.music3);
					}
					if(midlet.canvas.musicwanted == 4) {
						midlet.PlaySound(null);
						midlet.PlaySound(midlet.music4);
					}
					if(midlet.canvas.musicwanted == 5) {
						midlet.PlaySound(null);
						midlet.PlaySound(midlet.music5);
					}
					midlet.canvas.musicwanted = 0;
				}
				if(midlet.canvas.vibrawanted != 0) {

					if(midlet.canvas.VibraOnOff != 0) {
						// The request is multiplied by 128, so a value of 3 vibrates for 384 ms.
						// Nothing happens when the player has turned vibration off.
						midlet.Vibrate(midlet.canvas.vibrawanted << 7);
					}
					midlet.canvas.vibrawanted = 0;
				}
				// The canvas's alert is shown for 5 seconds. The field is then cleared so the
				// alert appears once.
				if(midlet.canvas.gamealert != null) {
					midlet.mainalert = midlet.canvas.gamealert;
					midlet.display.setCurrent(midlet.mainalert);
					midlet.mainalert.setTimeout(5000);
					midlet.canvas.gamealert = null;
				}
				
				if(midlet.canvas.key_exit != 0) {
					midlet.destroyApp(false);
					midlet.notifyDestroyed();
				}

				gcanvas.repaint();
			}
		}
	}

	public void PlaySound(Player soundtoplay) {
		// A null player means stop. The looping track is stopped, deallocated and forgotten, even
		// when sound is off.
		if(soundtoplay == null) {
			if(lastsfx!=null) {
				// deallocate last loop
				stopsfx(lastsfx);
			}
		       	lastsfx = null;
			return;
		}
		if (SoundAvailable != 0) {
			if(canvas.SoundOnOff != 0) {
				try {
					// stop current sfx..
					if (lastsfx != null) {
						// stop last sound
						lastsfx.stop();

						// Restarting the same player keeps its resources. A player is only
						// deallocated, and the new one realized, when the track changes.
						if (lastsfx != soundtoplay) {
							lastsfx.deallocate();
						}
					}
					if (soundtoplay != null) {
						if(lastsfx != soundtoplay) {
							soundtoplay.realize();
						}
						// set repeats to infinite (-1)
						soundtoplay.setLoopCount(-1);
						// and play
						soundtoplay.start();
					}

					lastsfx = soundtoplay;
				}
				catch (Exception ex) {
					System.out.println("sfx error " + ex.toString());
				}
			}
		}
	}

	public static final void stopsfx(Player pr) {
		try {
			pr.stop();
			pr.deallocate();
		} catch (MediaException e) {
		}
	}

	/**
	 * Rebuilds both soft keys with blank labels by default. The left key reads Ok in states 1 and
	 * 3. The right key takes text entry 84 in state 2 and entry 7 in state 3.
	 */
	public void SortLabels()
	{
		if(lastcommand != -1) {
			canvas.removeCommand(leftCommand);
			canvas.removeCommand(rightCommand);
		}

		leftCommand = new Command(" ", Command.BACK, 3);
		rightCommand = new Command(" ", Command.EXIT, 2);

		if (canvas.commandwanted==1)
		{
			leftCommand = new Command("Ok", Command.BACK, 2);
		}
		if (canvas.commandwanted==2)
		{
			rightCommand = new Command(canvas.text[84], Command.EXIT, 3);
		}
		if (canvas.commandwanted==3)
		{
			leftCommand = new Command("Ok", Command.BACK, 2);
			rightCommand = new Command(canvas.text[7], Command.EXIT, 3);
		}

		canvas.addCommand(leftCommand);
		canvas.addCommand(rightCommand);

		System.out.println("commandwanted - " + canvas.commandwanted);
	}
}
