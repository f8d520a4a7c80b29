/*
 * Holds the whole state of one Klondike solitaire round and runs its rules. The cards sit in four
 * kinds of heap: the face-down bank, the face-up preview drawn from it, seven columns, and a dump
 * built up by suit. Player actions go through createDragList and dropCards, or through
 * previewCards, renewBank and sendToDump. Each change is recorded as a Move so undoMove and
 * redoMove can walk the history. JavaFX Timelines animate cards toward target coordinates and
 * place them in a heap when they arrive. Settings and statistics go to a config file; an
 * unfinished game goes to a game file. initGame needs origdeck filled with 52 cards and B set
 * before it runs.
 */
package application;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.util.Duration;

/**
 * The Timeline handlers below run on the JavaFX application thread. The shutdown hook registered
 * in the constructor runs writeConfig on a separate thread at JVM exit.
 */
public class Game {
	// ------------------------------------------------
	// Object variables
	MainPane M;
	BoardPane B;
	Texts T;
	// ------------------------------------------------
	// final variables 
	//
	final static String jv = System.getProperty("java.version");
    final static String VERSION = "2.1";
    final static String DATE = "Dec 2024";
	//
	final static int NOT_STARTED 	= 0;
	final static int PLAYING 		= 1;	// game in progress
	final static int LOSS		 	= 2;	// no moves left
	final static int WIN 			= 3;	// won game
	final static int QUIT	 		= 4;	// player quits
	final static int GAMEOVER		= 9;	// no new card to be drawn
	final static int TEST			= 99;
	//
	final static int BLACK=0, RED=1, WHITE=2;	//card colors
	//
	// ------------------------------------------------
	// Instance variables
	int game_state = NOT_STARTED;
	//
	boolean exitDone = false;
	/**
	 * Both names are resolved against M.cDir when the files are opened.
	 */
	static final String cfgFileName = "Klondike.cfg";
	static final String gameFileName = "Klondike.game";
	//
	// Card
	char[] cardsuit = { 'H', 'S', 'C', 'D' };
	String[] cardvalue = { "01","02","03","04","05","06","07","08","09","10","11","12","13" };
	char[] ccol = {'B','R','-'};
    
	// card decks
	String deckName = "deck_01";
	String backName = "B00";
	ArrayList<Image> fronts = new ArrayList<>();
	Image backside;
	/**
	 * Saved games and Move records find a card by its number through origdeck.get(nr), so this
	 * list's order must stay fixed. deck is only the shuffled order used to fill the bank.
	 */
	ArrayList<Card>	origdeck = new ArrayList<>();	// array of 52 cards
	ArrayList<Card>	deck = new ArrayList<>();		// shuffled deck for game 
	
	/**
	 * bank cards are placed face down, preview cards face up, and dump cards at an x offset chosen
	 * by suit index si. cols holds the seven columns, from bottom card to top card.
	 */
	ArrayList<Card> bank = new ArrayList<>();
	ArrayList<Card> preview = new ArrayList<>();
	ArrayList<Card>	dump = new ArrayList<>();

	ArrayList<ArrayList<Card>> cols = new ArrayList<>();
	
	/**
	 * Colour and value of each column's top card, as refreshed by checkAllColumns and loadSaved.
	 * findMove and checkPreview read them instead of the column lists.
	 */
	int[] lastcc = new int[8];
	int[] lastcv = new int[8];

	/**
	 * Each timer repeats indefinitely until its handler stops or pauses it. Several handlers pause
	 * their timer on entry and play it again only if more steps remain.
	 */
	Timeline dealTimer1;
	Timeline spreadTimer;
	Timeline restTimer;
	Timeline dumpTimer;
	Timeline eTimer, goTimer;
	Timeline mTimer, moveTimer;
	
	// -------------------------------------------------------------
	Random rn = new Random();
	Boolean javaShuffle = false;
	int gamenr;
	File gameFile;
	
	boolean restart = false;
	
	/**
	 * readConfig stores the background number into newbgnr, while writeConfig writes bgnr.
	 */
	int bgnr = -1;
	int newbgnr = 19;
	int lang = 0;
	
	boolean markSw = true;
	boolean autoDump = false;
	/**
	 * The number of cards previewCards moves from bank to preview per click.
	 */
	int nPrev = 3;
	int dealSw = 0;
	
	//Sound
	float volume = -10f;
	boolean soundsw = true;

	//Window
	boolean resizeSw = true;

	//Scores
	int cardsLeft;
	/**
	 * updateScore derives score as startScore + points - elapsedTime/3, never below 0. For
	 * example, 75 points after 90 seconds gives 1000 + 75 - 30 = 1045.
	 */
	int startScore = 1000;
	int score;
	int points;
	int elapsedTime;
	int lastScore = 0;
	int highScore = 0;
	int wins = 0, losses = 0;
	/**
	 * currStreak is positive for a run of wins and negative for a run of losses. wlTrend is a
	 * string of '1' and '0' results that recordState trims to 100 characters.
	 */
	int winStreak = 0, lossStreak = 0, currStreak = 0;
	String wlTrend = "";
	boolean newHigh;
	
	// Dealing
	Card dCard;
	int dCount;
	double dealX, dealY;
	ArrayList<Card> cardsToDeal = new ArrayList<>();
	
	//Spread
	Card sCard;
	int sCount;
	Point sP;
	ArrayList<Card> cardsToSpread = new ArrayList<>();
	boolean spreadSw = false;
	
	// Dumping 
	char[] dumpSuit   = {'H','S','C','D'};	//hearts,spades,clubs,diamond - same as cardsuit 
	int[] dumpValue   = {0,0,0,0};			//ace=1 king=13 : same as cardvalue
	
	/**
	 * toDump is the queue for dumpTiming. dcard is the card in flight, stepCount counts its
	 * remaining steps out of stepMax, and ddistX/ddistY hold its total distance to dpX/dpY.
	 * checkSw records that a column lost a card, so adjustColumns runs once when the queue
	 * empties.
	 */
	ArrayList<Card> toDump = new ArrayList<>();
	int stepCount = 0;
	int stepMax = 5;
	double dpX = 475, dpY = 15;
	double ddistX, ddistY;
	Card dcard = null;
	Boolean checkSw = false;
	
	// dump postion: x=475, y=+15
	
	// Moves 
	int mCount;
	double mpX;
	double mpY;
	Card mCard;
	ArrayList<Card> cardsToMove = new ArrayList<>();
	//
	int dragCol;
	int dropCol;	// target column for drop
	char dragHeap;
	ArrayList<Card> draglist = new ArrayList<>();
	
	// Sound
	SoundPlayer sound;
	Thread sthread;
	/**
	 * Each code indexes sTypes, which is handed to SoundPlayer. For example, S_DUMP = 4 selects
	 * "dump".
	 */
	final static int 
		S_TEST=0, S_SHUFFLE=1, S_DEAL=2, S_CARD=3, S_DUMP=4, 
		S_ATTENTION=5, S_WIN=6, S_LOSS=7, S_LOSSMORE=8, S_LOAD=9;	

	final String[] sTypes = {"T","S","D","C","dump","A","W","L0","LM","load"};
	
	/**
	 * moveNr is the index of the last applied move, or -1 when none is applied. Entries after it
	 * are the moves redo can replay. markNr is the position returnMark walks back or forward to.
	 */
	ArrayList<Move> moveList = new ArrayList<>();
	int moveNr;
	Move lastMove;
	int markNr;
	boolean testsw = false;
	// -----------------------------------------------------
	// Constructor
	public Game(MainPane m) {
		M = m;
		T = M.T;
		
    	// exitDone is set by writeConfig, so the hook writes the config only if it was not already
    	// written during a normal exit.
    	Runtime.getRuntime().addShutdownHook(new Thread() {
    		public void run() {
    			if (!exitDone) writeConfig();
    		}
    	});

		// configure timers
		dealTimer1 = new Timeline(new KeyFrame(Duration.millis(15), dealTiming1)); 
		dealTimer1.setCycleCount(Animation.INDEFINITE);
		spreadTimer = new Timeline(new KeyFrame(Duration.millis(80), spreadTiming)); 
		spreadTimer.setCycleCount(Animation.INDEFINITE);
		restTimer = new Timeline(new KeyFrame(Duration.millis(50), restoreTiming)); 
		restTimer.setCycleCount(Animation.INDEFINITE);
		dumpTimer = new Timeline(new KeyFrame(Duration.millis(20), dumpTiming)); 
		dumpTimer.setCycleCount(Animation.INDEFINITE);
		eTimer = new Timeline(new KeyFrame(Duration.millis(1000), elapsedTiming)); 
		eTimer.setCycleCount(Animation.INDEFINITE);
		goTimer = new Timeline(new KeyFrame(Duration.millis(300), gameoverTiming)); 
		goTimer.setCycleCount(Animation.INDEFINITE);
		mTimer = new Timeline(new KeyFrame(Duration.millis(20), moveTiming)); 
		mTimer.setCycleCount(Animation.INDEFINITE);
		moveTimer = new Timeline(new KeyFrame(Duration.millis(60), moveCollTiming)); 
		moveTimer.setCycleCount(Animation.INDEFINITE);
		
		//-----------------------------------------------------------------
		// Read config file
		readConfig();
		T.setLang(lang);
		loadCardImages();
		loadBackImage();
		
		sound = new SoundPlayer(M.slib,sTypes);
		
	} //	end constructor
	
	/**
	 * Rebuilds fronts in suit-major order from the current deckName. It clears the list first, so
	 * calling it again after a deck change replaces the images instead of appending 52 more.
	 */
	public void loadCardImages() {
		String dirname = "file:" + M.cDir + "res/";
		fronts.clear();
		
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 13; j++) {
				String filename = dirname + deckName + "/"+ cardsuit[i] + cardvalue[j] + ".png";
				Image icon = new Image(filename);
				fronts.add(icon);
			}
		}
	}

	public void loadBackImage() {
		String filename = "file:" + M.cDir + "res/backs/" + backName + ".png";
		backside = new Image(filename);
	}

	/**
	 * Reads the lines in exactly the order writeConfig writes them. Without a config file it
	 * returns at once and the field defaults stay. A line with the wrong number of ';' fields is
	 * skipped, and its values keep their defaults.
	 */
	public void readConfig() {
		String line;
		BufferedReader in;
		
		try {
			in = new BufferedReader(new FileReader(M.cDir + cfgFileName));
		} catch (FileNotFoundException ex1) {
			return;
		}
		// read values from file 
		try (in) {
			lang = Integer.parseInt(in.readLine());
			
			line = in.readLine();
			String[] wpos = line.split(";");
			if (wpos.length == 6) {
				highScore = Integer.parseInt(wpos[0]);
				wins = Integer.parseInt(wpos[1]);
				losses = Integer.parseInt(wpos[2]);
				winStreak = Integer.parseInt(wpos[3]);
				lossStreak = Integer.parseInt(wpos[4]);
				currStreak = Integer.parseInt(wpos[5]);
			}
			line = in.readLine();
			wpos = line.split(";");
			if (wpos.length == 2) {
				M.wPos.x = Integer.parseInt(wpos[0]);
				M.wPos.y = Integer.parseInt(wpos[1]);
			}
			line = in.readLine();
			wpos = line.split(";");
			if (wpos.length == 3) {
				resizeSw = Boolean.parseBoolean(wpos[0]);
				M.sceneW = Integer.parseInt(wpos[1]);
				M.sceneH = Integer.parseInt(wpos[2]);
			}
			if (Integer.parseInt(in.readLine()) == 0) markSw = false;
			if (Integer.parseInt(in.readLine()) == 1) autoDump = true;
			nPrev = Integer.parseInt(in.readLine());
			// The stored background number goes into newbgnr here, not bgnr.
			newbgnr = Integer.parseInt(in.readLine());

			
			deckName =  in.readLine();
			backName = in.readLine();
			if (Integer.parseInt(in.readLine()) == 0) soundsw = false;
			volume = Float.parseFloat(in.readLine());
			wlTrend = in.readLine();
			in.close();
		} 
		catch (IOException ex) {
			M.message.setText("Cannot read setup file");
		}
	}

	/**
	 * The window position is taken from the stage first, so the line written below reflects where
	 * the window is now.
	 */
	public void writeConfig() {
		File sf = new File(M.cDir + cfgFileName);
		String line;
		
        M.wPos.x = (int) M.stage.getX();
        M.wPos.y = (int) M.stage.getY();
        
		try {
			PrintWriter out = new PrintWriter(new FileWriter(sf));
			out.println(Integer.toString(lang));
			line = String.format("%d;%d;%d;%d;%d;%d",highScore,wins,losses,
					winStreak,lossStreak,currStreak);
			out.println(line);
			out.println(M.wPos.x + ";" + M.wPos.y);
			// sceneW and sceneH are written with %.0f, so 812.6 becomes "813", which readConfig
			// can read back with Integer.parseInt.
			line = String.format("%s;%.0f;%.0f",Boolean.toString(resizeSw),M.sceneW,M.sceneH);
			out.println(line);
			if (markSw) out.println("1"); 
			else out.println("0");
			if (autoDump) out.println("1"); 
			else out.println("0");
			out.println(Integer.toString(nPrev));
			out.println(Integer.toString(bgnr));
			out.println(deckName);
			out.println(backName);
			if (soundsw) out.println("1"); else out.println("0");
			out.println(Float.toString(volume));
			out.println(wlTrend);
			out.close();
		}
		catch (IOException e) {
		}
		
		// exitDone is set even when writing failed, so the shutdown hook does not try again.
		exitDone = true;
	}

	/**
	 * With restart set, shuffleDeck keeps the current gamenr, boardInit leaves the bank empty, and
	 * initGame calls loadSaved instead of dealCards.
	 */
	public void checkSaved() {
		gameFile = new File(M.cDir + gameFileName);
		if (gameFile.exists()) restart = true;
	} 
	
	/**
	 * Reads the format saveGame writes: game number, score and time; tagged lines for bank,
	 * preview, the seven columns, dump values and dump cards; then a move count with the current
	 * move index, followed by the moves. Cards are put straight into their heap lists but get only
	 * target coordinates. moveCollTiming then animates them all together and, because restart is
	 * set, finishes the restore.
	 */
	public void loadSaved() {
		BufferedReader in = null;
		String line;

		M.showMessage("Loading saved game...");
		
		try {
			in = new BufferedReader(new FileReader(gameFile));

			gamenr = Integer.parseInt(in.readLine());
			score = Integer.parseInt(in.readLine());
			elapsedTime = Integer.parseInt(in.readLine());
			// This inverts updateScore. A saved score of 1045 at 90 seconds gives points = 1045 -
			// 1000 + 30 = 75, so the next updateScore shows 1045 again.
			points = score - startScore + elapsedTime/3;	// updateScore rebuilds the score from points

			// Field 0 is the heap tag, so the card numbers start at index 1.
			line = in.readLine();		// card numbers in BANK
			String[] sa = line.split(";");
			for (int i = 1; i < sa.length; i++) {
				int nr = Integer.parseInt(sa[i]);
				Card c = origdeck.get(nr);
				bank.add(c);
				c.heap = 'B';
				c.tX = B.bankX;
				c.tY = B.cardY;
				c.toFront();
				cardsToMove.add(c);
			}
			line = in.readLine();		// card numbers in PREVIEW
			sa = line.split(";");
			for (int i = 1; i < sa.length; i++) {
				int nr = Integer.parseInt(sa[i]);
				Card c = origdeck.get(nr);
				preview.add(c);
				c.heap = 'P';
				c.tX = B.colX;
				c.tY = B.cardY;
				c.toFront();
				c.turn(true, true);
				cardsToMove.add(c);
			}
			// Column lines read "C;col;nr,t;..." with t 1 for a face-up card, so cards start at
			// field 2. Each card's y offset comes from its row, i - 2.
			for (int col = 0; col < 7; col++) {			// card numbers in COLUMNS
				ArrayList<Card> al = cols.get(col);
				line = in.readLine();
				sa = line.split(";");
				// Reset for an empty column, then overwritten by each card read, so the values end
				// at the column's top card.
				lastcv[col] = 0;
				lastcc[col] = WHITE;
				
				for (int i = 2; i < sa.length; i++) {
					String[] sa2 = sa[i].split(",");
					int nr = Integer.parseInt(sa2[0]);
					Card c = origdeck.get(nr);
					al.add(c);
					c.heap = 'C';
					c.col = col;
					if (sa2[1].equals("1")) c.turn(true, true);
					else c.turn(false, true);
					int row = i - 2;
					c.tX = B.dX*col + B.colX;
					c.tY = B.defdY*row + B.colY;
					c.toFront();
					cardsToMove.add(c);
					lastcv[col] = c.value;
					lastcc[col] = c.color;
				}
			}
			// The four dump values follow the "DV" tag in suit index order.
			line = in.readLine();		// DUMP VALUES
			sa = line.split(";");
			for (int i = 1; i < 5; i++) {
				dumpValue[i-1] = Integer.parseInt(sa[i]);
			}
			line = in.readLine();		// card numbers in DUMP
			sa = line.split(";");
			for (int i = 1; i < sa.length; i++) {
				int nr = Integer.parseInt(sa[i]);
				Card c = origdeck.get(nr);
				dump.add(c);
				// initGame set cardsLeft to 52 before this, so each card restored to the dump
				// lowers it once.
				cardsLeft -= 1;
				c.heap = 'D';
				int suit = c.si;
				c.tX = B.dX*suit + B.dumpX;
				c.tY = B.cardY;
				c.turn(true, true);
				c.toFront();
				cardsToMove.add(c);
			}
			// The header is "n;mn". Each following line is "from:to:fc:tc:cnr:p", where p 2 marks
			// a move linked to the one before. Replaying through addMove from moveNr -1 rebuilds
			// the list and its prev/next links. lastMove must be updated on every pass because
			// addMove links group members through it.
			line = in.readLine();
			sa = line.split(";");
			int n = Integer.parseInt(sa[0]);
			int mn = Integer.parseInt(sa[1]);
			for (int i = 0; i < n; i++) {
				line = in.readLine();
				sa = line.split(":");
				char fh = sa[0].charAt(0);
				char th = sa[1].charAt(0);
				int fc = Integer.parseInt(sa[2]);
				int tc = Integer.parseInt(sa[3]);
				lastMove = addMove(fh, th, fc, tc, Integer.parseInt(sa[4]), Integer.parseInt(sa[5]));
			}
			// addMove left moveNr at n-1. Restoring the saved index keeps later moves available to
			// redo.
			moveNr = mn;
			if (moveNr > -1) lastMove = moveList.get(moveNr);
			
			in.close();
			// The saved file is removed once it has been read, so the next start sees no saved
			// game and deals a fresh one.
			if (!gameFile.delete()) System.out.println("Delete failed");
			game_state = PLAYING;
			M.scorePanel.gamenr.setText(Integer.toString(gamenr));

			// moveCollTiming moves every queued card 1/mCount of the remaining way per tick, so 20
			// gives 20 steps of 60 ms.
			mCount = 20;
			moveTimer.play();
		} 
		catch (IOException ex) {
			ex.printStackTrace();
			M.showMessage("Cannot read saved game file!");
		}
		finally {		// closed also when reading stops part way
			try {
				if (in != null) in.close();
			}
			catch (IOException ex) {
			}
		}

	}

	/**
	 * Writes the format loadSaved reads back. Moves are taken out with remove(0) while writing, so
	 * moveList is empty afterwards.
	 */
	public void saveGame() {
		try {
			gameFile = new File(M.cDir + gameFileName);
			PrintWriter out = new PrintWriter(gameFile);
			out.println(gamenr);
			out.println(score);
			out.println(elapsedTime);

			String line = "B";
			for (int i = 0; i < bank.size(); i++) {
				Card c = bank.get(i);
				line += ";" + c.nr;
			}
			out.println(line);
			line = "P";
			for (int i = 0; i < preview.size(); i++) {
				Card c = preview.get(i);
				line += ";" + c.nr;
			}
			out.println(line);
			for (int col = 0; col < 7; col++) {
				line = "C;" + col;
				ArrayList<Card> al = cols.get(col);
				int t;
				for (int row = 0; row < al.size(); row++) {
					Card c = al.get(row);
					if (c.turned) t = 1; else t = 0;
					line += ";" + c.nr + "," + t;
				}
				out.println(line);
			}
			line = "DV";
			for (int i = 0; i < 4; i++) {
				line += ";" + dumpValue[i];
			}
			out.println(line);
			line = "D";
			for (int i = 0; i < dump.size(); i++) {
				Card c = dump.get(i);
				line += ";" + c.nr;
			}
			out.println(line);
			line = String.format("%d;%d", moveList.size(), moveNr);
			out.println(line);
			while (moveList.size() > 0) {
				int p;
				Move m = moveList.remove(0);
				// p becomes the n argument of addMove on load. Any n above 1 restores the prev
				// link.
				if (m.prev) p = 2; else p = 1;
				line = String.format("%c:%c:%d:%d:%s:%d", 
						m.fromHeap, m.toHeap, m.fromCol, m.toCol, m.cnr, p);
				out.println(line);
			}
			out.close();
		} 
		catch (IOException ex) {
			ex.printStackTrace();
			M.showMessage("Cannot write saved game file!");
		} 
	}
	
	/**
	 * The order matters: the deck must be shuffled before boardInit fills the bank from it, and
	 * the score fields must be reset before boardInit's updateScore. moveNr and markNr are reset
	 * before any addMove can run.
	 */
	public void initGame() {
		shuffleDeck();
		score = startScore;
		points = 0;
		elapsedTime = 0;	// boardInit's updateScore counts the time
		cardsLeft = 52;
		moveNr = -1;
		markNr = -1;
		lastMove = null;
		
		boardInit();
		
		if (restart) loadSaved();
		else dealCards();
	}
	
	/**
	 * Without restart, a fresh game number in [0, 99999999) is drawn from a clock-seeded
	 * generator. rn is then reseeded with that number, so the deck depends only on gamenr. The
	 * manual branch builds the deck by repeatedly removing a random index from the remaining
	 * cards.
	 */
	public void shuffleDeck() {
		deck.clear();
		dump.clear();
		moveList.clear();
		
		if (!restart) {
			rn.setSeed(System.currentTimeMillis());
			gamenr = rn.nextInt(99999999);
		}
		rn.setSeed(gamenr);
		
		if (javaShuffle) {
			for (int i=0; i < 52; i++) {
				deck.add(origdeck.get(i));
			}
			Collections.shuffle(deck,rn);	//java shuffle
		}
		else {
			ArrayList<Card> myDeck = new ArrayList<>();
			for (int i=0;i<52;i++) {
				myDeck.add(origdeck.get(i));
			}
			while (myDeck.size() > 0) {
				int n = rn.nextInt(myDeck.size());
				deck.add(myDeck.remove(n));
			}
		}
		//-----------------------------------------
		
		M.scorePanel.gamenr.setText(Integer.toString(gamenr));
	} //	end shuffleDeck
	
	/**
	 * Recreates seven empty column lists, with lastcc WHITE and lastcv 0 each, and resets the dump
	 * values. Then it fills the bank with the whole deck, unless a saved game is about to refill
	 * the heaps.
	 */
	public void boardInit(){
		// reset arrays, bank and dump
		cols.clear();
		for (int col = 0; col < 7; col++) {
			ArrayList<Card> al = new ArrayList<>();
			cols.add(al);
			lastcc[col] = WHITE;
			lastcv[col] = 0;
		}
		
		updateScore(0);
		
		if (markSw) B.clearMarkers();
		
		bank.clear();
		preview.clear();
		dump.clear();
		for (int i = 0; i < 4; i++) {
			dumpValue[i] = 0;					//init dump values
		}
		if (!restart) {		
			for (int i = 0; i < 52; i++) {		//fill bank
				Card c = deck.get(i);
				// dealCards takes 28 cards off the end of the bank, so deck indexes 0 to 23 are
				// the cards that stay in it.
				if (i < 24) c.moveable = false;
				cardToBank(c);
			}
		}
	} //	end boardInit
	
	/**
	 * Queues cards column by column, taking each from the top of the bank. Column c gets c+1
	 * cards. Every target y is colY because cardToColumn computes the real row offset when the
	 * card lands. dealTimer1 then deals the queue one card at a time.
	 */
	public void dealCards() {
		game_state = NOT_STARTED;		// ensure no moves
		M.showMessage("");
		for (int col = 0; col < 7; col++) {		
			for (int row = 0; row <= col; row++) {		// 1-7 cards in columns 1-7
				Card c = bank.remove(bank.size()-1);
				c.tX = B.dX*col + B.colX;
				c.tY = B.colY;
				c.col = col;
				c.heap = 'C';
				cardsToDeal.add(c);
			}
		}
		dealTimer1.playFromStart();
	}
	
	public void restoreFix() {
		restart = false;
		game_state = PLAYING;
		checkAll();
	}
	
	/**
	 * Places the card at once with relocate, unlike the timer paths, which only set target
	 * coordinates.
	 */
	public void cardToBank(Card c) {
		bank.add(c);
		c.heap = 'B';
		c.turn(false, true);
		c.moveable = false;
		c.setCursor(M.hand);
		c.cX = B.bankX;
		c.cY = B.cardY;
		c.relocate(c.cX, c.cY);
		c.toFront();
	}
	
	/**
	 * The y offset uses the column size before this card is added, so the add must stay last. With
	 * 2 cards already in the column, the new card goes to colY + 2*coldY[col].
	 */
	public void cardToColumn(Card c) {
		ArrayList<Card> al = cols.get(c.col);
		c.heap = 'C';
		c.cX = B.mx[c.col];
		c.cY = al.size()*B.coldY[c.col] + B.colY;
		c.relocate(c.cX, c.cY);
		c.toFront();
		al.add(c);
	}
	
	public void cardToPreview(Card c, boolean sw) {
		preview.add(c);						// c added to preview arraylist
		c.heap = 'P';
		c.col = 0;
		c.turn(true,false);
		c.moveable = true;
		c.setCursor(M.hand);
		c.cX = B.colX;
		c.cY = B.cardY;
		c.relocate(c.cX, c.cY);
		c.toFront();
	}

	public void cardFromPreview(Card c) {
		preview.remove(c);
	}

	/**
	 * Does not raise dumpValue. Every caller raises it first, either while queueing the card or
	 * just before calling. Each dump card adds 25 points, and cardFromDump takes them back.
	 */
	public void cardToDump(Card c) {
		dump.add(c);
		c.turn(true, false);
		c.moveable = false;
		c.setCursor(M.nohand);
		c.cX = c.si*B.dX + B.dumpX;
		c.cY = B.cardY;
		c.relocate(c.cX, c.cY);
		c.heap = 'D';
		c.toFront();
		cardsLeft -= 1;
		updateScore(25);
	}
	
	/**
	 * Reverses cardToDump, including lowering the suit's dump value.
	 */
	public void cardFromDump(Card c) {
		dump.remove(c);
		dumpValue[c.si]--;
		cardsLeft += 1;
		updateScore(-25);
	}

	/**
	 * Moves up to nPrev cards from the top of the bank to the preview. With 2 cards in the bank
	 * and nPrev 3, the loop stops after 2. A non-redo draw is recorded as a single 'B' to 'P' move
	 * whose fromCol holds the card count.
	 */
	public void previewCards(boolean redo) {
		for (int n=nPrev; bank.size() > 0 && n > 0; n--) {
			Card c = bank.remove(bank.size()-1);
			c.heap = 'P';
			c.tX = B.colX;
			c.tY = B.cardY;
			cardsToMove.add(c);
		}
		if (cardsToMove.size() > 0) {
			if (!redo) lastMove = addMove('B', 'P', cardsToMove.size(),0,-1,1);
			// A card still in flight from the previous click finishes first.
			if (mTimer.getStatus() != Animation.Status.RUNNING) mCard = null;
			mTimer.play();
		}
		// Once the bank is empty, bankFlip is shown.
		if (bank.size() == 0) B.bankFlip.setVisible(true);
	}

	/**
	 * Acts only when the bank is empty and the preview is not. Taking preview cards from the end
	 * reverses them: preview [a,b,c] becomes bank [c,b,a] with a on top, so cards are drawn again
	 * in their first order.
	 */
	public void renewBank(boolean redosw) {
		Card c = null;
		if (bank.size() > 0) return;
		if (preview.size() == 0) return;
		if (!redosw) lastMove = addMove('P', 'B', preview.size(),0,-1,1);
		while (preview.size() > 0) {
			c = preview.remove(preview.size()-1);
			cardToBank(c);
		}
	}	// end renewBank()
	
	/**
	 * checkAllColumns must run first, because it refreshes lastcc and lastcv, which checkPreview
	 * and findMove read.
	 */
	public void checkAll() {
		B.clearMarkers();
		if (dump.size() == 52) return;				// no point in creating the list
		checkAllColumns();
		checkPreview();
		checkDump();
		if (testsw) System.out.println("\ncheckAll done...");
	}			// end checkAll

	/**
	 * For each suit, scans the dump from its end to find that suit's latest card, the only one
	 * that can leave the dump. That card becomes draggable if findMove finds a column for it.
	 */
	public Boolean checkDump() {
		boolean rc = false;
		Card c = null;
		for (int i = 0; i < 4; i++) {
			int n;
			for (n = dump.size()-1; n >= 0; n--) {
				c = dump.get(n);
				if (c.suit == cardsuit[i]) break;
			}
			if (n >= 0) {
				rc = findMove(c,0,false);
				if (rc) {
					c.moveable = true;
					c.setCursor(M.hand);
				}
				else {
					c.moveable = false;
					c.setCursor(M.nohand);
				}
			}
		}
		if (testsw) System.out.println("\ncheckDump done...");
		return rc;
	} // end checkDump
	
	/**
	 * Only the last preview card can move. It qualifies as a king for an empty column, as one
	 * lower and of another colour than a column's top card, or, when autoDump is off, as the next
	 * card for its suit in the dump. With autoDump on, sendToDump takes such a card itself.
	 */
	public Boolean checkPreview() {
		boolean rc = false;
		if (preview.size() == 0) return rc;
		Card c = preview.get(preview.size()-1);
		
		for (int i = 0; i < 7; i++) {
			ArrayList<Card> al = cols.get(i);
			if (al.size() == 0) {
				if (c.value == 13) rc = true;
				} 
			else {
				if (c.value == lastcv[i]-1) {
					if (c.color != lastcc[i]) rc = true;
				}
			}
		}
		if (!autoDump) {
			if (c.value == dumpValue[c.si]+1) rc = true;
		}
		if (rc) {
			c.moveable = true;
			c.setCursor(M.hand);
		}

		if (testsw) System.out.println("\ncheckPreview done...");
		return rc;
	} // end checkPreview
	
	/**
	 * The first pass records every column's top card. Only then are columns checked, since
	 * findMove compares each card against the tops of all the other columns.
	 */
	public boolean checkAllColumns() {
		boolean gotMoves = false;
		boolean rc;
		for (int i=0;i<7;i++) {
			ArrayList<Card> al = cols.get(i);
			int n = al.size();
			if (n == 0) {
				lastcc[i] = WHITE;
				lastcv[i] = 0;
			}
			else {
				Card card = al.get(n-1);		// last card in this column
				lastcc[i] = card.color;
				lastcv[i] = card.value;
			}
			if (testsw) System.out.println(String.format("col=%d size=%d lastcc=%c lastcv=%02d", i,n,ccol[lastcc[i]],lastcv[i]));
		}
		// check each column for moveable cards and change states and cursor
		for (int col = 0; col < 7; col++) {
			// A lastcv of 0 means the column is empty, so there is nothing in it to check.
			if (lastcv[col] != 0) {
				rc = checkColumn(col);
				gotMoves |= rc;
			}
		}
		if (testsw) System.out.println("\ncheckAllColumns done...");
		return gotMoves;
	} // end checkAllColumns
	
	/**
	 * Walks up from the top card through the face-up run. The loop ends at the first face-down
	 * card, and the remaining lower cards are all set unmovable. marker1 is shown for the column
	 * if any of its cards can move.
	 */
	public Boolean checkColumn(int col) {
		Boolean rc = false;
		ArrayList<Card> al = cols.get(col);
		// mark moveable cards among the turned cards of the column
		int row;
		for (row = al.size()-1; row >= 0; row--) {
			Card card = al.get(row);
			if (!card.turned) break;
			
			if (findMove(card, row, false)) {
				card.moveable = true;
				card.setCursor(M.hand);
				rc = true;
			}
			else {
				card.moveable = false;
				card.setCursor(M.nohand);
			}	
		}  //	get moveables in this column
		//
		while (row >= 0) {
			Card card = al.get(row);
			card.moveable = false;
			card.setCursor(M.nohand);
			row--;
		}
		if (markSw && rc) {
			B.marker1[col].setVisible(true);
		}
		return rc;
	} // end checkColumn(col)
	
	/**
	 * A king at row 0 of a column skips the column search, since it already heads a column. For
	 * each other column, an empty one accepts only a king; otherwise the card needs value lastcv-1
	 * and a colour other than lastcc. A red 7 fits on a black 8. A card not in the dump can also
	 * move there if it is its column's top card and the next value for its suit.
	 */
	public boolean findMove(Card card, int row, boolean mark) {
		boolean hasMove = false;
		
		if (card.value != 13 || card.heap != 'C' || row != 0) {		// to allow single king or king to moveable
			for (int col = 0; col < 7; col++) {
				if (card.heap == 'C' && card.col == col) continue;
			
				boolean found = false;
				ArrayList<Card> al = cols.get(col);
				if (al.size() == 0) {
					if (card.value == 13) found = true;
				}
				else {
					if (card.value == lastcv[col]-1) {
						if (card.color != lastcc[col]) found = true;
					}
				}
				if (found) {
					hasMove = true;
					if (markSw && mark) B.marker2[col].setVisible(true);
				}
			}
		}
		//
		if (card.heap != 'D') {
			int col = card.col;
			if (card.value == lastcv[col] && card.value == dumpValue[card.si] + 1) hasMove = true;
		}
		return hasMove;
	} // end findMove

	/**
	 * Sends one card straight to the dump, as a single-card drag list.
	 */
	public void dcDump(Card card) {
		Boolean success = false;
		draglist.clear();
		draglist.add(card);
		success = dropInDump();
		if (success) {
			sendToDump(false);
		}
		else M.showMessage("Not a legal move!");
	}
	
	/**
	 * Unless autoDump is on or dsw is true, this only refreshes the move marks. Otherwise it
	 * repeats passes over the column tops and the preview top until a pass finds nothing. A dumped
	 * card can make the next card of its suit fit, and the card turned up under it may fit too.
	 * Cards are queued for dumpTimer, whose handler calls cardToDump later.
	 */
	public void sendToDump(boolean dsw){
		int ant = 0;
		Card card, turncard;
		ArrayList<Card> al;
		boolean turn = false;
		boolean found;
		
		if (game_state != PLAYING) return;
		if (autoDump) dsw = true;
		if (!dsw) {
			checkAll();
			return;
		}
		do {
			found = false;
			for (int col = 0; col < 7; col++) {
				al = cols.get(col);
				int row = al.size();
				if (row != 0) {
					card = al.get(row-1);
					if (card.value == dumpValue[card.si] + 1) {
						found = true;
						dumpValue[card.si] += 1;
						toDump.add(card);
						ant += 1;
						al.remove(card);
						checkSw = true;
						if (al.size() > 0) {
							turncard = al.get(al.size()-1);
							turn = !turncard.turned;	// only a card turned up here is turned down at undo
							turncard.turn(true, true);
						}
						// With autoDump on, dumps made before any move is recorded are not added
						// to the history.
						if (moveNr >= 0 || !autoDump) {
							if (turn) {
								// Adding 10 to the column marks that a face-down card was turned
								// up, so undoMove turns it down again.
								lastMove = addMove('C','D',col+10,card.si,card.nr,1);
								turn = false;
							} 
							else {
								lastMove = addMove('C','D',col,card.si,card.nr,1);
							}
						}
					}
				}
			}
			if (preview.size() > 0) {
				card = preview.get(preview.size()-1);
				if (card != null) {
					if (card.value == dumpValue[card.si] + 1) {
						found = true;
						cardFromPreview(card);
						dumpValue[card.si] += 1;
						toDump.add(card);
						ant += 1;
						if (moveNr >= 0 || !autoDump) {
							lastMove = addMove('P','D',0,card.si,card.nr,1);
						}
					}
				}
			}
		} while (found);
		if (ant > 0) updateScore(0);	// adjust if autoDump is true
		
		if (toDump.size() > 0) {
			dumpTimer.play();
		} 
		else checkAll();
	} //	end sendToDump

	/**
	 * From a column, the drag list holds the grabbed card and every card above it in the column.
	 * Each card's start position is saved so dropCards can put it back. If the card is no longer
	 * in the column, the list stays empty.
	 */
	public void createDragList(Card card) {
		draglist.clear();
		if (dragHeap == 'C') {										// from column
			ArrayList<Card> al = cols.get(dragCol);
			int i = al.indexOf(card);
			if (i < 0) return;
			for (;i < al.size();i++){ 
				Card dc = al.get(i);
				dc.sX = (int) dc.getLayoutX(); 					// save start positions
				dc.sY = (int) dc.getLayoutY();
				draglist.add(dc);
				dc.toFront();
				}
		} 
		else {
			card.sX = (int) card.getLayoutX(); 						// save start positions
			card.sY = (int) card.getLayoutY();
			draglist.add(card);
			card.toFront();
		}
	}

	/**
	 * Drops in the upper area to the right of dumpX - 100 count as dump drops, but only when
	 * autoDump is off. Drops below y 135 within the column span go to a column, provided
	 * B.droppable allows that column. A failed drop puts every dragged card back where it started.
	 */
	public void dropCards(double cX, double cY) {
		Boolean success = false;
		if (!autoDump && cY < 125 && cX > B.dumpX - 100) {			// approx y is <= 120, allow 5 pixels extra
			success = dropInDump();
		}
		else if (cY > 135 && (cX > B.colX - 40 && cX < B.endcolX)) {
			double c;
			dropCol = 0;
			// Rounds to the nearest column. With cX = colX + 2.6*dX, c is 3.1 and the drop goes to
			// column 3. Drops right of the last column's middle go to the last column.
			c = (cX - B.colX)/B.dX + 0.5;
			dropCol = Math.min((int) c, 6);
			if (B.droppable[dropCol]) {
				success = true;
				dropInColumn();
			}
		}
		if (!success) {
			while (draglist.size() > 0) {
				Card card = draglist.remove(0);
				card.cX = card.sX;
				card.cY = card.sY;
				card.relocate(card.cX, card.cY);
			}
			M.showMessage("Not a legal move!");
		}
		sendToDump(false);			//	auto dump, if set
	}
	
	/**
	 * Accepts a single card only, and only if it is the next value for its suit. The dump value is
	 * raised and the animation started before the card leaves its heap. A column card that turned
	 * up the card under it is recorded with fromCol + 10.
	 */
	private boolean dropInDump() {
		boolean rc = false;
		ArrayList<Card> al;
		Card turncard;
		boolean turn = false;
		if (draglist.size() > 1) return rc;							// only single card into dump
		Card c = draglist.get(0);
		if (c.value == dumpValue[c.si] + 1) {						// legal
			dumpValue[c.si] += 1;
			toDump.add(c);
			draglist.clear();
			dumpTimer.play();
			if (c.heap == 'C') {
				al = cols.get(c.col);
				al.remove(c);
				checkSw = true;
				if (al.size() > 0) {
					turncard = al.get(al.size()-1);
					if (!turncard.turned) {
						turncard.turn(true, true);
						turn = true;
					}
				}
			}
			else if (c.heap == 'P') preview.remove(c);

			if (turn) lastMove = addMove(c.heap,'D',c.col+10,c.si,c.nr,1);
			else lastMove = addMove(c.heap,'D',c.col,c.si,c.nr,1);
			rc = true;
		}
		return rc;
	}
	/**
	 * Costs one point. Cards are recorded from the end of the drag list with n counting up, so the
	 * grabbed card's move is recorded last. For 8,7,6 dragged from column 2, the moves are
	 * recorded in the order 6, 7, 8, with 7 and 8 marked prev. Undo starts at 8, follows the prev
	 * links back to 6, and restores 8, then 7, then 6. That rebuilds column 2 in its original
	 * order.
	 */
	private void dropInColumn() {
		ArrayList<Card> al;
		Card card, turncard;
		int n = 1;
		boolean turn = false;
		updateScore(-1);
		card = draglist.get(0);
		switch (card.heap) {
		case 'C':
			al = cols.get(dragCol);
			for (int i = 0; i < draglist.size(); i++) {
				card = draglist.get(i);
				al.remove(card);
			}
			if (al.size() > 0) {
				turncard = al.get(al.size()-1);
				if (!turncard.turned) {
					turncard.turn(true, true);
					turn = true;
				}
			}
			B.adjustCardSpace(dragCol);
			break;
		case 'P':
			cardFromPreview(card);
			break;
		case 'D':
			cardFromDump(card);
			break;
		}
		playSound(S_CARD,false);
		al = cols.get(dropCol);
		for (int i = 0; i < draglist.size(); i++) {
			card = draglist.get(i);
			card.col = dropCol; 
			cardToColumn(card);
		}
		B.adjustCardSpace(dropCol);
		while (draglist.size() > 0) {
			card = draglist.remove(draglist.size()-1);
			lastMove = addMove(dragHeap,'C',dragCol,dropCol,card.nr,n);
			n++;
		}
		// The turn flag sits on the last recorded move, which is the first one undoMove reverses.
		if (turn) lastMove.fromCol += 10;
		M.showMessage("");
	} // end dropInColumn
	
	/**
	 * p is added to the running points total, and score is then recomputed from it. updateScore(0)
	 * simply recomputes, for example after elapsedTime or points were set directly.
	 */
	public void updateScore(int p){
		points += p;
		score = startScore + points - elapsedTime/3;		//3 s per point
		if (score < 0) score = 0;
		M.scorePanel.setScore();
	}
	
	/**
	 * Any state other than WIN counts as a loss and sets the score to 0. newHigh is set only when
	 * an earlier high score above 0 is beaten. A win after currStreak -2 restarts the streak at 1;
	 * a loss after +3 sets it to -1.
	 */
	public void recordState() {
		
		if (game_state == WIN) {
			wins += 1;
			wlTrend += "1";
			newHigh = false;
			if (score > highScore) {
				if (highScore > 0) newHigh = true;
				highScore = score;
			}
			if (currStreak >= 0) currStreak += 1;
			else currStreak = 1;
			if (currStreak > winStreak) winStreak = currStreak;
		}
		else {
			losses += 1;
			score = 0;		//force 0 pts on a loss
			wlTrend += "0";
			if (currStreak <= 0) currStreak -= 1;
			else currStreak = -1;
			if (0-currStreak > lossStreak) lossStreak = 0-currStreak;
		}
		
		// Drops the oldest result so that only the latest 100 are kept.
		if (wlTrend.length() > 100) wlTrend = wlTrend.substring(1);
		
		lastScore = score;
	} // end recordState
	
	public void playSound(int type, boolean wait) {
		if (soundsw) sthread = sound.play(type, wait, volume);
	}

	/**
	 * Sends every card face down toward the bank position through moveCollTiming over 20 ticks.
	 * Only the dump list is cleared here.
	 */
	public void collectCards() {
		for (int i=0; i < origdeck.size(); i++) {
			Card card = origdeck.get(i);
			card.tX = B.bankX;
			card.tY = B.cardY;
			card.turn(false, true);
			cardsToMove.add(card);
		}
		dump.clear();
		M.newBtn.setVisible(true);
		M.quitBtn.setVisible(false);
		mCount = 20;
		moveTimer.play();		// resets board
	}
	
	public void showDraglist() {
		String s;
		int size = draglist.size();
		Card c;
		s = "\ndraglist:";
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				c = draglist.get(i);
				s += " " + c.cval;
			}
		}
		else s += " empty";
		System.out.println(s);
	} // end showDraglist

	/**
	 * Prints the bank, the preview, the latest dump card of each suit and the face-up column cards
	 * to standard output.
	 */
	public void testFunc1(){
		ArrayList<Card> al;
		Card c;
		int col,i;
		
		if (M.console != null) {
			if (!M.console.isShowing()) M.showConsole();
			M.console.area.clear();
		}
		System.out.println("\nBank size: " + bank.size());
		for (i = 0; i < bank.size(); i++) {
			c = bank.get(i);
			System.out.println(String.format("%s %c %d %b",c.cval,c.heap,c.col,c.moveable));
		}
		System.out.println("\nPreview size: " + preview.size());
		for (i = 0; i < preview.size(); i++) {
			c = preview.get(i);
			System.out.println(String.format("%s %c %d %b",c.cval,c.heap,c.col,c.moveable));
		}
		System.out.println("\nDump size: " + dump.size());
		System.out.println(String.format("Dump values: %d %d %d %d",
				dumpValue[0],dumpValue[1],dumpValue[2],dumpValue[3]));
			
		for (int cs=0; cs<4; cs++) {
			for (i = dump.size()-1; i >= 0; i--) {
				c = dump.get(i);
				if (c.suit == cardsuit[cs]) {
					System.out.println(String.format("%s %c %d %b",c.cval,c.heap,c.col,c.moveable));
					break;
				}
			}
		}
			
		System.out.println("\nColumns:");
		if (cols.size() > 0) {
			for (col=0; col < 7; col++) {
				System.out.println(String.format("  %d: lastcc=%c lastcv=%02d",
						col,ccol[lastcc[col]],lastcv[col]));
				al = cols.get(col);
				if (al.size() > 0) {
					for (i = 0; i < al.size(); i++) {
						c = al.get(i);
						if (c.turned) 
						System.out.println(String.format("     %s %c %2d %5b",
								c.cval,c.heap,i,c.moveable));
					}
				} else System.out.println("     empty");
			}
		}
			
	} //	end of testFunc1

	/**
	 * Moves one card per five ticks. Each tick covers 1/dCount of the remaining distance, with
	 * dCount going 5, 4, 3, 2, 1, so every step is the same length: for a distance of 100, 100/5 =
	 * 20, then 80/4 = 20, and so on. The card that brings column c to c+1 cards is that column's
	 * last card and is turned face up. After the final card, play starts and the clock runs.
	 */
	EventHandler<ActionEvent> dealTiming1 = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			ArrayList<Card> cl;
			if (dCard == null) {
				dCard = cardsToDeal.remove(0);
				dCard.toFront();
				dCount = 5;
				dealX = dCard.tX;
				dealY = dCard.tY;
			}
			dCard.cX -= (dCard.cX - dealX)/dCount;
			dCard.cY -= (dCard.cY - dealY)/dCount;
			dCard.relocate(dCard.cX, dCard.cY);
			dCount -= 1;
			if (dCount == 0) {
				cl = cols.get(dCard.col);
				playSound(S_CARD,false);
				cardToColumn(dCard);
				if (cl.size() == dCard.col+1) dCard.turn(true, true);
				dCard = null;
				if (cardsToDeal.size() == 0) {
					dealTimer1.stop();
					game_state = PLAYING;
					B.bankFlip.setVisible(false);
					elapsedTime = 0;
					eTimer.play();	// start elapsed timing
					checkAll();
				}
			}
		}
	};

	/**
	 * Moves every card in cardsToSpread together, by the same shrinking-fraction method, pausing
	 * between ticks. The shuffle sound plays on the tick where sCount is 20.
	 */
	EventHandler<ActionEvent> spreadTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			spreadTimer.pause();
			if (sCount == 20) playSound(S_SHUFFLE,false);
			for (int i = 0; i < cardsToSpread.size(); i++) {
				sCard = cardsToSpread.get(i);
				sCard.cX -= (sCard.cX - sCard.tX)/sCount;
				sCard.cY -= (sCard.cY - sCard.tY)/sCount;
				sCard.relocate(sCard.cX, sCard.cY);
			}
			sCount -= 1;
			if (sCount == 0) {
				cardsToSpread.clear();
				spreadSw = false;
				if (restart) M.newGame();
				else {
					M.newBtn.setVisible(true);
					M.showMessage("Click button at upper left to start a new game");
				}
			}
			else {
				spreadTimer.setDelay(Duration.millis(80));
				spreadTimer.play();
			}
		}
	};

	/**
	 * Replays one move per tick through M.navPanel.goForward until moveNr reaches the last
	 * recorded move.
	 */
	EventHandler<ActionEvent> restoreTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			restTimer.pause();
			M.navPanel.goForward();
			if (moveNr < moveList.size()-1) restTimer.play();
			else {
				restTimer.stop();
				restart = false;
				game_state = PLAYING;
				checkAll();
			}
		}
	};
	
	/**
	 * A stepCount of 0 means the previous card has arrived. That card is then placed with
	 * cardToDump before the next card is taken from the queue. A queue longer than 5 uses 3 steps
	 * per card instead of 5. Position is target - distance*stepCount/stepMax, so with stepMax 5
	 * and stepCount 4 the card is 4/5 of the way from the target. When all 52 cards are in the
	 * dump, the game is won.
	 */
	EventHandler<ActionEvent> dumpTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			dumpTimer.pause();
			if (stepCount == 0) {
				if (dcard != null) cardToDump(dcard);
				if (toDump.size() == 0) {
					dumpTimer.stop();
					dcard = null;
					if (dump.size() == 52) {
						game_state = WIN;
						goTimer.play();
					}
					else checkAll();
					if (checkSw == true) {
						B.adjustColumns();
						checkSw = false;
					}
					return;
				}
				if (toDump.size() > 5) stepMax = 3; else stepMax = 5;
				playSound(S_DUMP,false);
				dcard = toDump.remove(0);
				dpX = dcard.si*B.dX + B.dumpX;
				dpY = B.cardY;
				ddistX = dpX - dcard.cX;
				ddistY = dpY - dcard.cY;
				stepCount = stepMax;
			}
			stepCount -= 1;
			dcard.relocate(dpX - ddistX*stepCount/stepMax, dpY - ddistY*stepCount/stepMax);
			dumpTimer.play();
		}
	};

	EventHandler<ActionEvent> elapsedTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			elapsedTime += 1;
			M.scorePanel.setTime();
		}
	};

	/**
	 * Runs once, 300 ms after goTimer starts, and stops the elapsed clock.
	 */
	EventHandler<ActionEvent> gameoverTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			goTimer.stop();
			eTimer.stop();
			switch (game_state) {
			case PLAYING:
				M.noMoves();
				break;
			case LOSS:
				M.gameOver();
				break;
			case WIN:
				M.gameOver();
				break;
			}
		}
	};
	
	/**
	 * Moves queued cards one at a time, five equal steps each. Every card turns face up when it
	 * starts; cardToBank turns bank cards down again when they land. Each card is handed to the
	 * placement method for its target heap.
	 */
	EventHandler<ActionEvent> moveTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			if (mCard == null) {
				mCard = cardsToMove.remove(0);
				mCard.turn(true, true);
				mCard.toFront();
				mCount = 5;
				mpX = mCard.tX;
				mpY = mCard.tY;
			}
			mCard.cX -= (mCard.cX - mpX)/mCount;
			mCard.cY -= (mCard.cY - mpY)/mCount;
			mCard.relocate(mCard.cX, mCard.cY);
			mCount -= 1;
			if (mCount == 0) {
				switch (mCard.heap) {
				case 'B': 
					cardToBank(mCard); 
					playSound(S_CARD,false);
					break;
				case 'P': 
					cardToPreview(mCard,false); 
					playSound(S_CARD,false);
					break;
				case 'C': 
					cardToColumn(mCard);
					playSound(S_CARD,false);
					break;
				case 'D': 
					cardToDump(mCard);
					playSound(S_CARD,false);
					lastMove = addMove('C','D',mCard.col,0,mCard.nr,1);		//careful with col!
					break;
				}
				mCard = null;
				if (cardsToMove.size() == 0) {
					mTimer.stop();
					checkAll();
				}
			}
		}
	};
	
	/**
	 * Moves all queued cards together using the mCount set by the caller. After a restore, the
	 * last tick restores the buttons, the bank view and the play state, and restarts the clock.
	 */
	EventHandler<ActionEvent> moveCollTiming = new EventHandler<ActionEvent> () {
		public void handle(ActionEvent e) {
			moveTimer.pause();
			for (int i = 0; i < cardsToMove.size(); i++) {
				mCard = cardsToMove.get(i);
				mCard.cX -= (mCard.cX - mCard.tX)/mCount;
				mCard.cY -= (mCard.cY - mCard.tY)/mCount;
				mCard.relocate(mCard.cX, mCard.cY);
			}
			mCount -= 1;
			if (mCount == 0) {
				moveTimer.stop();
				cardsToMove.clear();
				if (restart) {
					M.navPanel.setButtons();			//enable if moves > 0
					if (bank.size() > 0)  B.bankFlip.setVisible(false);
					else B.bankFlip.setVisible(true);
					restoreFix();
					eTimer.play();
					updateScore(0);
					B.adjustColumns();
				}
			}
			else moveTimer.play();
		}
	};

	/**
	 * Drops any redo moves past moveNr before appending. moveNr must be raised before the Move is
	 * built, because its constructor copies moveNr into nr.
	 */
	public Move addMove(char fs,char ts,int fc,int tc, int cnr, int n) {
		moveNr++;
		while (moveList.size() > moveNr) moveList.remove(moveList.size()-1);
		Move move = new Move(fs,ts,fc,tc,cnr,n);
		moveList.add(move);
		M.navPanel.resetBtn.setVisible(true);
		M.navPanel.backBtn.setVisible(true);
		M.navPanel.forwardBtn.setVisible(false);
		M.navPanel.resumeBtn.setVisible(true);
		if (moveNr < markNr) M.navPanel.gomarkBtn.setVisible(false);
		return move;
	}

	/**
	 * Undoes moves one at a time until none is applied, then checks for automatic dumps and
	 * refreshes the marks.
	 */
	public void undoAllMoves() {
		while(moveNr >= 0) undoMove(false);
		lastMove = null;
		sendToDump(false);
		checkAll();
	}

	/**
	 * Gathers the move at moveNr, plus earlier moves linked by prev, then reverses each one. The
	 * card is first taken from the heap it went to and then returned to the heap it came from. A
	 * toHeap of 'B' reverses a bank renewal; 'P' reverses a draw of fromCol cards. For a dump
	 * source, dumpValue is raised before cardToDump because that method does not raise it.
	 */
	public void undoMove(boolean check) {
		Move move;
		Card card, c;
		ArrayList<Card> al;
		ArrayList<Move> undoList = new ArrayList<>();
		int i,col;
		
		if (moveNr < 0) return;
		do {
			move = moveList.get(moveNr);
			undoList.add(move);
			moveNr--;
		} while (move.prev);
		
		while (undoList.size() > 0) {
			move = undoList.remove(0);
			if (move.cnr < 0) card = null;
			else card = origdeck.get(move.cnr);
			switch (move.toHeap) {
			case 'B': 		//group to bank
				while(bank.size() > 0) {
					card = bank.remove(bank.size()-1);
					cardToPreview(card,true);
				}
				break;
			case 'P':		//group to preview, move.fromCol = number of cards
				for (i = 0; i < move.fromCol; i++) {
					card = preview.remove(preview.size()-1);
					cardToBank(card);
				}
				break;
			case 'C':
				al = cols.get(move.toCol);
				al.remove(card);
				B.adjustCardSpace(move.toCol);
				break;
			case 'D':
				cardFromDump(card);
				break;
			}
			switch (move.fromHeap) {
			case 'P': 
				if (move.toHeap != 'B') cardToPreview(card,true);
				break;
			case 'C': 
				col = move.fromCol;
				if (col >= 10) col -= 10;
				al = cols.get(col);
				// Runs before the card goes back, so the card turned down is the one that was
				// exposed, not the returning card.
				if (move.fromCol >= 10 && al.size() > 0) {		// turn card at previous top
					c = al.get(al.size()-1);
					c.turn(false, true);
					c.moveable = false;
					c.setCursor(M.nohand);
				}
				card.col = col;
				cardToColumn(card);
				B.adjustCardSpace(col);
				break;
			case 'D':
				dumpValue[card.si]++;
				cardToDump(card);
				break;
			}
		}
		// With autoDump on, undoing a move that ended in the dump also undoes the move before it.
		// This repeats while each undone move ends in the dump.
		if (autoDump && move.toHeap == 'D') undoMove(false);
		if (check) sendToDump(false);
		updateScore(0);
	}

	/**
	 * Redoes moves one at a time until moveNr reaches the last recorded move, then refreshes the
	 * marks.
	 */
	public void redoAllMoves() {
		while (moveNr < moveList.size()-1) redoMove(false);
		lastMove = null;
		checkAll();
	}

	/**
	 * Gathers moves forward while next is set and applies them last-gathered first, matching the
	 * order undoMove restores. A turned-up column card is turned face up again only after the
	 * whole group is applied, because the group's cards must leave the column first.
	 */
	public void redoMove(boolean check) {
		int i, col;
		Move move;
		Card card, turncard;
		ArrayList<Move> redoList = new ArrayList<>();
		ArrayList<Card> al;
		int turnCol = -1;
		
		if (moveNr == moveList.size()-1) return;
		do {
			moveNr++;
			move = moveList.get(moveNr);
			redoList.add(move);
		} while (move.next);
		
		while (redoList.size() > 0) {
			move = redoList.remove(redoList.size()-1);
			if (move.cnr < 0) card = null;
			else card = origdeck.get(move.cnr);
			col = move.fromCol;
			switch (move.fromHeap) {
			case 'B': 
				for (i = 0; i < col; i++) {
					card = bank.remove(bank.size()-1);
					cardToPreview(card,true);
				}
				break;
			case 'P':
				if (move.toCol != 66) preview.remove(card);
				break;
			case 'C':
				if (col >= 10) {
					col -= 10; 
					turnCol = col;
				}
				al = cols.get(col);							//fromCol
				al.remove(card);
				B.adjustCardSpace(col);
				break;
			case 'D':
				cardFromDump(card);
				break;
			}
			col = move.toCol;
			switch (move.toHeap) {
			case 'C':
				card.col = col;
				cardToColumn(card);
				B.adjustCardSpace(col);
				break;
			case 'D':
				card.col = col;
				dumpValue[card.si]++;
				cardToDump(card);
				break;
			// renewBank(true) moves the whole preview without recording a new move.
			case 'B': 		//group from prev, no looping needed!
				renewBank(true);
				break;
			}
		}
		if (turnCol >= 0) {
			al = cols.get(turnCol);
			turncard = al.get(al.size()-1);
			turncard.turn(true, true);
		}
		updateScore(0);
		sendToDump(false);
	}

	public void showMoves() {
		Move m;
		Card c;
		String s;
		
		System.out.println("\n--- Moves ---");
		System.out.println(String.format("move nr=%d moves=%d",moveNr,moveList.size()));
		for (int i=0; i < moveList.size(); i++) {
			m = moveList.get(i);
			if (m.cnr >= 0) {
				c = origdeck.get(m.cnr);
				s = String.format(" %c%d",c.suit,c.value);
			}
			else s = "";
			System.out.println(String.format(
					"move nr %d: %c %c %2d %d %d %b %b %s",
					i, m.fromHeap,m.toHeap,m.fromCol,m.toCol,m.cnr,
					m.prev,m.next,s));
		}
	}

	/**
	 * Walks the history to markNr by undoing or redoing, and only if markNr points at a recorded
	 * move.
	 */
	public void returnMark() {
		if (markNr >= 0 && markNr < moveList.size()) {
			if (markNr < moveNr) {
				while (markNr < moveNr) undoMove(false);
				sendToDump(false);
			}
			else {
				while (moveNr < markNr) redoMove(false);
			}
		}
	}

	/**
	 * One history entry. For a draw from the bank, fromCol holds the card count. For a column
	 * source, fromCol above 9 means a face-down card was turned up. For dump targets, toCol holds
	 * the suit index.
	 */
	public class Move {
		int nr;				// move nr in moveList
		char fromHeap;
		char toHeap;
		int fromCol;
		int toCol;
		int cnr;			// card number for this move, -1 for group moves
		boolean next;		// next move belongs to this one (redo)
		boolean prev;		// prev move belongs to this one (undo)

		/**
		 * An n above 1 marks this move as joined to the one before and sets next on that move. So
		 * lastMove must still refer to the previous entry when this runs.
		 */
		public Move(char fs, char ts, int fc, int tc, int cnr, int n) {
			this.nr = moveNr;
			this.cnr = cnr;
			fromHeap = fs;
			toHeap = ts;
			fromCol = fc;
			toCol = tc;
			if (n > 1) {
				prev = true;
				lastMove.next = true;
			}
			else prev = false;
			this.next = false;
		} 

	} // end Move class

} // end class Game
