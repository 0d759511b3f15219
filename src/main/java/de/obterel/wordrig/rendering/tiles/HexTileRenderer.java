/*
 * Draws a hexagonal tile as a tinted base sprite plus up to six shaded border pieces, and animates
 * the tile along a queue of grid positions. The first instance builds a seven-region sprite sheet
 * in an off-screen frame buffer kept in RG.g, with region 0 the whole hexagon and regions 1 to 6
 * the borders, and renderSprites paints it. move appends targets to path, setDelay can push interp
 * below zero to hold the start, and interpolate, called each frame, takes targets in order and
 * blends renderX/renderY from the last position toward them. render draws at getLeft/getTop, pass
 * 0 drawing base and borders, while subclasses use other passes and the newTarget and
 * setOverlayColor hooks.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.ITileRenderer;
import de.obterel.wordrig.tiles.JewelTile;
import de.obterel.wordrig.tiles.StoneTile;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HexTileRenderer implements ITileRenderer {
	
	public static final float FALLSPEED = 0.3f;
	public static final float TILESPEED = 2.5f;
	
	// Border shading per direction
	private static float[] shading = new float[] { 
		0.7f, 0.75f,
		1.3f, 1.2f,
		0.7f, 0.7f
	};
	
	/**
	 * Targets of movements
	 *
	 */
	class Position {
		/**
		 * x and y are render coordinates from getTargetPos; fx and fy are the grid cell they
		 * belong to.
		 */
		public float x;
		public float y;
		public int fx;
		public int fy;
		public Position(float x, float y, int fx, int fy) {
			this.x = x;
			this.y = y;
			this.fx = fx;
			this.fy = fy;
		}
	}
	
	protected float getShade(int index) {
		return shading[index];
	}
	
	/**
	 * A shade of 1 or less scales the channel, and a larger shade adds its excess, capped at 1:
	 * 0.5 with 0.7 gives 0.35, and 0.5 with 1.3 gives 0.8.
	 */
	private float shadeColor(float color, float shade) {
		return shade <= 1.0f ? color * shade : Math.min(1.0f, color+shade-1.0f);
	}
	
	private boolean[] borders = new boolean[6];
	
	private List<Position> path = new ArrayList<Position>();
	public float renderX, renderY; // render position
	public Color color; // color
	HexTile tile; // parent tile
	/**
	 * Blend progress of the current segment: 1 means the segment is done, and a negative value is
	 * a pending start delay counted up by interpolate.
	 */
	protected float interp; // interpolation state
	private float lastX, lastY; // position at beginning of interpolation
	private Position target; // current movement target
	
	public HexTileRenderer(HexTile tile) {

		// Generate sprites from source sprite
		if (RG.g.scaledSprites == null) {
			
			// Pixel size of one tile plus a 5% padding on each side, so a size of 100 gives
			// padding 5 and a padded cell of 110.
			int size = (int)(RG.getTileSize() * RG.w);
			int padding = (int)(size * 0.05f);
			
			// The buffer holds four padded cells in a row and is rounded up to powers of two: with
			// paddedSize 110, 440 becomes 512 wide and 110 becomes 128 high.
			int paddedSize = size+2*padding;
			
			// Use powers of two everywhere
			int bufferWidth = (int)Math.pow(2, Math.ceil(Math.log(paddedSize*4) / Math.log(2)));
			int bufferHeight = (int)Math.pow(2, Math.ceil(Math.log(paddedSize) / Math.log(2)));

			RG.g.scaledSprites = new TextureRegion[7];
			RG.g.scaledSpritesBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, false);
			
			int x;
			
			// Region 0 sits inside the first padded cell and is flipped vertically to undo the
			// upside-down row order of a frame buffer's color texture.
			RG.g.scaledSprites[0] = new TextureRegion(RG.g.scaledSpritesBuffer.getColorBufferTexture(), padding, padding, size, size);
			RG.g.scaledSprites[0].flip(false, true);
			for (int i=0; i<6; i++) {
				// Cell 0 holds the hexagon, so directions i and i+3 share cell i%3+1 and are told
				// apart only by the sub-rectangle getOffset picks; direction 4 lands in cell 2.
				x = i % 3;
				x += 1; // Skip first tile. 
				
				// getOffset writes offsetX, offsetY, sizeX and sizeY, which the next statement
				// reads; for index 0 and size 100 these are 80, 20, 25 and 60.
				getOffset(i, size);
				
				RG.g.scaledSprites[1+i] = new TextureRegion(RG.g.scaledSpritesBuffer.getColorBufferTexture(), 
						offsetX + x * (paddedSize) + padding, padding + offsetY, sizeX, sizeY);
				RG.g.scaledSprites[1+i].flip(false, true);
			}
			// The regions only reference the buffer, so the art must be drawn into it before any
			// tile is rendered.
			renderSprites();
		}
		
		this.tile = tile;

		float colorTint = 1.0f;
		
		// The first matching type check decides the tint, and any other tile type gets the brown
		// default; colorTint of 1 leaves the values unchanged.
		if (tile instanceof DrillHead) color = new Color(0.9f,0.9f,0.9f,1.0f);else
		if (tile instanceof DrillTile) color = new Color(0.7f*colorTint,0.7f*colorTint,0.7f*colorTint,1.0f); else
		if (tile instanceof JewelTile) color = new Color(0.2f*colorTint,0.9f*colorTint,0.3f*colorTint,1.0f); else
		if (tile instanceof StoneTile) color = new Color(0.35f*colorTint,0.35f*colorTint,0.35f*colorTint,1.0f);else
			color = new Color(0.6f*colorTint,0.5f*colorTint,0.3f*colorTint,1.0f);
		// The renderer starts at rest on its grid cell: render position equals the target and
		// interp is 1, so interpolate reports finished while no path is queued.
		getTargetPos(tile.x, tile.y);
		this.renderX = targetX;
		this.renderY = targetY;
		interp = 1.0f;
	}

	/**
	 * Does nothing until the constructor has created the regions; size here becomes the padded
	 * cell size used to place each sprite.
	 */
	public static void renderSprites() {
		if (RG.g.scaledSprites != null) {
			int size = (int)(RG.getTileSize() * RG.w);
			int padding = (int)(size * 0.05f);
			size += padding * 2;
			RG.beginFrameBuffer(RG.g.scaledSpritesBuffer);
			// Clear frame buffer
			RG.clear(1.0f, 1.0f, 1.0f, 0f);
			// A camera the size of the buffer, centred on it, makes batch coordinates equal buffer
			// pixels.
			Camera c = new OrthographicCamera(RG.g.scaledSpritesBuffer.getWidth(), RG.g.scaledSpritesBuffer.getHeight());
			c.position.x = RG.g.scaledSpritesBuffer.getWidth() / 2;
			c.position.y = RG.g.scaledSpritesBuffer.getHeight() / 2;
			c.update();
			System.out.println("Redraw: "+size+" "+c.position.x +" "+c.position.y);
			
			RG.batch.setProjectionMatrix(c.combined);
			RG.batch.setShader(null);
			RG.batch.begin();
			RG.batch.flush();
			RG.setDistanceShader(RG.resolutionScale * 2);
			RG.g.scaledSprites[0].setTexture(RG.g.scaledSpritesBuffer.getColorBufferTexture());
			// Art is drawn 1.15625 times the tile size and centred in its padded cell: unpadded
			// 100 gives 115.6 in a 110 cell, placed at about -2.8, so it reaches slightly into the
			// padding.
			float tileSize = RG.getTileSize()*1.15625f*RG.w;
			Sprite hexagon = WordRig.wr.atlas.createSprite("hexagon-df");
			Array<Sprite> sprites = WordRig.wr.atlas.createSprites("hexagon-border-df");
			hexagon.setBounds((size - tileSize) / 2, (size - tileSize) / 2, tileSize, tileSize);
			hexagon.draw(RG.batch);
				// Flushing here keeps the queued hexagon out of the settings applied by the next
				// setDistanceShader call.
				RG.batch.flush();
				RG.setDistanceShader(1.3f*RG.resolutionScale, 0.3f);
			for (int i=0; i<6; i++) {
				RG.g.scaledSprites[1+i].setTexture(RG.g.scaledSpritesBuffer.getColorBufferTexture());
				int x = i % 3;
				x += 1; // Skip first tile. 

				// Moving the camera left by x cells shifts everything drawn at cell-local
				// coordinates into cell x; with size 110 and x = 2, a sprite at -2.8 lands at
				// 217.2.
				c.position.x = RG.g.scaledSpritesBuffer.getWidth() / 2 - x*size;
				c.position.y = RG.g.scaledSpritesBuffer.getHeight() / 2;
				c.update();
				RG.batch.setProjectionMatrix(c.combined);
				Sprite spr = sprites.get(i);
				spr.setBounds((size - tileSize) / 2, (size-tileSize) / 2, tileSize, tileSize);
				spr.draw(RG.batch);
			}
			RG.batch.end();
			
			RG.endFrameBuffer();
			// Restores the main camera's projection so later drawing is back in screen space.
			RG.batch.setProjectionMatrix(RG.camera.combined);
		}
	}
	

	/**
	 * Experimental: Helper function to save a screenshot to 
	 * a file.
	 * @param file Destination file
	 */
	public static void saveScreenshot (File file, int size) {
        try {
        	FileHandle fh = new FileHandle (file);
        	// Reads a square of size pixels from the lower left corner; any exception on the way
        	// ends the method without writing.
        	Pixmap pixmap = getScreenshot(0, 0, size, size);
            PixmapIO.writePNG(fh, pixmap);
            pixmap.dispose();
		} catch (Exception ex) {}
	}
	
	
	/** Reads the given region of the bound frame buffer into a pixmap, flipped vertically.
	 *
	 * @param x the x location of the lower left corner
	 * @param y the y location of the lower left corner
	 * @param w the width of the resulting {@link com.badlogic.gdx.graphics.Pixmap} in actual framebuffer/window pixels
	 * @param h the height of the resulting {@link com.badlogic.gdx.graphics.Pixmap} in actual framebuffer/window pixels
	 * @return the {@link Pixmap} */
	private static Pixmap getScreenshot(int x, int y, int w, int h) {
		final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
		ByteBuffer pixels = pixmap.getPixels();
		// Row i of the result is copied from row h-i-1, so with h = 4 row 0 takes the bytes of row
		// 3; four bytes per pixel matches RGBA8888.
		final int numBytes = w * h * 4;
		final byte[] lines = new byte[numBytes];
		final int numBytesPerLine = w * 4;
		for (int i = 0; i < h; i++) {
			((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
			pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
		}
		((Buffer) pixels).clear();
		pixels.put(lines);
		return pixmap;
	}
	
	/**
	 * Scratch output of getOffset, read straight after each call in the constructor and in
	 * renderBorders.
	 */
	private int offsetX, offsetY, sizeX, sizeY;
	
	/**
	 * Cached target x coordinate
	 */
	private float targetX;
	/**
	 * Cached target y coordinate
	 */
	private float targetY;
	
	/**
	 * Returns x,y position for a hex.
	 */
	private void getTargetPos(int x, int y) {
		// Rows flagged by HexField.isOffset shift half a tile right, and rows are spaced 0.75 of a
		// tile below HEADERSIZE: x = 2, y = 3 with tileSize 100 on an offset row gives 250 and 225
		// + HEADERSIZE.
		targetX = x * RG.tileSize;
		if (HexField.isOffset(y))
			targetX += 0.5f * RG.tileSize;
		targetY = (y * RG.tileSize) * 0.75f + RG.HEADERSIZE;
	}
	
	/**
	 * Performs movement interpolation for this tile.
	 * Return true if movement has finished.
	 */
	@Override
	public boolean interpolate() {
		// A finished segment clears target; the method reports done only when no further position
		// is queued.
		if (interp >= 1.0f) {
			target = null;
			if (path.isEmpty())
				return true;
		}
		if (target == null) {
			lastX = renderX;
			lastY = renderY;
			// A negative interp from setDelay is kept so the delay still runs before the new
			// segment moves.
			if (interp > 0)
				interp = 0;
			// Targets leave in the order move added them.
			target = path.remove(0);
			newTarget(target);
		} 
		
		// At TILESPEED 2.5 a segment takes 0.4 s; an interp of -0.6 first needs 0.24 s of counting
		// up, during which the tile stays at lastX, lastY.
		interp += TILESPEED * RG.deltaTime;
		if (interp < 0)
			return false;
		if (interp > 1) {
			interp = 1;
		}
			
		// Straight-line blend from the segment's start toward its target.
		renderX = lastX * (1-interp) + target.x * interp;
		renderY = lastY * (1-interp) + target.y * interp;
		
		return false;
	}

	@Override
	public void move(int x, int y) {
		// Add new intermediate position to path
		getTargetPos(x, y);
		// Remembers the row of the latest queued move for setDelay.
		lowestY = y;
		path.add(new Position(targetX, targetY, x, y));
	}

	protected void newTarget(Position target) {
		// For subclass
	}
	
	/**
	 * Return left coordinate of the rendered element
	 */
	public float getLeft() {
		return RG.marginLeft + renderX;
	}

	/**
	 * Return top coordinate of the rendered element
	 */
	public float getTop(float cameraPos) {
		// renderY grows downward from the top, so it is subtracted from the screen height along
		// with the camera position.
		return RG.screenHeight - renderY - cameraPos;
	}

	/**
	 * Sets color for tile overlays
	 */
	protected void setOverlayColor(float alpha, Color color) {
		color.r = 1.0f * alpha;
		color.g = 0.3f * alpha;
		color.b = 0.4f * alpha;
		color.a = 1.0f;
	}
	
	/**
	 * Time spent for animation
	 */
	protected float animTime;
	/**
	 * Index within the current chain.
	 */
	protected int chainIndex=0;
	protected boolean isLastInChain=false;
	private int lowestY;
	
	private Color tempColor = new Color();

	/**
	 * Computes offset and size of the border sprite for the given direction.
	 */
	private void getOffset(int index, int size) {
		float sx, sy, ox, oy;
		// Each direction's border piece is a rectangle given as fractions of size; any index
		// outside 0 to 5 leaves the previous values in the fields.
		if (index == 0) {
			sx = 0.25f;
			sy = 0.60f;
			ox = 0.8f;
			oy = 0.2f;
		}  else
		if (index == 1) {
			sx = 0.65f;
			sy = 0.35f;
			ox = 0.4f;
			oy = 0.7f;
		}  else
		if (index == 2) {
			sx = 0.65f;
			sy = 0.35f;
			ox = -0.05f;
			oy = 0.7f;
		}  else 
		if (index == 3) {
			sx = 0.25f;
			sy = 0.60f;
			ox = -0.05f;
			oy = 0.2f;
		}  else 
		if (index == 4) {
			sx = 0.65f;
			sy = 0.35f;
			ox = -0.05f;
			oy = -0.05f;
		}  else 
		if (index == 5) {
			sx = 0.65f;
			sy = 0.35f;
			ox = 0.4f;
			oy = -0.05f;
		} else return;
		

		sizeX = (int)(size * sx);
		sizeY = (int)(size * sy);
		this.offsetX = (int)(size * ox);
		this.offsetY = (int)(size * oy);
	}
	
	@Override
	public void render(float x, float y, int pass) {
		if (pass == 0) {
			float factor = 1.0f;
			// Unselectable tiles are drawn at half brightness.
			if (!tile.isSelectable()) factor = 0.5f;
			
			if (!tile.isChained)
				RG.batch.setColor(color.r*factor, color.g*factor, color.b*factor, 1.0f);
			else {
				animTime += RG.deltaTime;
				// Chained tiles pulse with alpha = 1 - (sin(5t - π/4) + 1) * 0.2, which stays
				// between 0.6 and 1.0 and starts near 0.94 at t = 0.
				float alpha = 1.0f - ((float)Math.sin(animTime*5-0.7853982f) + 1.0f) * 0.2f;
				setOverlayColor(alpha, tempColor);
				RG.batch.setColor(tempColor);
			}
			float size = RG.getTileSize();

			// The sprite of getTileSize is centred on a RG.tileSize cell, and y is moved down one
			// tile because y marks the tile's top edge.
			RG.batch.draw(
					RG.g.scaledSprites[0],
					x-(size - RG.tileSize)*0.5f,// x
					y-RG.tileSize-(size - RG.tileSize)*0.5f,// y
					0f, 0f, // Offset/origin point
					size, size, // width, height
					1.0f, 1.0f, // scale
					0); // Rotation);
			
			renderBorders(x, y, factor, 1.0f);

		}
	}

	protected void renderBorders(float x, float y, float factor, float alpha) {
		if (!WordRig.wr.drawBorders) return;
		float size = RG.getTileSize();

		// getOffset works in pixels of region 0, and each result is divided by RG.w to draw in the
		// same units as the base sprite.
		int renderSize = RG.g.scaledSprites[0].getRegionWidth();

		for (int i=0; i<6; i++) {
			if (borders[i]) {
				getOffset(i, renderSize);
				float shade = getShade(i);
				Color tempColor;
				// Chained tiles shade the overlay color last set by render, so pass 0 must have
				// run first for the pulse to match.
				if (tile.isChained)
					tempColor = this.tempColor;
				else
					tempColor = color;
				RG.batch.setColor(shadeColor(tempColor.r,shade) * factor, 
						shadeColor(tempColor.g,shade) * factor,
						shadeColor(tempColor.b,shade) * factor,
						alpha
				);
					RG.batch.draw(
							RG.g.scaledSprites[1+i],
							x-(size - RG.tileSize)*0.5f + offsetX / RG.w,// x
							y-RG.tileSize-(size - RG.tileSize)*0.5f + offsetY / RG.w,// y
							0f, 0f, // Offset/origin point
							sizeX / RG.w, sizeY / RG.w, // width, height
							1.0f, 1.0f, // scale
							0); // Rotation);
			}
		}
	}
	
	@Override
	public void render(float cameraPos, int pass) {
		render(getLeft(), getTop(cameraPos), pass);
	}

	@Override
	public void setIsLastInChain(boolean isLastInChain) {
		this.isLastInChain = isLastInChain;
	}

	@Override
	public void setChainIndex(int chainIndex) {
		this.chainIndex = chainIndex;
		animTime = 0;
	}

	@Override
	public void setDelay(int lowestY) {
		// The delay is the number of rows between the given lowest row and this tile's last
		// target, never negative: rows 8 and 5 give 3, so interp becomes -0.9 and the fall waits
		// 0.36 s.
		float delay = Math.max(0, lowestY - this.lowestY); 
		interp = -delay*FALLSPEED;
	}

	@Override
	public float getDelay() {
		// Positive while a delay is pending, zero or negative once the movement runs.
		return -interp;
	}

	@Override
	public void renderShadow(float cameraPos) {
		RG.hexagon.setColor(0, 0, 0, 1);
		RG.setBounds(RG.hexagon, 
				this.getLeft() + RG.shadowOffset * 2, this.getTop(cameraPos) - RG.shadowOffset*2);
		RG.hexagon.draw(RG.batch);
	}
	
	@Override
	public boolean isMoving() {
		// True while a segment is in progress or positions are still queued.
		return target != null || !path.isEmpty();
	}

	@Override
	public void setBorder(int i, boolean state) {
		borders[i] = state;
	}

}
