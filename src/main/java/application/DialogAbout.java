/*
 * Shows a modal, undecorated About window with a logo, localized texts, Help and OK buttons, and a
 * panel in which three card images bounce around. The constructor builds the whole scene through
 * init. setup must then be called: it places the window relative to the main stage and starts a 25
 * ms Timeline whose handler calls moveCards on each tick. One shared press handler reads the
 * button id, and both buttons stop the timeline and hide the window.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class DialogAbout extends Stage
{
	static final long serialVersionUID = 42L;

	MainPane M;
	Texts T;						//	Standard texts in the selected language			
	Stage stage;					//	the About dialog itself!
	Pane pane = new Pane();
	Dimension wSize = new Dimension (280, 415);		//	window size

	ImageView logo;
	Pane cardPanel = new Pane ();
	Text txt1 = new Text();
	Pane cPanel = new Pane ();
	Text txt2 = new Text ("Programmer: J. Doe");
	Text txt3 = new Text ("Version 2.1");
	Text txt4 = new Text ("Dec 2024");
	Button helpBtn;
	Button OKBtn = new Button ("OK");
	Font comic12 = Font.font ("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic11 = Font.font ("Comic Sans MS", FontWeight.NORMAL, 11);
	Cursor hand = Cursor.HAND;
	Color bgcolor = Color.web("#B0C0E8");
	Timeline cardLine;
	Image icon;
	ImageView[] cards = new ImageView[3];
	Random generator = new Random (System.currentTimeMillis());
	Point[] p = new Point[3];	//	upper left corner
	String[] cardnames = {"MC05", "MH01", "MS12"};
	int[] dx = new int[3];
	int[] dy = new int[3];
	int maxx, maxy;
	
	// ******** Constructor ********
	public DialogAbout (MainPane m)
	{
		super (StageStyle.UNDECORATED);
		M = m;
		T = M.T;
		stage = this;

		// Any exception from init is printed and not rethrown, so the Stage is still created with
		// whatever part of the scene was built before the failure.
		try		 {init();}
		catch (Exception ex) {ex.printStackTrace();}
	}

	// ******** init ********
	private void init() throws Exception
	{
		setTitle ("About HarpFX");

		pane.setStyle ("-fx-border-color: black");
		Scene scene = new Scene (pane, wSize.width, wSize.height);
		scene.getStylesheets().add (getClass().getResource ("application.css").toExternalForm());
		this.setScene (scene);
		setResizable (false);
		initModality (Modality.APPLICATION_MODAL);		//	enforce modal

		// Logo:
		logo = new ImageView (M.iLogo);
		logo.setPreserveRatio (true);
		logo.setFitHeight (70);
		logo.relocate (13, 11);
		pane.getChildren().add (logo);
		
		// Texts:
		txt1.setText (T.get(41));
		txt1.relocate (130, 84);
		txt1.setFont (comic12);
		pane.getChildren().add (txt1);

		txt2.relocate (65, 320);
		txt2.setFont (comic12);
		pane.getChildren().add (txt2);
		txt3.relocate (65, 340);
		txt3.setFont (comic12);
		pane.getChildren().add (txt3);
		txt4.relocate (155, 340);
		txt4.setFont (comic12);
		pane.getChildren().add (txt4);

		// Buttons:
		helpBtn = new Button (T.get(43));
		helpBtn.setPrefWidth (55);
		helpBtn.relocate (70, 375);
		helpBtn.setCursor (hand);
		helpBtn.setId ("HELP");
		helpBtn.addEventFilter (MouseEvent.MOUSE_PRESSED, pressedHandler);	
		pane.getChildren().add (helpBtn);
			
		OKBtn.setPrefWidth (55);
		OKBtn.relocate (150, 375);
		OKBtn.setCursor (hand);
		OKBtn.setId ("OK");
		OKBtn.addEventFilter (MouseEvent.MOUSE_PRESSED, pressedHandler);	
		pane.getChildren().add (OKBtn);
			
		// Card panel & three cards at random positions:
		cardPanel.setPrefSize (250, 200);
		cardPanel.relocate (13, 105);
		cardPanel.setStyle ("-fx-border-color: black; -fx-background-color: #B0C0E8");
		pane.getChildren().add (cardPanel);
		for (int i=0; i < 3; i++)
		{	cards[i] = new ImageView (new Image (M.glib + cardnames[i] + ".jpg"));
			cardPanel.getChildren().add (cards[i]);
			// Start corners are drawn from 0..149 on both axes, which stays within the bounce
			// limits maxx=214 and maxy=152, so every card starts inside the panel.
			p[i] = new Point (generator.nextInt(150), generator.nextInt(150));
			cards[i].relocate (p[i].x, p[i].y);
			// nextInt(5)-2 yields -2..+2; zero steps are replaced (dx by 1, dy by -1), so each
			// card moves along both axes from the first tick.
			dx[i] = generator.nextInt(5) - 2;	//	-2..+2 -> 1st movement
			if (dx[i] == 0) dx[i] = 1;			//	0 is not good
			dy[i] = generator.nextInt(5) - 2;
			if (dy[i] == 0) dy[i] = -1;
		}
		// The limits are the panel size (250 x 200) minus 36 and 48, and they cap a card's upper
		// left corner.
		maxx = 250 - 36;
		maxy = 200 - 48;

	}

	// ******** setup ********
	// Position the dialog and start the card movement
	public void setup()
	{
		// The offset is taken from the main stage's position at the moment setup runs, so the
		// window does not follow later moves of the main stage.
		setX (M.stage.getX() + 475);
		setY (M.stage.getY() + 235);
	
		// Card movement timer:
		cardLine = new Timeline
		(	new KeyFrame (Duration.millis(25), cardHandler)
		);
		cardLine.setCycleCount (Timeline.INDEFINITE);
		cardLine.play ();
	}

	// ******** moveCards ********
	// Move the cards around in the panel
	public void moveCards()
	{
		for (int i=0; i < 3; i++)
		{	p[i].x += dx[i];					//	-2..+2
			// Bouncing off the left edge, for example x=1 and dx=-2 gives x=-1, which is reset to
			// 1 with a new dx of 1 or 2 so the card heads right. One time in four the vertical
			// direction flips as well.
			if (p[i].x < 0)
			{	p[i].x = 1;						//	no 0!
				dx[i] = generator.nextInt(2) + 1;	//	it should move forward -> 1 or 2
				if (generator.nextInt(4) < 1) dy[i] *= -1;	//	1/4 of reverses
			}
			else if (p[i].x > maxx)
			{	p[i].x = maxx-1;		//	not maxx
				// nextInt(2)-2 gives -2 or -1, which sends the card back to the left. Unlike the
				// left and top edges, the right and bottom edges never flip the other axis.
				dx[i] =  generator.nextInt(2) - 2;		//	-1 or -2
			}
				
			p[i].y += dy[i];					//	-2..+2
			if (p[i].y < 0)
			{	p[i].y = 1;
				dy[i] =  generator.nextInt(2) + 1;
				if (generator.nextInt(4) < 1) dx[i] *= -1;	//	1/4 of reverses
			}
			else if (p[i].y > maxy)
			{	p[i].y = maxy-1;
				dy[i] =  generator.nextInt(2) - 2 ;
			}
				
			cards[i].relocate (p[i].x, p[i].y);
		}			
	}
	
	//	*** Mouse pressed ***
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		public void handle (MouseEvent e)
		{
			Node source = (Node) e.getSource();
			String id = source.getId();

			// The ids come from setId in init, and only the HELP and OK ids are handled.
			switch (id)
			{
			case "HELP":
				// The timeline is stopped before hiding so that moveCards no longer runs while the
				// window is hidden; a later setup call starts a fresh timeline.
				cardLine.stop();
				stage.hide();
				M.showHelp();
				break;
				
			case "OK":
				cardLine.stop();
				stage.hide();
				break;
			}

		}
	};

    //	*** Move cards ***
    EventHandler<ActionEvent> cardHandler = new EventHandler<ActionEvent>()
	{
		public void handle (ActionEvent e)
		{		
			moveCards();
		}
	};

}
