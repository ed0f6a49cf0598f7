/*
 * NativeGlass: the top image laid over the base with the top's alpha times opacity.
 */
#include "pixels.h"

static void over(jint **q, int w, int h, double opacity) {
	for (int i = 0; i < w * h; i++) {
		jint t = q[1][i];
		q[2][i] = lerp(q[0][i], R(t), G(t), B(t), opacity * A(t) / 255);
	}
}

/* the third array is the output */
JNIEXPORT void JNICALL Java_com_brinodex_instafusion_glassblend_NativeGlass_doBlend(JNIEnv *e, jclass c,
		jintArray base, jintArray top, jintArray dest, jint w, jint h, jfloat opacity) {
	run(e, 3, (jintArray[]){base, top, dest}, 4, w, h, opacity, over);
}
