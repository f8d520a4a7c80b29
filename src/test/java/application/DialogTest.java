/*
 * Drives the settings dialog, the deck, back and background choosers and the About and Help
 * windows with mouse events, then checks Game fields and images. Presses that open a window which
 * waits for an answer go through later, so the FX thread is free when the next fx step presses
 * inside that window. One test writes the config and starts the program again to check that the
 * choices are kept.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/** Settings with sound, the deck, back and background choosers, About and Help. */
class DialogTest extends FxTest {
	/** Where the stand-in sound device (stubs/asound.conf) writes what is played. */
	static final File PLAYED = new File("/tmp/klondike-sound.raw");

	@Test
	void settingsApplyOnOkAndTestSoundPlays() throws Exception {
		start("");
		fx(() -> press(M.settingsBtn));
		DialogSettings S = M.settingsDlg;
		// Removed first, so a non-empty file proves that this press produced sound.
		PLAYED.delete();
		fx(() -> press(S.testBtn));
		// The thread is joined so that playback has ended before the file length is read.
		Thread played = G.sthread;
		played.join();
		assertTrue(PLAYED.length() > 0, "the stand-in device received no samples");
		fx(() -> {
			S.slider.setValue(50);
			mouse(S.slider, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 1, 0, 0);
			// Slider 50 of 100 gives about -6.02 dB, the value of 20·log10(0.5).
			assertEquals(-6.02, G.volume, 0.01);
			S.radio1.setSelected(true);
			S.check2.setSelected(true);
			S.soundCheck.setSelected(false);
			press(S.OKBtn);
			assertFalse(S.isShowing());
			assertEquals(1, G.nPrev);
			assertTrue(G.autoDump);
			assertFalse(B.btnDump.isVisible());
			assertFalse(G.soundsw);
			press(M.settingsBtn);
			press(S.testBtn);
			assertSame(played, G.sthread); // sound off: nothing played
			S.radio2.setSelected(true);
			press(S.cancelBtn);
			// Cancel drops the radio2 choice, so nPrev stays 1.
			assertEquals(1, G.nPrev);
		});
	}

	@Test
	void choosersApplyDeckBackAndBackgroundAndTheNextStartKeepsThem() throws Exception {
		start("");
		deal();
		fx(() -> press(M.settingsBtn));
		DialogSettings S = M.settingsDlg;
		later(() -> press(S.deckImg));
		// The chooser's image views carry the deck folder names as ids, so lookup finds the
		// deck_02 sample.
		fx(() -> press(S.deckDlg.pane.lookup("#deck_02")));
		later(() -> press(S.backImg));
		fx(() -> press(S.backDlg.pane.lookup("#B01")));
		fx(() -> {
			assertFalse(S.deckDlg.isShowing() || S.backDlg.isShowing());
			for (Card c : G.origdeck) {
				assertTrue(c.icon.getUrl().endsWith("deck_02/" + c.cval + ".png"));
				// Face-down cards show the chosen back, and face-up cards show their deck_02 face.
				assertTrue(c.getImage().getUrl().endsWith(c.turned ? "deck_02/" + c.cval + ".png" : "backs/B01.png"));
			}
			assertSame(G.origdeck.get(24).icon, S.deckImg.getImage());
			assertSame(G.backside, S.backImg.getImage());
		});
		later(() -> press(S.deckImg));
		fx(() -> press(S.deckDlg.cancelBtn));
		later(() -> press(S.bgImg));
		fx(() -> {
			press(S.bgDlg.next);
			press(S.bgDlg.bgImg);
			press(S.bgDlg.closeButton);
		});
		fx(() -> {
			assertEquals("deck_02", G.deckName);
			assertEquals("B01", G.backName);
			assertEquals(1, G.bgnr);
			// Written as at exit, so the start below reads the chosen deck, back and background
			// from the config.
			G.writeConfig();
		});
		start("");
		fx(() -> {
			assertEquals("deck_02", G.deckName);
			assertTrue(G.origdeck.get(0).icon.getUrl().contains("deck_02"));
			assertTrue(G.backside.getUrl().endsWith("B01.png"));
			assertEquals(1, G.bgnr);
		});
	}

	@Test
	void helpFromAboutShowsTheChosenLanguage() throws Exception {
		start("");
		fx(() -> {
			press(M.aboutBtn);
			assertTrue(M.aboutDlg.isShowing());
			press(M.aboutDlg.helpBtn);
			// Pressing Help closes About before the help window shows.
			assertFalse(M.aboutDlg.isShowing());
			assertTrue(M.help.isShowing());
			assertTrue(M.help.text.getText().startsWith("KLONDIKE - HELP"));
			press(M.settingsBtn);
			// Fires the language radio, so that after OK the help loads the other language's file
			// and title.
			M.settingsDlg.radios.fire();
			press(M.settingsDlg.OKBtn);
			press(M.aboutBtn);
			press(M.aboutDlg.helpBtn);
			assertTrue(M.help.text.getText().startsWith("KLONDIKE - HJÄLP"));
			assertTrue(M.help.getTitle().endsWith(" Hjälp"));
		});
	}
}
