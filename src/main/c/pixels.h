/*
 * Pixel helpers shared by the native libraries: ARGB channels, clamping, a fixed-seed xorshift32,
 * int[] pinning and Bitmap access through the Bitmap's own Java methods (getWidth, getHeight,
 * getPixels, setPixels), which works on a device and on the host alike.
 */
#ifndef PIXELS_H
#define PIXELS_H

#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define R(p) ((p) >> 16 & 0xFF)
#define G(p) ((p) >> 8 & 0xFF)
#define B(p) ((p) & 0xFF)
#define A(p) ((uint32_t)(p) >> 24)
#define L(p) (0.299 * R(p) + 0.587 * G(p) + 0.114 * B(p))
#define MIX(a, b, s) ((a) + ((b) - (a)) * (s))
#define MIN(a, b) ((a) < (b) ? (a) : (b))
#define MAX(a, b) ((a) > (b) ? (a) : (b))
/* pixel (x, y) of a w*h array, with x and y clamped to the edges */
#define AT(q, x, y) (q)[ci(y, h) * w + ci(x, w)]
#define SEED 2463534242u

/* q[0..2] are the pinned arrays (or the Bitmap's pixels in q[0]), p the caller's value */
typedef void (*Fx)(jint **q, int w, int h, double p);

static inline int ci(int v, int n) { return v < 0 ? 0 : v >= n ? n - 1 : v; }

/* (int) truncation as in Java, then clamped to 0..255 */
static inline int cl(double v) { return v < 0 ? 0 : v > 255 ? 255 : (int)v; }

/* an opaque pixel */
static inline jint rgb(double r, double g, double b) {
	return (jint)(0xFF000000u | cl(r) << 16 | cl(g) << 8 | cl(b));
}

/* c moved towards (r, g, b) by s */
static inline jint lerp(jint c, double r, double g, double b, double s) {
	return rgb(MIX(R(c), r, s), MIX(G(c), g, s), MIX(B(c), b, s));
}

/* xorshift32 */
static inline uint32_t rnd(uint32_t *s) {
	*s ^= *s << 13;
	*s ^= *s >> 17;
	*s ^= *s << 5;
	return *s;
}

/* uniform in [-1, 1] */
static inline double noise(uint32_t *s) { return rnd(s) / 2147483647.5 - 1; }

/* separable box blur of radius r with clamped edges, from s into d */
static inline void box(const jint *s, jint *d, int w, int h, int r) {
	jint *t = malloc(sizeof(jint) * w * h);
	for (int pass = 0; pass < 2; pass++) {
		const jint *in = pass ? t : s;
		jint *out = pass ? d : t;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				double sr = 0, sg = 0, sb = 0;
				for (int k = -r; k <= r; k++) {
					jint c = pass ? AT(in, x, y + k) : AT(in, x + k, y);
					sr += R(c); sg += G(c); sb += B(c);
				}
				out[y * w + x] = rgb(sr / (2 * r + 1), sg / (2 * r + 1), sb / (2 * r + 1));
			}
	}
	free(t);
}

/* Pins n int[] of at least w*h elements into q; throws IllegalArgumentException if one is
 * missing or short. */
static inline int pin(JNIEnv *e, int n, jintArray *v, jint **q, jint w, jint h) {
	for (int i = 0; i < n; i++) {
		if (w < 0 || h < 0 || !v[i] || (*e)->GetArrayLength(e, v[i]) < w * h) {
			(*e)->ThrowNew(e, (*e)->FindClass(e, "java/lang/IllegalArgumentException"), "array shorter than w*h");
			return 0;
		}
		if (!(q[i] = (*e)->GetIntArrayElements(e, v[i], NULL)))
			return 0;
	}
	return 1;
}

/* Releases what pin pinned: the arrays whose bit is set in out are copied back, the others are
 * left as they were. */
static inline void unpin(JNIEnv *e, int n, jintArray *v, jint **q, int out) {
	for (int i = 0; i < n; i++)
		if (q[i])
			(*e)->ReleaseIntArrayElements(e, v[i], q[i], out >> i & 1 ? 0 : JNI_ABORT);
}

static inline void run(JNIEnv *e, int n, jintArray *v, int out, jint w, jint h, double p, Fx f) {
	jint *q[3] = {0};
	if (pin(e, n, v, q, w, h))
		f(q, w, h, p);
	unpin(e, n, v, q, out);
}

typedef struct { jobject bmp; jintArray arr; jint w, h; jint *px; } Img;

static inline jmethodID mid(JNIEnv *e, jobject o, const char *name, const char *sig) {
	return (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), name, sig);
}

/* Reads the Bitmap's pixels into im->px; on failure a Java exception is left pending. */
static inline int img_get(JNIEnv *e, jobject bmp, Img *im) {
	im->px = NULL;
	im->bmp = bmp;
	im->w = (*e)->CallIntMethod(e, bmp, mid(e, bmp, "getWidth", "()I"));
	im->h = (*e)->CallIntMethod(e, bmp, mid(e, bmp, "getHeight", "()I"));
	if ((*e)->ExceptionCheck(e) || !(im->arr = (*e)->NewIntArray(e, im->w * im->h)))
		return 0;
	(*e)->CallVoidMethod(e, bmp, mid(e, bmp, "getPixels", "([IIIIIII)V"), im->arr, 0, im->w, 0, 0, im->w, im->h);
	if ((*e)->ExceptionCheck(e))
		return 0;
	return (im->px = (*e)->GetIntArrayElements(e, im->arr, NULL)) != NULL;
}

/* Releases the pixels; if put is set, writes them back with setPixels (the Bitmap must be
 * mutable). */
static inline void img_end(JNIEnv *e, Img *im, int put) {
	if (!im->px)
		return;
	(*e)->ReleaseIntArrayElements(e, im->arr, im->px, put ? 0 : JNI_ABORT);
	if (put)
		(*e)->CallVoidMethod(e, im->bmp, mid(e, im->bmp, "setPixels", "([IIIIIII)V"), im->arr, 0, im->w, 0, 0, im->w, im->h);
}

/* Runs f in place on the Bitmap's pixels (q[0]). */
static inline void on_bitmap(JNIEnv *e, jobject bmp, double p, Fx f) {
	Img im;
	if (img_get(e, bmp, &im)) {
		jint *q[3] = {im.px};
		f(q, im.w, im.h, p);
	}
	img_end(e, &im, 1);
}

#endif
