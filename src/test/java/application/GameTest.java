/*
 * Tests single rules on a dealt board: stock draws and turning the waste back, drops onto columns,
 * double-clicks to the foundation, the dump button, peeking, the move navigator and a saved game
 * that resumes. Most tests clear the columns and lay out only the cards they need with put, then
 * act by firing mouse events at the cards. They wait for the move timers to stop before checking
 * heaps, score and messages.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import javafx.animation.Animation;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/** The game's rules and heaps, played with the mouse on the board. */
class GameTest extends FxTest {

	/**
	 * The stock draws on a mouse release on its top card, the last one in G.bank.
	 */
	void clickStock() {
		fx(() -> mouse(G.bank.get(G.bank.size() - 1), MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 1, 0, 0));
	}

	/**
	 * Fires a single press whose click count is 2, the form of a double-click.
	 */
	void doubleClick(Card c) {
		fx(() -> mouse(c, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 2, 0, 0));
	}

	@Test
	void stockDrawsThreeEvenWhenClickedAgainInFlightAndTakesTheWasteBack() throws Exception {
		start("");
		deal();
		clickStock();
		waitFor(() -> G.mCard != null); // the first card is in flight
		// This click lands while the first draw is still moving. 24 - 6 = 18 cards in the stock
		// and 6 in the waste show that both draws of three finished.
		clickStock();
		waitFor(() -> G.mTimer.getStatus() == Animation.Status.STOPPED);
		fx(() -> {
			assertEquals(18, G.bank.size());
			assertEquals(6, G.preview.size());
			// Every waste card is face up, on heap 'P', and at x B.colX.
			G.preview.forEach(c -> assertTrue(c.heap == 'P' && c.turned && c.getLayoutX() == B.colX));
		});
		// Draws until the stock is empty; get reads the size on the FX thread.
		while (get(() -> G.bank.size()) > 0) {
			clickStock();
			waitFor(() -> G.mTimer.getStatus() == Animation.Status.STOPPED);
		}
		fx(() -> {
			assertTrue(B.bankFlip.isVisible());
			// Turning the waste back returns all 24 cards to the stock.
			press(B.bankFlip);
			assertEquals(24, G.bank.size());
			assertEquals(0, G.preview.size());
		});
	}

	@Test
	void dropsFollowTheRulesUpToTheRightEdge() throws Exception {
		start("");
		deal();
		Card queen = get(() -> {
			clearColumns();
			put(0, "H13");
			put(6, "D13");
			return put(1, "S12");
		});
		drag(queen, B.mx[2], B.colY + 10); // an empty column takes only a king
		fx(() -> {
			// The refused queen goes back to column 1's x, and the message is shown.
			assertEquals(B.mx[1], queen.getLayoutX());
			assertEquals("Not a legal move!", M.message.getText());
		});
		drag(queen, B.mx[0], B.colY + 30);
		fx(() -> {
			assertEquals(2, G.cols.get(0).size());
			assertEquals(0, G.cols.get(1).size());
			// Expected score: the start score less 1 for the move and less one point for each 3
			// seconds elapsed, using integer division.
			assertEquals(G.startScore - 1 - G.elapsedTime / 3, G.score);
		});
		drag(queen, B.colX + 6.7 * B.dX, B.colY + 30); // right of the last column's middle
		// The queen lies second in column 6, on the king of diamonds.
		fx(() -> assertEquals(queen, G.cols.get(6).get(1)));
	}

	@Test
	void doubleClickSendsACardHomeAfterARefusal() throws Exception {
		start("");
		deal();
		Card three = get(() -> {
			clearColumns();
			put(1, "S01");
			// With the foundation empty, the three of spades cannot go home, so its double-click
			// is refused.
			return put(0, "S03");
		});
		doubleClick(three);
		assertEquals("Not a legal move!", get(() -> M.message.getText()));
		Card ace = card("S01");
		doubleClick(ace);
		drag(ace, B.mx[2], B.colY + 10); // grabbed on its way home
		waitFor(() -> G.dump.size() == 1);
		fx(() -> {
			assertEquals('D', ace.heap);
			// One card home leaves 51.
			assertEquals(51, G.cardsLeft);
			// Back undoes the move home, and the drag below sends the ace to the dump again.
			press(M.navPanel.backBtn);
		});
		drag(ace, B.dumpX, B.cardY); // the card can be dragged again
		waitFor(() -> G.dump.size() == 1);
	}

	@Test
	void dumpButtonClearsAllFittingCards() throws Exception {
		start("");
		deal();
		fx(() -> {
			clearColumns();
			// Column 0 holds the five of spades under the two of hearts, and column 1 holds the
			// ace of hearts. The button is expected to send both hearts home and leave the five.
			put(0, "S05");
			put(0, "H02");
			put(1, "H01");
			press(B.btnDump);
		});
		waitFor(() -> G.dump.size() == 2 && G.dumpTimer.getStatus() == Animation.Status.STOPPED);
		fx(() -> {
			// dumpValue[0] of 2 shows the hearts pile up to the two, with 50 cards left.
			assertEquals(2, G.dumpValue[0]);
			assertEquals(50, G.cardsLeft);
			assertEquals("50", M.scorePanel.cleft.getText());
			press(M.navPanel.backBtn);
			// Back lays the two on the five again.
			assertEquals(card("H02"), G.cols.get(0).get(1));
			assertTrue(card("S05").turned); // it lay face up before
		});
	}

	@Test
	void rightClickPeeksAtAFaceDownCard() throws Exception {
		start("");
		deal();
		fx(() -> {
			// The first card of column 6 lies face down after the deal. A secondary press shows it
			// with its details, and the release turns it face down again.
			Card c = G.cols.get(6).get(0);
			press(c, MouseButton.SECONDARY);
			assertTrue(c.turned);
			assertTrue(M.message.getText().startsWith("card=" + c.cval + " heap=C"));
			mouse(c, MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, 1, 0, 0);
			assertFalse(c.turned);
		});
	}

	@Test
	void navigatorUndoesAndRedoesMoves() throws Exception {
		start("");
		deal();
		Card queen = get(() -> {
			clearColumns();
			put(0, "H13");
			return put(1, "S12");
		});
		drag(queen, B.mx[0], B.colY + 30);
		Navigator N = M.navPanel;
		fx(() -> {
			// The mark is set after the move, so going to the mark replays it after reset has
			// undone everything and set moveNr to -1.
			press(N.markBtn);
			press(N.backBtn);
			assertEquals(1, queen.col);
			press(N.forwardBtn);
			assertEquals(0, queen.col);
			press(N.resetBtn);
			assertEquals(1, queen.col);
			assertEquals(-1, G.moveNr);
			press(N.gomarkBtn);
			assertEquals(0, queen.col);
			assertEquals(G.cols.get(0).get(1), queen);
		});
	}

	@Test
	void savedGameResumesWithItsScoreAndCardsLeft() throws Exception {
		start("");
		deal();
		int[] saved = get(() -> {
			for (String ace : new String[] { "H01", "S01", "C01", "D01" }) {
				Card c = card(ace);
				G.bank.remove(c);
				G.cols.forEach(l -> l.remove(c));
				// The pile value is set before cardToDump, so each suit's foundation holds its
				// ace.
				G.dumpValue[c.si] = 1;
				G.cardToDump(c);
			}
			// as Exit's Yes does
			G.eTimer.stop();
			G.saveGame();
			G.writeConfig();
			// Score plus elapsedTime / 3 cancels the time deduction, so the comparison after the
			// restart does not depend on how long the clock ran.
			return new int[] { G.gamenr, G.score + G.elapsedTime / 3, G.bank.size() };
		});
		start("");
		// The second start resumes the saved game; the test waits until restart is false.
		waitFor(() -> !G.restart);
		fx(() -> {
			assertEquals(Game.PLAYING, G.game_state);
			assertEquals(saved[0], G.gamenr);
			assertEquals(saved[1], G.score + G.elapsedTime / 3);
			assertEquals(saved[2], G.bank.size());
			assertEquals(48, G.cardsLeft);
			assertEquals("48", M.scorePanel.cleft.getText());
			assertEquals(4, G.dump.size());
			// Resuming removes the saved game file.
			assertFalse(SAVED.exists());
		});
	}
}
