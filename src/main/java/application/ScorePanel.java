/*
 * Shows the game's cards left, score, elapsed time and game number over a background image. Each
 * item is a grey caption taken from M.T next to a blue value label. The set methods copy the
 * current values from the Game into the value labels, and clearAll blanks them. Nothing here
 * watches the Game, so callers must ask for each refresh.
 */
package application;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ScorePanel extends Pane {

    MainPane M;
    Game G;
    ImageView panel;
    Label txt1 = new Label();
    Label cleft = new Label("0");
    Label txt2 = new Label();
    Label score = new Label("0");
    Label txt3 = new Label();
    Label etime = new Label("0:00");
    Label txt4 = new Label();
    Label gamenr = new Label(" ");
    Font font10 = Font.font("Comic Sans MS", FontWeight.NORMAL, 10);
    Font font14 = Font.font("Comic Sans MS", FontWeight.NORMAL, 14);
    Color colTxt = Color.web("#404040");
    Color colVal = Color.BLUE;

    public ScorePanel(MainPane m) {
	M = m;
	G = M.G;
	// Any failure while building, such as an image that cannot be loaded, is only printed, so the
	// panel can end up partly built.
	try {
	    init();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void init() throws Exception {
	panel = new ImageView(new Image(M.glib + "scorepanel.png"));
	getChildren().add(panel);

	// Each row puts its caption right-aligned in a 100-pixel box starting at x 30, so the text
	// ends at 130, and puts its value at x 140. Rows sit 20 pixels apart.
	txt1.setText(M.T.get(64));
	txt1.relocate(30, 20);
	txt1.setPrefWidth(100);
	txt1.setAlignment(Pos.CENTER_RIGHT);
	txt1.setFont(font14);
	txt1.setTextFill(colTxt);
	getChildren().add(txt1);
	cleft.setFont(font14);
	cleft.setTextFill(colVal);
	cleft.relocate(140, 20);
	getChildren().add(cleft);
	txt2.setText(M.T.get(65));
	txt2.relocate(30, 40);
	txt2.setPrefWidth(100);
	txt2.setAlignment(Pos.CENTER_RIGHT);
	txt2.setFont(font14);
	txt2.setTextFill(colTxt);
	getChildren().add(txt2);
	score.setFont(font14);
	score.setTextFill(colVal);
	score.relocate(140, 40);
	getChildren().add(score);
	txt3.setText(M.T.get(66));
	txt3.relocate(30, 60);
	txt3.setPrefWidth(100);
	txt3.setAlignment(Pos.CENTER_RIGHT);
	txt3.setFont(font14);
	txt3.setTextFill(colTxt);
	getChildren().add(txt3);
	etime.setFont(font14);
	etime.setTextFill(colVal);
	etime.relocate(140, 60);
	getChildren().add(etime);
	txt4.setText(M.T.get(67));
	txt4.relocate(30, 80);
	txt4.setPrefWidth(100);
	txt4.setAlignment(Pos.CENTER_RIGHT);
	txt4.setFont(font10);
	txt4.setTextFill(colTxt);
	getChildren().add(txt4);
	gamenr.setFont(font10);
	gamenr.setTextFill(colVal);
	gamenr.relocate(140, 80);
	getChildren().add(gamenr);
    }

    public void clearAll() {
	cleft.setText("");
	score.setText("");
	etime.setText("");
	gamenr.setText("");
    }

    public void setAll() {
	setCleft();
	setScore();
	setTime();
	gamenr.setText(Integer.toString(G.gamenr));
    }

    /**
     * Also refreshes cards left, so this call alone updates both labels.
     */
    public void setScore() {
	score.setText(Integer.toString(G.score));
	cleft.setText(Integer.toString(G.cardsLeft));
    }

    public void setCleft() {
	cleft.setText(Integer.toString(G.cardsLeft));
    }

    /**
     * Turns seconds into m:ss. For example, 125 gives 2 minutes and 5 seconds, shown as 2:05.
     * Minutes are not capped at 59, so 3700 shows as 61:40.
     */
    public void setTime() {
	int secs = G.elapsedTime;
	int mins = secs / 60;
	secs %= 60;
	etime.setText(String.format("%d:%02d", mins, secs));
    }

}
