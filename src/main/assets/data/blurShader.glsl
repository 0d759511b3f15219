#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform float hstep;
uniform float vstep;
varying vec4 v_color;
varying vec2 v_texCoords;
// Five taps along (hstep, vstep), in texture coordinates.
void main() {
    vec2 d = vec2(hstep, vstep);
    vec4 c = 0.4 * texture2D(u_texture, v_texCoords)
        + 0.2 * (texture2D(u_texture, v_texCoords + d) + texture2D(u_texture, v_texCoords - d))
        + 0.1 * (texture2D(u_texture, v_texCoords + 2.0 * d) + texture2D(u_texture, v_texCoords - 2.0 * d));
    gl_FragColor = v_color * c;
}
