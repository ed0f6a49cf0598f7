/*
 * NativeBlend: the native twins of Unify's blends (bottom = base, top = overlay), in place on the
 * base Bitmap, or into the third int[] for Midmix. A family only sets F, the weight of the base at
 * each pixel; the per-channel ops keep Unify's float/double types and (int) truncation.
 */
#include "pixels.h"

#define HORIZONTAL 3 /* the Mix mode whose seam runs along the rows */

typedef struct Blend Blend;
struct Blend { int w, h, mode; float i, ty; double (*wt)(const Blend *, int, int); };
typedef int (*Op)(int b, int t, double f);

/* b bottom, t top, F the bottom weight: T is float for Cocktail, Mix and Blendstrip, double for
 * Midmix, as in Unify */
#define OPS(T, S) \
static int Normal##S(int b, int t, double f) { T F = f; return (int)(b * F + t * (1 - F)); } \
static int Softlight##S(int b, int t, double f) { \
	T F = f; \
	double k = 0.5 - fabs(t - 127.5) / 255.0; \
	return (int)(t < 127 ? b * F + (1 - F) * (t + (255 - t) * ((0.5 * b - 127.5) / 127.5) * k) \
		: b * F + (1 - F) * (t - t * ((127.5 - 0.5 * b) / 127.5) * k)); \
} \
static int Screen##S(int b, int t, double f) { \
	T F = f; \
	return (int)((T)255 - ((T)255 - (T)0.5 * F * b) * ((T)255 - (1 - F) * t) / (T)255); \
} \
static int Overlay##S(int b, int t, double f) { \
	T F = f; \
	return (int)(t < 128 ? b * F + (1 - F) * (1.0 * b * t / 256) \
		: b * F + (1 - F) * (256 - 2.0 * (256 - 0.5 * b) * (256 - t) / 256)); \
} \
static int Multiply##S(int b, int t, double f) { T F = f; return (int)(b * F + (1 - F) * (0.5f * b * t / 255.0f)); }

OPS(float, F)
OPS(double, D)

/* Photoshop ops: here a weights the blended value, as Unify's alpha() does */
static int ps(int v, int b, double a) { float s = a; return (int)(s * v + (1 - s) * b); }
static int Exclusion(int b, int t, double a) { return ps(b + t - 2 * b * t / 255, b, a); }
static int ColorDodge(int b, int t, double a) { return ps(t == 255 ? 255 : MIN(255, (b << 8) / (255 - t)), b, a); }
static int HardLight(int b, int t, double a) { return ps(b < 128 ? 2 * t * b / 255 : 255 - 2 * (255 - t) * (255 - b) / 255, b, a); }
static int Linear(int b, int t, double a) { return ps(MAX(b, t), b, a); }
static int Difference(int b, int t, double a) { return ps(abs(b - t), b, a); }

static double constant(const Blend *b, int x, int y) { return b->i; }

/* Mix: a sigmoid across the seam, s the signed distance to it; mode 0 vertical, 1 and 2 the
 * Position diagonals moved down by ty*h, HORIZONTAL along the rows */
static double mix(const Blend *b, int x, int y) {
	float dx = x - b->w / 2, dy = y - b->h / 2 - b->ty * b->h;
	float s = b->mode == 0 ? dx : b->mode == HORIZONTAL ? dy
		: (dx * b->h + (b->mode == 1 ? -dy : dy) * b->w) / hypotf(b->w, b->h);
	return (float)(1.0f / (1.0f + exp(-(b->i / 11.1111f) * s)));
}

/* Blendstrip: a gaussian strip down the centre (mode 1: across the rows) */
static double strip(const Blend *b, int x, int y) {
	float s = b->mode ? y - b->h / 2 : x - b->w / 2, amp = b->i + 5.0f, sig = b->i / 2000.0f;
	if (sig < 0.000005) sig = 0.000005f;
	float F = (float)((1.0f / amp * sqrt(2.0f * M_PI)) * exp(-sig * pow(s, 2.0)));
	return F > 1 ? 1 : F;
}

/* Midmix: a radial spot at the centre, or at the nearest quadrant centre for Quad (mode & 2);
 * mode & 1 marks Normal, whose slider Unify divides by 2 rather than 10 */
static double midmix(const Blend *b, int x, int y) {
	float W = (b->mode & 1 ? 5 * b->i : b->i) + 2.0f;
	int cx = b->w / 2, cy = b->h / 2;
	if (b->mode & 2) {
		cx = x < cx ? b->w / 4 : 3 * b->w / 4;
		cy = y < cy ? b->h / 4 : 3 * b->h / 4;
	}
	double F = 3.0 / W * exp(-0.0005 * (pow((double)(x - cx) / W, 2) + pow((double)(y - cy) / W, 2)));
	return F > 1 ? 1 : F;
}

/* o = op(p, t) per channel; t is read at its own size tw*th, clamped */
static void blend(jint *o, const jint *p, const jint *t, int tw, int th, const Blend *bl, Op op) {
	for (int y = 0; y < bl->h; y++)
		for (int x = 0; x < bl->w; x++) {
			double F = bl->wt(bl, x, y);
			jint a = p[y * bl->w + x], c = t[ci(y, th) * tw + ci(x, tw)];
			o[y * bl->w + x] = rgb(op(R(a), R(c), F), op(G(a), G(c), F), op(B(a), B(c), F));
		}
}

static void bitmap(JNIEnv *e, jobject base, jobject overlay, Blend bl, Op op) {
	Img a, t;
	if (img_get(e, base, &a) && img_get(e, overlay, &t)) {
		bl.w = a.w;
		bl.h = a.h;
		blend(a.px, a.px, t.px, t.w, t.h, &bl, op);
		img_end(e, &t, 0);
	}
	img_end(e, &a, !(*e)->ExceptionCheck(e));
}

#define JB(name) JNIEXPORT void JNICALL Java_com_brinodex_instafusion_blend_NativeBlend_##name
#define EACH(X, ...) X(Normal, __VA_ARGS__) X(Softlight, __VA_ARGS__) X(Screen, __VA_ARGS__) \
	X(Overlay, __VA_ARGS__) X(Multiply, __VA_ARGS__)

#define BITMAP(Op, Fam, Sfx, wt, mode) JB(Fam##Op##Blending##Sfx)(JNIEnv *e, jclass c, jobject b, jobject o, jfloat i) \
	{ bitmap(e, b, o, (Blend){0, 0, mode, i, 0, wt}, Op##F); }
EACH(BITMAP, Cocktail, , constant, 0)
EACH(BITMAP, Mix, , mix, 0)
EACH(BITMAP, Mix, Horizontal, mix, HORIZONTAL)
EACH(BITMAP, Blendstrip, , strip, 0)
EACH(BITMAP, Blendstrip, Horizontal, strip, 1)

#define POSITION(Op, _) JB(Mix##Op##BlendingPosition)(JNIEnv *e, jclass c, jobject b, jobject o, jfloat i, jfloat ty, jint m) \
	{ bitmap(e, b, o, (Blend){0, 0, m, i, ty, mix}, Op##F); }
EACH(POSITION, 0)

/* the third array is the output */
#define MIDMIX(Op, Sfx, quad) JB(Midmix##Op##Blending##Sfx)(JNIEnv *e, jclass c, jintArray a, jintArray b, jintArray d, \
		jint w, jint h, jfloat i) { \
	jintArray v[] = {a, b, d}; \
	jint *q[3] = {0}; \
	Blend bl = {w, h, quad | (Op##D == NormalD), i, 0, midmix}; \
	if (pin(e, 3, v, q, w, h)) \
		blend(q[2], q[0], q[1], w, h, &bl, Op##D); \
	unpin(e, 3, v, q, 4); \
}
EACH(MIDMIX, , 0)
EACH(MIDMIX, Quad, 2)

#define PHOTOSHOP(Op) JB(Photoshop##Op##Blending)(JNIEnv *e, jclass c, jobject b, jobject o, jfloat i) \
	{ bitmap(e, b, o, (Blend){0, 0, 0, i, 0, constant}, Op); }
PHOTOSHOP(Exclusion)
PHOTOSHOP(ColorDodge)
PHOTOSHOP(HardLight)
PHOTOSHOP(Linear)
PHOTOSHOP(Difference)

/* Writes bitmap to path as a PNG through FileOutputStream and Bitmap.compress; Java exceptions
 * reach the caller. */
JB(Save)(JNIEnv *e, jclass c, jstring path, jobject bmp) {
	jclass fc = (*e)->FindClass(e, "java/io/FileOutputStream");
	jobject fos = (*e)->NewObject(e, fc, (*e)->GetMethodID(e, fc, "<init>", "(Ljava/lang/String;)V"), path);
	if (!fos)
		return;
	jclass cf = (*e)->FindClass(e, "android/graphics/Bitmap$CompressFormat");
	jobject png = (*e)->GetStaticObjectField(e, cf,
		(*e)->GetStaticFieldID(e, cf, "PNG", "Landroid/graphics/Bitmap$CompressFormat;"));
	jboolean ok = (*e)->CallBooleanMethod(e, bmp, mid(e, bmp, "compress",
		"(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), png, 100, fos);
	jthrowable t = (*e)->ExceptionOccurred(e);
	(*e)->ExceptionClear(e);
	(*e)->CallVoidMethod(e, fos, (*e)->GetMethodID(e, fc, "close", "()V"));
	if (t) {
		(*e)->ExceptionClear(e);
		(*e)->Throw(e, t);
	} else if (!ok && !(*e)->ExceptionCheck(e))
		(*e)->ThrowNew(e, (*e)->FindClass(e, "java/io/IOException"), "Bitmap.compress failed");
}
