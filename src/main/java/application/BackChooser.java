package application;

import java.io.File;
import java.util.Arrays;

import javafx.scene.image.Image;

/**
 * Modal utility window that shows the card backs in res/backs/; clicking one applies it to the
 * board. Built as DeckChooser, with the backs for the decks.
 */
public class BackChooser extends DeckChooser
 {

public BackChooser(DialogSettings dlg)
 {
 super(dlg, 36, 37);
 }

@Override
String[] getNames()
 {
 String[] names = new File(M.cDir+"res/backs/").list((dir, name) -> name.matches("B[0-9]{2}\\.png"));
 for(int i=0; i<names.length; i++)
  names[i] = names[i].replace(".png", "");
 Arrays.sort(names);
 return names;
 }

@Override
Image getImage(String name)
 {
 return new Image("file:"+M.cDir+"res/backs/"+name+".png");
 }

@Override
void choose(String name)
 {
 M.B.changeBack(name);
 }
 }
