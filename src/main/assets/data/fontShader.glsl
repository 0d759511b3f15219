#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform float u_scale;
uniform float u_weight;
varying vec4 v_color;
varying vec2 v_texCoords;
// Distance field: alpha u_weight is the edge, u_scale sharpens it.
void main() {
    float s = 0.25 / max(u_scale, 0.01);
    float a = smoothstep(u_weight - s, u_weight + s, texture2D(u_texture, v_texCoords).a);
    gl_FragColor = vec4(v_color.rgb, v_color.a * a);
}
