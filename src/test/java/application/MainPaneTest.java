/*
 * Covers the main window from start to game end: the spread and the deal, quitting and winning
 * with the statistics that follow, the score panel's clips, the table's stacking order, resizing
 * with the size kept in the config, and the test-mode console. Each test starts the program fresh
 * through FxTest.start. Modal confirmations are opened with later and answered with answer. Two
 * tests write the config and start a second MainPane to check what is read back.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import javafx.animation.Animation;
import javafx.scene.control.ButtonType;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/** The main window: start, new game, game end, statistics, score panel, table, resizing, test mode. */
class MainPaneTest extends FxTest {

	@Test
	void startSpreadsThenNewDeals() throws Exception {
		start("");
		assertTrue(get(() -> M.newBtn.isVisible()));
		deal();
		fx(() -> {
			for (int col = 0; col < 7; col++) {
				ArrayList<Card> al = G.cols.get(col);
				// Column col holds col + 1 cards with only the last one face up, 28 cards in all,
				// and the other 24 stay in the stock.
				assertEquals(col + 1, al.size());
				for (int row = 0; row <= col; row++)
					assertEquals(row == col, al.get(row).turned);
			}
			assertEquals(24, G.bank.size());
			assertEquals(Game.PLAYING, G.game_state);
			assertEquals(Animation.Status.RUNNING, G.eTimer.getStatus()); // the clock runs
			assertEquals(Integer.toString(G.gamenr), M.scorePanel.gamenr.getText());
			assertEquals("52", M.scorePanel.cleft.getText());
			assertTrue(M.quitBtn.isVisible() && !M.newBtn.isVisible());
		});
	}

	@Test
	void quitCountsALossAndClosingStatisticsBringsNewBack() throws Exception {
		start("");
		deal();
		fx(() -> G.elapsedTime = 90); // the clock of the game that ends
		// Quit waits for a confirmation, so it runs through later, and answer presses OK.
		later(() -> press(M.quitBtn));
		fx(() -> answer(ButtonType.OK));
		waitFor(() -> G.game_state == Game.GAMEOVER);
		fx(() -> {
			assertEquals(1, G.losses);
			assertEquals(-1, G.currStreak);
			assertTrue(G.wlTrend.endsWith("0"));
			assertTrue(M.statDlg.isShowing());
			// values[6] holds the losses and values[4] the current streak, in the order showValues
			// fills them.
			assertEquals("1", M.statDlg.values[6].getText());
			assertEquals("-1", M.statDlg.values[4].getText());
			assertFalse(M.statDlg.remark.getText().isEmpty());
			assertFalse(M.newBtn.isVisible());
			// OK hides the statistics, which collects the cards and brings New back.
			press(M.statDlg.OKBtn);
			assertTrue(M.newBtn.isVisible());
		});
		// Waits for the cards to be collected before dealing again.
		waitFor(() -> G.moveTimer.getStatus() == Animation.Status.STOPPED);
		deal();
		assertEquals(24, (int) get(() -> G.bank.size()));
		// A new deal starts from startScore and is not lowered by the 90 seconds set above.
		assertEquals(G.startScore, (int) get(() -> G.score)); // not the last game's clock
	}

	@Test
	void lastCardHomeWinsAndPlaysAWinClip() throws Exception {
		start("");
		deal();
		Card last = get(() -> {
			clearColumns();
			G.bank.clear();
			// All cards but the king of diamonds go home with their pile values set, and the king
			// lies alone in column 0, so its double-click ends the game.
			for (Card c : G.origdeck)
				if (!c.cval.equals("D13")) {
					G.dumpValue[c.si] = c.value;
					G.cardToDump(c);
				}
			return put(0, "D13");
		});
		fx(() -> mouse(last, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 2, 0, 0));
		waitFor(() -> G.game_state == Game.GAMEOVER);
		fx(() -> {
			assertEquals(52, G.dump.size());
			assertEquals(1, G.wins);
			assertEquals(1, G.currStreak);
			assertEquals(1, G.winStreak);
			assertEquals(G.score, G.highScore);
			// The win sets the high score to this game's score.
			assertTrue(G.highScore > 0);
			assertTrue(M.video.getSource().endsWith("win01.mp4"));
			assertTrue(M.statDlg.isShowing());
		});
	}

	@Test
	void statisticsShowAndResetAfterConfirmation() throws Exception {
		start("");
		fx(() -> {
			G.wins = 3;
			G.losses = 1;
			G.highScore = 1200;
			G.currStreak = 2;
			G.wlTrend = "0111";
			press(M.statBtn);
			assertEquals("3", M.statDlg.values[5].getText());
			// 3 wins of 4 games give 3 * 100 / 4 = 75 %.
			assertEquals("75 %", M.statDlg.values[7].getText());
			assertEquals("0111", M.statDlg.trend.getText());
		});
		// Reset shows a confirmation that waits for an answer, so it runs through later.
		later(() -> press(M.statDlg.resetBtn));
		fx(() -> answer(ButtonType.OK));
		fx(() -> {
			// resetStat sets each of these to 0.
			assertEquals(0, G.wins + G.losses + G.highScore + G.currStreak);
			assertEquals("", G.wlTrend);
			assertEquals("0", M.statDlg.values[5].getText());
			assertEquals("0 %", M.statDlg.values[7].getText());
		});
	}

	@Test
	void scorePanelPlaysClipsAndMovesAside() throws Exception {
		start("");
		fx(() -> {
			press(M.scorePanel);
			assertTrue(M.mediaView.isVisible());
			assertTrue(M.video.getSource().endsWith("win01.mp4"));
			// A secondary press moves the score panel to x 20.
			press(M.scorePanel, MouseButton.SECONDARY);
			assertEquals(20, M.scorePanel.getLayoutX());
		});
		// a video folder without clips
		File[] clips = new File("res/video").listFiles(), aside = new File[clips.length];
		// The clips go to target and come back in finally, even when an assertion fails.
		for (int i = 0; i < clips.length; i++)
			clips[i].renameTo(aside[i] = new File("target", clips[i].getName()));
		try {
			start("");
			assertTrue(get(() -> G.gameFile != null)); // the start went on past the clips
			fx(() -> {
				press(M.scorePanel);
				// With no clips, pressing the panel shows no video.
				assertFalse(M.mediaView.isVisible());
			});
		}
		finally {
			for (int i = 0; i < clips.length; i++)
				aside[i].renameTo(clips[i]);
		}
	}

	@Test
	void rightClicksShowAndHideTheTable() throws Exception {
		start("");
		fx(() -> {
			press(M.bgImage, MouseButton.SECONDARY);
			// A secondary press on the background sends it to the back; a secondary press on Exit
			// brings it to the front, over the board.
			assertEquals(0, M.getChildren().indexOf(M.bgImage));
			press(M.exitBtn, MouseButton.SECONDARY);
			assertEquals(M.getChildren().size() - 1, M.getChildren().indexOf(M.bgImage));
		});
	}

	@Test
	void resizingLaysOutTheWindowAgain() throws Exception {
		start("");
		fx(() -> M.stage.setWidth(1000));
		// sceneW updates after the resize and drops below 1225 before the layout is checked.
		waitFor(() -> M.sceneW < 1225);
		fx(() -> {
			assertEquals(M.sceneW - 350, M.statBtn.getLayoutX());
			assertEquals(M.sceneW, B.bWidth);
			// For example, with sceneW 40 px above minScW, dX is 40 / 20 + 90 = 92.
			assertEquals((M.sceneW - M.minScW) / 20 + 90, B.dX);
			M.sceneW = 1320;
			M.sceneH = 910;
			G.writeConfig(); // as Exit does
		});
		start(""); // opens at the saved size
		fx(() -> {
			assertEquals(1320, M.scene.getWidth());
			// At 1320 px the panels shift by the width beyond minScW, divided by 2.53 for the
			// score panel and by 1.46 for the navigator.
			assertEquals(288 + (1320 - M.minScW) / 2.53, M.scorePanel.getLayoutX());
			assertEquals(750, M.scorePanel.getLayoutY());
			assertEquals(195 + (1320 - M.minScW) / 1.46, M.navPanel.getLayoutX());
		});
	}

	@Test
	void testModeListsHeapsAndMovesInTheConsole() throws Exception {
		start("TEST");
		assertTrue(get(() -> M.console.isShowing()));
		deal();
		// Releasing on the top card of the 24 draws three, leaving 21.
		fx(() -> mouse(G.bank.get(23), MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 1, 0, 0));
		waitFor(() -> G.mTimer.getStatus() == Animation.Status.STOPPED);
		fx(() -> {
			// Secondary presses on Statistics and About write the heaps and the move count to the
			// console, and the Test button hides it.
			press(M.statBtn, MouseButton.SECONDARY);
			String s = M.console.area.getText();
			assertTrue(s.contains("Bank size: 21") && s.contains("Preview size: 3"), s);
			press(M.aboutBtn, MouseButton.SECONDARY);
			assertTrue(M.console.area.getText().contains("moves=1"));
			press(M.testBtn);
			assertFalse(M.console.isShowing());
		});
	}
}
