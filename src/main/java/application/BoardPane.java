/*
 * Builds and lays out the game board: the slot frames for the bank, the preview, four dump piles
 * and seven columns, the drop markers, the dump button and the 52 Card nodes. All positions come
 * from setCoords, which scales them to the scene size, and resizeBoard recomputes them and moves
 * every placed card when the window changes size. setTargets and clearMarkers share the droppable
 * array and the column markers to show legal moves from Game's lastcv/lastcc. The rest rebuilds
 * card faces, card backs or translated texts when the settings change. The constructor registers
 * the board with Game as G.B before building anything.
 */
package application;

import java.util.ArrayList;

import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

//
// Implements a Pane that forms the gaming area (board) for HarpFX
//

public class BoardPane extends Pane
{
 MainPane M;
 Game G;
 Texts T;
 /**
  * These starting values are overwritten by setCoords during init; mx holds column x positions,
  * and coldY holds each column's vertical step between stacked cards.
  */
 double bWidth, bHeight, cardY = 15, bankX = 115, dumpX = 775, colX = 225, endcolX, colY = 164,
        dX = 110, defdY = 25, mx[] = new double[8], coldY[] = new double[7], cardSpace, spreadX = 295, spreadY = 450;
 double diffW, diffH;
 ImageView bankFlip, pPlacer, dPlacer[] = new ImageView[4], btnDump;
 ImageView cPlacer[] = new ImageView[7], marker1[] = new ImageView[7], marker2[] = new ImageView[7];
 /**
  * droppable[j] is true when the card being handled may go on column j; setTargets sets it and
  * clearMarkers resets it.
  */
 boolean droppable[] = new boolean[7], dealing;
 ArrayList<Card> dealHeap;
 boolean faceup;
 int dealcol;


public BoardPane(MainPane m)
 {
 super();
 bWidth = 980;
 M = m;
 G = M.G;					// Game
 T = M.T;
 G.B = this;				// Game variable B points to board object
 try
  {
  init();
  } 
 catch(Exception e)
  {
  e.printStackTrace();
  }
 }
 
private void init() throws Exception
 {
 bWidth = M.sceneW;
 bHeight = M.sceneH-M.iconsHeight;
 this.setCoords();
 this.setId("BOARD");
 Image picon1 = new Image(M.glib+"placer1.png");
 Image picon2 = new Image(M.glib+"placer2.png");
 bankFlip = new ImageView();
 bankFlip.setImage(picon1);
 // Frames sit 6 px left of and 5 px above the card position they outline.
 bankFlip.relocate(bankX-6,cardY-5);
 bankFlip.setId("FLIP");
 bankFlip.setCursor(M.hand);
 Tooltip.install(bankFlip, new Tooltip(T.get(94)));
 bankFlip.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
 this.getChildren().add(bankFlip);

 pPlacer = new ImageView(picon2);
 pPlacer.relocate(colX-6,cardY-5);
 this.getChildren().add(pPlacer);

 for(int i=0;i<4;i++)
  {
  ImageView placer = new ImageView(picon2);
  placer.relocate(i*dX+dumpX-6,cardY-5);
  this.getChildren().add(placer);
  dPlacer[i] = placer;
  }

 for(int j=0;j<7;j++)
  {
  mx[j] = j*dX+colX;
  coldY[j] = defdY;
  ImageView placer = new ImageView(picon2);
  placer.relocate(mx[j]-6,colY-5);
  this.getChildren().add(placer);
  cPlacer[j] = placer;
  }
  
 Image mi = new Image(M.glib+"marker1.jpg");
 // marker1 and marker2 share one spot on each column; marker1 starts visible and marker2 hidden
 // until setTargets shows it.
 for(int j=0;j<7;j++)
  {
  marker1[j] = new ImageView(mi);
  marker1[j].relocate(mx[j]+33,colY-16);
  this.getChildren().add(marker1[j]);
  } 
 mi = new Image(M.glib+"marker2.jpg");
 for(int j=0;j<7;j++)
  {
  marker2[j] = new ImageView(mi);
  marker2[j].relocate(mx[j]+33,colY-16);
  this.getChildren().add(marker2[j]);
  marker2[j].setVisible(false);
  } 

 btnDump = new ImageView(new Image(M.glib+"btndump2.png"));
 btnDump.relocate(dumpX-75,cardY+35);
 btnDump.setId("DUMP");
 btnDump.setCursor(M.hand);
 Tooltip.install(btnDump, new Tooltip(T.get(93)));
 btnDump.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
 // The manual dump button is shown only when automatic dumping is off.
 btnDump.setVisible(!G.autoDump);
 this.getChildren().add(btnDump);

 
 // Cards are numbered suit by suit, so nr = suit*13 + value index; for example suit 1, value index
 // 2 gives 15.
 int nr = 0;
 for(int i=0; i<4; i++)
  for(int j=0; j<13; j++)
   {
   Card card = new Card(this, nr, G.cardsuit[i], G.cardvalue[j]);
   G.origdeck.add(card);
   nr++;
   }
 // Every card starts at the spread origin, and later cards are added later, so they draw on top.
 for(int i=0; i<52; i++)
  {
  Card card = G.origdeck.get(i);
  card.cX = spreadX;
  card.cY = spreadY;
  card.relocate(spreadX, spreadY);
  this.getChildren().add(card);
  }
 }

/**
 * Offsets grow with the excess over the minimum scene size. At diffW 0 you get bankX 15, dX 90,
 * colX 105, endcolX 735 and dumpX 460. At diffW 200 you get bankX 65, dX 100, colX 165 and dumpX
 * 620.
 */
public void setCoords()
 {
 bWidth = M.sceneW;
 bHeight = M.sceneH-M.iconsHeight;
 diffW = bWidth - M.minScW;
 diffH = M.sceneH - M.minScH;
 
 this.setPrefSize(bWidth, bHeight);
 bankX = diffW / 4 + 15;
 dX = diffW / 20 + 90;
 colX = bankX + dX;
 endcolX = dX*7 + colX;
 dumpX = diffW / 1.25 + 460;
 cardSpace = bHeight - colY - 135;
 spreadX = (diffW / 2.26) + 120;
 spreadY = (diffH / 1.75) + 358;
 }

public void resizeBoard()
 {
 this.setCoords();
 
 bankFlip.relocate(bankX-6,cardY-5);
 pPlacer.relocate(colX-6,cardY-5);
 for(int i=0;i<4;i++)
  {
  dPlacer[i].relocate(i*dX+dumpX-6,cardY-5);
  }
 btnDump.relocate(dumpX-75,cardY+35);
 for(int i=0;i<7;i++)
  {
  mx[i] = i*dX+colX;
  cPlacer[i].relocate(i*dX+colX-6,colY-5);
  marker1[i].relocate(mx[i]+34,colY-15);
  marker2[i].relocate(mx[i]+34,colY-15);
  }
 // Card positions are rewritten only during play: bank, preview and dump cards keep their y and
 // only their x changes.
 if(G.game_state == Game.PLAYING)	// in game
  {
  for(int i=0;i<G.bank.size();i++)
   {
   Card c = G.bank.get(i);
   c.cX = bankX;
   c.relocate(c.cX,c.cY);
   }
  for(int i=0;i<G.preview.size();i++)
   {
   Card c = G.preview.get(i);
   c.cX = colX;
   c.relocate(c.cX,c.cY);
   }
  for(int i=0;i<G.dump.size();i++)
   {
   Card c = G.dump.get(i);
   // A dump card's x comes from its pile index si.
   c.cX = c.si*dX + dumpX;
   c.relocate(c.cX,c.cY);
   }
  for(int j=0;j<7;j++)
   {
   ArrayList<Card> al = G.cols.get(j);
   for(int h=0;h<al.size();h++)
    {
    Card c = al.get(h);
    c.cX = mx[c.col];
    c.cY = h*coldY[c.col]+colY;
    c.relocate(c.cX,c.cY);
    }
   // Restacks the column for the new cardSpace whenever the spacing needs to change.
   this.adjustCardSpace(j);
   }
  }
 else if(!G.spreadSw)				// not in game and not spreading -> lay out the spread cards directly
  this.spreadCards(false);

 }


/**
 * Marks the columns the card may be dropped on and returns true if any exist. The card's own
 * column is skipped. Where lastcc is WHITE, only a 13 fits; otherwise the value must be one below the
 * column's last card and of a different color. droppable is set even when markers are turned off.
 */
public boolean setTargets(Card card)
 {
 boolean candrop = false;
 this.clearMarkers();
 for(int j=0;j<7;j++)
  {
  // A card's own column is skipped only when the card comes from a column (heap 'C').
  if( card.heap == 'C' && j == card.col)
   continue;
  if( G.lastcc[j] == Game.WHITE)
   {
   if(card.value == 13)
    {
    if( G.markSw)
     marker2[j].setVisible(true);
    droppable[j] = true;
    candrop = true;
    }
   }
  else
   {
   // For example, a 6 fits only on a column whose last card is a 7 of the other colour.
   if( card.value+1 == G.lastcv[j] && card.color != G.lastcc[j])
    {
    if( G.markSw)
     marker2[j].setVisible(true);
    droppable[j] = true;
    candrop = true;
    }
   }
  }
 return candrop;
 }

public void clearMarkers()
 {
 for(int j=0;j<7;j++)
  {
  marker1[j].setVisible(false);
  marker2[j].setVisible(false);
  droppable[j] = false;
  }
 }

public void adjustColumns()
 {
 for(int j=0;j<7;j++)
  adjustCardSpace(j);
 }

/**
 * The step is cardSpace divided by the card count, capped at defdY (25). With cardSpace 300, 20
 * cards get 15, while 10 cards would get 30 and are capped to 25. An empty column leaves coldY
 * unchanged.
 */
public void adjustCardSpace(int col)
 {
 ArrayList<Card> al = G.cols.get(col);
 int antal = al.size();
 if (antal == 0) return;
 double dY = cardSpace / antal;
 if (dY > defdY) dY = defdY;
 // If the step is unchanged, the cards are already in place and nothing is moved.
 if (dY == coldY[col]) 
  return;
 coldY[col] = dY;
 double y = colY;
 for (int i=0;i<antal;i++) 
  {
  Card card = al.get(i);
  card.cX = col*dX + colX;
  card.cY = y;
  card.relocate(card.cX,card.cY);
  y += dY;
  }
 }

/**
 * Lays the deck out in a shallow V with x stepping by 10. Cards 0 to 26 rise 2 px each, so card 26
 * ends 52 px above spreadY, and the remaining cards fall 2 px each, ending at card 51, 2 px above
 * spreadY.
 */
public void spreadCards(boolean sw)
 {
 double x = spreadX, y = spreadY, dy = -2;
 if( sw )
  {
  // With sw true, cards only get target positions and are queued in G.cardsToSpread, and
  // G.spreadTimer starts after a 1000 ms delay. spreadSw stays true meanwhile, so resizeBoard does
  // not move them.
  for(int i=0; i<52; i++)
   {
   Card card = G.origdeck.get(i);
   card.turn(false, false);
   card.tX = x;
   card.tY = y;
   card.toFront();
   G.cardsToSpread.add(card);
   if( i == 26) dy = 2;
   x += 10;
   y += dy;
   }
  G.sCard = null;
  G.sCount = 20;
  G.spreadSw = true;
  G.spreadTimer.setDelay(Duration.millis(1000));
  G.spreadTimer.play();
  }
 else
  {
  for(int i=0; i<52; i++)
   {
   Card card = G.origdeck.get(i);
   card.cX = x;
   card.cY = y;
   card.relocate(x, y);
   if( i == 26) dy = 2;
   x += 10;
   y += dy;
   }
  }
 }


/**
 * Set new cards for the current game
 * 
 * @param newDeck name of the new deck to use
 */
public void changeDeck(String newDeck)
 {
 // Every card reloads its front image; cards that are turned face up are turned again so the new
 // face shows at once.
 G.deckName = new String(newDeck);
 G.loadCardImages();				// load the new deck
 for(int i=0; i<52; i++)
  {
  Card card = G.origdeck.get(i);
  card.setFront();
  if( card.turned == true )
   card.turn(true, true);
  }
 }

public void changeBack(String newBack)
 {
 // Only cards that are not turned face up are redrawn, because only they show the back.
 G.backName = new String(newBack);
 G.loadBackImage();
 for(int i=0; i<52; i++)
  {
  Card card = G.origdeck.get(i);
  if( card.turned == false )
   card.turn(false, true);				// show new back
  }
 }

public void changeLang(int l)
 {
 T.setLang(l);
 G.lang = l;		// select new language settings
 // The quit button uses a separate image for each language, indexed by l.
 M.quitBtn.setImage(M.quitImg[l]);
 Tooltip.install(M.newBtn, new Tooltip(T.get(0)));
 Tooltip.install(M.quitBtn, new Tooltip(T.get(1)));
 Tooltip.install(M.statBtn, new Tooltip(T.get(2)));
 Tooltip.install(M.settingsBtn, new Tooltip(T.get(3)));
 Tooltip.install(M.aboutBtn, new Tooltip(T.get(4)));
 Tooltip.install(M.exitBtn, new Tooltip(T.get(5)));

 Tooltip.install(M.navPanel.resetBtn, new Tooltip(T.get(58)));
 Tooltip.install(M.navPanel.backBtn, new Tooltip(T.get(59)));
 Tooltip.install(M.navPanel.markBtn, new Tooltip(T.get(60)));
 Tooltip.install(M.navPanel.gomarkBtn, new Tooltip(T.get(61)));
 Tooltip.install(M.navPanel.forwardBtn, new Tooltip(T.get(62)));
 Tooltip.install(M.navPanel.resumeBtn, new Tooltip(T.get(63)));
 Tooltip.install(M.scorePanel, new Tooltip(T.get(69)));
 M.scorePanel.txt1.setText(T.get(64));
 M.scorePanel.txt2.setText(T.get(65));
 M.scorePanel.txt3.setText(T.get(66));
 M.scorePanel.txt4.setText(T.get(67));
 Tooltip.install(bankFlip, new Tooltip(T.get(94)));
 Tooltip.install(btnDump, new Tooltip(T.get(93)));
 
 // The statistics, about and help windows are updated only if they have already been created.
 if(M.statDlg != null)
  {
  M.statDlg.setTitle(T.get(2));
  M.statDlg.lblA.setText(T.get(44));
  M.statDlg.lblS.setText(T.get(47));
  M.statDlg.lblH.setText(T.get(51));
  M.statDlg.lblT.setText(T.get(55));
  M.statDlg.a1Label.setText(T.get(45));
  M.statDlg.a2Label.setText(T.get(46));
  M.statDlg.s1Label.setText(T.get(48));
  M.statDlg.s2Label.setText(T.get(49));
  M.statDlg.s3Label.setText(T.get(50));
  M.statDlg.h1Label.setText(T.get(52));
  M.statDlg.h2Label.setText(T.get(53));
  M.statDlg.h3Label.setText(T.get(54));
  M.statDlg.resetBtn.setText(T.get(56));
  }
 if(M.aboutDlg != null)
  {
  M.aboutDlg.txt1.setText(T.get(41));
  }
 if(M.help != null)
  {
  M.help.setTitle("HarpFX "+T.get(43));
  }
 }
}
