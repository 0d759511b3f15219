/*
 * Builds and holds one drilling level: a hex grid of tilesX by tilesY fields, the score, the
 * moves, the current Play and a seeded random generator. A level comes from generation parameters,
 * from a saved GameStateLevel, or from a stored grid string. All three constructors call reset
 * first, so seededRand and play exist before the grid is made. Generation draws every random
 * choice from seededRand in a fixed order (jewels, stones, blanks, bombs, rainbows, then letters),
 * so the same seed gives the same grid and the same SHA-1 level hash. Each tile passes through
 * newTile, which hands it to a renderer when one is set.
 */
package de.obterel.wordrig;

import de.obterel.wordrig.core.ILevelRenderer;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.languages.LetterBag;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.rendering.tiles.DrillHeadRenderer;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.tiles.BombTile;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.JewelTile;
import de.obterel.wordrig.tiles.LetterTile;
import de.obterel.wordrig.tiles.RainbowTile;
import de.obterel.wordrig.tiles.StoneTile;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class Level {
	/**
	 * Tracks one group of adjacent stones during generation: its horizontal extent and how many
	 * stones it holds.
	 */
	private class StoneGroup{		
		/**
		 * Sentinel values, so Math.min and Math.max make the first stone's x both lowestX and
		 * highestX.
		 */
		int lowestX = 1000;
		int highestX = -1000;
		int members = 0;
	}
	/**
	 * Rows below drillDepth. tilesY is drillDepth plus this, and jewels, blanks, bombs and
	 * rainbows are kept out of rows with y greater than drillDepth.
	 */
	public static final int oilDepth = 20;
	public static final int tilesX = 8;
	
	public float cameraTop;
	public int movesMade = 0;
	public Play play;
	
	private ILevelRenderer renderer;

	public int score, moves;
	public SeedableRandom seededRand;
	
	public int tilesY = 24;
	public int drillDepth = 20;
	
	protected boolean isTutorial = false;
	
	/**
	 * Chooses grid.toStringLegacy over grid.toString as the text that calculateLevelHash digests,
	 * so it decides which hash a level gets.
	 */
	private boolean useLegacyHash = false;
	
	// for level generation
	private LevelParameters params;
	private String levelHash;
	public HexGrid grid;

	public Level(LevelParameters levelParameters, int drillDepth, boolean useLegacyHash) {
		this.params = levelParameters;
		this.drillDepth = drillDepth;
		tilesY = drillDepth + oilDepth;
		this.useLegacyHash = useLegacyHash;
		
		// reset must come first, because it creates seededRand from params.seed and resetGrid
		// draws from it.
		reset();
		resetGrid(); // only for dynamically created levels
	}
	
	public Level(GameStateLevel state){
		params = new LevelParameters();
		
		// params here has the default seed and zero startMoves; the score, moves and play values
		// that reset sets are overwritten from the saved state below.
		reset();
		
		play.setBestWord(state.bestWord, state.bestWordScore);
		play.score = state.score;
		setScore(state.score);
		setMoves(state.moves);
		movesMade = state.movesMade;
		
		// Puts back the seed that getState saved through seededRand.getSeed().
		seededRand.setSeed(state.randomSeed);
		
		// The saved hash is reused rather than recalculated from the restored grid.
		levelHash = state.levelHash;
		
		grid = new HexGrid(state.storedLevel, this);
		tilesY = grid.height;
		drillDepth = tilesY - oilDepth;
		
		DrillHead head = grid.drillHead;
		DrillTile prevTile = null, prev2Tile=null;
		
		// add renderers and reconnect the drill tiles to each other and to the head
		for(int y=0; y < tilesY; y++){
			for(int x=0; x < tilesX; x++){
				HexField field = grid.getField(x, y);
				
				if(field.tile != null && field.tile instanceof DrillTile){
					DrillTile dt = (DrillTile) field.tile;
					dt.drillHead = head;
					
					if(prevTile != null){
						prevTile.setPrevious(prev2Tile, dt.x, dt.y);
					}
					
					prev2Tile = prevTile;
					prevTile = dt;
				}
				
				field.tile = newTile(field.tile);
			}	
		}

		// the last visited drill tile connects to the head
		if(prevTile != null){
			prevTile.setPrevious(prev2Tile, head.x, head.y);
		}
		
		// headRenderer needs to know it's angle
		if(head.renderer != null && prevTile != null){
			DrillHeadRenderer dhr = (DrillHeadRenderer) head.renderer;
			dhr.setAngle(prevTile);
		}
		
		// The last drill tile in scan order, or null when the stored grid holds none.
		grid.previousDrillTile = prevTile;
	}
	
	public Level(String storedLevel, boolean useLegacyHash){
		this.useLegacyHash = useLegacyHash;
		
		params = new LevelParameters();
		// Stored levels start with ten moves; the seed stays at its default.
		params.startMoves = 10;
		
		reset();
		
		grid = new HexGrid(storedLevel, this);
		tilesY = grid.height;
		drillDepth = tilesY - oilDepth;
		
		for(int y=0; y < tilesY; y++){
			for(int x=0; x < tilesX; x++){
				HexField field = grid.getField(x, y);
				field.tile = newTile(field.tile);
			}	
		}
		
		// levelHash is still null here, so the hash is computed from the parsed grid.
		calculateLevelHash();
	}
	
	/**
	 * Returns the tile unchanged when no renderer is set; otherwise it returns whatever
	 * renderer.newTile gives back, keeping the generic type.
	 */
	protected <T extends HexTile> T newTile(T tile){
		return renderer != null ? renderer.newTile(tile) : tile;
	}
	
	public boolean isResumable(){
		return true;
	}
	
	/**
	 * Snapshot for resuming: the score is taken from play.score and the grid from grid.toString().
	 */
	protected GameStateLevel getState(){
		GameStateLevel ret = new GameStateLevel(); 
		ret.bestWord = play.bestWord;
		ret.bestWordScore = play.bestWordScore;
		ret.levelHash = getLevelHash();
		ret.moves = moves;
		ret.movesMade = movesMade;
		ret.randomSeed = seededRand.getSeed();
		ret.score = play.score;
		ret.storedLevel = grid.toString();
		
		// The head angle is held only by a DrillHeadRenderer, so 0 is stored when there is no
		// renderer.
		if(grid.drillHead.renderer != null){
			DrillHeadRenderer dhr = (DrillHeadRenderer) grid.drillHead.renderer;
			ret.drillHeadAngle = dhr.angle;			
		}else{
			ret.drillHeadAngle = 0;
		}
		
		return ret;
	}
	
	public void reset() {
		// Centres a width of 8.5 tiles in a width of 1; for example, tileSize 0.1 gives (1 - 0.85)
		// / 2 = 0.075.
		RG.marginLeft = (1-RG.tileSize*8.5f)/2;
		// A fresh generator on each reset, so generation restarts from params.seed.
		seededRand = new SeedableRandom(params.seed);
		
		play = new Play();
		play.reset();

		setScore(0);
		setMoves(params.startMoves);
	}

	public String getLevelHash() {
		return levelHash;
	}

	/**
	 * Computed only once; later grid changes do not alter it. The grid string plus the suffix
	 * WordRig.SCORINGVERSION ("1") is SHA-1 hashed over UTF-8 and hex-encoded. Changing the string
	 * form or the suffix changes every level's hash.
	 */
	public void calculateLevelHash() {
		if (levelHash == null) {
			String str;

			if (useLegacyHash) {
				str = grid.toStringLegacy();
			} else {
				str = grid.toString();
			}
			str += WordRig.SCORINGVERSION; // suffix appended to the level content before hashing
			
			
			MessageDigest dig;
			try {
				dig = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				WordRig.wr.handleException(e);
				throw new RuntimeException(e);
			}

			try {
				dig.update(str.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				WordRig.wr.handleException(e);
			}
			
			byte[] bytes = dig.digest();
			levelHash = Globals.bytesToHex(bytes);
		}
	}

	/**
	 * Returns the group of the neighbouring stones if every stone neighbour has the same group, -1
	 * if they have two different groups, and lastGroup + 1 if no neighbour is a stone. Examples:
	 * neighbours in groups 2 and 2 give 2; groups 2 and 3 give -1; no stones with lastGroup 3
	 * gives 4. Groups are positive, so 0 means that no stone has been seen yet.
	 */
	public int getStoneGroup(HexField place, int lastGroup){
		int ret = 0;
		for(HexField neighbor : grid.getNeighbors(place)){
			if(neighbor.tile instanceof StoneTile){
				int ngroup = ((StoneTile) neighbor.tile).getGroup();
				if (ret == 0) {
					ret = ngroup;
				} else if (ret != ngroup) {
					return -1;
				}
			}				
		}
		
		if(ret == 0){
			ret = lastGroup + 1; 
		}
		
		return ret;
	}

	/**
	 * Picks the element at a uniformly drawn index by walking the insertion order of the
	 * LinkedHashSet, which keeps picks repeatable for a given seed. It returns null for an empty
	 * set without drawing a number.
	 */
	private <T> T getRandomSetElement(LinkedHashSet<T> set){
		T ret = null;
		
		if (!set.isEmpty()) {
			int nr = seededRand.nextInt(set.size());
			for(T element : set){
				if(nr == 0){
					ret = element;
					break;
				}
				
				nr--;
			}
		}
		
		return ret;
	}
	
	/**
	 * Add all fields that are valid to be filled by something that is not oil - i.e. above oil depth
	 */
	private void addAllExceptOil(LinkedHashSet<HexField> ret, LinkedHashSet<HexField> f){
		for(HexField field : f){
			// Rows 0 to drillDepth, inclusive, qualify; with drillDepth 20 that is 21 of 40 rows.
			if(field.y <= drillDepth){
				ret.add(field);
			}
		}
	}
	
	private int addJewelsToGrid(int fields, LinkedHashSet<HexField> emptyFields, int jewels){
		LinkedHashSet<HexField> candidates = new LinkedHashSet<HexField>();
		addAllExceptOil(candidates, emptyFields);
 
		for(int i = 0; i < jewels; i++){
			HexField place = getRandomSetElement(candidates);
			
			emptyFields.remove(place);
			candidates.remove(place);
			place.tile = new JewelTile(place.x, place.y);
			
			// Removing the neighbours keeps any two jewels from being adjacent.
			candidates.removeAll(grid.getNeighbors(place));
			
			fields--;		
		}		
		
		return fields;
	}
	
	private int addBlanksToGrid(int fields, LinkedHashSet<HexField> emptyFields, int blanks){
		LinkedHashSet<HexField> candidates = new LinkedHashSet<HexField>();
		addAllExceptOil(candidates, emptyFields);
 
		for(int i = 0; i < blanks; i++){
			HexField place = getRandomSetElement(candidates);
			
			emptyFields.remove(place);
			candidates.remove(place);
			// The '.' letter stays, because the letter pass in resetGrid fills only empty fields,
			// bombs and rainbows.
			place.tile = new LetterTile(place.x, place.y, '.');
			
			candidates.removeAll(grid.getNeighbors(place));
			
			fields--;		
		}		
		
		return fields;
	}
	
	private int addBombsToGrid(int fields, LinkedHashSet<HexField> emptyFields, int bombs){
		LinkedHashSet<HexField> candidates = new LinkedHashSet<HexField>();
		addAllExceptOil(candidates, emptyFields);
 
		// Unlike jewels and blanks, bombs do not reduce fields: they still take a letter from the
		// bag later. Neighbours are removed, so bombs are never adjacent.
		for(int i=0; i < bombs; i++){
			HexField place = getRandomSetElement(candidates);
			
			emptyFields.remove(place);
			candidates.remove(place);
			
			place.tile = new BombTile(place.x, place.y, '.');
			
			candidates.removeAll(grid.getNeighbors(place));
		}	
		
		return fields;
	}
	
	/**
	 * Spreads rainbows the same way as bombs. Each RainbowTile also gets seededRand, and rainbow
	 * fields stay counted because they take a letter too.
	 */
	private int addRainbowsToGrid(int fields, LinkedHashSet<HexField> emptyFields, int rainbows){
		LinkedHashSet<HexField> candidates = new LinkedHashSet<HexField>();
		addAllExceptOil(candidates, emptyFields);
 
		for(int i=0; i < rainbows; i++){
			HexField place = getRandomSetElement(candidates);
			
			emptyFields.remove(place);
			candidates.remove(place);
			
			place.tile = new RainbowTile(place.x, place.y, '.', seededRand);
			
			candidates.removeAll(grid.getNeighbors(place));
		}	
		
		return fields;
	}
	
	/**
	 * Places up to stones stones and groups them. A group number is kept per connected cluster,
	 * each group is limited in size and in horizontal extent, and stones are kept away from the
	 * start position. Returns fields reduced by the stones placed.
	 */
	private int addStonesToGrid(int fields, LinkedHashSet<HexField> emptyFields, int stones, Map<Integer, StoneGroup> stoneGroups){
		LinkedHashSet<HexField> candidates = new LinkedHashSet<HexField>();
		LinkedHashSet<HexField> preferred = new LinkedHashSet<HexField>();
		// Unlike the other placers, candidates include all empty fields, oil rows too.
		candidates.addAll(emptyFields);
        
        int group = 1;
        
        int genCounter = 0;
        
        while(genCounter < stones){
        	HexField place = null;
			// On about half the draws, a field next to an already placed stone is tried first,
			// which lets groups grow. preferred is first cut down to fields that have not been
			// tried.
			if(seededRand.nextInt(2) > 0){
				preferred.retainAll(candidates);
				place = getRandomSetElement(preferred);
			}
			
			if(place == null){
				place = getRandomSetElement(candidates);
			}
		
			if(place == null){
				break; // no empty fields found
			}
			candidates.remove(place); // remove all tried ones to avoid duplicates
			
			int x = place.x, y = place.y;
			
			int stoneGroup = getStoneGroup(place, group);
			
			// -1 means the field touches two groups, and it is skipped.
			if(stoneGroup > 0){
				// check if far enough away from other stones
				float mindist = grid.getMinStoneDist(place, stoneGroup);
				
				// getMinStoneDist is compared with stoneGap squared; stoneGap 6 needs at least 36.
				if(mindist >= params.stoneGap*params.stoneGap){
					// enough distance inside of this group, now let's check outer borders
					StoneGroup entry;
					
					// getStoneGroup returns a number above group only when the field touches no
					// stone, and that number is then group + 1, so this opens the next group.
					if(stoneGroup > group){
						group = stoneGroup;
						entry = new StoneGroup();
						stoneGroups.put(stoneGroup, entry);
					}else{
						entry = stoneGroups.get(stoneGroup);
					}
										
					// A group with more than 3 members is skipped, so a group holds at most four
					// stones.
					if(entry.members > 3){
						continue; // limit the number of stones per group
					}
					
					// check field distance
					int lowestX = Math.min(x, entry.lowestX);
					int highestX = Math.max(x, entry.highestX);
					
					// xdist is the wider of the two free gaps between the group's span and the
					// left or right edge. For example, span 2..5 in 8 columns gives max(2, 7 - 5)
					// = 2, which fails with stoneGap 3; span 0..4 gives max(0, 3) = 3, which
					// passes.
					int xdist = Math.max(lowestX, tilesX-1- highestX);
					
					float gdx = 3.5f - place.rx;
					float gdy = 0.5f - place.ry;
										
					// squared distance from the start position
					float startDist = gdx*gdx + gdy*gdy; 
					
					
					// A field that fails is already out of candidates, so it is never retried, and
					// the group keeps its earlier bounds.
					if(xdist >= params.stoneGap &&  startDist > params.stoneGap*params.stoneGap){
						entry.lowestX = lowestX;
						entry.highestX = highestX;
						entry.members++;

						place.tile = new StoneTile(x, y, stoneGroup);
						emptyFields.remove(place);
						genCounter++;
						fields--;
						
						List<HexField> far_neighbors = grid.getNeighbors(place);
						// Neighbours of the new stone become preferred places for later draws.
						preferred.addAll(far_neighbors);
						far_neighbors.clear();
					}					
				}
			}
        }
        
        return fields;
	}
	
	private void resetGrid() { // create a new random grid
		LocalizedLanguage loc = WordRig.wr.loc;
		
		grid = new HexGrid(tilesX, tilesY, this);
		// Letter statistics restart here and grow through loc.addLetter for each letter placed
		// below.
		loc.resetStatistics();
			
		// Counts the places left for bag letters; the jewel, stone and blank placers each return
		// it reduced by what they placed.
		int fields = tilesY * tilesX;
		
		// fill in stones
		Map<Integer, StoneGroup> stoneGroups = new HashMap<Integer, StoneGroup>();
		
		// fill with according to levels
		LinkedHashSet<HexField> emptyFields = new LinkedHashSet<HexField>();
		grid.getEmptyFields(emptyFields);
		
		// Each count uses the fields left after the step before it. For example, 8 x 40 = 320
		// fields with gemDensity 0.05 gives 16 jewels, and the stone count is then taken from 304.
		fields = addJewelsToGrid(fields, emptyFields, (int) (fields*params.gemDensity));
		fields = addStonesToGrid(fields, emptyFields, (int) (fields*params.stoneDensity), stoneGroups);
		fields = addBlanksToGrid(fields, emptyFields, (int) (fields*params.blankDensity));
		fields = addBombsToGrid(fields, emptyFields, (int) (fields*params.bombDensity));
		fields = addRainbowsToGrid(fields, emptyFields, (int) (fields*params.rainbowDensity));
		
		// The bag is sized for the remaining count, which still includes bomb and rainbow fields,
		// since those take letters too.
		LetterBag bag = loc.getLetterBag(fields, seededRand);
		
		// Alle restlichen Felder einsprengseln
		int counter = 0;
		
		for(int y=0;y < tilesY; ++y){			
			for(int x=0; x < tilesX; ++x){
				HexField place = grid.getField(x, y);
				
				// Plaetze die frei sind oder bombe
				if(place.tile == null || place.tile instanceof BombTile || place.tile instanceof RainbowTile){
					counter++;
					
					char c = ' ';
					
					// neighbouring vowels
					HexField n_left = grid.getField(x-1, y);
					// nlu and nru are the two fields in row y - 1 next to this one, found through
					// getLeftNeighbor. Like n_left, they lie at positions this scan has already
					// visited.
					HexField nlu = grid.getField(HexGrid.getLeftNeighbor(x, y), y-1);
					HexField nru = grid.getField(HexGrid.getLeftNeighbor(x, y)+1, y-1);
					
					int neighbour_vowels = 0;
					
					if(n_left != null && n_left.tile != null && n_left.tile instanceof LetterTile){
						if(loc.isVowel( ((LetterTile)n_left.tile).letter ))
							neighbour_vowels++;
					}
					
					if(nlu != null && nlu.tile != null && nlu.tile instanceof LetterTile){
						if(loc.isVowel( ((LetterTile)nlu.tile).letter ))
							neighbour_vowels++;
					}
					
					if(nru != null && nru.tile != null && nru.tile instanceof LetterTile){
						if(loc.isVowel( ((LetterTile)nru.tile).letter ))
							neighbour_vowels++;
					}
					
					for(Character bagletter = bag.peekBagLetter(); bagletter != null; bagletter = bag.peekBagLetter()){
						boolean isVowel = loc.isVowel(bagletter);
						
						// A vowel is accepted unless all three checked neighbours are vowels, and
						// a consonant only when at least one is a vowel. With 0 vowel neighbours
						// only a vowel is accepted; with 3, only a consonant.
						if(isVowel && neighbour_vowels < 3
						|| (!isVowel && neighbour_vowels > 0)){
							c = bagletter;
							bag.takeBagLetter();
							break;						
						}
					}
					
					// default: take the most probable letter
					if(c == ' '){
						c =  bag.peekBagLetter();
						bag.takeBagLetter();
					}
					
					loc.addLetter(c);
					
					if(place.tile == null){
						place.tile = new LetterTile(x, y, c);						
					}else if(place.tile instanceof BombTile){
						((BombTile)place.tile).setLetter(c);
					}else if(place.tile instanceof RainbowTile){
						((RainbowTile)place.tile).setLetter(c);
					}
				}
				
				// Every field, letter or not, passes through newTile.
				place.tile = newTile(place.tile);
			}			
		}	
		
		// The head goes on column tilesX/2 = 4 of the top row, replacing the tile generated there,
		// and is then registered with the grid.
		DrillHead head = newTile(new DrillHead(tilesX/2, 0));
		grid.getField(tilesX/2, 0).tile = head;
		
		grid.setDrillHead(head);
		
		// This must run after the head is placed, because the hash stays fixed once it has been
		// computed.
		calculateLevelHash();		
	}

	public void removeField(HexField f, HexField parent) {}

	protected void setScore(int score) {
		this.score = score;
	}

	public void addMoves(int addMoves) {
		// Counts every call, including calls that add zero or negative moves.
		movesMade++;
		setMoves(moves + addMoves);
	}
	
	protected void setMoves(int moves){
		this.moves = moves;
	}
	
	protected HexGrid.ChainResult addToChain(HexField f){		
		return grid.addToChain(f);
	}
	
	public void setTutorial() {
		isTutorial  = true;
	}

}
