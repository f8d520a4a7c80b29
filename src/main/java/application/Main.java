package application;

import java.util.List;

import javafx.application.Application;
import javafx.stage.Stage;

//**************************************************************************************************
//  start class: the first start argument goes to MainPane ("TEST" turns on test mode)
//**************************************************************************************************
public class Main extends Application {

	@Override
	public void start(Stage primaryStage) {
		List<String> args = getParameters().getRaw();
		new MainPane(args.isEmpty() ? "" : args.get(0), primaryStage);
		primaryStage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}

} // Main
