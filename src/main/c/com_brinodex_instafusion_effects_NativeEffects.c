/*
 * NativeEffects: the effects of the share screen. The array effects read q[0] and write an opaque
 * output array (the second, or the third for Windy) and leave their input as it was; the Bitmap
 * effects work in place.
 */
#include "pixels.h"

/* one channel (shift 16, 8 or 0) or, for -1, the luma of n pixels as floats */
static float *plane(const jint *q, int n, int ch) {
	float *v = malloc(sizeof(float) * n);
	for (int i = 0; i < n; i++)
		v[i] = ch < 0 ? L(q[i]) : q[i] >> ch & 0xFF;
	return v;
}

/* Sobel gradient magnitude with clamped borders */
static double sobel(const float *q, int w, int h, int x, int y) {
	double gx = AT(q, x + 1, y - 1) + 2 * AT(q, x + 1, y) + AT(q, x + 1, y + 1)
		- AT(q, x - 1, y - 1) - 2 * AT(q, x - 1, y) - AT(q, x - 1, y + 1);
	double gy = AT(q, x - 1, y + 1) + 2 * AT(q, x, y + 1) + AT(q, x + 1, y + 1)
		- AT(q, x - 1, y - 1) - 2 * AT(q, x, y - 1) - AT(q, x + 1, y - 1);
	return sqrt(gx * gx + gy * gy);
}

static void negative(jint **q, int w, int h, double p) {
	for (int i = 0; i < w * h; i++) {
		jint c = q[0][i];
		q[1][i] = lerp(c, 255 - R(c), 255 - G(c), 255 - B(c), 0.5 + 0.5 * p);
	}
}

/* grey relief with p of the colour */
static void emboss(jint **q, int w, int h, double p) {
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int g = cl(128 + L(AT(q[0], x + 1, y + 1)) - L(AT(q[0], x - 1, y - 1)));
			q[1][y * w + x] = lerp(q[0][y * w + x], g, g, g, 1 - p);
		}
}

/* white chalk edges over a darkened image */
static void chalkbrush(jint **q, int w, int h, double s) {
	float *l = plane(q[0], w * h, -1);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			jint c = q[0][y * w + x];
			double k = (1 - s) * 0.6, a = 255 * s * MIN(1, sobel(l, w, h, x, y) / 128);
			q[1][y * w + x] = rgb(R(c) * k + a, G(c) * k + a, B(c) * k + a);
		}
	free(l);
}

/* neon edges: each channel's own Sobel, doubled */
static void electra(jint **q, int w, int h, double s) {
	float *r = plane(q[0], w * h, 16), *g = plane(q[0], w * h, 8), *b = plane(q[0], w * h, 0);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			q[1][y * w + x] = lerp(q[0][y * w + x], cl(2 * sobel(r, w, h, x, y)), cl(2 * sobel(g, w, h, x, y)),
				cl(2 * sobel(b, w, h, x, y)), s);
	free(r);
	free(g);
	free(b);
}

/* monochrome film grain */
static void grain(jint **q, int w, int h, double scale) {
	uint32_t r = SEED;
	for (int i = 0; i < w * h; i++) {
		jint c = q[0][i];
		double n = noise(&r) * scale * 40;
		q[1][i] = rgb(R(c) + n, G(c) + n, B(c) + n);
	}
}

/* frosted glass: each pixel taken from a random neighbour within r */
static void glass(jint **q, int w, int h, double p) {
	uint32_t s = SEED;
	int r = MAX(1, (int)lround(8 * p));
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int dx = (int)(rnd(&s) % (2 * r + 1)) - r, dy = (int)(rnd(&s) % (2 * r + 1)) - r;
			q[1][y * w + x] = AT(q[0], x + dx, y + dy) | 0xFF000000;
		}
}

/* oil paint: the mean colour of the most common of 20 intensity levels in the window */
static void oilblur(jint **q, int w, int h, double radius) {
	int r = MAX(1, (int)lround(4 * radius));
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int n[20] = {0}, best = 0;
			double sum[20][3] = {{0}};
			for (int dy = -r; dy <= r; dy++)
				for (int dx = -r; dx <= r; dx++) {
					jint c = AT(q[0], x + dx, y + dy);
					int k = (int)(L(c) * 20 / 256);
					n[k]++;
					sum[k][0] += R(c);
					sum[k][1] += G(c);
					sum[k][2] += B(c);
					if (n[k] > n[best])
						best = k;
				}
			q[1][y * w + x] = rgb(sum[best][0] / n[best], sum[best][1] / n[best], sum[best][2] / n[best]);
		}
}

/* a channel posterised to 6 levels */
static double post(int v) { return floor(v / 51.0 + 0.5) * 51; }

/* posterised, darkened along the edges, with noise of +-4 grain */
static void crayon(jint **q, int w, int h, double g) {
	uint32_t r = SEED;
	float *l = plane(q[0], w * h, -1);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			jint c = q[0][y * w + x];
			double d = noise(&r) * 4 * g - 0.5 * sobel(l, w, h, x, y);
			q[1][y * w + x] = rgb(post(R(c)) + d, post(G(c)) + d, post(B(c)) + d);
		}
	free(l);
}

/* a blue-grey chalkboard; the luma goes to the scratch array q[2] */
static void slate(jint **q, int w, int h, double g) {
	uint32_t r = SEED;
	for (int i = 0; i < w * h; i++) {
		double l = q[2][i] = (int)L(q[0][i]), n = noise(&r) * 3 * g;
		q[1][i] = rgb(0.55 * l + 20 + n, 0.60 * l + 25 + n, 0.70 * l + 30 + n);
	}
}

/* wind streaks: a one-sided horizontal motion blur of q[1] mixed into q[0], out in q[2] */
static void windy(jint **q, int w, int h, double s) {
	int len = MAX(2, (int)lround(s * w / 25));
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			double r = 0, g = 0, b = 0;
			for (int k = 0; k < len; k++) {
				jint c = AT(q[1], x - k, y);
				r += R(c);
				g += G(c);
				b += B(c);
			}
			q[2][y * w + x] = lerp(q[0][y * w + x], r / len, g / len, b / len, s);
		}
}

/* hue rotation by p*pi about the grey axis */
static void cuttle(jint **q, int w, int h, double p) {
	double co = cos(p * M_PI), si = sin(p * M_PI), m[9] = {
		0.213 + co * 0.787 - si * 0.213, 0.715 - co * 0.715 - si * 0.715, 0.072 - co * 0.072 + si * 0.928,
		0.213 - co * 0.213 + si * 0.143, 0.715 + co * 0.285 + si * 0.140, 0.072 - co * 0.072 - si * 0.283,
		0.213 - co * 0.213 - si * 0.787, 0.715 - co * 0.715 + si * 0.715, 0.072 + co * 0.928 + si * 0.072};
	for (int i = 0; i < w * h; i++) {
		int r = R(q[0][i]), g = G(q[0][i]), b = B(q[0][i]);
		q[0][i] = rgb(m[0] * r + m[1] * g + m[2] * b, m[3] * r + m[4] * g + m[5] * b, m[6] * r + m[7] * g + m[8] * b);
	}
}

/* soft glow: the image screened with its blur, mixed in by p */
static void aura(jint **q, int w, int h, double p) {
	jint *bl = malloc(sizeof(jint) * w * h);
	box(q[0], bl, w, h, 1 + (int)(p * MIN(w, h) / 50));
	for (int i = 0; i < w * h; i++) {
		jint c = q[0][i], d = bl[i];
		q[0][i] = lerp(c, 255 - (255 - R(c)) * (255 - R(d)) / 255.0, 255 - (255 - G(c)) * (255 - G(d)) / 255.0,
			255 - (255 - B(c)) * (255 - B(d)) / 255.0, p);
	}
	free(bl);
}

/* index k of n reflected about the line m (pixel centres at k + 0.5), kept inside 0..n-1 */
static int reflect(int k, double m, int n) {
	int s = (int)floor(2 * m - k - 0.5);
	if (s < 0)
		s = -s - 1;
	if (s >= n)
		s = 2 * n - 1 - s;
	return ci(s, n);
}

/* the pixels after (or before) the line at frac of the width (or height) take the reflection of
 * the other side */
static void mirror(jint **q, int w, int h, double frac, int vertical, int after) {
	jint *s = malloc(sizeof(jint) * w * h);
	int n = vertical ? h : w;
	double m = frac * n;
	memcpy(s, q[0], sizeof(jint) * w * h);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int k = vertical ? y : x, r = (k + 0.5 > m) == after ? reflect(k, m, n) : k;
			q[0][y * w + x] = s[vertical ? r * w + x : y * w + r] | 0xFF000000;
		}
	free(s);
}

static void mirrorH(jint **q, int w, int h, double f) { mirror(q, w, h, 0.5 - 0.25 * f, 0, 1); }
static void inverseMirrorH(jint **q, int w, int h, double f) { mirror(q, w, h, 0.5 + 0.25 * f, 0, 0); }
static void inverseMirrorV(jint **q, int w, int h, double f) { mirror(q, w, h, 0.5 + 0.25 * f, 1, 0); }

#define JE(name) JNIEXPORT void JNICALL Java_com_brinodex_instafusion_effects_NativeEffects_##name
#define ARRAY(name, fn, T) JE(name)(JNIEnv *e, jclass c, jintArray a, jintArray b, jint w, jint h, T p) \
	{ run(e, 2, (jintArray[]){a, b}, 2, w, h, p, fn); }
#define BITMAP(name, fn) JE(name)(JNIEnv *e, jclass c, jobject b, jfloat p) { on_bitmap(e, b, p, fn); }

ARRAY(Negative, negative, jfloat)
ARRAY(Emboss, emboss, jfloat)
ARRAY(Chalkbrush, chalkbrush, jfloat)
ARRAY(Electra, electra, jfloat)
ARRAY(Grain, grain, jfloat)
ARRAY(Glass, glass, jfloat)
ARRAY(Oilblur, oilblur, jfloat)
ARRAY(Crayon, crayon, jint)

/* the second array is the output, the third a scratch array */
JE(Slate)(JNIEnv *e, jclass c, jintArray a, jintArray b, jintArray s, jint w, jint h, jint g) {
	run(e, 3, (jintArray[]){a, b, s}, 6, w, h, g, slate);
}

/* the third array is the output; the second is a copy of the first */
JE(Windy)(JNIEnv *e, jclass c, jintArray a, jintArray b, jintArray o, jint w, jint h, jfloat s) {
	run(e, 3, (jintArray[]){a, b, o}, 4, w, h, s, windy);
}

BITMAP(Cuttle, cuttle)
BITMAP(Aura, aura)
BITMAP(MirrorHorizontal, mirrorH)
BITMAP(InverseMirrorHorizontal, inverseMirrorH)
BITMAP(InverseMirrorVertical, inverseMirrorV)
