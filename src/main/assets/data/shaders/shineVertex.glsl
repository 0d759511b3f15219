attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;
uniform float u_screenHeight;
varying vec4 v_color;
varying vec2 v_texCoords;
varying float v_shine;
// Sprites brighten slightly towards the top of the screen.
void main() {
    v_color = a_color;
    v_texCoords = a_texCoord0;
    v_shine = 0.9 + 0.2 * clamp(a_position.y / u_screenHeight, 0.0, 1.0);
    gl_Position = u_projTrans * a_position;
}
