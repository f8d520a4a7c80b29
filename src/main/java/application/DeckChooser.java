package application;

import java.io.File;
import java.util.Arrays;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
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

/**
 * Modal utility window that shows every card deck in res/ (the folders deck_NN) by a sample card;
 * clicking one applies it to the board. BackChooser shows the card backs the same way.
 */
public class DeckChooser extends Stage
 {
 MainPane M;
 Game G;
 Texts T;
 DialogSettings settdlg;
 Stage stage;
 Pane pane;
 Text header;
 Button cancelBtn;
 Font comic26;
 Cursor hand;

public DeckChooser(DialogSettings dlg)
 {
 this(dlg, 33, 35);
 }

/**
 * titleNr and headerNr are the texts of the window title and the header.
 */
DeckChooser(DialogSettings dlg, int titleNr, int headerNr)
 {
 super(StageStyle.UTILITY);		// create a utility-style window
 pane = new Pane();
 comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);
 hand = Cursor.HAND;
 settdlg = dlg;
 M = dlg.M;
 G = dlg.G;
 T = M.T;
 stage = this;
 try
  {
  init(titleNr, headerNr);
  }
 catch(Exception e)
  {
  e.printStackTrace();
  }
 }

private void init(int titleNr, int headerNr)
 {
 this.setTitle(T.get(titleNr));
 String[] names = getNames();
 // One sample image for each choice, 90 px apart.
 Scene scene = new Scene(pane, Math.max(320, 30 + names.length*90), 210);
 scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
 setScene(scene);
 setResizable(false);
 initModality(Modality.APPLICATION_MODAL);

 header = new Text(T.get(headerNr));
 header.setFont(comic26);
 header.relocate(40,5);
 pane.getChildren().add(header);

 for(int i=0; i<names.length; i++)
  {
  ImageView iv = new ImageView(getImage(names[i]));
  iv.setCursor(hand);
  iv.setId(names[i]);
  iv.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
  iv.relocate(20+i*90,55);
  pane.getChildren().add(iv);
  }

 cancelBtn = new Button(T.get(19));
 cancelBtn.relocate(120, 170);
 cancelBtn.setPrefWidth(80);
 cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
 cancelBtn.setCursor(hand);
 cancelBtn.setId("cancel");
 pane.getChildren().add(cancelBtn);
 }

String[] getNames()
 {
 String[] names = new File(M.cDir+"res/").list((dir, name) -> name.matches("deck_[0-9]{2}"));
 Arrays.sort(names);
 return names;
 }

// The sample is the card that the settings dialog shows for the deck in use.
Image getImage(String name)
 {
 return new Image("file:"+M.cDir+"res/"+name+"/"+G.origdeck.get(24).cval+".png");
 }

void choose(String name)
 {
 M.B.changeDeck(name);
 }

public void setup()
 {
 // Opens at a fixed offset from the settings dialog that owns it.
 this.setX(settdlg.stage.getX()+57);
 this.setY(settdlg.stage.getY()+80);
 }

  /**
   * Every id other than "cancel" is the name of a choice.
   */
  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
  {
  @Override
  public void handle(MouseEvent e)
   {
   Node source = (Node)e.getSource();
   String id = source.getId();
   switch(id)
    {
    case "cancel":
         stage.hide();
         break;
    default:
         choose(id);
         settdlg.getDeckInUse();		// refresh the settings dialog's images
         stage.hide();
         break;
    }
   }
  };
 }
