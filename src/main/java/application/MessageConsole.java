package application;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

//**************************************************************************************************
//  test mode only: window beside the main window that shows System.out and System.err
//**************************************************************************************************
public class MessageConsole extends Stage {
	MainPane M;
	TextArea area = new TextArea(); // MainPane.Console writes here

	public MessageConsole(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		setTitle("Console");
		area.setEditable(false);
		area.setFont(Font.font("Monospaced", 12));
		Scene scene = new Scene(area, 420, 600);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
	} // MessageConsole

	//-------------------------------------------
	//  place the window to the right of the main window
	//-------------------------------------------
	public void setup() {
		setX(M.stage.getX() + M.sceneW + 16);
		setY(M.stage.getY());
	} // setup

} // MessageConsole
