package application;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

//	*** One of the 52 cards ***
public class Card extends ImageView
{
	MainPane M;
	Game G;
	BoardPane B;
	Image icon;
	
	int nr;						//	0-51	
	char suit;					//	H, S, C, D
	int si;						//	suit as an int 0-3
	int color = Game.BLACK;		//	BLACK or RED
	int value;					//	Value as an int 1-13 (A=1; J=11, Q=12, K=13)
	String cval;				//	Printable card value: suit followed by value
	int col; 					//	Column index 0-13
	char heap;					//	B, P, C or D for Bank (Backlog), Preview, Column, Dump
	boolean moveable = true;	//	Movable or not
	boolean turned = true;		//	Turned front or back
	boolean dragging = false; 	//	true while being dragged
	boolean sneaking = false;	//	Temporarily turned by right mouse press

	// Coordinates:
	double dX;
	double dY;
	double cX;
	double cY;
	double sX;
	double sY;
	double oX;
	double oY;
	double tX;
	double tY;
	Card card = this;		//	shortcut to self

	//	*** Constructor ***
	public Card (BoardPane b, int n, char cs, String cv)
	{
		super ();

		B = b;
		G = B.G;
		M = B.M;
		nr = n;			//	card number 0-51
		suit = cs;		//	suit as char: H, S, C or D
		si = 0;
		while (si < 4 && suit != G.cardsuit[si]) si++;
		if (suit == 'H' || suit == 'D') color = Game.RED;
		value = Integer.parseInt(cv);	//	value 1-13
		cval = cs + cv;					//	printable value
		heap = '_';
		setFront ();		//	set correct front icon
		// Forced with always=true so the back image is set no matter what the turned flag says.
		turn (false,true);	//	set to back
	
		addEventFilter (MouseEvent.MOUSE_PRESSED, pressedHandler);	//	mouse pressed
		addEventFilter (MouseEvent.MOUSE_RELEASED, releasedHandler);//	released
		addEventFilter(MouseEvent.MOUSE_DRAGGED, draggedHandler);	//	dragged
	
		setId ("CARD");
	}

	// Card front side to the corresponding icon -> see G.front
	public void setFront()
	{
		// Fronts are ordered by suit, then by value: si=2 with value 12 gives index 2*13 + 11 =
		// 37.
		icon = G.fronts.get(si*13 + value-1);
	}

	//	Turn card front or back
	public void turn (boolean up, boolean always)
	{
		// Without always, a card already in the requested state keeps its image.
		if (up == turned && ! always) return; 
		
		if (up)
		{	setImage (icon);
			turned = true;
		}
		else
		{	setImage (G.backside);
			turned = false;
		}
	}

	//	*** Mouse pressed ***
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		public void handle (MouseEvent e)
		{
			// Cards react only while game_state is PLAYING.
			if (G.game_state != Game.PLAYING) return;

			if (e.getButton() == MouseButton.SECONDARY)		//	Right click
			{
				// The second press of a right double click is consumed and shows no message and no
				// peek.
				if (e.getClickCount() > 1  &&  ! e.isConsumed())
				{
					e.consume();
					return;
				}

				// Right click on any card -> message to top bar
				String s = String.format("card=%s heap=%c moveable=%b",
						cval, heap, moveable);
				M.message.setText(s);
				
				// Any card pressed right:
				//	turn card front side temporarily -> "sneaking"
				//	! To be turned back with the mouse released
				{
					if (! turned)
					{	sneaking = true;
						turn (true,true);
					}
				}
				return;				//	*** END SECONDARY (right) ***
			}	

			//	Primary (left) button press
			if (e.getClickCount() > 1  &&  ! e.isConsumed())				//	double click shortcut
			{
				e.consume();
				if (turned)
				{
					G.dcDump (card);		//	find candidate dump
				}
				return;
			}	
		
			if (heap == 'B') return;		//	Ignore presses on the Backlog heap
			if (! moveable) return;			//	only movable cards react
			// Remember original card coordinates and the mouse coordinates:
			cX = card.getLayoutX();
			cY = card.getLayoutY();
			sX = cX;
			sY = cY;
			// Mouse position inside the card, so later moves keep the same grab point.
			oX = e.getX();
			oY = e.getY();
		}
	};

	//	*** Mouse dragged ***
	// use primary (left) button only
	// undrawn or un-initialized cards should not react
	EventHandler<MouseEvent> draggedHandler = new EventHandler<MouseEvent>()
	{
		public void handle (MouseEvent e)
		{
			if (e.getButton() == MouseButton.SECONDARY) return;	//	right mouse ignored

			if (G.game_state != Game.PLAYING)
			{
				return;
			}

			if (! moveable) return;			//	only allow draggable cards

			//	List cards to be dragged in draglist:
			if (! dragging) 
			{
				// The drag list and targets are built once, on the first drag event; the heap and
				// column are stored before createDragList.
				dragging = true;
				G.dragHeap = heap;
				G.dragCol = col;
				G.createDragList (card);
				if (G.draglist.size() > 0)
				{	B.setTargets(card);
				}
			}
			if (G.draglist.size() == 0)
			{
				return;				/// nothing to be dragged
			}

			// New card coordinates after mouse move:
			cX = cX + e.getX() - oX;
			cY = cY + e.getY() - oY;
			card.relocate (cX, cY);				//	drag card to new position
										//	Do not format the cards!
			for (int i=1; i < G.draglist.size(); i++) //	for all the other cards..:
			{	Card dc = G.draglist.get (i);			//	next in line
				// Each following card sits one column step lower. With a step of 20, the card at
				// i=2 lands at cY+40.
				dc.relocate (cX, cY + i*B.coldY[G.dragCol]);	//	+ next y-step
			}
		}
	};

	//	*** Mouse released ***
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>()
	{
		public void handle (MouseEvent e)
		{
			if (G.game_state != Game.PLAYING)  return;

			if (e.getButton() == MouseButton.SECONDARY)		//	Right click
			{
				if (sneaking)	//	Turn back
				{	sneaking = false;
					turn (false, true);
				}
				return;
			}	
		
			// A release on the Backlog heap only calls previewCards(false) and never drops.
			if (heap == 'B')
			{
				G.previewCards(false);	//	shadow card to front end
				return;
			}
			
			if (! moveable)		//	only release movable cards; a drag ends all the same
			{	dragging = false;
				return;
			}

			//  Check for dropping; a drag with nothing to drag ends here too:
			if (dragging && G.draglist.size() > 0)
			{	G.dropCards(cX, cY);
			}
			dragging = false;
		}
	};

}
