package application;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

//**************************************************************************************************
//  plays the sound effects res/sounds/<type>.wav, each on a thread of its own
//**************************************************************************************************
public class SoundPlayer {
	String slib; // sounds folder
	String[] sTypes; // file names by sound type

	public SoundPlayer(String lib, String[] types) {
		slib = lib;
		sTypes = types;
	} // SoundPlayer

	//-------------------------------------------
	//  play sound |type| at |volume| dB; with |wait| 
	//  the call returns when the sound is done
	//-------------------------------------------
	public Thread play(int type, boolean wait, float volume) {
		Thread t = new Thread() {
			public void run() {
				// opened here too, so that the game never waits for the sound line
				try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(slib + sTypes[type] + ".wav"));
						Clip clip = AudioSystem.getClip()) {
					clip.open(in);
					if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
						FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
						// kept within the control's range; a muted slider gives -Infinity
						gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), volume)));
					}
					// closed only when the clip has stopped itself: closing a clip that is still
					// stopping holds up every other clip for seconds
					CountDownLatch stopped = new CountDownLatch(1);
					clip.addLineListener(e -> {
						if (e.getType() == LineEvent.Type.STOP)
							stopped.countDown();
					});
					clip.start();
					stopped.await(clip.getMicrosecondLength() / 1000 + 1000, TimeUnit.MILLISECONDS);
				}
				catch (Exception e) {
					// no audio line or no sound file: the game goes on without sound
					System.err.println("No sound: " + e);
				}
			}
		};
		t.start();
		if (wait) {
			try {
				t.join();
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return t;
	} // play

} // SoundPlayer
