/*
 * Builds a 260 by 40 toolbar of six image buttons that move a Game through its move history:
 * restart, back, mark, return to mark, forward and to end. All six buttons share one mouse-press
 * filter that dispatches on the node id to the matching method. Each method asks the Game to undo,
 * redo or return to the mark. Most then call setButtons, which works out from moveNr, moveList and
 * markNr which buttons are visible. The constructor reads G and B from the MainPane, so that pane
 * must already hold them, and M.T must have a language set before the tooltips are built.
 */
package application;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class Navigator extends Pane {

    static final long serialVersionUID = 10L;

    MainPane M;
    Game G;
    BoardPane B;

    ImageView resetBtn;
    ImageView backBtn;
    ImageView forwardBtn;
    ImageView markBtn;
    ImageView gomarkBtn;
    ImageView resumeBtn;
    Cursor hand = Cursor.HAND;

    /**
     * Added to the pane first, so it lies beneath the buttons. Its style fixes the minimum and
     * maximum size at 260 by 40, so the grey bordered background matches the pane size set in
     * init.
     */
    Region rect = new Region();

    public Navigator(MainPane m) {
	M = m;
	G = M.G;
	B = M.B;

	init();
    }

    private void init() {
	setWidth(260);
	setHeight(40);
	relocate(465, 20);

	rect.setStyle(
		"-fx-background-color: LIGHTGRAY; -fx-border-style: solid; -fx-border-width: 1; -fx-border-color: black; -fx-min-width: 260; -fx-min-height:40; -fx-max-width:260; -fx-max-height: 40;");
	getChildren().add(rect);

	resetBtn = new ImageView(new Image(M.glib + "navrestart1.png"));
	resetBtn.relocate(20, 4);
	resetBtn.setId("RESTART");
	Tooltip.install(resetBtn, new Tooltip(M.T.get(58)));
	resetBtn.setCursor(hand);
	// A filter on MOUSE_PRESSED fires on the press itself, not on release. The id set just above
	// is the key pressedHandler switches on.
	resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	getChildren().add(resetBtn);

	backBtn = new ImageView(new Image(M.glib + "navbackward1.png"));
	backBtn.relocate(56, 4);
	backBtn.setId("BACK");
	Tooltip.install(backBtn, new Tooltip(M.T.get(59)));
	backBtn.setCursor(hand);
	backBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	getChildren().add(backBtn);

	markBtn = new ImageView(new Image(M.glib + "navmark1.png"));
	markBtn.relocate(96, 4);
	markBtn.setId("MARK");
	Tooltip.install(markBtn, new Tooltip(M.T.get(60)));
	markBtn.setCursor(hand);
	markBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	getChildren().add(markBtn);

	gomarkBtn = new ImageView(new Image(M.glib + "navreturn1.png"));
	gomarkBtn.relocate(136, 4);
	gomarkBtn.setId("RETURN");
	Tooltip.install(gomarkBtn, new Tooltip(M.T.get(61)));
	gomarkBtn.setCursor(hand);
	gomarkBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	getChildren().add(gomarkBtn);

	forwardBtn = new ImageView(new Image(M.glib + "navforward1.png"));
	forwardBtn.relocate(178, 4);
	forwardBtn.setId("FORWARD");
	Tooltip.install(forwardBtn, new Tooltip(M.T.get(62)));
	forwardBtn.setCursor(hand);
	forwardBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	getChildren().add(forwardBtn);

	resumeBtn = new ImageView(new Image(M.glib + "navresume1.png"));
	resumeBtn.relocate(210, 4);
	resumeBtn.setId("GOEND");
	Tooltip.install(resumeBtn, new Tooltip(M.T.get(63)));
	resumeBtn.setCursor(hand);
	resumeBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	getChildren().add(resumeBtn);
    }

    public void goRestart() {
	G.undoAllMoves();
	setButtons();
    }

    public void goBackward() {
	G.undoMove(true);
	setButtons();
    }

    public void setMark() {
	// The mark is the current move number. The return button is shown here directly, since
	// setButtons is not called; before the first move there is nothing to mark (-1).
	G.markNr = G.moveNr;
	gomarkBtn.setVisible(G.markNr != -1);
    }

    public void goMark() {
	G.returnMark();
	setButtons();
    }

    public void goForward() {
	G.redoMove(true);
	setButtons();
    }

    public void goEnd() {
	// Already at the last recorded move, so there is nothing to redo and setButtons is skipped.
	if (G.moveNr == G.moveList.size() - 1)
	    return;
	G.redoAllMoves();
	setButtons();
    }

    public void setButtons() {

	// A moveNr below 0 means no move is in effect, so there is nothing to restart or step back
	// from.
	if (G.moveNr < 0) {
	    resetBtn.setVisible(false);
	    backBtn.setVisible(false);
	} else {
	    resetBtn.setVisible(true);
	    backBtn.setVisible(true);
	}

	// At or past the last index of moveList nothing can be redone. With 5 moves, moveNr 4 hides
	// forward and end, while moveNr 2 shows them.
	if (G.moveNr >= G.moveList.size() - 1) {
	    forwardBtn.setVisible(false);
	    resumeBtn.setVisible(false);
	} else {
	    forwardBtn.setVisible(true);
	    resumeBtn.setVisible(true);
	}

	if (G.markNr == -1)
	    gomarkBtn.setVisible(false);
	else
	    gomarkBtn.setVisible(true);
    }

    EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
	@Override
	public void handle(MouseEvent e) {
	    Node source = (Node) e.getSource();
	    String id = source.getId();
	    // Each id set in init must match a case exactly; an id with no matching case does nothing.
	    switch (id) {
	    case "RESTART":
		goRestart();
		break;
	    case "BACK":
		goBackward();
		break;
	    case "MARK":
		setMark();
		break;
	    case "RETURN":
		goMark();
		break;
	    case "FORWARD":
		goForward();
		break;
	    case "GOEND":
		goEnd();
		break;
	    }
	}
    };


}
