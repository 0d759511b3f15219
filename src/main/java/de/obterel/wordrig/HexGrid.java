package de.obterel.wordrig;

import com.badlogic.gdx.Gdx;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.BombTile;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.ITileRenderer;
import de.obterel.wordrig.tiles.JewelTile;
import de.obterel.wordrig.tiles.LetterTile;
import de.obterel.wordrig.tiles.StoneTile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grid of game tiles. Handles physics execution and word chain creation.
 *
 */
public class HexGrid {

	/**
	 * REMOVED and NONLETTERREMOVED both mean the last chain entry was undone. They differ only in
	 * whether that tile was a letter.
	 */
	public enum ChainResult {ADDED, REMOVED, SKIPPED, NONLETTERREMOVED};

	public DrillHead drillHead;
	private int lowestY; //used for rendered flight animations

	private List<HexField> newHoles;
	private List<HexField> oldHoles; //contains fields for which there is no possible source
	private List<HexField> chain = new ArrayList<HexField>();
	private StringBuilder chainString = new StringBuilder();
	/**
	 * Maps each field on the drill head's route to the next field down. findDeepestHole fills it
	 * and handleDrillHead reads and clears it.
	 */
	private Map<HexField, HexField> pathCache = new HashMap<HexField, HexField>();
	/**
	 * The last field returned by convertTouch, so dragging over one field yields it only once.
	 * removeChain resets it.
	 */
	private HexField lastFieldTouched = null;
	private Set<ITileRenderer> movedTiles = new HashSet<ITileRenderer>();
	private List<ITileRenderer> drillTiles = new LinkedList<ITileRenderer>();
	/**
	 * Shared by getNeighbors(HexField), so the returned list is overwritten by the next such call.
	 */
	private List<HexField> neighbors = new LinkedList<HexField>();
	public DrillTile previousDrillTile = null; //used to link up drill tiles (interconnect previous)

	/**
	 * Sorts holes with preference to the deepest ones, then the ones farthest from the center
	 */
	private Comparator<HexField> listComp = new Comparator<HexField>() {
		@Override
		public int compare(HexField o1, HexField o2) {
			int dy = -(o1.y - o2.y);

			if (dy == 0) {
				//same row
				int dx1 = Math.abs(o1.x - width / 2);
				int dx2 = Math.abs(o2.x - width / 2);
				dy = -(dx1 - dx2);
			}

			return dy;
		}
	};

	private Level level;

	public List<HexField[]> fields;
	public int width, height;

	public HexGrid(int width, int height, Level level) {
		this.level = level;
		newHoles = new ArrayList<HexField>();
		oldHoles = new ArrayList<HexField>();
		fields = new ArrayList<HexField[]>();
		this.width = width;
		this.height = height;

		//set up empty level
		for (int y = 0; y < height; y++) {
			HexField[] row = new HexField[width];

			for (int x = 0; x < width; x++) {
				row[x] = new HexField(x, y);
			}
			fields.add(row);
		}
	}

	/**
	 * Creates new level from String (demo, saved games)
	 * @param storedLevel
	 * @param level
	 */
	public HexGrid(String storedLevel, Level level) {
		// Rows are split on newlines and fields on ';'. Entries past the eighth are ignored, and
		// the last DrillHead found wins.
		this.level = level;
		newHoles = new ArrayList<HexField>();
		oldHoles = new ArrayList<HexField>();
		fields = new ArrayList<HexField[]>();

		width = Level.tilesX; //always fixed size
		String[] splitLevel = storedLevel.split("\n");
		height = splitLevel.length;

		for (int y = 0; y < height; y++) {
			String[] splitRow = splitLevel[y].split(";");
			HexField[] row = new HexField[width];

			for (int x = 0; x < width; x++) {
				HexField field = new HexField(x, y);
				//split drops trailing empty fields, so rows may be shorter than the width
				String fieldStr = x < splitRow.length ? splitRow[x] : "";

				if (x >= splitRow.length || fieldStr.equals("")) {
					//leave field empty
				} else {
					field.tile = HexTile.fromString(fieldStr, x, y, level);

					if (field.tile != null && field.tile instanceof DrillHead) {
						setDrillHead((DrillHead) field.tile);
					}
				}
				row[x] = field;
			}
			fields.add(row);
		}
	}

	public void setDrillHead(DrillHead drillHead) {
		this.drillHead = drillHead;
	}

	/**
	 * Returns y position to render the drill
	 * @return
	 */
	public float getDrillHeadPos() {
		return drillHead.y * RG.tileSize * 0.75f + RG.tileSize / 2f;
	}

	/**
	 * Returns field at the given position, or null if field is not within grid boundaries
	 * @param x
	 * @param y
	 * @return
	 */
	public HexField getField(int x, int y) {
		if (x < 0 || x >= width || y < 0 || y >= height)
			return null;
		else
			return fields.get(y)[x];
	}

	/**
	 * Returns position of left top-neighbor (non-offset fields have another left neighbor position)
	 * @param x x-position of center field
	 * @param y y-position of center field
	 * @return
	 */
	public static int getLeftNeighbor(int x, int y) {
		// Gives the x of both the top-left and bottom-left neighbour, with x + 1 for the right
		// ones. E.g. x = 3 gives 2 on an even row and 3 on an odd row. It gives -1 for x = 0 on an
		// even row, so callers check bounds.
		return HexField.isOffset(y) ? x : x - 1;
	}

	/**
	 * Returns whether the drill head is below the maximum level depth (game over)
	 * @return
	 */
	public boolean isDrillHeadBottom() {
		return drillHead.y > level.drillDepth;
	}

	/**
	 * Lets tiles slide down into holes, one hole per step, moving the drill head first,
	 * until no new holes remain. Holes without a possible source are kept as old holes.
	 */

	public void performPhysics() {
		Gdx.app.log("Physics", "newHoles: " + newHoles.size());

		boolean SINGLESTEP = false;

		lowestY = 0;
		int drillHeadSteps = 0;
		
		//first handle drill-head movement
		while (!newHoles.isEmpty()) {
			// Re-sorted on every pass because filled holes leave the list and vacated sources join
			// it. Index 0 is then the deepest, outermost hole.
			Collections.sort(newHoles, listComp);
			// The drill head moves before any hole is filled, so it can claim holes that falling
			// tiles would otherwise take.
			drillHeadSteps = handleDrillHead(drillHeadSteps);
			
			//stop when no more holes exist
			if (newHoles.isEmpty()) break;

			//walk the list
			int index = 0;
			HexField hole = newHoles.get(index);
			int x = hole.x;
			int y = hole.y;

			newHoles.remove(index);

			if (y == 0) {
				//top spaces never receive new stones from top
				continue;
			}

			//can the hole be filled from ABOVE?
			HexField nLeft = getField(x - 1, y);
			HexField nRight = getField(x + 1, y);
			HexField nTopLeft = getField(getLeftNeighbor(x, y), y - 1);
			HexField nTopRight = getField(getLeftNeighbor(x, y) + 1, y - 1);

			boolean topLeftPossible = false;
			boolean topRightPossible = false;

			//if both top neighbors are free, make sure that
			//one of the side neighbors is free as well
			topLeftPossible = (nTopLeft == null && nTopRight != null && nTopRight.tile == null) ||
					(nTopLeft != null && nTopLeft.tile != null && !nTopLeft.tile.isStatic() && !(nTopLeft.tile instanceof DrillHead) &&
							((nLeft != null && nLeft.tile == null) || (nTopRight != null && nTopRight.tile == null)));
			topRightPossible = (nTopRight == null && nTopLeft != null && nTopLeft.tile == null) ||
					(nTopRight != null && nTopRight.tile != null && !nTopRight.tile.isStatic() && !(nTopRight.tile instanceof DrillHead) &&
							((nRight != null && nRight.tile == null) || (nTopLeft != null && nTopLeft.tile == null)));

			if (topLeftPossible && topRightPossible) {
				//randomly select one of the possible sides to prevent unfair bias to one side
				if (level.seededRand.nextBoolean())
					topRightPossible = false;
				else
					topLeftPossible = false;
			}

			HexField source = null;
			HexTile sourceTile = null;

			if (topLeftPossible) {
				source = nTopLeft;
				// The top neighbour is outside the grid, so a fresh letter is created at that
				// off-grid position and slid into the hole.
				if (source == null) {
					sourceTile = level.newTile(new LetterTile(getLeftNeighbor(x, y), y - 1, level.seededRand));
				}
			} else if (topRightPossible) {
				source = nTopRight;
				if (source == null) {
					sourceTile = level.newTile(new LetterTile(getLeftNeighbor(x, y) + 1, y - 1, level.seededRand));
				}
			}

			if (source != null) {
				//move tile from source to hole
				lowestY = Math.max(y, lowestY);

				movedTiles.add(source.tile.renderer);

				// The vacated source becomes a new hole. Old holes are requeued because this move
				// may have opened a path to them.
				source.moveTo(hole);
				newHoles.add(source);

				recheckOldHoles();
			} else if (sourceTile != null) {
				lowestY = Math.max(y, lowestY);

				movedTiles.add(sourceTile.renderer);

				sourceTile.move(hole.x, hole.y);
				hole.tile = sourceTile;
			} else {
				oldHoles.add(hole);
			}

			if (SINGLESTEP) {
				//only calculate ONE hole, then stop further calculations
				return;
			}
		}

		// All moved tiles and new drill tiles share one delay, based on the deepest row filled in
		// this run.
		for (ITileRenderer r: movedTiles) {
			r.setDelay(lowestY);
		}
		for (ITileRenderer r: drillTiles) {
			r.setDelay(lowestY);
		}

		movedTiles.clear();
		drillTiles.clear();

		updateBorders();
	}

	/**
	 * Sets border (indexed 0-5, counter-clockwise, 1 top-right, 2 top-left, 3 left) between neighboring fields
	 * @param f1
	 * @param f2
	 * @param index
	 */
	private void setBorder(HexField f1, HexField f2, int index) {
		if ((f1 == null || f1.tile == null) && (f2 == null || f2.tile == null)) {
			//no tile at all
		} else {
			int index2 = (index + 3) % 6;

			if (f1.tile != null && (f2 == null || f2.tile == null)) {
				//tile at f1 but not at f2
				f1.tile.renderer.setBorder(index, true);
			} else if (f2.tile != null && (f1 == null || f1.tile == null)) {
				f2.tile.renderer.setBorder(index2, true);
			} else if (f1.tile.getClass().equals(f2.tile.getClass())) {
				//same types, if same clazz no need to make border around
				f1.tile.renderer.setBorder(index, false);
				f2.tile.renderer.setBorder(index2, false);
			} else {
				f1.tile.renderer.setBorder(index, true);
				f2.tile.renderer.setBorder(index2, true);
			}
		}
	}

	/**
	 * Updates tile border in field (just for rendering, does not affect game logic)
	 */
	public void updateBorders() {
		// Each field looks only left and up, so every neighbouring pair is set once. Row 0 also
		// gets its top borders set against null.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				HexField field = getField(x, y);

				//left side borders: iterates on all other fields (except in left boundary)
				//bottom/top fields: only if no other neighbors exist

				if (x > 0) {
					setBorder(field, getField(x - 1, y), 3);
				}

				if (y == 0) {
					//top-right
					setBorder(field, null, 1);

					//top-left
					setBorder(field, null, 2);
				}
				if (y > 0) {
					int left = getLeftNeighbor(x, y);

					//top-left
					if (left >= 0)
						setBorder(field, getField(left, y - 1), 2);

					//top-right
					if (left < width - 1)
						setBorder(field, getField(left + 1, y - 1), 1);
				}
			}
		}
	}

	public int getDeepestHole() {
		int result = 0;

		for (HexField f: newHoles)
			result = Math.max(f.y, result);
		for (HexField f: oldHoles)
			result = Math.max(f.y, result);

		return Math.max(drillHead.y, result);
	}

	/**
	 * Returns the deepest underlying hole
	 * Does not recognize holes which are currently a source
	 * @param x
	 * @param y
	 * @return
	 */
	private HexField findDeepestHole(int x, int y, boolean first) {
		HexField source = getField(x, y);
		HexField nLeft = getField(x - 1, y);
		HexField nRight = getField(x + 1, y);

		if (y != height - 1) {
			if (source.tile != null && !first) {
				//hole has been filled in between
				source = null;
			} else {

				HexField nBottomLeft, nBottomRight;

				if (HexField.isOffset(y)) {
					nBottomLeft = getField(x, y + 1); //nBottomLeft has same x coord on offset lines,
					//otherwise it has x - 1

					nBottomRight = getField(x + 1, y + 1);
				} else {
					nBottomLeft = getField(x - 1, y + 1);
					nBottomRight = getField(x, y + 1);
				}

				HexField next = null;
				boolean bottomLeftPossible = false;
				boolean bottomRightPossible = false;
				boolean allowSingleHole = true;

				if (allowSingleHole) {
					//simple -> just ignore the side neighbor
					if (nBottomLeft != null && nBottomLeft.tile == null) {
						bottomLeftPossible = true;
					}

					if (nBottomRight != null && nBottomRight.tile == null) {
						bottomRightPossible = true;
					}
				} else {
					if (nBottomLeft != null
							&& nBottomLeft.tile == null
							&& ((nLeft != null && nLeft.tile == null) || nBottomRight.tile == null)) {
						// we want to go to the left-bottom
						bottomLeftPossible = true;
					}

					if (nBottomRight != null
							&& nBottomRight.tile == null
							&& ((nRight != null && nRight.tile == null) || nBottomLeft.tile == null)) {
						//we want to go to the right bottom
						bottomRightPossible = true;
					}
				}

				HexField target = null;

				if (bottomLeftPossible) {
					target = findDeepestHole(nBottomLeft.x, nBottomLeft.y, false);
					next = nBottomLeft;
				}

				if (bottomRightPossible) {
					HexField rightTarget = findDeepestHole(nBottomRight.x, nBottomRight.y, false);
					//prefer the deeper target, then the one closer to the center
					if (rightTarget != null && (target == null ||
							target.y < rightTarget.y ||
							(target.y == rightTarget.y && Math.abs(target.rx - 4) > Math.abs(rightTarget.rx - 4)))) {
						target = rightTarget;
						next = nBottomRight;
					}
				}

				if (first) {
					return next;
				}

				// Records the step even when next is null, which ends the route in
				// handleDrillHead.
				pathCache.put(source, next); //on first call pathCache will not be filled

				if (target != null) {
					//go as deep as possible
					source = target;
				}
			}
		}

		// On the last row there is no hole below, so a first call finds no step.
		return first ? null : source;
	}

	/**
	 * Walks the cached route, leaving a DrillTile in each vacated field and linking it to the
	 * previous one. Returns the step count so the next call can continue from it.
	 */
	private int handleDrillHead(int drillHeadSteps) {
		//drill head moves to best hole, following the cached path
		HexField next = findDeepestHole(drillHead.x, drillHead.y, true);
		HexField source = getField(drillHead.x, drillHead.y);

		while (next != null) {
			//move drill head to next position
			movedTiles.add(drillHead.renderer);

			lowestY = Math.max(next.y, lowestY);

			source.moveTo(next);
			DrillTile tile = level.newTile(new DrillTile(source.x, source.y, drillHeadSteps, drillHead, previousDrillTile));
			drillTiles.add(tile.renderer);
			previousDrillTile = tile;

			source.tile = tile;
			drillHeadSteps++;

			source = next;
			next = pathCache.get(next);
		}

		pathCache.clear();

		//remove newHoles which have been filled
		Iterator<HexField> i = newHoles.iterator();

		while (i.hasNext()) {
			HexField f = i.next();

			if (f.tile != null)
				i.remove();
		}

		return drillHeadSteps;
	}

	private void recheckOldHoles() {
		for (HexField oldHole: oldHoles) {
			if (oldHole.tile == null) {
				newHoles.add(oldHole);
			}
		}
		oldHoles.clear();
	}

	/**
	 * Does nothing for an empty field. The tile is cleared before the blast, so a neighbouring
	 * bomb cannot re-trigger this field. Drill tiles and the head survive blasts.
	 */
	public void removeField(HexField field, HexField parent) {
		if (field.tile != null) {
			level.removeField(field, parent);

			HexTile t = field.tile;
			field.tile = null;

			if (t instanceof BombTile) {
				//bomb explodes to all neighbors
				List<HexField> neighbors = new LinkedList<HexField>();

				for (HexField neighbor: getNeighbors(field, neighbors)) {
					if (neighbor.tile != null
							&& !(neighbor.tile instanceof DrillTile)
							&& !(neighbor.tile instanceof DrillHead)) {
						//neighbor exists, so remove it too
						removeField(neighbor, field);
					}
				}
			}


			newHoles.add(field);

			recheckOldHoles();
		}
	}

	/**
	 * Is the chain currently empty
	 * @return
	 */
	public boolean isChainEmpty() {
		return chain.isEmpty();
	}

	/**
	 * Length of chain
	 * @return
	 */
	public int getChainLength() {
		return chain.size();
	}

	/**
	 * Adds tile to chain, verifies neighborrelation and rules, going back to the previous field removes the last one
	 * @param field field to add
	 * @return ADDED if added, REMOVED or NONLETTERREMOVED if the last entry was reverted, SKIPPED otherwise
	 */
	public ChainResult addToChain(HexField field) {
		if (!field.tile.isSelectable()) {
			return ChainResult.SKIPPED;
		} else {
			int size = chain.size();

			if (size > 1 && chain.get(size - 2) == field) {
				//last one was before -> revert the last chain entry
				HexField previous = chain.remove(size - 1);
				previous.tile.isChained = false;
				previous.tile.renderer.setIsLastInChain(false);
				field.tile.renderer.setIsLastInChain(true);

				return previous.tile instanceof LetterTile ? ChainResult.REMOVED : ChainResult.NONLETTERREMOVED;
			} else if (chain.contains(field)) {
				return ChainResult.SKIPPED;
			} else if (!(size == 0 || chain.get(size - 1).isNeighbor(field))) {
				//must be neighborfield
				return ChainResult.SKIPPED;
			}

			chain.add(field);
			field.tile.isChained = true;
			field.tile.renderer.setIsLastInChain(true);
			field.tile.renderer.setChainIndex(size);

			//set last tile to minimized status
			if (size > 0) {
				HexTile t = chain.get(size - 1).tile;
				t.renderer.setIsLastInChain(false);
			}

			return ChainResult.ADDED;
		}
	}

	//returns last chained field
	public HexField getLastChained() {
		return chain.isEmpty() ? null : chain.get(chain.size() - 1);
	}

	/**
	 * Returns all top-left neighbors of a given field (just left and top fields)
	 * @param f
	 * @param neighbors
	 */
	public void getTopLeftNeighbors(HexField f, List<HexField> neighbors) {
		int x = f.x;
		int y = f.y;

		if (x > 0) {
			neighbors.add(getField(x - 1, y));
		}

		if (y > 0) {
			int left = getLeftNeighbor(x, y);

			if (left >= 0)
				neighbors.add(getField(left, y - 1));

			if (left < width - 1)
				neighbors.add(getField(left+1, y - 1));
		}
	}

	/**
	 * Gets all neighbor fields from this one
	 * @param f
	 * @return
	 */
	public List<HexField> getNeighbors(HexField f) {
		return getNeighbors(f, neighbors);
	}

	/**
	 * Clears the given list, then fills it with up to six in-grid neighbours. The row below uses
	 * the same x offsets as the row above.
	 */
	public List<HexField> getNeighbors(HexField f, List<HexField> neighbors) {
		neighbors.clear();

		int x = f.x;
		int y = f.y;

		if (x > 0)
			neighbors.add(getField(x - 1, y));
		if (x < width-1)
			neighbors.add(getField(x + 1, y));
		if (y > 0) {
			int left = getLeftNeighbor(x, y);

			if (left >= 0)
				neighbors.add(getField(left, y - 1));

			if (left < width - 1)
				neighbors.add(getField(left+1, y - 1));
		}

		if (y < height-1) {
			int left = getLeftNeighbor(x, y);

			if (left >= 0)
				neighbors.add(getField(left, y + 1));

			if (left < width - 1)
				neighbors.add(getField(left+1, y + 1));
		}

		return neighbors;
	}

	public void getEmptyFields(Collection<HexField> fieldSet) {
		for (HexField[] row: fields) {
			for (HexField f: row) {
				fieldSet.add(f);
			}
		}
	}

	//Minimum squared distance from a field to a certain letter (or a stone if letter is null),
	//searching only the fields before it
	public float getDist(HexField field, Character letter) {
		float minDist = Float.MAX_VALUE;

		for (int y = 0; y <= field.y; y++) {
			int lineEnd = y == field.y ? field.x : width;

			for (int x = 0; x < lineEnd; x++) {
				HexField other = getField(x, y);

				//calculate distance
				//pick it if better
				if ((letter != null && other.tile instanceof LetterTile && ((LetterTile) other.tile).letter == letter)
						|| (letter == null && other.tile instanceof StoneTile)) {
					float dx = other.rx - field.rx;
					float dy = other.ry - field.ry;

					float dist = dx * dx + dy * dy;

					if (dist < minDist)
						minDist = dist;
				}
			}
		}

		return minDist;
	}

	public float getMinStoneDist(HexField field, int group) {
		float minDist = Float.MAX_VALUE;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				HexField other = getField(x, y);

				if (other.tile instanceof StoneTile) {
					int otherGroup = ((StoneTile) other.tile).getGroup();

					if (otherGroup != group) {
						float dx = other.rx - field.rx;
						float dy = other.ry - field.ry;
						float dist = dx * dx + dy * dy;

						if (dist < minDist)
							minDist = dist;
					}
				}
			}
		}

		return minDist;
	}

	//Removes all chained and returns word
	public String removeChain(boolean cancelChain) {
		lastFieldTouched = null;

		if (cancelChain) {

		} else {
			chainString.setLength(0);
			int bonusMoves = 0;

			for (HexField f: chain) {
				if (f.tile instanceof LetterTile)
					chainString.append(((LetterTile) f.tile).letter);
				else if (f.tile instanceof JewelTile)
					bonusMoves++;
			}

			String word = chainString.toString();

			if (chainString.length() > 4) {
				//one more move for long words
				bonusMoves++;
			}
			
			List<String> matches = WordRig.wr.loc.getMatches(word);
			
			String s = null;
			int score = 0;
			
			for (String match: matches) {
				int matchScore = WordRig.wr.loc.getScore(match);
				
				if (matchScore > score) {
					s = match;
					score = matchScore;
				}
			}
			
			score = WordRig.wr.loc.getScore(word);

			if (s != null) {
				if (score > level.play.bestWordScore) {
					level.play.bestWordScore = score;
					level.play.bestWord = s;
				}

				level.play.score += score;
				// A word costs one move, and each jewel and a word over four letters gives one
				// back. E.g. five letters plus one jewel nets +1.
				level.addMoves(bonusMoves - 1);

				//first remove bombs, then the rest (iterate twice here)
				for (HexField f: chain) {
					if (f.tile instanceof BombTile) {
						//bomb explodes to all neighbors
						removeField(f, null);
					}
					
				}

				for (HexField f: chain) {
					removeField(f, null);
				}

				performPhysics();

				chain.clear();

				return s;
			}
		}

		for (HexField f: chain) {
			f.tile.isChained = false;
		}
		chain.clear();

		return null;
	}

	/**
	 * Converts touch onto the level to grid position
	 * @param touchX x position in pixels
	 * @param touchY y position in pixels
	 * @param acceptAll accept touches outside the inner circle of a field and repeated touches of the same field
	 * @return hexfield if on one, or null
	 */
	public HexField convertTouch(float touchX, float touchY, boolean acceptAll) {
		float tX = (touchX - RG.marginLeft) / RG.tileSize;
		float tY = (RG.screenHeight - touchY - level.cameraTop - RG.tileSize - RG.HEADERSIZE) / (RG.tileSize * 0.75f) + 1;

		int gX = (int) tX;
		int gY = (int) tY;

		tX -= gX;
		tY -= gY;

		int touchTileX, touchTileY;
		final float SLOPE = 0.5f; //slope of the diagonal side, 0.5 for rounded hexfields

		if (gY % 2 == 0) {
			//even rows
			if (tX > 0.5f) {
				if (1 - (tX - 0.5f) * SLOPE > tY) {
					//still on lower-left edge
					touchTileX = gX;
					touchTileY = gY;
				} else {
					//hits lower-right edge
					touchTileX = gX;
					touchTileY = gY + 1;
				}
			} else {
				if (1 + (tX - 0.5f) * SLOPE > tY) {
					//still on lower-right edge
					touchTileX = gX;
					touchTileY = gY;
				} else {
					//hits lower-left
					touchTileX = gX - 1;
					touchTileY = gY + 1;
				}
			}
		} else {
			//odd rows (here we need a margin on the left, which is 0.5f)
			if (tX > 0.5f) {
				if (1 - ((1 - tX) * SLOPE) > tY) {
					//still on lower-left edge
					touchTileX = gX;
					touchTileY = gY;
				} else {
					//hits lower-right
					touchTileX = gX;
					touchTileY = gY + 1;
				}
			} else {
				if (1 - (tX * SLOPE) > tY) {
					//still on lower-right edge
					touchTileX = gX - 1;
					touchTileY = gY;
				} else {
					//hits lower-left edge
					touchTileX = gX;
					touchTileY = gY + 1;
				}
			}
		}

		HexField field;

		if (touchTileX >= 0 && touchTileX < width && touchTileY >= 0 && touchTileY < height) {

			float tileX = (touchTileX + 0.5f) * RG.tileSize + RG.marginLeft;
			float tileY = (touchTileY * 0.75f + 0.5f) * RG.tileSize + level.cameraTop + RG.HEADERSIZE;

			if (touchTileY % 2 != 0)
				tileX += RG.tileSize * 0.5f;

			float dx = tileX - touchX;
			float dy = tileY - (RG.screenHeight - touchY);

			float d = RG.tileSize * 0.5f;

			// Without acceptAll, only touches within tileSize / 2 of the field centre count.
			if (dx * dx + dy * dy < d * d || acceptAll) {
				//touched a field
				field = getField(touchTileX, touchTileY);

				if (field != lastFieldTouched || acceptAll) {
					//only return a field once while dragging over it
					lastFieldTouched = field;
				} else {
					field = null;
				}
			} else {
				field = null;
			}
		} else {
			field = null;
		}

		return field;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		for (HexField[] row: fields) {
			for (HexField f: row) {
				if (f.tile != null)
					result.append(f.tile.toString());

				result.append(';');
			}

			result.append("\n");
		}

		return result.toString();
	}

	public String toStringLegacy() {
		StringBuilder result = new StringBuilder();

		for (HexField[] row: fields) {
			for (HexField f: row) {
				if (f.tile == null) {
					result.append(" ");
				} else {
					result.append(f.tile.toChar());
				}
			}

			result.append("\n");
		}

		return result.toString();
	}

}
