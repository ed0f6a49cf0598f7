/*
 * NativeFinesse: the finishing filters of the share screen. The array filters work in place on
 * their int[], Dim and Decolor in place on the Bitmap; s mixes the filtered colour in.
 */
#include "pixels.h"

/* unsharp mask against a 3x3 box blur */
static void quicksharp(jint **q, int w, int h, double s) {
	jint *bl = malloc(sizeof(jint) * w * h);
	box(q[0], bl, w, h, 1);
	for (int i = 0; i < w * h; i++) {
		jint c = q[0][i], d = bl[i];
		q[0][i] = rgb(R(c) + 2 * s * (R(c) - R(d)), G(c) + 2 * s * (G(c) - G(d)), B(c) + 2 * s * (B(c) - B(d)));
	}
	free(bl);
}

/* a smoothstep S-curve of one channel */
static double curve(int v) {
	double u = v / 255.0;
	return 255 * u * u * (3 - 2 * u);
}

static void toneup(jint **q, int w, int h, double s) {
	for (int i = 0; i < w * h; i++) {
		jint c = q[0][i];
		q[0][i] = lerp(c, curve(R(c)), curve(G(c)), curve(B(c)), s);
	}
}

static void goldify(jint **q, int w, int h, double s) {
	for (int i = 0; i < w * h; i++) {
		double l = L(q[0][i]);
		q[0][i] = lerp(q[0][i], MIN(255, l + 40), MIN(255, 0.85 * l + 20), 0.45 * l, s);
	}
}

static void reverse(jint **q, int w, int h, double s) {
	for (int i = 0; i < w * h; i++) {
		jint c = q[0][i];
		q[0][i] = lerp(c, 255 - R(c), 255 - G(c), 255 - B(c), s);
	}
}

static void decolor(jint **q, int w, int h, double s) {
	for (int i = 0; i < w * h; i++) {
		double l = L(q[0][i]);
		q[0][i] = lerp(q[0][i], l, l, l, s);
	}
}

#define JF(name) JNIEXPORT void JNICALL Java_com_brinodex_instafusion_finesse_NativeFinesse_##name
#define ARRAY(name, fn) JF(name)(JNIEnv *e, jclass c, jintArray a, jint w, jint h, jfloat s) \
	{ run(e, 1, (jintArray[]){a}, 1, w, h, s, fn); }

ARRAY(Quicksharp, quicksharp)
ARRAY(Toneup, toneup)
ARRAY(Goldify, goldify)
ARRAY(Reverse, reverse)

JF(Decolor)(JNIEnv *e, jclass c, jobject b, jfloat s) { on_bitmap(e, b, s, decolor); }

/* darkens main through in (read at its own size, clamped), in whose transparent parts main stays */
JF(Dim)(JNIEnv *e, jclass c, jobject main, jobject in, jfloat s) {
	Img a, t;
	if (img_get(e, main, &a) && img_get(e, in, &t)) {
		for (int y = 0; y < a.h; y++)
			for (int x = 0; x < a.w; x++) {
				jint p = a.px[y * a.w + x], o = t.px[ci(y, t.h) * t.w + ci(x, t.w)];
				double k = A(o) / 255.0;
				a.px[y * a.w + x] = lerp(p, R(p) * MIX(255, R(o), k) / 255, G(p) * MIX(255, G(o), k) / 255,
					B(p) * MIX(255, B(o), k) / 255, s);
			}
		img_end(e, &t, 0);
	}
	img_end(e, &a, !(*e)->ExceptionCheck(e));
}
