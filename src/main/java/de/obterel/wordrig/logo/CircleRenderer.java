/*
 * Draws a filled, textured wedge as a fan of triangles around a centre. render splits the angle
 * range into quarter-turn sectors centred on the axes and emits one triangle per sector. Callers
 * set the matrix and colour, then call begin, any number of render calls, and end.
 */
package de.obterel.wordrig.logo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

import de.obterel.wordrig.globals.RG;

public class CircleRenderer implements Disposable {

	private static final float PADDING = 2.143999f;

	private ShaderProgram baseShader;
	
	private float color;
	private Mesh mesh;
	private float[] verts;
	private Matrix4 matrix;
	private float vX, vY;
	private Texture tex;

	public CircleRenderer(Texture texture) {
		tex = texture;
		baseShader = RG.fontShader;

		// Room for 15 vertices of 5 floats each (x, y, packed colour, u, v), so one render call
		// must span at most five sectors.
		mesh = new Mesh(VertexDataType.VertexArray, false, 15, 0, new VertexAttribute(Usage.Position, 2, "a_position"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"),new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));		
		verts = new float[15 * 5];		
	}	
	
	public void render(float centerX, float centerY, float startAngle, float endAngle) {
		int idx = 0;
	    float sa,ea;
	    if (startAngle < endAngle) {
	        sa = startAngle;
	        ea = endAngle;
	    } else {
	        sa = endAngle;
	        ea = startAngle;
	    }
		int tsector = getSector(ea);
		int csector = getSector(sa);
		  
		// Each pass ends its triangle at the next sector boundary, or at ea in the last sector,
		// and the next pass starts where this one ended.
		while(csector <= tsector) {
			float sectorEnd;
			if (csector != tsector) {
				sectorEnd = (float) (((csector+1) * Math.PI /2)-(Math.PI /4));
			} else {
				sectorEnd = ea;
			}
			
			// draw triangle
			verts[idx++] = centerX;
			verts[idx++] = centerY;
			verts[idx++] = color;
			verts[idx++] = 0.5f;
			verts[idx++] = 0.5f;
			
			getVectorFromAngle(sectorEnd);
			
			// Within one sector both outer points lie on the same side of a square of half-size
			// 11, so the triangle covers the whole wedge; u and v map -1..1 onto 0..1.
			verts[idx++] = centerX + vX*11.0f;
			verts[idx++] = centerY + vY*11.0f;
			verts[idx++] = color;
			verts[idx++] = 0.5f + vX/2.0f;
			verts[idx++] = 0.5f + vY/2.0f;
				
			getVectorFromAngle(sa);
			
			verts[idx++] = centerX + vX*11.0f;
			verts[idx++] = centerY + vY*11.0f;
			verts[idx++] = color;
			verts[idx++] = 0.5f + vX/2.0f;
			verts[idx++] = 0.5f + vY/2.0f;
			
			sa = sectorEnd;
			csector++;
		}
		mesh.setVertices(verts, 0, idx);
		mesh.render(baseShader, GL20.GL_TRIANGLES, 0, idx / 5);	
	}
	
	public void setColor(float r, float g, float b, float a) {
		this.color = Color.toFloatBits(r, g, b, a);		
	}
	
	/**
	 * Needs setMatrix first; binds the texture to unit 0 and enables blending.
	 */
	public void begin() {
		baseShader.begin();
		baseShader.setUniformMatrix("u_projTrans", matrix);
		baseShader.setUniformi("u_texture", 0);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		tex.bind();
	}
	
	public void end() {
		baseShader.end();
	}

	public void setMatrix(Matrix4 matrix) {
		this.matrix = matrix;
	}
	
	/**
	 * Truncates toward zero: angle 0 gives 0.5 and sector 0, and angle pi gives 2.5 and sector 2.
	 */
	private int getSector(float angle) {
		return (int) ((angle+(Math.PI /4)) / (Math.PI / 2));
	}

	/**
	 * Scales the direction so its larger component is exactly ±1, e.g. pi/4 gives (1, 1) and 0
	 * gives (1, 0); the result goes to vX and vY.
	 */
	private void getVectorFromAngle(float angle) {
		float x = (float) Math.cos(angle);
		float y = (float) Math.sin(angle);
		if (Math.abs(x)>Math.abs(y)) {
			y *= 1/Math.abs(x);
			if (x>0) {
				x = 1;
			} else {
				x = -1;
			}
		} else {
			x *= 1/Math.abs(y);
			if (y>0) {
				y = 1;
			} else {
				y = -1;
			}
		}
		vX = x;
		vY = y;
	}

	@Override
	public void dispose() {
		// Disposes the mesh, the shader taken from RG.fontShader and the passed-in texture.
		mesh.dispose();
		baseShader.dispose();
		tex.dispose();
		
	}
}
