/*
 * A modal utility window for browsing the background images in M.bgList one at a time and picking
 * one for the game. The left and right arrows step the index bix with wrap-around and update the
 * preview and its "n/total" label. Clicking the preview stores the choice in G.newbgnr, has
 * MainPane apply it and refreshes the thumbnail in the settings dialog. One shared mouse handler
 * decides what to do from the id of the pressed node. setup() must be called before each showing
 * to place the window and resynchronise the index with the game.
 */
package application;

import java.awt.Dimension;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class BgChooser extends Stage
 {
 MainPane M;
 Game G;
 Texts T;
 DialogSettings settdlg;
 Stage stage;
 Pane pane;
 Dimension wSize = new Dimension(320, 265);
 Text header;
 ImageView prev, next;
 Text tix;
 Button closeButton;
 ImageView bgImg;
 Label txt1;
 Image bgIcon;
 /**
  * bix is the index into M.bgList being previewed and bixMax is the last valid index; bixMax is
  * read only once, in init.
  */
 int bixMax, bix;
 Font comic12, comic16, comic26;
 String[] filenames;
 String viewing;
 Cursor hand;

public BgChooser(DialogSettings dlg)
 {
 super(StageStyle.UTILITY);		// create a utility-style window
 pane = new Pane();
 header = new Text("Choose background");
 prev = new ImageView();
 next = new ImageView();
 tix = new Text();
 bgImg = new ImageView();
 comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
 comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
 comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);
 hand = Cursor.HAND;
 // The dialog, MainPane, Game and Texts references must be set before init runs, because init
 // reads all of them.
 settdlg = dlg;
 M = dlg.M;
 G = dlg.G;
 T = M.T;
 stage = this;
 // A failure in init is only printed, so the window still exists but may be missing some of its
 // controls.
 try
  {
  init();
  }
 catch(Exception e)
  {
  e.printStackTrace();
  }
 }

private void init()
 {
 this.setTitle(T.get(34));					// header title for chooser
 Scene scene = new Scene(pane, wSize.width, wSize.height);
 scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
 setScene(scene);
 setResizable(false);
 initModality(Modality.APPLICATION_MODAL);
  
 bixMax = M.bgList.size()-1;
 // Browsing starts at the background the game is currently using.
 bix = G.bgnr;
 header = new Text(T.get(38));
 header.setFont(comic26);
 header.relocate(40,5);
 pane.getChildren().add(header);
 
 bgImg.setImage(M.bgList.get(bix));
 bgImg.setCursor(hand);
 bgImg.setId("bg");
 // Each clickable node gets a distinct id ("bg", "prev", "next", "close"), which pressedHandler
 // switches on.
 bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
 bgImg.relocate(93,90);				// View of current bg image
 pane.getChildren().add(bgImg);

 Image pi = new Image(M.glib+"arrow-left.png");
 prev.setImage(pi);
 prev.setCursor(hand);
 prev.setId("prev");
 prev.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
 prev.relocate(12,110);			// left arrow image view
 pane.getChildren().add(prev);

 Image ni = new Image(M.glib+"arrow-right.png");
 next.setImage(ni);
 next.setCursor(hand);
 next.setId("next");
 next.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
 next.relocate(270,110);			// right arrow image view
 pane.getChildren().add(next);

 tix.relocate(141,52);				// "n/total"
 tix.setFont(comic12);
 // The label is one-based, so with five backgrounds and bix 0 it reads "1/5".
 viewing = String.format("%d/%d", bix+1, bixMax+1);
 tix.setText(viewing);
 pane.getChildren().add(tix);

 txt1 = new Label(T.get(39));
 txt1.relocate(50,188);
 txt1.setPrefWidth(220);
 txt1.setAlignment(Pos.CENTER);
 txt1.setFont(comic12);
 pane.getChildren().add(txt1);

 closeButton = new Button(T.get(40));
 closeButton.relocate(125, 225);
 closeButton.setPrefWidth(55);
 closeButton.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
 closeButton.setCursor(hand);
 closeButton.setId("close");
 pane.getChildren().add(closeButton);
 }

public void setup()
 {
 // Places the window at a fixed offset of (57, 80) from the settings dialog's stage, so it must be
 // called after that stage is positioned.
 this.setX(settdlg.stage.getX()+57);
 this.setY(settdlg.stage.getY()+80);
 // Jumps back to the game's background only if browsing left the index elsewhere, and otherwise
 // keeps the current preview.
 if(bix != G.bgnr)
  {
  bix = G.bgnr;
  viewing = String.format("%d/%d", bix+1, bixMax+1);
  tix.setText(viewing);
  bgImg.setImage(M.bgList.get(bix));
  }
 }


  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
  {
  @Override
  public void handle(MouseEvent e)
   {
   Node source = (Node)e.getSource();
   String id = source.getId();
   switch(id)
    {
    case "close":
         stage.hide();
         break;
	case "next":
		 // Wraps forward: with bixMax 4, pressing next at index 4 gives 0 and the label shows
		 // "1/5".
		 bix++;
		 if( bix > bixMax)
		  bix = 0;
		 viewing = String.format("%d/%d", bix+1, bixMax+1);
		 tix.setText(viewing);
		 bgImg.setImage(M.bgList.get(bix));
		 break;
	case "prev":
		 // Wraps backward: pressing prev at index 0 goes to bixMax.
		 bix--;
		 if( bix < 0)
		  bix = bixMax;
		 viewing = String.format("%d/%d", bix+1, bixMax+1);
		 tix.setText(viewing);
		 bgImg.setImage(M.bgList.get(bix));
		 break;
	case "bg":
		 // The pick goes into G.newbgnr, not G.bgnr, and the window stays open, so the user can
		 // try several backgrounds in a row.
		 G.newbgnr = bix;
		 M.setBgImage();
		 settdlg.bgImg.setImage(M.bgList.get(G.newbgnr));
	     break;
	 }
	}
  };
 }
