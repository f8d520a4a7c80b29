package application;

import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

//**************************************************************************************************	
public class MainPane extends Pane {
	Stage stage; // primary stage
	Scene scene;
	Pane root;
	BoardPane B;
	Game G;
	Texts T = new Texts();

	String cDir; // current working dir
	String glib; // images lib
	String bglib; // background images
	String vlib; // video clips
	String slib; // sounds
	String hlib; // help files

	DialogStat statDlg = null; // dialogs to show
	DialogSettings settingsDlg = null;
	DialogAbout aboutDlg = null;

	Point wPos = new Point(100, 100); // main window pos
	//--- metrics
	double stageW = 1241, stageH = 874; // main win
	/**
	 * The scene is kept 16 narrower and 39 lower than the stage, so the default 1241 x 874 stage
	 * gives a 1225 x 835 scene.
	 */
	double sceneW = stageW - 16, sceneH = stageH - 39;
	double minStW = 841, minStH = 714; // min 
	double maxStW = 1500, maxStH = 1000; // max 
	/**
	 * The same offsets give scene limits of 825 x 675 minimum and 1484 x 961 maximum.
	 */
	double minScW = minStW - 16, minScH = minStH - 39; // min scene
	double maxScW = maxStW - 16, maxScH = maxStH - 39; // max scene
	//--- positionable elements in the window
	double scoreX = 444, scoreY = sceneH - 160; // first pos on board
	double navX = 465; // nav panel pos
	//--- icons's panel
	int iconsHeight = 74;
	Pane iconPanel;
	ImageView newBtn; // buttons on the panel
	Image[] quitImg = new Image[2]; // two views of this button
	ImageView quitBtn;
	ImageView statBtn;
	ImageView settingsBtn;
	ImageView aboutBtn;
	ImageView exitBtn;
	Navigator navPanel; // navigation panel
	Image iLogo; // logo image
	ImageView logo; // logo view

	Label message; // main message line on the stage
	Font textFont = Font.font("Helvetica", FontWeight.NORMAL, 14);

	ScorePanel scorePanel;

	Image bgi; // selected background image

	ImageView bgImage = new ImageView();
	String[] bgThumbs;
	ArrayList<Image> bgList = new ArrayList<Image>();

	Cursor hand = Cursor.HAND;
	Cursor nohand = Cursor.DEFAULT;
	String bgColor = "#c0c0c0";

	HelpWindow help; // help window

	char lang = 'U';

	//--- video data
	Boolean videoSw = false;
	MediaPlayer mediaPlayer; // video clips player
	MediaView mediaView; // video clips canvas
	Media video;
	String[] winClips;
	String[] loseClips;
	int viw = 0; // win video nr
	int vil = 0; // lose video nr
	int vt = 1; // video type
	int verr; // video error code

	//--- testing only
	Boolean testSw = false;
	ImageView testBtn;
	MessageConsole console;
	Console outStream;
	PrintStream ps;

	//************************************************************************************************	

	public MainPane(String arg, Stage ps) {

		// arg must be non-null; only the exact text "TEST" turns on test mode.
		if (arg.equals("TEST")) {
			testSw = true;
			System.out.println("arg[0]: " + arg);
		}

		stage = ps;
		try {
			// An exception from init is printed and the constructor still returns, leaving the
			// pane built only up to the failing step.
			init();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	} // MainPane

	//-------------------------------------------
	//  distributes setup tasks among object 
	//  classes, intializes variables and starts
	//  the application 
	//-------------------------------------------
	void init() throws Exception {

		root = this; // the main pane
		setStyle("-fx-background-color: #808080;");

		//--- current dir
		String s = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Everything up to and including the last backslash is kept, so the res folders can be
		// appended directly. With no backslash li is -1 and nothing before "res/" is kept.
		int li = s.lastIndexOf("\\");
		cDir = s.substring(0, li + 1);
		// Only the images path carries the "file:" prefix because it is passed straight to Image
		// as a URL. The others are used as File paths, and bglib gets the prefix where it is used.
		glib = "file:" + cDir + "res/images/";
		bglib = cDir + "res/bg/";
		vlib = cDir + "res/video/";
		slib = cDir + "res/sounds/";
		hlib = cDir + "res/help/";

		G = new Game(this); // game controler

		scene = new Scene(this, sceneW, sceneH);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		stage.setScene(scene);
		stage.setMinWidth(minStW); // resize limits
		stage.setMinHeight(minStH); // 
		stage.setMaxWidth(maxStW);
		stage.setMaxHeight(maxStH);
		// The resize listeners are attached only when resizing is allowed, so a fixed-size window
		// never repositions its elements.
		stage.setResizable(G.resizeSw); // allow resizing

		if (G.resizeSw) {
			scene.widthProperty().addListener(widthListener);
			scene.heightProperty().addListener(heightListener);
		}
		stage.setX(wPos.x);
		stage.setY(wPos.y);
		//--- background image
		getBackgrounds();
		bgImage = new ImageView();
		bgImage.relocate(0, 0);
		bgImage.setId("BG");
		bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		setBgImage();
		getChildren().add(bgImage);
		//-------------------------------------
		//  create a pane for labels, 
		//  ucons and navigation panel 
		//-------------------------------------
		iconPanel = new Pane();
		// The icon strip keeps its startup width; resizeWindow moves the buttons but does not
		// resize the strip.
		iconPanel.setPrefSize(sceneW, iconsHeight);
		iconPanel.relocate(0, 0);
		getChildren().add(iconPanel);
		//--- first button
		newBtn = new ImageView(new Image(glib + "btnnew.png"));
		newBtn.relocate(25, 10);
		newBtn.setId("NEW");
		Tooltip.install(newBtn, new Tooltip(T.get(0)));
		newBtn.setCursor(hand);
		newBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		// New stays hidden until a game ends; newGame hides it again and shows Quit.
		newBtn.setVisible(false); // for the start
		iconPanel.getChildren().add(newBtn);
		//--- second button with two images used alternately
		quitImg[0] = new Image(glib + "btnquitE.png");
		quitImg[1] = new Image(glib + "btnquitS.png");
		// G.lang picks the button image, so it must be 0 or 1.
		quitBtn = new ImageView(quitImg[G.lang]);
		quitBtn.relocate(25, 11);
		quitBtn.setId("QUIT");
		Tooltip.install(quitBtn, new Tooltip(T.get(1)));
		quitBtn.setCursor(hand);
		quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		quitBtn.setVisible(false); // for the start
		iconPanel.getChildren().add(quitBtn);
		//--- next 4 buttons
		statBtn = new ImageView(new Image(glib + "btnstat.png"));
		statBtn.relocate(sceneW - 350, 11);
		statBtn.setId("STAT");
		Tooltip.install(statBtn, new Tooltip(T.get(2)));
		statBtn.setCursor(hand);
		statBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(statBtn);
		settingsBtn = new ImageView(new Image(glib + "btnsettings.png"));
		settingsBtn.relocate(sceneW - 280, 11);
		settingsBtn.setId("SETTINGS");
		Tooltip.install(settingsBtn, new Tooltip(T.get(3)));
		settingsBtn.setCursor(hand);
		settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(settingsBtn);
		aboutBtn = new ImageView(new Image(glib + "btnhelp.png"));
		aboutBtn.relocate(sceneW - 210, 11);
		aboutBtn.setId("ABOUT");
		Tooltip.install(aboutBtn, new Tooltip(T.get(4)));
		aboutBtn.setCursor(hand);
		aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(aboutBtn);
		exitBtn = new ImageView(new Image(glib + "btnexit.png"));
		exitBtn.relocate(sceneW - 80, 11);
		exitBtn.setId("EXIT");
		Tooltip.install(exitBtn, new Tooltip(T.get(5)));
		exitBtn.setCursor(hand);
		exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(exitBtn);
		//--- navigation panel
		navPanel = new Navigator(this);
		navPanel.setVisible(false); // for the start
		iconPanel.getChildren().add(navPanel);
		//--- show logo
		iLogo = new Image(glib + "name.png");
		logo = new ImageView(iLogo);
		logo.relocate(sceneW - 255, sceneH - 105);
		getChildren().add(logo);
		//--- setup board canvas		
		B = new BoardPane(this);
		B.relocate(0, iconsHeight);
		getChildren().add(B);
		//--- message label
		message = new Label();
		message.setPrefSize(sceneW - 290, 25);
		message.relocate(10, sceneH - 35);
		message.setStyle("-fx-border-color: black; -fx-background-color: white");
		message.setFont(textFont);
		message.setPadding(new Insets(0, 0, 0, 10));
		message.setText(T.get(7));
		getChildren().add(message);
		//--- setup scorelines
		scorePanel = new ScorePanel(this);
		scorePanel.relocate(scoreX, scoreY); // no score
		Tooltip.install(scorePanel, new Tooltip(T.get(69)));
		scorePanel.setId("SCORE");
		scorePanel.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(scorePanel);

		//--- prepare clips player and panel
		mediaView = new MediaView();
		mediaView.setVisible(false);
		mediaView.setId("VIDEO");
		mediaView.setCursor(hand);
		mediaView.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(mediaView);
		// get names of win and lose clips
		File f = new File(vlib);
		winClips = f.list(new WinFilter());
		// File.list returns null when the folder cannot be listed; with no clips the indexes stay 0.
		if (winClips != null && winClips.length > 0)
			viw = G.rn.nextInt(winClips.length);
		loseClips = f.list(new LoseFilter());
		if (loseClips != null && loseClips.length > 0)
			vil = G.rn.nextInt(loseClips.length);
		//--------------------------------
		if (testSw) {
			//--- testing only
			testBtn = new ImageView(new Image(glib + "btnhelp1.png"));
			testBtn.relocate(sceneW - 420, 11);
			testBtn.setId("TEST");
			testBtn.setCursor(hand);
			testBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			iconPanel.getChildren().add(testBtn);
			//--- redirect stdout to a MsgConsole window
			consoleMsg(String.format("win=%d lose=%d", winClips.length,
					loseClips.length));
			outStream = new Console(console.area);
			ps = new PrintStream(outStream, true);
			// From here on all System.out and System.err output, including stack traces, goes to
			// the console window.
			System.setOut(ps);
			System.setErr(ps);
			System.out.println("Testing System.out -> console window");
		}

		// checkSaved sets G.restart, so it must run before the restart test below.
		G.checkSaved(); //returns with 'restart'

		//--- init card positions partly in motion
		B.spreadCards(true);
		// The scene opens at the saved size, so its size listeners do not lay the window out at the start.
		if (G.resizeSw) resizeWindow();

		if (!G.restart)
			showMessage(T.get(7));

	} // init

	//***************************************************************************************************

	//*************************************************
	//  get background names for this theme
	//*************************************************

	public void getBackgrounds() {

		File f = new File(bglib);
		bgThumbs = f.list(new BgFilter());
		// Loading stops at the first thumbnail that fails, so bgList holds only the thumbnails
		// before it, in listing order.
		for (int i = 0; i < bgThumbs.length; i++) {

			String tbName = "file:" + bglib + bgThumbs[i];
			Image ibgt = new Image(tbName);
			if (ibgt.isError()) {
				break;
			}
			bgList.add(ibgt);
		}
	} // getBackgrounds

	//************************************************
	//  set this background image for the board area
	//  only when |newbgnr| changed
	//------------------------------------------------
	public void setBgImage() {

		// Nothing is reloaded unless the requested background differs from the shown one.
		if (G.newbgnr == G.bgnr)
			return;

		// Only the upper bound is checked; an out-of-range number falls back to the first
		// background, e.g. newbgnr 7 with 5 thumbnails becomes 0.
		if (G.newbgnr > bgThumbs.length - 1)
			G.newbgnr = 0;

		// Thumbnail names begin with "t", so dropping the first character gives the full image,
		// e.g. "tbg3.jpg" loads "bg3.jpg" from the same folder.
		String sbg = bgThumbs[G.newbgnr].substring(1); // remove "t" from fn
		bgi = new Image("file:" + bglib + sbg);
		bgImage.setImage(bgi);
		bgImage.setVisible(true);
		G.bgnr = G.newbgnr;

	} // setBgImage

	public void noMoves() {
		G.playSound(Game.S_ATTENTION, false); // no more moves sound
	} // noMoves
	//**************************************************************************
	//  end of game: sound, message, statistics and clip
	//**************************************************************************

	public void gameOver() {
		// If the state is neither LOSS nor WIN, id stays empty and fadeComplete shows no final message.
		String id = "";
		G.updateScore(0); // final pack balancing and score adjustment - sets msg
		switch (G.game_state) {

		case Game.LOSS: // lost
			// 80% chance for the first sound and message
			id = "F";
			// nextInt(100) + 1 ranges over 1..100, and 80 of those values satisfy the test.
			if (G.rn.nextInt(100) + 1 <= 80) {
				G.playSound(Game.S_LOSS, false);
				showMessage(T.get(9));
			}
			else {
				G.playSound(Game.S_LOSSMORE, false);
				showMessage(T.get(10));
			}
			break;
		case Game.WIN: // won

			id = "S"; // clips id for Success (win)
			G.playSound(Game.S_WIN, false);
			showMessage(T.get(8));
			break;
		}
		//--- record statistics on finish
		G.recordState(); // finally update statistics
		// The state is set to GAMEOVER only after recordState, so statistics are recorded with the result
		// state LOSS or WIN.
		G.game_state = Game.GAMEOVER; // game over
		navPanel.setVisible(false);
		quitBtn.setVisible(false);

		fadeComplete(id); // 'id' betrays the game result

	} // gameOver

	//**************************************************************************
	//  play the clip, show statistics and the final message
	//**************************************************************************

	public void fadeComplete(String id) {

		//--- play win/lose video clip
		showVideo(id);
		//--- show statistics
		showStat(true, id); // true tells this is called on game end

		switch (id) {
		case "S":
			showMessage(T.get(11));
			break;
		case "F":
			showMessage(T.get(12));
			break;

		}
	} // fadeComplete

	//**************************************************************************
	//  re-setup the board
	//**************************************************************************

	public void newGame() {
		newBtn.setVisible(false);
		quitBtn.setVisible(true);
		navPanel.setVisible(true);
		// Only a fresh game resets markNr; a restarted game keeps the value from the saved game.
		if (!G.restart)
			G.markNr = -1; // navPanel is not active for fresh game
		G.initGame();

		if (G.markNr == -1) {
			navPanel.setButtons();
			navPanel.setVisible(true);
		}
	} // newGame

	//**************************************************************************
	//  quit current game after confirmation
	//**************************************************************************

	public void quitGame() {

		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setContentText(T.get(13));

		// The offsets place the dialog at a fixed spot relative to the stage's top-left corner.
		alert.setX(stage.getX() + 475); // make the dlg follow the stage
		alert.setY(stage.getY() + 335);

		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent()) {
			// continue if the exit notified with the OK button
			if (result.get() == ButtonType.OK) {
				G.eTimer.stop(); // stop the timer
				// Setting state LOSS blocks further moves; goTimer then drives the ending.
				G.game_state = Game.LOSS; // lost - don't accept more moves
				G.goTimer.play(); // restart via timer
			}
		}
	} // quitGame

	//**************************************************************************
	//  show statistics
	//**************************************************************************

	public void showStat(boolean gameOver, String id) {
		// Dialogs are created once on first use and reused; setup runs on every call to refresh
		// their contents.
		if (statDlg == null)
			statDlg = new DialogStat(this);
		statDlg.setup(gameOver, id);
		statDlg.show();
	} // showStatistics

	public void showSettings() {
		if (settingsDlg == null)
			settingsDlg = new DialogSettings(this);
		settingsDlg.setup();
		settingsDlg.show();
	} // showSettings

	public void showAbout() {
		if (aboutDlg == null)
			aboutDlg = new DialogAbout(this);
		aboutDlg.setup();
		aboutDlg.show();
	} // showAbout

	public void consoleMsg(String msg) {
		// Does nothing outside test mode.
		if (!testSw)
			return;
		if (console == null)
			showConsole();
		console.area.appendText(msg + "\n");
	} // consoleMsg

	//------------------------------------------------------------
	//  show/hide the System.out window
	//------------------------------------------------------------

	public void showConsole() {
		if (console == null)
			console = new MessageConsole(this); // create hiden
		// Toggles the window; hiding it also clears its text.
		if (console.isShowing()) {
			console.hide();
			console.area.clear();
		}
		else {
			console.setup();
			console.show();

		}
	} // console

	//**************************************************************************
	//  exit the application, asking whether to save a running game
	//**************************************************************************

	public void gameExit() {

		// Only PLAYING counts as a running game. Any other state writes the config and exits
		// without asking; System.exit does not return, so the code below runs only for a running
		// game.
		if (G.game_state != Game.PLAYING) {
			G.writeConfig();
			System.exit(0); // exit if there is no game going on
		}
		G.updateScore(0); // final pack balancing and score adjustment - sets message
		// ask for saving
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setHeaderText(T.get(14));
		alert.setTitle(T.get(15));
		alert.setContentText(T.get(16));

		alert.setX(stage.getX() + 475); // make the dlg follow the stage
		alert.setY(stage.getY() + 335);

		ButtonType yesBtn = new ButtonType(T.get(17), ButtonBar.ButtonData.YES);
		ButtonType noBtn = new ButtonType(T.get(18), ButtonBar.ButtonData.NO);
		ButtonType cancelBtn = new ButtonType(T.get(19), ButtonBar.ButtonData.CANCEL_CLOSE);

		alert.getButtonTypes().setAll(yesBtn, noBtn, cancelBtn);

		Optional<ButtonType> result = alert.showAndWait();
		// Cancel or closing the dialog leaves the game running, with the score already adjusted by
		// updateScore above.
		if (result.isPresent()) {
			// answer depends on pressed button
			if (result.get() == yesBtn) {
				// The timer is stopped before saving so the saved game holds a settled time.
				G.eTimer.stop(); // stop the timer
				G.saveGame(); // save game
				G.writeConfig();
				System.exit(0);
			}
			else if (result.get() == noBtn) {
				G.writeConfig();
				System.exit(0);
			}
		}
	} // gameExit

	//**************************************************************************
	//  show a text on the message label
	//**************************************************************************

	public void showMessage(String s) {
		message.setText(s);

	} // showMessage 

	public void showHelp() {
		if (help == null)
			help = new HelpWindow(this);
		help.setup(lang);
		help.show();
	} // showHelp

	//****************************************************
	//  toggle the score panel between left and default position
	//****************************************************

	public void movePanel() {
		// Toggles between the left edge (20) and the width-dependent default. At minimum width the
		// default is 288; at the standard scene width of 1225 it is 288 + 400 / 2.53, about 446.1.
		// The starting value 444 is not 20, so the first toggle moves the panel left.
		if (scoreX == 20)
			scoreX = 288 + (sceneW - minScW) / 2.53;
		else
			scoreX = 20;
		scorePanel.relocate(scoreX, scoreY);
		mediaView.relocate(scoreX + 22, scoreY + 15);
	} // movePanel

	//******************************************************************
	//  show video clip win|lose
	//******************************************************************

	public void showVideo(String id) {

		String name = new String(vlib);

		// Both clip lists must hold clips even when only one kind of clip is requested.
		if (winClips == null || loseClips == null || winClips.length == 0 || loseClips.length == 0) {
			System.out.println("No videos");
			return;
		}

		// A click while a clip is playing only stops it; it never starts a second clip over the
		// first.
		if (mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING) {
			mediaPlayer.stop();
			return;
		}
		

		// A blank id comes from clicking the score panel and alternates the clip type. vt starts
		// at 1, so the first such click plays a win clip.
		if (id.equals(" ")) {
			if (vt == 0) {
				vt = 1;
				id = "L";
			}
			else {
				vt = 0;
				id = "W";
			}
		}
		// get next clip for win or lose; a won game ends with "S"
		if (id.equals("W") || id.equals("S")) {
			// The index is advanced before use and wraps to 0, so playback starts one past the
			// random start chosen in init and cycles through all clips.
			viw++;
			if (viw >= winClips.length)
				viw = 0;
			name = name + winClips[viw];
		}
		else {
			vil++;
			if (vil >= loseClips.length)
				vil = 0;
			name = name + loseClips[vil];
		}
		try {
			File vfile = new File(name);
			String url = vfile.toURI().toURL().toString();
			video = new Media(url);
		}
		catch (Exception e) {
			System.err.println(e.toString());
			return;
		}

		// A player still held here (one that failed, say) is released before the next is built.
		if (mediaPlayer != null) mediaPlayer.dispose();
		mediaPlayer = new MediaPlayer(video);
		mediaPlayer.setAutoPlay(true); // start now
		// play n-times
		mediaPlayer.setCycleCount(5);
		// callbacks
		mediaPlayer.setOnError(videoError);
		mediaPlayer.setOnStopped(videoHandler);
		mediaPlayer.setOnEndOfMedia(videoHandler);
		mediaView.relocate(scoreX + 22, scoreY + 15);
		mediaView.setVisible(true); // show video canvas
		mediaView.setMediaPlayer(mediaPlayer);
		mediaView.toFront();
	} // showVideo

	//----------------------------------
	//  report player errors
	//----------------------------------
	Runnable videoError = new Runnable() {
		public void run() {
			MediaException mex = mediaPlayer.getError();
			System.out.println(String.format("%d Video error: %s ", verr,
					mex.getType().toString()));
		}

	};
	//----------------------------------
	//  hide the canvas when the clip is done
	//----------------------------------
	Runnable videoHandler = new Runnable() {
		public void run() {
			if (mediaPlayer == null)
				return;
			// The canvas is hidden only when playback was stopped or the fifth cycle is reached.
			if (mediaPlayer.getStatus() == MediaPlayer.Status.STOPPED || mediaPlayer.getCurrentCount() == 5) {
				mediaView.setVisible(false); // hide canvas at the end of the clip
				// Dropping the player marks no clip as running, so the next showVideo builds a
				// fresh one and a late callback returns early at the null check.
				mediaPlayer.dispose();
				mediaPlayer = null;
			}
		}

	};

	//**************************************************************************	
	//  restore standard window size
	//**************************************************************************	

	public void resetWinSize() {

		stage.setWidth(stageW);
		stage.setHeight(stageH);
		// These keep the same 16 and 39 offsets between stage and scene as the field defaults.
		sceneW = stageW - 16;
		sceneH = stageH - 39;
		resizeWindow();

	} // resetWinSize
	//******************************************************************************
	//  re-match elements placement for resized window dimensions
	//******************************************************************************

	private void resizeWindow() {

		// diffW is 0 at the minimum scene width (825) and grows from there, so every
		// width-dependent position below has its minimum-size value at diffW = 0.
		double diffW = sceneW - minScW;

		bgImage.setFitWidth(sceneW);
		bgImage.setFitHeight(sceneH);
		statBtn.relocate(sceneW - 350, 11);
		settingsBtn.relocate(sceneW - 280, 11);
		aboutBtn.relocate(sceneW - 210, 11);
		exitBtn.relocate(sceneW - 80, 11);

		logo.relocate(sceneW - 255, sceneH - 105);
		message.setPrefSize(sceneW - 290, 25);
		message.relocate(10, sceneH - 35);
		// The nav panel scales with the extra width: at minimum width navX is 195, and at 1225 it
		// is 195 + 400 / 1.46, about 469.
		navX = 195 + (diffW / 1.46);
		navPanel.relocate(navX, 20);

		// A panel parked at x = 20 stays there through resizes; only the default position follows
		// the width.
		if (scoreX != 20)
			scoreX = 288 + (diffW / 2.53);
		scoreY = sceneH - 160;
		scorePanel.relocate(scoreX, scoreY);

		// The board gets the scene height minus the 74-pixel icon strip.
		B.bHeight = (sceneH - iconsHeight);
		B.resizeBoard(); // relocate and redraw cards 

	} // resizeWindow

	//**************************************************************************
	//  handle mouse clicks on board button
	//**************************************************************************

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();

			// The second press of a double click is consumed and ignored, so an action fires once
			// per click sequence.
			if (e.getClickCount() > 1 && !e.isConsumed()) { // ignore multiple clicks
				e.consume();
				return;
			}

			if (e.getButton() == MouseButton.PRIMARY) {

				// Every node wired to this handler needs a non-null id, since a switch on a null
				// String throws NullPointerException.
				switch (id) {
				case "NEW":
					G.restart = false;
					newGame();
					break;
				case "QUIT":
					quitGame();
					break;
				case "STAT":
					showStat(false, ""); // false tells this is called by button
					break;
				case "SETTINGS":
					showSettings();
					break;
				case "ABOUT":
					showAbout();
					break;
				case "EXIT":
					gameExit();
					break;
				case "TEST":
					showConsole();
					break;
				case "FLIP":
					G.renewBank(false); // change cards in bank
					break;
				case "DUMP":
					G.sendToDump(true);
					break;
				case "VIDEO":
					mediaPlayer.stop();
					break;
				case "SCORE":
					showVideo(" "); // alternate clips 
					break;

				default:
					break;
				}

			}
			else if (e.getButton() == MouseButton.SECONDARY) {

				switch (id) {
				case "ABOUT":
					// show current moves
					G.showMoves();
					break;
				case "STAT":
					G.testFunc1();
					break;
				case "BG":
					// Right-clicking the background sends the image behind the board to show the
					// table; right-clicking Exit brings it forward again.
					bgImage.toBack(); // to see the table
					break;
				case "EXIT":
					bgImage.toFront(); // back to standard background
					break;
				case "SCORE":
					movePanel();
					break;

				default:
					break;
				}
			}
		} // handle

	}; // pressedHandler

	//**************************************************************************
	//  handle mouse button release on the background
	//**************************************************************************

	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {

			Node source = (Node) e.getSource();
			String id = source.getId();

			if (e.getButton() == MouseButton.SECONDARY) {
				switch (id) {
				case "BG":
					bgImage.toBack();
					break;

				default:
					break;
				}
			}

		} // handle

	}; // releasedHandler

	//****************************************************************************
	//  Anonymous listener objects for changes in Scene
	//****************************************************************************

	ChangeListener<Number> widthListener = new ChangeListener<Number>() {

		@Override
		public void changed(ObservableValue<? extends Number> observableValue, Number oldSceneWidth,
				Number newSceneWidth) {

			// The listener follows the scene, so the scene width read here is already the new one and
			// sceneW stays the drawable width.
			sceneW = scene.getWidth();
			resizeWindow();
		}

	}; // widthListener

	ChangeListener<Number> heightListener = new ChangeListener<Number>() {

		@Override
		public void changed(ObservableValue<? extends Number> observableValue, Number oldSceneHeight,
				Number newSceneHeight) {

			sceneH = scene.getHeight();
			resizeWindow();
		}

	}; // heightListener

	//****************************************************************************
	// file name filter for background thumbnails
	//****************************************************************************

	public class BgFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// The pattern must match the whole name, e.g. "tbg12.jpg"; digits are optional, so
			// "tbg.jpg" also matches.
			return name.matches("tbg[0-9]*.jpg");
		}
	}

	//****************************************************************************
	// file name filter for win clips
	//****************************************************************************

	public class WinFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// The name needs exactly two digits, e.g. "win07.mp4"; "win7.mp4" is skipped.
			return name.matches("win[0-9]{2}.mp4");
		}
	}

	//****************************************************************************
	// file name filter for lose clips
	//****************************************************************************

	public class LoseFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.matches("lose[0-9]{2}.mp4");
		}
	}

	//**********************************************************************
	//  redirect System.out messages to TextArea
	//**********************************************************************

	public static class Console extends OutputStream {
		private TextArea output;

		public Console(TextArea ta) {
			this.output = ta;
		}

		/**
		 * Each byte becomes one char, so text outside the single-byte range appears byte by byte.
		 */
		public void write(int i) throws IOException {
			output.appendText(String.valueOf((char) i));
		}
	}

} //	 MainPane	
//***************************************************************************************************
