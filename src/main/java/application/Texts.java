/*
 * Holds the program's user-visible strings in two parallel tables, English in te and Swedish in
 * ts, where one index gives the same message in each language. setLang points t at one table, and
 * get returns the string at an index, so callers fetch text by number alone. The numbered comments
 * inside the tables give the index of the string just before them. For example, the 8 follows "You
 * are a winner!".
 */
package application;

public class Texts {

    /**
     * Callers hard-code indices: the navigator reads 58 to 63 for its tooltips and the score panel
     * reads 64 to 67 for its captions. New strings must therefore go after existing ones, or every
     * later number shifts.
     */
    String[] te = { "Start a new game", // 0
	    "Quit game", "Statistics", "Settings", "Help and about", "End this nightmare",
	    "Error reading setup file ", "Click Play button to start a new game", "You are a winner!", // 8
	    "You lose this game!", "You're pathetic!", "OK - well done!",
	    "Sorry - try again!", "Hmm - another loss, I'm afraid. Quit?", "Confirmation",
	    "Closing program", "Wanna save the game?", "Yes", "No", // 18
	    "Cancel", "Loading saved game...", "Cannot read saved game file!", "Not a legal move!",
	    "You're not allowed to deal cards with an empty column", "Suite completed!",
	    "New game started", "Game settings", "Language:", "No. of cards to flip:", // 28
	    "Show column markers",
	    "Auto-remove card suits", "Sound effects", "  Activate", "Card decks",
	    "Background", "Choose a card deck", "Cardbacks", "Choose cardbacks", // 37
	    "Choose background", "Click image to select", "Close", "Nothing else to add...",
	    "Allow window resizing", "Help", "Scoring", "Last score:", // 45
	    "High score:", "In a row", "Winning streak:", "Losing streak:", "Present:",
	    "Totals", "Wins:", "Losses:", "Win ratio:", "Trend", // 55
	    "Reset", " - new record!", "Reset puzzle", "Backward", "Mark state",
	    "Return to mark", "Forward", "To last state", // 63
	    "Cards left:", "Score:", "Time:", "Game nr: ", "Want to discard your lousy record?",
	    "If this hides your cards - right-click it",
	    // 69
	    "Go buy a lottery ticket!", "What incredible luck!!!", "Not exactly fast, are we?",
	    "Nice going!", "That was soo good!", "Sheer luck!!!", "Get a life!!!", "Not too bad!",
	    // 77
	    "Piece of cake!", "Why don't you quit now!", "Sorry, but you're a loser!",
	    "That was really lousy!", "Consider this as time lost!", "Hmmm, you know the rules?",
	    "You're a joke!", "Bad luck, maybe?", // 85
	    "Get a life!", "My grandma plays better!", "It's not that easy!",
	    "You'd better quit now!", "Your record sucks!", "Aren't you ashamed?",
	    "Nothing to brag about!", "Click to remove cards", "Flip cards to bank", "", };

    /**
     * Must keep the same order and length as te, since one index is used for whichever table is
     * active. A shorter table would make high indices throw once Swedish is chosen.
     */
    String[] ts = { "Starta ett nytt spel", // 0
	    "Avsluta spelet", "Statistik", "Inställningar", "Hjälp och Om", "Avsluta den här mardrömmen",
	    "Fel vid inläsning av config-filen ", "Klicka på Spela-knappen för att starta ett nytt spel",
	    "Du är en vinnare!", // 8
	    "Det här spelet förlorar du!", "Du är patetisk!", "OK - bra gjort!",
	    "Sorry - försök igen!", "Hmm - en ny förlust är jag rädd. Avsluta?", "Bekräftelse",
	    "Avslutar programmet", "Vill du spara spelet?", "Ja", "Nej", // 18
	    "Avbryt", "Laddar sparat spel...", "Kan inte läsa in sparat spel!", "Felaktigt drag!",
	    "Du får inte dela ut kort när en kolumn är tom", "Sviten komplett!", "Nytt spel startat",
	    "Spelet", "Språk:", "Antal vänd-kort:", // 28
	    "Visa kolumn-markeringar",
	    "Auto-borttag av sviter", "Ljudeffekter", "  Aktivera", "Spelkort", "Bakgrund",
	    "Välj en kortlek", "Baksidor", "Välj baksida", // 37
	    "Välj bakgrund", "Klicka på bilden för att välja", "Stäng", "Inget mer att tillägga...",
	    "Tillåt ändring av fönsterstorlek", "Hjälp", "Poäng", "Senaste:", // 45
	    "Högsta:", "I rad", "Vinster:", "Förluster:", "Senast:", "Totalt", "Vinster:", "Förluster:",
	    "Vinstandel:", "Trend", // 55
	    "Nollställ", " - rekord!", "Återställ pusslet", "Bakåt", "Markera läge",
	    "Åter markerat läge", "Framåt", "Åter sista läge", // 63
	    "Kort kvar:", "Poäng:", "Tid:", "Spel nr: ", "Vill du rensa din usla historia?",
	    "Om den här skymmer dina kort - höger-klicka den",
	    // 69
	    "Köp en lott!", "Snacka om tur!!!", "Du är inte snabb, direkt", "Snyggt jobbat!",
	    "Det där var såå bra!", "Ren tur!!!", "Skaffa ett liv!!!", "Inte så dåligt!",
	    // 77
	    "Lätt som en plätt!", "Varför inte lägga av nu?", "Sorry, men du är en loser!", "Det där var riktigt uselt!",
	    "Se det här som förlorad tid!", "Hmmm, kan du reglerna?", "Du är ett skämt!", "Ren otur, kanske?",
	    // 85
	    "Skaffa ett liv!", "Min mormor spelar bättre!", "Inte så lätt - tydligen!", "Varför inte lägga av nu?",
	    "Ditt rekord suger!", "Borde du inte skämmas?", "Inget att skryta om!",
	    "Klicka för att ta bort kort", "Vänd tillbaka korten", "", };

    /**
     * Null until setLang runs, so get must not be called before a language is chosen.
     */
    String[] t;


    public void setLang(int lang) {
	// 0 selects English; any other value, including a negative one, selects Swedish.
	if (lang == 0)
	    t = te;
	else
	    t = ts;
    }

    public String get(int tnr) {
	// There is no bounds check: an index outside the active table throws
	// ArrayIndexOutOfBoundsException.
	return t[tnr];
    }

}
