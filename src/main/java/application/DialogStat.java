/*
 * Modal statistics window that reads its figures from the Game counters and writes them into a
 * column of value labels. setup must run before each showing: it places the window beside the main
 * window, fills the values through showValues and, at a game's end, picks a random remark and sets
 * gameOver. The Reset button asks for confirmation and then zeroes the counters in Game itself.
 * Hiding the window, by OK or any other way, runs hiddenHandler, which gathers the cards once if
 * gameOver was set.
 */
package application;

import java.awt.Dimension;
import java.util.Optional;
import java.util.Random;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

//**************************************************************************************************
//  statistics: scores, streaks, totals and trend; at a game's end also a remark, and closing the
//  dialog then gathers the cards for a new game
//**************************************************************************************************
public class DialogStat extends Stage {
	MainPane M;
	Game G;
	Texts T;
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(300, 420);

	Label lblA, lblS, lblH, lblT; // headings
	Label a1Label, a2Label, s1Label, s2Label, s3Label, h1Label, h2Label, h3Label;
	// last, high, winning, losing, present, wins, losses, ratio
	double[] rowY = { 35, 55, 110, 130, 150, 205, 225, 245 };
	/**
	 * values[i] sits at rowY[i], level with the text label of the same row, so the order of rowY,
	 * the order of the labels in init and the order of v in showValues must stay the same.
	 */
	Label[] values = new Label[8];
	Label trend; // results, oldest first: 1 a win, 0 a loss
	Label remark;
	Button resetBtn;
	Button OKBtn = new Button("OK");

	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	Cursor hand = Cursor.HAND;
	Random rn = new Random();
	/**
	 * Cleared by hiddenHandler before it collects the cards, so hiding the same window again does
	 * not collect a second time.
	 */
	boolean gameOver; // opened at a game's end

	public DialogStat(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		T = M.T;
		stage = this;
		try {
			init();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	} // DialogStat

	/**
	 * setOnHidden and the button filters use hiddenHandler and pressedHandler, which are already
	 * set here because field initializers run before the constructor body.
	 */
	private void init() throws Exception {
		setTitle(T.get(2));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		setOnHidden(hiddenHandler);

		lblA = label(T.get(44), 12, 10, comic13b);
		a1Label = label(T.get(45), 25, rowY[0], comic12);
		a2Label = label(T.get(46), 25, rowY[1], comic12);
		lblS = label(T.get(47), 12, 85, comic13b);
		s1Label = label(T.get(48), 25, rowY[2], comic12);
		s2Label = label(T.get(49), 25, rowY[3], comic12);
		s3Label = label(T.get(50), 25, rowY[4], comic12);
		lblH = label(T.get(51), 12, 180, comic13b);
		h1Label = label(T.get(52), 25, rowY[5], comic12);
		h2Label = label(T.get(53), 25, rowY[6], comic12);
		h3Label = label(T.get(54), 25, rowY[7], comic12);
		lblT = label(T.get(55), 12, 275, comic13b);
		// The value labels start empty at x 150, in line with each row's text, and showValues
		// fills them in.
		for (int i = 0; i < values.length; i++)
			values[i] = label("", 150, rowY[i], comic12);

		trend = label("", 25, 298, Font.font("Monospaced", 10));
		trend.setWrapText(true);
		trend.setPrefWidth(250);
		remark = label("", 12, 350, comic12);

		resetBtn = new Button(T.get(56));
		resetBtn.relocate(60, 380);
		resetBtn.setPrefWidth(80);
		resetBtn.setId("RESET");
		OKBtn.relocate(170, 380);
		OKBtn.setPrefWidth(55);
		OKBtn.setId("OK");
		// Both buttons share one filter, which tells them apart by the ids set above.
		for (Button b : new Button[] { resetBtn, OKBtn }) {
			b.setCursor(hand);
			b.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			pane.getChildren().add(b);
		}
	} // init

	private Label label(String s, double x, double y, Font f) {
		Label l = new Label(s);
		l.relocate(x, y);
		l.setFont(f);
		pane.getChildren().add(l);
		return l;
	} // label

	//-------------------------------------------
	//  fill in the values; |id| is "S" after a win
	//-------------------------------------------
	public void setup(boolean gameOver, String id) {
		setX(M.stage.getX() + 475);
		setY(M.stage.getY() + 200);
		this.gameOver = gameOver;
		// Any id other than "S" counts as a loss, and id must not be null.
		boolean won = id.equals("S");
		// The record note T.get(57) follows the high score only after a won game that set
		// G.newHigh; otherwise the empty string leaves the score bare.
		showValues(gameOver && won && G.newHigh ? T.get(57) : "");
		// The remark is cleared first, so an opening outside a game's end shows none. At a game's
		// end nextInt(9) gives 0 to 8, so a win picks one of texts 70 to 78, and nextInt(14) makes
		// a loss pick one of texts 79 to 92.
		remark.setText("");
		if (gameOver)
			remark.setText(won ? T.get(70 + rn.nextInt(9)) : T.get(79 + rn.nextInt(14)));
	} // setup

	private void showValues(String record) {
		// The ratio is a whole-number percentage, truncated: 3 wins and 1 loss give 300 / 4 = 75
		// %, 2 wins of 3 give 66 %; with no games it shows 0 % instead of dividing by zero.
		int games = G.wins + G.losses;
		String[] v = { "" + G.lastScore, G.highScore + record, "" + G.winStreak, "" + G.lossStreak,
				"" + G.currStreak, "" + G.wins, "" + G.losses,
				(games == 0 ? 0 : G.wins * 100 / games) + " %" };
		for (int i = 0; i < values.length; i++)
			values[i].setText(v[i]);
		trend.setText(G.wlTrend);
	} // showValues

	//-------------------------------------------
	//  clear the statistics after confirmation
	//-------------------------------------------
	private void resetStat() {
		// showAndWait blocks until the confirmation closes. Only OK clears the counters; Cancel or
		// closing the alert leaves every counter as it was. The alert opens 20 px right of this
		// window's corner and 150 px below it.
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setContentText(T.get(68));
		alert.setX(getX() + 20);
		alert.setY(getY() + 150);
		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent() && result.get() == ButtonType.OK) {
			G.highScore = G.lastScore = 0;
			G.wins = G.losses = 0;
			G.winStreak = G.lossStreak = G.currStreak = 0;
			G.wlTrend = "";
			// Refreshes the labels with no record note; the remark label is left as it was.
			showValues("");
		}
	} // resetStat

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			// Presses on nodes with any other id do nothing.
			switch (source.getId()) {
			case "RESET":
				resetStat();
				break;
			case "OK":
				// Hiding fires hiddenHandler, which gathers the cards if the window was opened at
				// a game's end.
				stage.hide();
				break;
			}
		}
	}; // pressedHandler

	//-------------------------------------------
	//  closed after a game's end: collect the cards
	//  and show the New button
	//-------------------------------------------
	EventHandler<WindowEvent> hiddenHandler = new EventHandler<WindowEvent>() {
		@Override
		public void handle(WindowEvent e) {
			// Runs on every hide, including closing from the title bar. Only a window opened with
			// gameOver true goes on to collectCards, and the flag is cleared first so that this
			// happens once.
			if (gameOver) {
				gameOver = false;
				G.collectCards();
			}
		}
	}; // hiddenHandler

} // DialogStat
