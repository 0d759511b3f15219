/*
 * Shows the letters a player is chaining as a word under the header: each letter flies from its
 * tile to its slot, and the last finished chain fades out. add and removeLast change the chain and
 * restart a slide to the new centred position. clear moves the chain into the fading previous
 * slot. render advances every animation each frame and requests frames until they end; startX,
 * endX and cX are shared, so each new slide starts where the chain is drawn now.
 */
package de.obterel.wordrig.rendering;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.tiles.LetterTileRenderer;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.LetterTile;

import java.util.ArrayList;
import java.util.List;

public class ChainRenderer {
	
	/**
	 * One chained letter: offset is its x inside the chain text, startX and startY the tile
	 * position it flies from, interp its flight progress from 0 to 1.
	 */
	public class ChainElement{
		public String letter;
		public float offset;
		public float startX,startY;
		public float interp;
		
		public ChainElement(){
			this.interp = 0;
		}
	}
	
	private float width = 0;
	
	private float interp, prevInterp;
	private float startX, endX, cX;
	private float prevX;
	private float height;
	
	private List<ChainElement> chain;
	private String chainStr;
	private String prevChain;
	private boolean prevValid;
	
	private LevelRenderer level;
	
	private StringBuilder chainString = new StringBuilder();

	public ChainRenderer(LevelRenderer level){
		this.chain = new ArrayList<ChainElement>();
		this.prevChain = null;
		clear(null);
		this.level = level;
	}
	
	/**
	 * Only letter tiles are added, and a '.' letter shows as an underscore. The offset is the
	 * chain width before appending; endX then recentres the remeasured text, so a chain 0.2 wide
	 * gets endX 0.4.
	 */
	public void add(HexTile tile) {
		if (tile instanceof LetterTile){
			LetterTile t = (LetterTile) tile;
			LetterTileRenderer letterRenderer = (LetterTileRenderer)t.renderer;
			String letter;
			if (t.letter == '.'){
				letter = "_";
			}else{
				letter = letterRenderer.letterStr;
			}
			ChainElement e = new ChainElement();
			e.letter = letter;
			e.offset = width;
			e.startX = letterRenderer.getLeft()+letterRenderer.getLetterOffsetX();
			e.startY = letterRenderer.getTop(level.cameraTop)+letterRenderer.getLetterOffsetY();
			this.chainStr = this.chainStr + letter;
			RG.font.setScale(RG.FONTSIZE_LARGE);
			BitmapFont.TextBounds bounds = RG.font.getBounds(this.chainStr);
			width = bounds.width;
			height = bounds.height;
			this.chain.add(e);
			interp = 0;
			startX = cX;
			endX = 0.5f-width/2;
		}
	}

	/**
	 * Expects a non-empty chain; restoring width from the removed offset undoes add without
	 * measuring again.
	 */
	public void removeLast() {
		ChainElement e = this.chain.remove(this.chain.size()-1); 
		this.chainStr = this.chainStr.substring(0, this.chainStr.length()-1);
		width = e.offset;
		interp = 0;
		startX = cX;
		endX = 0.5f-width/2;
	}
	
	/**
	 * A null bestWord fades out the typed letters as invalid, otherwise the uppercased best word
	 * as valid; an empty chain keeps the current fade.
	 */
	public void clear(String bestWord){
		RG.requestRendering();
		if (!this.chain.isEmpty()){
			if (bestWord == null){
				this.chainString.setLength(0);
				for (ChainElement e : this.chain){
					this.chainString.append(e.letter);
				}
				prevChain = this.chainString.toString();
				prevValid = false; 
			}else{
				prevChain = bestWord.toUpperCase();
				prevValid = true; 
			}
			prevX = cX;
			prevInterp = 0;
		}
		width = 0;
		startX = 0.5f;
		endX = 0.5f;
		cX = 0.5f;
		this.chain.clear();
		this.chainStr = "";
	}
	
	public void render(){
		float currentInterp = interp;
		cX = endX*currentInterp+startX*(1-currentInterp);
		float targetY = RG.screenHeight-RG.HEADERSIZE;
		float prevTargetY;
		if (prevValid){
			prevTargetY = RG.screenHeight;
		}else{
			prevTargetY = RG.screenHeight-RG.HEADERSIZE*2;
		}
		// The previous chain blends from white to green if valid or red if not: at prevInterp 0.5
		// a valid chain gets 0.5, 1, 0.5.
		float prevR = (1-prevInterp) + prevInterp*(prevValid?0:1);
		float prevG = (1-prevInterp) + prevInterp*(prevValid?1:0);
		float prevB = (1-prevInterp) + prevInterp*(prevValid?0:0);
		float prevY = (1-prevInterp)*targetY + prevInterp*prevTargetY;
		// Pass 0 draws a bold black shadow 0.008 right and down that fades in with each letter,
		// pass 1 white letters on top; animations advance only in pass 0.
		for (int pass = 0; pass < 2; pass++){
			RG.batch.flush();
			if (pass==0){
				RG.setFontSize(RG.FONTSIZE_LARGE,RG.FONTWEIGHT_BOLD);
			}else{
				RG.setFontSize(RG.FONTSIZE_LARGE);
				RG.font.setColor(1,1,1,1);
			}
			float color = pass==0?0.7f:1;
			float offset = pass==0?0.008f:0;
			for (ChainElement e : chain){
				float targetX = cX+e.offset;
				float interp = RG.interpEaseOut(e.interp);
				if (pass==0) RG.font.setColor(0, 0, 0, color * interp);
				RG.font.draw(RG.batch, e.letter, targetX*interp+e.startX*(1-interp)+offset, targetY*interp+e.startY*(1-interp)-offset);
				if (pass==0) e.interp = RG.interp(e.interp,3);
			}
			if (prevChain != null){
				float interp = prevInterp;
				if (pass==0){
					RG.font.setColor(0, 0, 0, color * (1-interp));
				}else{
					RG.font.setColor(prevR, prevG, prevB, color * (1-interp));
				}
				RG.font.draw(RG.batch, prevChain, prevX+offset, prevY-offset);
				if (pass==0) prevInterp = RG.interp(prevInterp,prevValid?0.4f:2);
			}
		}
		this.interp = RG.interp(this.interp,3);
		if (this.interp<1 || (prevChain != null && prevInterp < 1)){
			RG.requestRendering();
		}
	}
	
	/**
	 * Tests the final centred position, not the animated one, within the text height under the
	 * header.
	 */
	public boolean wordClicked(float touchX, float touchY){
		return !this.chain.isEmpty() && touchX >= this.endX && touchX <=this.endX+width && touchY >= RG.screenHeight-RG.HEADERSIZE-height && touchY <= RG.screenHeight-RG.HEADERSIZE;
	}
}
