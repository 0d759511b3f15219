/*
 * Builds the German tutorial level: a fixed board string is handed to LevelTutorial, and init then
 * appends the scripted tutorial events in order. The script leads through 'BLAU', then 'DACH'
 * extended to 'DACHS', then 'HAUS'. Each letter path is given as grid fields whose letters must
 * match the board string, so changing any cell in content means rechecking every getField
 * coordinate in init.
 */
package de.obterel.wordrig.languages;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.tutorial.LevelTutorial;
import de.obterel.wordrig.rendering.tutorial.Message;
import de.obterel.wordrig.rendering.tutorial.TutorialEvent;
import de.obterel.wordrig.rendering.tutorial.TutorialMessage;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageConfirmWord;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageHighlight;
import de.obterel.wordrig.rendering.tutorial.TutorialMessagePointer;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageSequence;

import java.util.ArrayList;
import java.util.List;

public class DeutschLevelTutorial extends LevelTutorial {
	/**
	 * Rows are split by newlines and cells by semicolons, with eight cells per row over 24 rows;
	 * the header comment numbers columns 0 to 7 and each row comment gives its row index. Cells
	 * written as L plus a character carry that letter, while '*', '+', '@' and 'L.' are other cell
	 * kinds parsed by LevelTutorial. The last row has no trailing newline.
	 */
	private static final String content =
		/*.......  0  ........... 1  ........... 2  ........... 3  ........... 4  ........... 5  ........... 6  ........... 7  .......*/
		/* 0	*/	"Le;Lf;Lo;Lr;*;Lz;Le;Lh;\n" + 
		/* 1	*/	"Lc;Lg;La;Lb;Ll;Ln;Lk;Li;\n" + 
		/* 2	*/	"Le;Ll;Ls;Lu;La;Ll;La;Ly;\n" + 
		/* 3	*/	"Ln;Lo;Lm;Ld;Lh;L.;Lr;Le;\n" + 
		/* 4	*/	"Lu;Lj;Ll;La;+;Lc;Li;Lb;\n" + 
		/* 5	*/	"Lq;Le;Lt;Lh;Ls;Lp;Lk;Ld;\n" + 
		/* 6	*/	"Li;Lt;Lb;La;Lu;Ln;La;@;\n" + 
		/* 7	*/	"Ly;Ll;Ls;La;Lh;Lb;@;@;\n" + 
		/* 8	*/	"Lt;Ln;Le;Lm;Le;Lr;La;@;\n" + 
		/* 9	*/	"Le;Lt;Le;Lü;Ll;Lu;Lu;@;\n" + 
		/*10	*/	"Lr;@;Lä;Lp;Lk;Lt;Lr;Lo;\n" + 
		/*11	*/	"Le;@;Lk;Li;Lf;La;Ln;Lr;\n" + 
		/*12	*/	"@;@;Le;Lr;Lt;Ls;Lw;La;\n" + 
		/*13	*/	"@;Ln;Lr;Lö;Lw;Le;Lt;Lt;\n" + 
		/*14	*/	"Lt;Lo;Le;Lh;Le;Ld;Lr;@;\n" + 
		/*15	*/	"La;Ln;Lm;Lk;Le;Lt;@;@;\n" + 
		/*16	*/	"Lt;Lh;Li;Lm;Lg;Ln;Le;Lp;\n" + 
		/*17	*/	"Le;Lc;Ll;Le;Ll;Ls;Ld;Lu;\n" + 
		/*18	*/	"@;@;Le;Lh;Lt;Lä;Lt;Lp;\n" + 
		/*19	*/	"@;Lf;Ln;Li;Lt;Ln;Li;Lg;\n" + 
		/*20	*/	"Li;@;Le;Lr;Ll;Le;Ls;Lh;\n" + 
		/*21	*/	"Ll;@;Lx;Le;Ly;Lt;Lo;Lf;\n" + 
		/*22	*/	"Lo;Lr;Li;Lr;Lh;Le;Lt;Ln;\n" + 
		/*23	*/	"Lk;Ln;Lz;La;Ly;Lv;Le;Lb;";
	public DeutschLevelTutorial() {
		super(content);
	}

	@Override
	protected void init(List<TutorialEvent> events) {
		events.add(new TutorialMessage(this, new Message("Willkommen bei", RG.FONTSIZE_MEDIUM),
			new Message("WordRig!", RG.FONTSIZE_LARGE),
			new Message("", RG.FONTSIZE_MEDIUM),
			new Message("Antippen zum Fortfahren", RG.FONTSIZE_MEDIUM)));
		
		
		// Points at whatever field the parsed grid reports as drillHead rather than at a fixed
		// coordinate.
		events.add(new TutorialMessagePointer(this, getFieldScreenX(grid.drillHead), getFieldScreenY(grid.drillHead), true, 
			new Message("Das ist dein Bohrer", RG.FONTSIZE_LARGE)));

		
		events.add(new TutorialMessageHighlight(this, TutorialMessageHighlight.HighlightType.OIL,
			new Message("Dein Ziel ist das Öl zu erreichen", RG.FONTSIZE_MEDIUM)));
		
		events.add(new TutorialMessageHighlight(this, TutorialMessageHighlight.HighlightType.DRILLRANGE,
			new Message("Um zum Öl zu gelangen", RG.FONTSIZE_MEDIUM),
			new Message("forme Worte in der hellen Region", RG.FONTSIZE_TINY),
			new Message("um deinen Bohrer", RG.FONTSIZE_TINY)));

		// Fields are looked up as getField(column, row): (3,1), (4,1), (4,2) and (3,2) read b, l,
		// a, u from rows 1 and 2 of content, spelling the requested word.
		List<HexField> seq = new ArrayList<>();
		seq.add(grid.getField(3, 1));
		seq.add(grid.getField(4, 1));
		seq.add(grid.getField(4, 2));
		seq.add(grid.getField(3, 2));
		events.add(new TutorialMessageSequence(this, true, seq,
			new Message("Wähle 'BLAU' unter dem Bohrer", RG.FONTSIZE_MEDIUM),
			new Message("indem du mit dem Finger über die", RG.FONTSIZE_TINY),
			new Message("Buchstaben fährst, beginnend beim B", RG.FONTSIZE_TINY)));

		events.add(new TutorialMessageConfirmWord(this, false, 
			new Message("Tippe das Wort an zum Bestätigen", RG.FONTSIZE_MEDIUM)));
		
		// These four pointers share the y value screenHeight minus 0.8 header heights and differ
		// only in x (0.9, 0.7, 0.2, 0.9), so they mark spots along one band by the header; the 0.9
		// spot, tied to the move messages, is used again after DACHS.
		events.add(new TutorialMessagePointer(this, 0.9f, (float)RG.screenHeight-RG.HEADERSIZE*0.8f, false, 
			new Message("Du hast einen Zug verbraucht", RG.FONTSIZE_MEDIUM),
			new Message("Du musst das Öl erreichen", RG.FONTSIZE_TINY),
			new Message("bevor deine Züge verbraucht sind", RG.FONTSIZE_TINY)
			));
		events.add(new TutorialMessagePointer(this, 0.7f,(float)RG.screenHeight-RG.HEADERSIZE*0.8f, false, 
			new Message("Aber du hast Punkte bekommen", RG.FONTSIZE_MEDIUM)
			));
		events.add(new TutorialMessagePointer(this, 0.2f,(float)RG.screenHeight-RG.HEADERSIZE*0.8f, false, 
			new Message("Und hier ist dein bestes Wort", RG.FONTSIZE_MEDIUM)
			));
		events.add(new TutorialMessagePointer(this, 0.9f,(float)RG.screenHeight-RG.HEADERSIZE*0.8f, false, 
			new Message("Dir wird kein Zug abgezogen", RG.FONTSIZE_MEDIUM),
			new Message("wenn du ein ungültiges Wort probierst", RG.FONTSIZE_TINY)
			));
		
		// Field (4,4) is the '+' cell in content, which this pointer presents as the emerald.
		events.add(new TutorialMessagePointer(this, getFieldScreenX(4.0f), getFieldScreenY(4.0f), true, 
		new Message("Versuche Smaragde in", RG.FONTSIZE_MEDIUM),
		new Message("deine Worte einzubauen", RG.FONTSIZE_MEDIUM),
		new Message("Sie geben dir einen Bonuszug", RG.FONTSIZE_TINY)
		));
		// D at (3,3), A at (3,4), the '+' cell at (4,4), C at (5,4) and H at (4,3), so the path
		// crosses the emerald between A and C and uses five fields for four letters.
		List<HexField> seq1 = new ArrayList<>();
		seq1.add(grid.getField(3, 3));
		seq1.add(grid.getField(3, 4));
		seq1.add(grid.getField(4, 4));
		seq1.add(grid.getField(5, 4));
		seq1.add(grid.getField(4, 3));
		events.add(new TutorialMessageSequence(this, true, seq1, 
			new Message("Wähle jetzt 'DACH'", RG.FONTSIZE_MEDIUM),
			new Message("und hole den Smaragd", RG.FONTSIZE_MEDIUM))); 
		// Unlike the BLAU step, true is passed here, and the text asks the player to tap beside
		// the word to cancel instead of confirming it.
		events.add(new TutorialMessageConfirmWord(this, true,
				new Message("Warte, das geht noch besser", RG.FONTSIZE_MEDIUM),
				new Message("(tippe neben dein Wort zum Abbrechen)", RG.FONTSIZE_TINY)
				));
		
		events.add(new TutorialMessage(this, new Message("Längere Worte geben mehr Punkte", RG.FONTSIZE_MEDIUM),
			new Message("und Worte mit mehr als 5 Buchstaben", RG.FONTSIZE_TINY),
			new Message("kosten keinen Zug", RG.FONTSIZE_TINY)));
		
		// Field (5,3) is the 'L.' cell, which this pointer presents as a blank.
		events.add(new TutorialMessagePointer(this, getFieldScreenX(5.0f), getFieldScreenY(3.0f), true, 
		new Message("Blankos ersetzen alle Zeichen", RG.FONTSIZE_MEDIUM)));
		// Repeats the DACH path and adds (5,3), so the blank supplies the final S and the path
		// grows to six fields.
		List<HexField> seq2 = new ArrayList<>();
		seq2.add(grid.getField(3, 3));
		seq2.add(grid.getField(3, 4));
		seq2.add(grid.getField(4, 4));
		seq2.add(grid.getField(5, 4));
		seq2.add(grid.getField(4, 3));
		seq2.add(grid.getField(5, 3));
		events.add(new TutorialMessageSequence(this, true, seq2, 
				new Message("Forme 'DACHS' mit dem Blanko", RG.FONTSIZE_MEDIUM)));
		events.add(new TutorialMessageConfirmWord(this, false,
				new Message("Bestätige das Wort", RG.FONTSIZE_MEDIUM)
				));
		
		events.add(new TutorialMessagePointer(this, 0.9f, (float)RG.screenHeight-RG.HEADERSIZE*0.8f, true, 
		new Message("Du hast jetzt einen Zug mehr", RG.FONTSIZE_MEDIUM),
		new Message("Das Wort war kostenlos und du hast", RG.FONTSIZE_TINY),
		new Message("einen Bonus vom Smaragd bekommen", RG.FONTSIZE_TINY)
		));
		events.add(new TutorialMessage(this, new Message("Sei sparsam mit den Zügen", RG.FONTSIZE_MEDIUM),
				new Message("Am Ende des Levels bekommst du Punkte", RG.FONTSIZE_TINY),
				new Message("für jeden übrigen Zug", RG.FONTSIZE_TINY)));

		// H at (3,5), A at (3,6), U at (4,6) and S at (4,5); confirming this word is the last
		// event in the list.
		List<HexField> seq3 = new ArrayList<>();
		seq3.add(grid.getField(3, 5));
		seq3.add(grid.getField(3, 6));
		seq3.add(grid.getField(4, 6));
		seq3.add(grid.getField(4, 5));
		events.add(new TutorialMessageSequence(this, true, seq3, 
				new Message("Forme 'HAUS'", RG.FONTSIZE_MEDIUM),
				new Message("um das Öl zu erreichen", RG.FONTSIZE_TINY)));
		events.add(new TutorialMessageConfirmWord(this, false,
				new Message("Bestätige das Wort", RG.FONTSIZE_MEDIUM),
				new Message("um das Tutorial zu beenden", RG.FONTSIZE_TINY)
				));
		
	}

}
