/*
 * NativeEditor: brightness and auto-levels, in place on the Bitmap.
 */
#include "pixels.h"

static void brightness(jint **q, int w, int h, double v) {
	for (int i = 0; i < w * h; i++) {
		jint c = q[0][i];
		q[0][i] = rgb(R(c) + v * 128, G(c) + v * 128, B(c) + v * 128);
	}
}

/* stretches the luma range left after clipping value/10 % of the pixels at each end */
static void enhance(jint **q, int w, int h, double value) {
	int hist[256] = {0}, lo = 0, hi = 255;
	double cut = w * h * value / 1000, k;
	for (int i = 0; i < w * h; i++)
		hist[(int)L(q[0][i])]++;
	for (k = 0; lo < 255 && (k += hist[lo]) <= cut; lo++)
		;
	for (k = 0; hi > 0 && (k += hist[hi]) <= cut; hi--)
		;
	if (hi <= lo)
		return;
	for (int i = 0; i < w * h; i++) {
		jint c = q[0][i];
		q[0][i] = rgb((R(c) - lo) * 255.0 / (hi - lo), (G(c) - lo) * 255.0 / (hi - lo), (B(c) - lo) * 255.0 / (hi - lo));
	}
}

JNIEXPORT void JNICALL Java_com_brinodex_instafusion_editor_NativeEditor_Brightness(JNIEnv *e, jclass c, jobject b, jfloat v) {
	on_bitmap(e, b, v, brightness);
}

JNIEXPORT void JNICALL Java_com_brinodex_instafusion_editor_NativeEditor_Enhance(JNIEnv *e, jclass c, jobject b, jint value) {
	on_bitmap(e, b, value, enhance);
}
