/*
 * Builds the English tutorial level. A fixed board layout is passed to LevelTutorial, and init
 * appends a scripted list of tutorial events: plain messages, pointers, highlights, required
 * letter-path selections and word confirmations. Selection steps name exact grid fields, so they
 * depend on the layout in content. Later paths reuse and extend earlier ones, as the DOORS path
 * extends the DOOR path by one field.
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

public class EnglishLevelTutorial extends LevelTutorial {
	
	/**
	 * Board layout of 24 rows, each with eight semicolon-separated cell tokens and one row per
	 * line. The field coordinates used in init index into this grid, so editing a token or
	 * reordering rows can break the scripted paths.
	 */
	private final static String content = 
			"La;Lr;Lb;Le;*;Lr;Le;Lt;\n"+
			"Lg;Lt;Li;Lb;Ll;Ls;Ly;La;\n"+
			"Le;Ll;La;Le;Lu;Lh;Le;Lr;\n"+
			"Le;+;Lb;Ld;Lr;L.;Lb;La;\n"+
			"Ln;La;L.;Lo;+;Lo;Lr;Lv;\n"+
			"Ld;La;Lj;Lm;Lk;Lb;Lu;@;\n"+
			"@;Le;Ld;Lo;Ln;Li;Lg;Ln;\n"+
			"@;@;Ly;Ln;Ls;Lp;Le;Ln;\n"+
			"@;Li;Ls;La;Ly;Lt;Lw;Le;\n"+
			"Lw;Lz;Lt;Lr;Ll;Li;Ls;Le;\n"+
			"Li;Lr;Le;Lf;Le;Lg;Lp;Ll;\n"+
			"Li;Le;Lv;Lr;Ll;Lo;@;La;\n"+
			"Lk;Lh;Lt;Li;Ls;Lq;@;@;\n"+
			"Ld;Lu;Ls;Lc;Lr;Lc;@;@;\n"+
			"Lg;Lg;Ln;Li;Lh;Lu;Ls;@;\n"+
			"Lo;Ls;Lo;Ll;Lt;Ll;@;@;\n"+
			"Li;Lf;Lr;Lw;Li;Lr;Le;Lr;\n"+
			"Ll;Li;Lg;Lr;Ls;Lm;Lr;Lo;\n"+
			"@;@;Ls;Le;Lt;Le;Lt;Lr;\n"+
			"@;La;Lm;Lo;Lc;Lh;Li;Lp;\n"+
			"Le;@;Ls;Le;Lo;Lv;Le;Lz;\n"+
			"Lr;@;Ld;Ls;La;Li;Le;Lm;\n"+
			"La;Ll;Li;Ly;Lj;Ld;Lc;Lb;\n"+
			"Lc;Ld;Lt;Le;Ll;Lo;Lq;Ll;";
	
	public EnglishLevelTutorial() {
		// Passes the static layout up to the superclass; no other state is set here.
		super(content);
	}

	@Override
	protected void init(List<TutorialEvent> events) {
		events.add(new TutorialMessage(this,new Message("Welcome to WordRig!",
				RG.FONTSIZE_LARGE),new Message("",RG.FONTSIZE_MEDIUM),new Message("Tap to continue",RG.FONTSIZE_MEDIUM)));
		
		// Points at the screen position of the drill head's field, so the arrow follows wherever
		// the layout places the drill.
		events.add(new TutorialMessagePointer(this,getFieldScreenX(grid.drillHead),getFieldScreenY(grid.drillHead),true,
				new Message("This is your drill",RG.FONTSIZE_LARGE)));
		
		events.add(new TutorialMessageHighlight(this, TutorialMessageHighlight.HighlightType.OIL, new Message("Your goal is to reach the oil",RG.FONTSIZE_MEDIUM)));
		events.add(new TutorialMessageHighlight(this, TutorialMessageHighlight.HighlightType.DRILLRANGE, new Message("To get your drill to the oil,",RG.FONTSIZE_MEDIUM),
				new Message("form words in the highlighted region",RG.FONTSIZE_TINY),new Message("around your drill",RG.FONTSIZE_TINY)));
		
		// Four fields, one per letter of BLUE, listed in the order the message tells the player to
		// drag, starting at the B.
		List<HexField> seq = new ArrayList<HexField>();
		seq.add(grid.getField(3, 1));
		seq.add(grid.getField(4, 1));
		seq.add(grid.getField(4, 2));
		seq.add(grid.getField(3, 2));
		
		events.add(new TutorialMessageSequence(this,true,seq,new Message("Select 'BLUE' under your drill",RG.FONTSIZE_MEDIUM),
				new Message("by dragging your finger over it, letter by letter,",RG.FONTSIZE_TINY),new Message("starting at the B",RG.FONTSIZE_TINY)));
		
		events.add(new TutorialMessageConfirmWord(this,false,new Message("Tap your new word to confirm",RG.FONTSIZE_MEDIUM)));

		// These header pointers share one y position, the screen height minus 0.8 header heights.
		// They differ only in x: 0.9 for moves, 0.7 for points and 0.2 for the best word, matching
		// their messages.
		events.add(new TutorialMessagePointer(this,0.9F,RG.screenHeight-RG.HEADERSIZE*0.8F, false, new Message("See how the moves decreased?",RG.FONTSIZE_MEDIUM),
				new Message("You'll need to get to the oil",RG.FONTSIZE_TINY),new Message("before your moves run out.",RG.FONTSIZE_TINY)));
		events.add(new TutorialMessagePointer(this,0.7F,RG.screenHeight-RG.HEADERSIZE*0.8F, false, new Message("But you also got points!",RG.FONTSIZE_MEDIUM)));
		events.add(new TutorialMessagePointer(this,0.2F,RG.screenHeight-RG.HEADERSIZE*0.8F, false, new Message("And here's your best word.",RG.FONTSIZE_MEDIUM)));
		
		events.add(new TutorialMessagePointer(this,0.9F,RG.screenHeight-RG.HEADERSIZE*0.8F, false, new Message("You will not lose a move",RG.FONTSIZE_MEDIUM),
				new Message("if you try an invalid word",RG.FONTSIZE_TINY)));

		// Marks field (4,4), which is also the third field of the DOOR path in seq1. The field
		// this pointer describes therefore lies on the word the player is asked to select next.
		events.add(new TutorialMessagePointer(this,getFieldScreenX(4.0F),getFieldScreenY(4.0F), true, new Message("Try to include emeralds",RG.FONTSIZE_MEDIUM),
				new Message("in your words.",RG.FONTSIZE_MEDIUM),new Message("They will give you an extra move.",RG.FONTSIZE_TINY)));
		
		// Starts the same route as seq2 below. The two lists are built separately, so a change to
		// one route must be repeated in the other.
		List<HexField> seq1 = new ArrayList<HexField>();
		seq1.add(grid.getField(3, 3));
		seq1.add(grid.getField(3, 4));
		seq1.add(grid.getField(4, 4));
		seq1.add(grid.getField(5, 4));
		seq1.add(grid.getField(4, 3));
		
		
		events.add(new TutorialMessageSequence(this,true,seq1,new Message("Now select 'DOOR'",RG.FONTSIZE_MEDIUM),
				new Message("and get the emerald",RG.FONTSIZE_MEDIUM)));

		events.add(new TutorialMessageConfirmWord(this,true,new Message("Actually, we can do better.",RG.FONTSIZE_MEDIUM),
				new Message("(tap anywhere outside your word to cancel)",RG.FONTSIZE_TINY)));
		
		events.add(new TutorialMessage(this,new Message("Longer words bring more points,",RG.FONTSIZE_MEDIUM),
				new Message("but more importantly, words with 5 letters",RG.FONTSIZE_TINY),new Message("or more will not cost a move!",RG.FONTSIZE_TINY)));

		// Marks field (5,3), which is the field seq2 appends after the DOOR path to form DOORS.
		events.add(new TutorialMessagePointer(this,getFieldScreenX(5.0F),getFieldScreenY(3.0F), true, new Message("Blanks can represent any letter.",RG.FONTSIZE_MEDIUM)));
		
		List<HexField> seq2 = new ArrayList<HexField>();
		seq2.add(grid.getField(3, 3));
		seq2.add(grid.getField(3, 4));
		seq2.add(grid.getField(4, 4));
		seq2.add(grid.getField(5, 4));
		seq2.add(grid.getField(4, 3));
		// The only field added beyond seq1, giving six fields here against five in seq1.
		seq2.add(grid.getField(5, 3));
		
		
		events.add(new TutorialMessageSequence(this,true,seq2,new Message("Use the blank to make 'DOORS'",RG.FONTSIZE_MEDIUM)));

		events.add(new TutorialMessageConfirmWord(this,false,new Message("Confirm it!",RG.FONTSIZE_MEDIUM)));
		
		// Reuses the 0.9 x position of the earlier moves pointer, so the player looks at the same
		// counter before and after the free five-letter word.
		events.add(new TutorialMessagePointer(this,0.9F,RG.screenHeight-RG.HEADERSIZE*0.8F, true, new Message("See how the moves increased?",RG.FONTSIZE_MEDIUM),
				new Message("The five-letter word was free",RG.FONTSIZE_TINY),new Message("and you got a bonus from the emerald!",RG.FONTSIZE_TINY)));

		events.add(new TutorialMessage(this,new Message("Try to use few moves!",RG.FONTSIZE_MEDIUM),
				new Message("When you finish a level, you get a score bonus",RG.FONTSIZE_TINY),new Message("for each move you have left.",RG.FONTSIZE_TINY)));

		
		// Four fields for MONK. This selection is followed by the final confirmation step, which
		// is the last event the script adds.
		List<HexField> seq3 = new ArrayList<HexField>();
		seq3.add(grid.getField(3, 5));
		seq3.add(grid.getField(3, 6));
		seq3.add(grid.getField(4, 6));
		seq3.add(grid.getField(4, 5));
		
		events.add(new TutorialMessageSequence(this,true,seq3,new Message("Now make 'MONK' to reach the oil.",RG.FONTSIZE_MEDIUM)));

		events.add(new TutorialMessageConfirmWord(this,false,new Message("Confirm it to complete this tutorial!",RG.FONTSIZE_MEDIUM)));
		
		
	}

}
