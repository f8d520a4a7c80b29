/*
 * Builds a modal settings window with four boxed groups: general options, sound, card deck and
 * back, and background. It copies the current values from G into the controls. While the window is
 * open, the language switch takes effect at once through T so the labels preview it, and the
 * fields lang and slang record whether it changed. OK writes the choices back to G, B and M.
 * Cancel only switches the language back. The deck, back and background chooser dialogs are
 * created on first use and then reused.
 */
package application;

import java.awt.Dimension;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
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
 * A utility-style stage that keeps its controls between showings, so setup resets them from the
 * live settings each time.
 */
public class DialogSettings extends Stage {
	
	MainPane M;
	Game G;
	BoardPane B;
	Texts T;
	Stage stage;
	
	/**
	 * Each chooser stays null until its choose method first runs, and langPressed retitles only
	 * the ones already built.
	 */
	DeckChooser deckDlg = null;
	BackChooser backDlg = null;
	BgChooser bgDlg = null;
	
	/**
	 * Scene size in pixels; the OK and Cancel buttons at y 310 fit inside the 345 height.
	 */
	Dimension wSize = new Dimension(450 , 345);
	
	Pane pane = new Pane();
	
	Pane optionPane = new Pane();
	Text oTxt;
	Text txt1;
	/**
	 * Both language buttons carry the id LANG, so one case in actionHandler serves them.
	 */
	RadioButton radioe = new RadioButton("english");
	RadioButton radios = new RadioButton("svenska");
	ToggleGroup tg = new ToggleGroup();
	Text txt2;
	/**
	 * The labels 1 and 3 match the only two values OK writes to G.nPrev.
	 */
	RadioButton radio1 = new RadioButton("1");
	RadioButton radio2 = new RadioButton("3");
	ToggleGroup tgcf = new ToggleGroup();
	CheckBox check1;
	CheckBox check2;
	CheckBox check3;
	
	Pane soundPane = new Pane();
	Text sTxt;
	CheckBox soundCheck;
	Button testBtn = new Button("Test");
	Slider slider = new Slider();
	
	Pane deckPane = new Pane();
	Text dTxt = new Text("Card decks");
	Card card;
	ImageView deckImg = new ImageView();
	ImageView backImg = new ImageView();
	
	Pane bgPane = new Pane();
	Text bTxt = new Text("Background");
	ImageView bgImg;
	
	Button OKBtn = new Button ("OK");
	Button cancelBtn = new Button("Cancel");
	
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	Cursor hand = Cursor.HAND;
	
	double volume;
	double gain;
	float dB;
	/**
	 * lang is the language shown now; slang is the language the dialog opened with, set in setup.
	 */
	int lang, slang;
	
	public DialogSettings (MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		B = M.B;
		T = M.T;
		// Kept so the anonymous handlers can hide this dialog.
		stage = this;
		try {
			init();
		}
		catch(Exception e) {
			// A failure in init is only printed, which can leave the dialog partly built.
			e.printStackTrace();
		}
	}
	
	
	private void init() throws Exception {
		setTitle("Settings");
		Scene scene = new Scene (pane, wSize.width, wSize.height);
		// If application.css is missing, getResource returns null and toExternalForm throws, which
		// ends up in the constructor's catch.
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		pane.setStyle("-fx-background-color: #8080B0");
		setScene(scene);
		setResizable(false);
		// Modality must be set before the stage is first shown; it blocks input to the other
		// windows while open.
		initModality(Modality.APPLICATION_MODAL);
		
		optionPane.setPrefSize(235, 160);
		optionPane.relocate(14, 18);
		optionPane.getStyleClass().add("setupPane");
		pane.getChildren().add(optionPane);
		
		oTxt = new Text(T.get(26));
		oTxt.setFont(comic13b);
		oTxt.relocate(8, 3);
		optionPane.getChildren().add(oTxt);
		
		txt1 = new Text(T.get(27));
		txt1.relocate(8, 29);
		txt1.setFont(comic12);
		optionPane.getChildren().add(txt1);
		
		radioe.relocate(80, 29);
		radioe.setFont(comic12);
		radioe.setCursor(Cursor.HAND);
		radioe.setToggleGroup(tg);
		radioe.setId("LANG");
		// A RadioButton in a ToggleGroup does not fire ACTION when it is already selected, so this
		// filter runs only on a real switch, which langPressed relies on.
		radioe.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radioe);
		
		radios.relocate(145, 29);
		radios.setFont(comic12);
		radios.setCursor(Cursor.HAND);
		radios.setToggleGroup(tg);
		radios.setId("LANG");
		radios.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radios);
		
		txt2 = new Text(T.get(28));
		txt2.setFont(comic12);
		txt2.relocate(10, 56);
		optionPane.getChildren().add(txt2);
		
		radio1.relocate(135, 56);
		radio1.setToggleGroup(tgcf);
		optionPane.getChildren().add(radio1);
		
		radio2.relocate(175, 56);
		radio2.setToggleGroup(tgcf);
		optionPane.getChildren().add(radio2);
		
		//Radio buttons for choosing 1 or 3
		if (G.nPrev == 1)
			radio1.setSelected(true);
		else
			radio2.setSelected(true);
		
		check1 = new CheckBox(T.get(29));
		check1.relocate(10, 86);
		check1.setFont(comic12);
		check1.setSelected(G.markSw);
		optionPane.getChildren().add(check1);
		
		//Checkbox for auto dump
		check2 = new CheckBox(T.get(30));
		check2.relocate(10, 109);
		check2.setFont(comic12);
		check2.setSelected(G.autoDump);
		optionPane.getChildren().add(check2);
		
		//Checkbox for resizable window
		check3 = new CheckBox(T.get(42));
		check3.relocate(10, 132);
		check3.setFont(comic12);
		check3.setSelected(G.resizeSw);
		optionPane.getChildren().add(check3);
		
		//Sound pane
		soundPane.setPrefSize(235,  105);
		soundPane.relocate(14, 195);
		soundPane.getStyleClass().add("setupPane");
		pane.getChildren().add(soundPane);
		
		sTxt = new Text(T.get(31));
		sTxt.setFont(comic13b);
		sTxt.relocate(8, 3);
		soundPane.getChildren().add(sTxt);
		
		soundCheck = new CheckBox(T.get(32));
		soundCheck.relocate(10, 34);
		soundCheck.setFont(comic12);
		soundCheck.setSelected(G.soundsw);
		soundCheck.setCursor(Cursor.HAND);
		soundCheck.setId("SOUND");
		soundCheck.addEventFilter(ActionEvent.ACTION, actionHandler);
		soundPane.getChildren().add(soundCheck);
		
		testBtn.setPrefWidth(55);
		testBtn.relocate(150, 31);
		testBtn.setCursor(hand);
		testBtn.setId("TEST");
		testBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		soundPane.getChildren().add(testBtn);
		
		slider.setShowTickMarks(true);
		slider.setMajorTickUnit(25);
		slider.setMinorTickCount(5);
		// G.volume is updated only when the mouse is released on the slider, not on every value
		// change while dragging.
		slider.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
		slider.relocate(10, 70);
		slider.setPrefWidth(210);
		slider.setId("VOL");
		soundPane.getChildren().add(slider);
		
		//Convert the stored volume in dB to a linear slider value (0-100)
		dB = G.volume;
		// dB over 20 times ln 10, then exp, gives the linear gain. For example, -6 dB gives -0.3,
		// then -0.691, then a gain of 0.501, which puts the slider at about 50 on its default 0 to
		// 100 range.
		dB = (float) (dB / 20.0);
		dB = (float) (dB * Math.log(10.0));
		gain = Math.exp(dB);
		volume = gain * 100;
		slider.setValue(volume);
		
		//Choose deck pane
		deckPane.setPrefSize(170,  130);
		deckPane.relocate(264, 18);
		deckPane.getStyleClass().add("setupPane");
		pane.getChildren().add(deckPane);
		
		dTxt.setText(T.get(33));
		dTxt.setFont(comic13b);
		dTxt.relocate(8, 3);
		deckPane.getChildren().add(dTxt);
		
		deckImg.relocate(20, 35);
		deckImg.setPreserveRatio(true);
		deckImg.setFitHeight(82);
		deckImg.setId("DECK");
		deckImg.setCursor(hand);
		deckImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(deckImg);
		
		backImg.relocate(95, 35);
		backImg.setPreserveRatio(true);
		backImg.setFitHeight(82);
		backImg.setId("BACK");
		backImg.setCursor(hand);
		backImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(backImg);
		
		// Fills the two deck images from the deck and back now in use.
		getDeckInUse();
		
		//Background pane
		bgPane.setPrefSize(170,  135);
		bgPane.relocate(264, 165);
		bgPane.getStyleClass().add("setupPane");
		pane.getChildren().add(bgPane);
		
		bTxt.setText(T.get(34));
		bTxt.setFont(comic13b);
		bTxt.relocate(8, 3);
		bgPane.getChildren().add(bTxt);
		
		// The background preview is the bgList entry at index G.bgnr.
		bgImg = new ImageView (M.bgList.get(G.bgnr));
		bgImg.relocate(20, 30);
		bgImg.setCursor(hand);
		bgImg.setId("BG");
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bgPane.getChildren().add(bgImg);
		
		OKBtn.setPrefWidth(55);
		OKBtn.relocate(160, 310);
		OKBtn.setCursor(hand);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(OKBtn);

		cancelBtn.setText(T.get(19));
		cancelBtn.setPrefWidth(55);
		cancelBtn.relocate(235, 310);
		cancelBtn.setCursor(hand);
		cancelBtn.setId("CANCEL");
		cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(cancelBtn);
	}
	
	/**
	 * Places the dialog at a fixed offset from the main stage. lang and slang both take G.lang, so
	 * OK and Cancel can later tell whether the language was toggled.
	 */
	public void setup() {
		this.setX(M.stage.getX() + 390);
		this.setY(M.stage.getY() + 250);
		lang = G.lang;
		slang = lang;
		if (lang == 0)
			radioe.setSelected(true);
		else
			radios.setSelected(true);
		// The other choices show the settings in force, so a cancelled change is not applied by a later OK.
		check1.setSelected(G.markSw);
		check2.setSelected(G.autoDump);
		check3.setSelected(G.resizeSw);
		soundCheck.setSelected(G.soundsw);
		radio1.setSelected(G.nPrev == 1);
		radio2.setSelected(G.nPrev != 1);
	}
	
	public void getDeckInUse() {
		//Card 24 of the original deck is used as representative for the whole deck
		
		card = G.origdeck.get(24);
		// The face image of that card stands for the deck, and G.backside stands for the back.
		deckImg.setImage(card.icon);
		backImg.setImage(G.backside);
	}
	
	/**
	 * The chooser is set up again before each showing, and showAndWait blocks until it closes.
	 */
	public void chooseDeck() {
		if (deckDlg == null) 
			deckDlg = new DeckChooser(this);
		deckDlg.setup();
		deckDlg.showAndWait();
	}
	
	public void chooseBack() {
		if (backDlg == null)
			backDlg = new BackChooser(this);
		backDlg.setup();
		backDlg.showAndWait();
	} 
	
	public void chooseBg() {
		if (bgDlg == null)
			bgDlg = new BgChooser(this);
		bgDlg.setup();
		bgDlg.showAndWait();
	}
	
	/**
	 * Inverse of the conversion in init. A slider value of 50 gives a gain of 0.5, log10 of that
	 * is -0.301, and times 20 gives about -6.02 dB stored in G.volume.
	 */
	public void setVolume() {
		volume = slider.getValue();
  		gain = volume / 100.0 ;
  		dB = (float) (Math.log(gain) / Math.log(10.0) * 20.0);
  		G.volume = dB;  		
 	}
	
	//When toggling language setting
	public void langPressed() {
		// Any value other than 0 becomes 0, so only the two values 0 and 1 alternate.
		if (lang == 0)
			lang = 1;
		else
			lang = 0;
		// T is switched right away so every label below can show the new language before OK;
		// Cancel undoes this by calling langPressed again.
		T.setLang(lang);
		oTxt.setText(T.get(26));
		txt1.setText(T.get(27));
		txt2.setText(T.get(28));
		check1.setText(T.get(29));
		check2.setText(T.get(30));
		check3.setText(T.get(42));
		sTxt.setText(T.get(31));
		soundCheck.setText(T.get(32));
		dTxt.setText(T.get(33));
		bTxt.setText(T.get(34));
		cancelBtn.setText(T.get(19)); 
		if (deckDlg != null) {
			deckDlg.setTitle(T.get(33));
			deckDlg.header.setText(T.get(35));
			deckDlg.cancelBtn.setText(T.get(19));
		}
		if (backDlg != null) {
			backDlg.setTitle(T.get(36));
			backDlg.header.setText(T.get(37));
			backDlg.cancelBtn.setText(T.get(19)); 
		}
		if (bgDlg != null) {
			bgDlg.setTitle(T.get(34));
			bgDlg.header.setText(T.get(38));
			bgDlg.txt1.setText(T.get(39));
			bgDlg.closeButton.setText(T.get(40));
		}
	}
	
	// start of event handlers
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent e) {
			String id;
			// Each node that registers this handler has an id set, and the switch dispatches on
			// it; a null id would make the switch throw.
			Node source = (Node)e.getSource();
			id = source.getId();
			
			switch (id) {
			
			case "DECK" :
				chooseDeck();
				break;
				
			case "BACK" :
				chooseBack();
				break;
				
			case "BG" :
				chooseBg();
				break;
				
			case "TEST" :
				G.playSound(Game.S_TEST, false);
				break;
				
			case "OK" :
				// Only OK copies the check boxes and radio buttons into G; until then they change
				// nothing.
				G.markSw = check1.isSelected();
				G.autoDump = check2.isSelected();
				// The manual dump button is shown only while auto dump is off.
				B.btnDump.setVisible(!G.autoDump);
				G.soundsw = soundCheck.isSelected();
				// This acts only when the checkbox differs from G, so the size listeners are never
				// added or removed twice.
				if (G.resizeSw != check3.isSelected()) {
					G.resizeSw = check3.isSelected();
					M.stage.setResizable(G.resizeSw);
					if (G.resizeSw) {
						M.scene.widthProperty().addListener(M.widthListener);
						M.scene.heightProperty().addListener(M.heightListener);
					}
					else {
						 // The window size is reset before its listeners are detached.
						 M.resetWinSize();
						 M.scene.widthProperty().removeListener(M.widthListener);
						 M.scene.heightProperty().removeListener(M.heightListener);
					}
					M.stage.setResizable(G.resizeSw);
				}
				
				if (radio1.isSelected()) 
					G.nPrev = 1;
				else
					G.nPrev = 3;
				// B.changeLang runs only if the language differs from the one the dialog opened
				// with; toggling twice leaves it alone.
				if (lang != slang)
					B.changeLang(lang);
				stage.hide();
				break;
				
			case "CANCEL" :
				// With two languages, one more toggle brings T and every label back to slang.
				if (lang != slang)
					langPressed();
				stage.hide();
				break;
			}
		}	
	};
	
	
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent e) {
			String id;
			Node source = (Node)e.getSource();
			id = source.getId();
			// Only the volume slider registers this handler.
			if (id == "VOL") 
				setVolume();
		}
		
	};
	
	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent e) {
			String id;
			Node source = (Node)e.getSource();
			id = source.getId();
			
			switch (id) {
			
			case "LANG" :
				langPressed();
				break;
				
			// Nothing happens here for the sound box; its state is read only when OK is pressed.
			case "SOUND" :
				break;
			}		
		}
		
	};

}
