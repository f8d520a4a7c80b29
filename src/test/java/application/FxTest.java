package application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Runs the program as Main does, on the FX toolkit, from the repository root, and drives it with
 * mouse events on its own nodes. The player's own Klondike.cfg and Klondike.game are put aside
 * while the tests run, and what the tests write is removed.
 */
abstract class FxTest {
	static final File CFG = new File(Game.cfgFileName), SAVED = new File(Game.gameFileName);
	static final File CFG_ASIDE = new File("target", Game.cfgFileName), SAVED_ASIDE = new File("target", Game.gameFileName);
	static final PrintStream OUT = System.out, ERR = System.err;
	final List<Game> games = new ArrayList<>();
	MainPane M;
	Game G;
	BoardPane B;

	@BeforeAll
	static void startFx() {
		try {
			Platform.startup(() -> {});
		}
		catch (IllegalStateException started) {
		}
		Platform.setImplicitExit(false);
		CFG.renameTo(CFG_ASIDE);
		SAVED.renameTo(SAVED_ASIDE);
	}

	@AfterAll
	static void restoreFiles() {
		CFG_ASIDE.renameTo(CFG);
		SAVED_ASIDE.renameTo(SAVED);
	}

	@AfterEach
	void cleanUp() {
		fx(() -> {
			new ArrayList<>(Window.getWindows()).forEach(Window::hide);
			for (Game g : games) {
				g.exitDone = true; // no config written at exit
				g.eTimer.stop();
				if (g.M.mediaPlayer != null)
					g.M.mediaPlayer.dispose();
			}
		});
		System.setOut(OUT);
		System.setErr(ERR);
		CFG.delete();
		SAVED.delete();
	}

	/** Builds MainPane on a Stage as Main does and waits until the cards are spread. */
	MainPane start(String arg) throws Exception {
		M = get(() -> {
			Stage stage = new Stage();
			MainPane m = new MainPane(arg, stage);
			stage.show();
			return m;
		});
		G = M.G;
		B = M.B;
		games.add(G);
		waitFor(() -> !G.spreadSw);
		return M;
	}

	/** Starts a new game with the New button and waits until the deal has finished. */
	void deal() throws Exception {
		fx(() -> press(M.newBtn, MouseButton.PRIMARY));
		waitFor(() -> G.game_state == Game.PLAYING);
	}

	static void fx(Runnable r) {
		get(() -> {
			r.run();
			return null;
		});
	}

	static <T> T get(Callable<T> c) {
		FutureTask<T> task = new FutureTask<>(c);
		Platform.runLater(task);
		try {
			return task.get(30, TimeUnit.SECONDS);
		}
		catch (ExecutionException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs r on the FX thread without waiting: for a window that waits for an answer. */
	static void later(Runnable r) {
		Platform.runLater(r);
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!get(c)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	static void mouse(Node n, EventType<MouseEvent> type, MouseButton b, int clicks, double x, double y) {
		Event.fireEvent(n, new MouseEvent(type, x, y, x, y, b, clicks, false, false, false, false,
				b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY, false, false, true, null));
	}

	static void press(Node n, MouseButton b) {
		mouse(n, MouseEvent.MOUSE_PRESSED, b, 1, 0, 0);
	}

	static void press(Node n) {
		press(n, MouseButton.PRIMARY);
	}

	/** Presses the button of the confirmation window that is showing. */
	static void answer(ButtonType type) {
		for (Window w : new ArrayList<>(Window.getWindows()))
			if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
				((Button) ((DialogPane) w.getScene().getRoot()).lookupButton(type)).fire();
	}

	/** Drags a card with the mouse so that its corner lands at x, y on the board. */
	static void drag(Card c, double x, double y) {
		fx(() -> {
			Point2D p = c.localToScene(5, 5);
			double toX = p.getX() + x - c.getLayoutX(), toY = p.getY() + y - c.getLayoutY();
			mouse(c, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, p.getX(), p.getY());
			mouse(c, MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 1, toX, toY);
			mouse(c, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 1, toX, toY);
		});
	}

	Card card(String cval) {
		return G.origdeck.stream().filter(c -> c.cval.equals(cval)).findFirst().get();
	}

	/** Lays a card face up on top of a column, taking it from wherever it lies (FX thread). */
	Card put(int col, String cval) {
		Card c = card(cval);
		G.bank.remove(c);
		G.preview.remove(c);
		G.cols.forEach(l -> l.remove(c));
		c.col = col;
		c.turn(true, true);
		G.cardToColumn(c);
		G.checkAll();
		return c;
	}

	/** Empties the columns, so that a test lays out its own cards (FX thread). */
	void clearColumns() {
		G.cols.forEach(List::clear);
	}
}
