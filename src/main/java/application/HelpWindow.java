package application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

//**************************************************************************************************
//  help window: the help text from res/help/ in the language chosen in Settings
//**************************************************************************************************
public class HelpWindow extends Stage {
	MainPane M;
	Game G;
	Texts T;
	TextArea text = new TextArea(); // read-only, scrolls

	public HelpWindow(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		T = M.T;
		text.setEditable(false);
		text.setWrapText(true);
		text.setFont(Font.font("Comic Sans MS", FontWeight.NORMAL, 13));
		Scene scene = new Scene(text, 520, 560);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
	} // HelpWindow

	//-------------------------------------------
	//  load the text for G.lang (0 English, 1 Swedish)
	//-------------------------------------------
	public void setup(char lang) {
		// the program's name, as the About dialog's title gives it, as BoardPane.changeLang does
		setTitle(M.aboutDlg.getTitle().replace("About ", "") + " " + T.get(43));
		setX(M.stage.getX() + 60);
		setY(M.stage.getY() + 80);
		try {
			text.setText(Files.readString(Path.of(M.hlib + "help" + G.lang + ".txt")));
		}
		catch (IOException e) {
			text.setText(e.toString());
		}
	} // setup

} // HelpWindow
