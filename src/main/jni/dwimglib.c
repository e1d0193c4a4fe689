/*
 * libdwimglib: the pixel work behind org.jalvitia.shrinkman.NDKApi.
 * JPEG through libjpeg, PNG through libpng, camera RAW through LibRaw. Bitmaps are reached through
 * their Java methods and streams through InputStream.read / OutputStream.write (never closed).
 * No global state: every call keeps what it needs on its own stack, as calls come from worker threads.
 */
#include <jni.h>
#include <math.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <jpeglib.h>
#include <png.h>
#include <libraw/libraw.h>

#define BUFSZ 16384
#define BAND 16 /* rows handed over (and progress reported) at a time */
#define FN(name) JNICALL Java_org_jalvitia_shrinkman_NDKApi_##name

/* An 8-bit image of ch channels a pixel (RGBA unless it comes developed from LibRaw). */
typedef struct { int w, h, ch; unsigned char *px; } Img;

/* A Java InputStream or OutputStream (or, for output, a FILE) with its transfer buffer. */
typedef struct {
    JNIEnv *env; jobject obj; jmethodID mid; jbyteArray jbuf; FILE *fp;
    int pos, len;
    unsigned char buf[BUFSZ];
} Io;

/* ProgressInterface.OnProgress(current, max): the work is split into phases of 1000 steps each. */
typedef struct { JNIEnv *env; jobject obj; jmethodID mid; int phase, phases; } Prog;

static void throw_io(JNIEnv *env, const char *msg)
{
    if (!(*env)->ExceptionCheck(env))
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
}

static int io_init(JNIEnv *env, Io *io, jobject obj, int out)
{
    io->env = env; io->obj = obj; io->fp = NULL; io->pos = io->len = 0;
    io->mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), out ? "write" : "read", out ? "([BII)V" : "([BII)I");
    io->jbuf = io->mid ? (*env)->NewByteArray(env, BUFSZ) : NULL;
    return io->jbuf != NULL;
}

/* Refills the buffer: bytes read, 0 at the end of the stream, -1 with a Java exception pending. */
static int io_read(Io *io)
{
    JNIEnv *env = io->env;
    jint n = (*env)->CallIntMethod(env, io->obj, io->mid, io->jbuf, 0, BUFSZ);
    if ((*env)->ExceptionCheck(env)) return -1;
    if (n <= 0) return 0;
    (*env)->GetByteArrayRegion(env, io->jbuf, 0, n, (jbyte *)io->buf);
    io->pos = 0; io->len = n;
    return n;
}

/* Reads exactly n bytes; 0 when the stream ends first or an exception is pending. */
static int io_get(Io *io, unsigned char *dst, size_t n)
{
    while (n > 0) {
        if (io->pos == io->len && io_read(io) <= 0) return 0;
        size_t k = (size_t)(io->len - io->pos) < n ? (size_t)(io->len - io->pos) : n;
        memcpy(dst, io->buf + io->pos, k);
        io->pos += k; dst += k; n -= k;
    }
    return 1;
}

static int io_write(Io *io, const unsigned char *p, size_t n)
{
    JNIEnv *env = io->env;
    if (io->fp) return fwrite(p, 1, n, io->fp) == n;
    while (n > 0) {
        jint k = n < BUFSZ ? n : BUFSZ;
        (*env)->SetByteArrayRegion(env, io->jbuf, 0, k, (const jbyte *)p);
        (*env)->CallVoidMethod(env, io->obj, io->mid, io->jbuf, 0, k);
        if ((*env)->ExceptionCheck(env)) return 0;
        p += k; n -= k;
    }
    return 1;
}

static void prog_init(JNIEnv *env, Prog *p, jobject obj, int phases)
{
    p->env = env; p->obj = obj; p->phase = 0; p->phases = phases;
    p->mid = obj ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "OnProgress", "(II)Z") : NULL;
}

/* Reports done/total of the current phase; 0 when cancelled (false) or a Java exception is pending. */
static int prog(Prog *p, int done, int total)
{
    if (!p || !p->mid) return 1;
    JNIEnv *env = p->env;
    jboolean go = (*env)->CallBooleanMethod(env, p->obj, p->mid, p->phase * 1000 + (jint)(done * 1000LL / total), p->phases * 1000);
    return !(*env)->ExceptionCheck(env) && go;
}

/* Premultiplied sums (colour*alpha, alpha) back to plain RGBA. */
static void unpremul(const float *acc, unsigned char *o)
{
    float a = acc[3];
    if (a < 0.5f) { memset(o, 0, 4); return; }
    for (int c = 0; c < 3; c++) {
        float v = acc[c] / a + 0.5f;
        o[c] = v > 255 ? 255 : (unsigned char)v;
    }
    o[3] = a > 254.5f ? 255 : (unsigned char)(a + 0.5f);
}

static void add_premul(float *acc, const unsigned char *q, float w)
{
    float a = w * q[3];
    acc[0] += a * q[0]; acc[1] += a * q[1]; acc[2] += a * q[2]; acc[3] += a;
}

/* ---- JPEG ---- */

typedef struct { struct jpeg_error_mgr pub; jmp_buf jb; } JErr;
typedef struct { struct jpeg_source_mgr pub; Io *io; } JSrc;
typedef struct { struct jpeg_decompress_struct c; JErr err; JSrc src; } JDec;

static void j_exit(j_common_ptr c) { longjmp(((JErr *)c->err)->jb, 1); }
static void j_quiet(j_common_ptr c) {}
static void j_nop(j_decompress_ptr c) {}

static boolean j_fill(j_decompress_ptr c)
{
    Io *io = ((JSrc *)c->src)->io;
    int n = io_read(io);
    if (n < 0) j_exit((j_common_ptr)c);
    if (n == 0) { io->buf[0] = 0xFF; io->buf[1] = JPEG_EOI; n = 2; } /* truncated: end it */
    c->src->next_input_byte = io->buf;
    c->src->bytes_in_buffer = n;
    return TRUE;
}

static void j_skip(j_decompress_ptr c, long n)
{
    while (n > (long)c->src->bytes_in_buffer) {
        n -= c->src->bytes_in_buffer;
        j_fill(c);
    }
    if (n > 0) { c->src->next_input_byte += n; c->src->bytes_in_buffer -= n; }
}

/* Call after setjmp(d->err.jb) on a zeroed JDec. */
static void jdec_init(JDec *d, Io *io)
{
    d->c.err = jpeg_std_error(&d->err.pub);
    d->err.pub.error_exit = j_exit;
    d->err.pub.output_message = j_quiet;
    jpeg_create_decompress(&d->c);
    d->src.pub.init_source = j_nop;
    d->src.pub.fill_input_buffer = j_fill;
    d->src.pub.skip_input_data = j_skip;
    d->src.pub.resync_to_restart = jpeg_resync_to_restart;
    d->src.pub.term_source = j_nop;
    d->src.io = io;
    d->c.src = &d->src.pub;
}

/* 1 decoded, 0 cancelled or Java exception, -1 decode error. libjpeg may scale down by 2, 4 or 8
   as long as the result stays at least minw x minh (0 x 0: full size). */
static int jpeg_decode(Io *io, Prog *p, Img *img, int minw, int minh)
{
    JDec d;
    memset(&d, 0, sizeof d);
    if (setjmp(d.err.jb)) {
        jpeg_destroy_decompress(&d.c);
        return (*io->env)->ExceptionCheck(io->env) ? 0 : -1;
    }
    jdec_init(&d, io);
    jpeg_read_header(&d.c, TRUE);
    d.c.out_color_space = JCS_EXT_RGBA;
    while (minw > 0 && d.c.scale_denom < 8 && d.c.image_width / (d.c.scale_denom * 2) >= (unsigned)minw
           && d.c.image_height / (d.c.scale_denom * 2) >= (unsigned)minh)
        d.c.scale_denom *= 2;
    jpeg_start_decompress(&d.c);
    img->w = d.c.output_width; img->h = d.c.output_height;
    if (!(img->px = malloc((size_t)img->w * img->h * 4))) j_exit((j_common_ptr)&d.c);
    while (d.c.output_scanline < d.c.output_height) {
        JSAMPROW row = img->px + (size_t)d.c.output_scanline * img->w * 4;
        jpeg_read_scanlines(&d.c, &row, 1);
        if (d.c.output_scanline % BAND == 0 && !prog(p, d.c.output_scanline, img->h)) {
            jpeg_destroy_decompress(&d.c);
            return 0;
        }
    }
    jpeg_destroy_decompress(&d.c);
    return 1;
}

/* ---- PNG ---- */

static void p_err(png_structp png, png_const_charp msg) { png_longjmp(png, 1); }
static void p_warn(png_structp png, png_const_charp msg) {}
static void p_flush(png_structp png) {}

static void p_read(png_structp png, png_bytep out, png_size_t n)
{
    if (!io_get(png_get_io_ptr(png), out, n)) png_error(png, "read");
}

static void p_write(png_structp png, png_bytep data, png_size_t n)
{
    if (!io_write(png_get_io_ptr(png), data, n)) png_error(png, "write");
}

/* As jpeg_decode: palette, gray, 16-bit, transparency and interlace all come out as 8-bit RGBA. */
static int png_decode(Io *io, Prog *p, Img *img)
{
    png_structp png = png_create_read_struct(PNG_LIBPNG_VER_STRING, NULL, p_err, p_warn);
    png_infop info = png ? png_create_info_struct(png) : NULL;
    if (!info) { png_destroy_read_struct(&png, NULL, NULL); return -1; }
    if (setjmp(png_jmpbuf(png))) {
        png_destroy_read_struct(&png, &info, NULL);
        return (*io->env)->ExceptionCheck(io->env) ? 0 : -1;
    }
    png_set_read_fn(png, io, p_read);
    png_read_info(png, info);
    png_set_expand(png);
    png_set_strip_16(png);
    png_set_gray_to_rgb(png);
    png_set_add_alpha(png, 0xff, PNG_FILLER_AFTER);
    int passes = png_set_interlace_handling(png);
    png_read_update_info(png, info);
    img->w = png_get_image_width(png, info); img->h = png_get_image_height(png, info);
    if (!(img->px = malloc((size_t)img->w * img->h * 4))) png_error(png, "memory");
    for (int pass = 0; pass < passes; pass++)
        for (int y = 0; y < img->h; y++) {
            png_read_row(png, img->px + (size_t)y * img->w * 4, NULL);
            if (y % BAND == BAND - 1 && !prog(p, pass * img->h + y, passes * img->h)) {
                png_destroy_read_struct(&png, &info, NULL);
                return 0;
            }
        }
    png_destroy_read_struct(&png, &info, NULL);
    return 1;
}

/* Writes img as an 8-bit PNG: 1 done, 0 cancelled, -1 failed (or a Java exception). */
static int write_png(Io *io, const Img *img, Prog *p)
{
    static const int types[] = {0, PNG_COLOR_TYPE_GRAY, PNG_COLOR_TYPE_GRAY_ALPHA, PNG_COLOR_TYPE_RGB, PNG_COLOR_TYPE_RGBA};
    png_structp png = png_create_write_struct(PNG_LIBPNG_VER_STRING, NULL, p_err, p_warn);
    png_infop info = png ? png_create_info_struct(png) : NULL;
    if (!info) { png_destroy_write_struct(&png, NULL); return -1; }
    if (setjmp(png_jmpbuf(png))) { png_destroy_write_struct(&png, &info); return -1; }
    png_set_write_fn(png, io, p_write, p_flush);
    png_set_IHDR(png, info, img->w, img->h, 8, types[img->ch], PNG_INTERLACE_NONE,
                 PNG_COMPRESSION_TYPE_DEFAULT, PNG_FILTER_TYPE_DEFAULT);
    png_write_info(png, info);
    for (int y = 0; y < img->h; y++) {
        png_write_row(png, img->px + (size_t)y * img->w * img->ch);
        if (y % BAND == BAND - 1 && !prog(p, y, img->h)) { png_destroy_write_struct(&png, &info); return 0; }
    }
    png_write_end(png, info);
    png_destroy_write_struct(&png, &info);
    return 1;
}

/* Decodes a whole JPEG or PNG stream into img (RGBA) and ends the progress phase. 0 when cancelled
   or failed; a failure leaves a Java exception pending. */
static int decode(JNIEnv *env, jobject in, int png, Prog *p, Img *img, int minw, int minh)
{
    Io io;
    int r;
    if (!io_init(env, &io, in, 0)) return 0;
    img->ch = 4; img->px = NULL;
    r = png ? png_decode(&io, p, img) : jpeg_decode(&io, p, img, minw, minh);
    if (r <= 0) {
        free(img->px);
        if (r < 0) throw_io(env, png ? "PNG decode error" : "JPEG decode error");
        return 0;
    }
    p->phase++;
    return 1;
}

/* ---- Resampling ---- */

/* Tent filter taps from src to dst samples (box-like when shrinking, linear when enlarging):
   output i uses k source indices idx[i*k..] with weights wt[i*k..]. Returns k, 0 without memory. */
static int taps(int src, int dst, int **idx, float **wt)
{
    double scale = (double)dst / src, sup = scale < 1 ? 1 / scale : 1;
    int k = (int)ceil(2 * sup) + 1;
    *idx = malloc(sizeof(int) * dst * k);
    *wt = malloc(sizeof(float) * dst * k);
    if (!*idx || !*wt) return 0;
    for (int i = 0; i < dst; i++) {
        double c = (i + 0.5) / scale - 0.5, sum = 0;
        int j0 = (int)floor(c - sup) + 1;
        for (int t = 0; t < k; t++) {
            int j = j0 + t;
            double w = 1 - fabs(j - c) / sup;
            (*idx)[i * k + t] = j < 0 ? 0 : j >= src ? src - 1 : j;
            (*wt)[i * k + t] = w > 0 ? w : 0;
            sum += w > 0 ? w : 0;
        }
        for (int t = 0; t < k; t++) (*wt)[i * k + t] /= sum;
    }
    return k;
}

static jint call_int(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()I"));
}

/* Decodes the stream and resamples it to exactly the bitmap's size (x and y separately). */
static void resize(JNIEnv *env, jobject in, int png, jobject progress, jobject bmp)
{
    Prog p;
    Img s;
    int *xi = NULL, *yi = NULL, kx, ky;
    float *xw = NULL, *yw = NULL, *row;
    jint *band;
    jintArray arr;
    jmethodID setPixels = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), "setPixels", "([IIIIIII)V");
    int dw = call_int(env, bmp, "getWidth"), dh = call_int(env, bmp, "getHeight");
    if ((*env)->ExceptionCheck(env)) return;
    prog_init(env, &p, progress, 2);
    if (!decode(env, in, png, &p, &s, dw, dh)) return;
    kx = taps(s.w, dw, &xi, &xw);
    ky = taps(s.h, dh, &yi, &yw);
    row = malloc(sizeof(float) * 4 * s.w);
    band = malloc(sizeof(jint) * dw * BAND);
    arr = (*env)->NewIntArray(env, dw * BAND);
    if (!kx || !ky || !row || !band || !arr) throw_io(env, "out of memory");
    else for (int y = 0; y < dh; y++) {
        memset(row, 0, sizeof(float) * 4 * s.w);
        for (int t = 0; t < ky; t++) {
            float w = yw[y * ky + t];
            const unsigned char *q = s.px + (size_t)yi[y * ky + t] * s.w * 4;
            if (w > 0) for (int x = 0; x < s.w; x++) add_premul(row + x * 4, q + x * 4, w);
        }
        for (int x = 0; x < dw; x++) {
            float acc[4] = {0, 0, 0, 0};
            unsigned char o[4];
            for (int t = 0; t < kx; t++) {
                const float *r = row + xi[x * kx + t] * 4;
                float w = xw[x * kx + t];
                for (int c = 0; c < 4; c++) acc[c] += w * r[c];
            }
            unpremul(acc, o);
            band[(y % BAND) * dw + x] = (jint)((unsigned)o[3] << 24 | o[0] << 16 | o[1] << 8 | o[2]);
        }
        if (y % BAND == BAND - 1 || y == dh - 1) {
            int n = y % BAND + 1;
            (*env)->SetIntArrayRegion(env, arr, 0, n * dw, band);
            (*env)->CallVoidMethod(env, bmp, setPixels, arr, 0, dw, 0, y - n + 1, dw, n);
            if ((*env)->ExceptionCheck(env) || !prog(&p, y, dh)) break;
        }
    }
    free(s.px); free(xi); free(xw); free(yi); free(yw); free(row); free(band);
}

/* Bilinear sample at (x, y) in source pixels (pixel i covers [i, i+1)); transparent outside. */
static void sample(const Img *s, double x, double y, unsigned char *out)
{
    float acc[4] = {0, 0, 0, 0};
    if (x >= 0 && y >= 0 && x < s->w && y < s->h) {
        int x0 = (int)floor(x - 0.5), y0 = (int)floor(y - 0.5);
        float fx = x - 0.5 - x0, fy = y - 0.5 - y0;
        for (int k = 0; k < 4; k++) {
            int xi = x0 + (k & 1), yi = y0 + (k >> 1);
            xi = xi < 0 ? 0 : xi >= s->w ? s->w - 1 : xi;
            yi = yi < 0 ? 0 : yi >= s->h ? s->h - 1 : yi;
            add_premul(acc, s->px + ((size_t)yi * s->w + xi) * 4, ((k & 1) ? fx : 1 - fx) * ((k >> 1) ? fy : 1 - fy));
        }
    }
    unpremul(acc, out);
}

/* Fills d with the source turned by rot degrees (clockwise on screen) about its centre: output
   pixel (u, v) shows the rotated frame's point (ox + u + 0.5, oy + v + 0.5), origin at the centre. */
static int render(const Img *s, Img *d, double rot, int ox, int oy, Prog *p)
{
    double c = cos(rot * M_PI / 180), sn = sin(rot * M_PI / 180);
    for (int v = 0; v < d->h; v++) {
        for (int u = 0; u < d->w; u++) {
            double x = ox + u + 0.5, y = oy + v + 0.5;
            sample(s, c * x + sn * y + s->w / 2, -sn * x + c * y + s->h / 2, d->px + ((size_t)v * d->w + u) * 4);
        }
        if (v % BAND == BAND - 1 && !prog(p, v, d->h)) return 0;
    }
    p->phase++;
    return 1;
}

/* Decodes the stream, renders it turned by rot degrees, pixelates the m regions (left, right, top,
   bottom in the turned frame) and writes a PNG to out. rect (L, T, R, B) picks the output from the
   turned frame; NULL takes the whole turned image on its bounding box, corners transparent. */
static void transform(JNIEnv *env, jobject in, int png, jobject out, jobject progress, float rot,
                      const int *rect, const int *regions, int m)
{
    Prog p;
    Img s, d = {0, 0, 4, NULL};
    Io io;
    int ox, oy;
    prog_init(env, &p, progress, 3);
    if (!decode(env, in, png, &p, &s, 0, 0)) return;
    if (rect) {
        ox = rect[0]; oy = rect[1]; d.w = rect[2] - rect[0]; d.h = rect[3] - rect[1];
    } else {
        double c = fabs(cos(rot * M_PI / 180)), sn = fabs(sin(rot * M_PI / 180));
        d.w = (int)(s.w * c + s.h * sn + 0.5); d.h = (int)(s.w * sn + s.h * c + 0.5);
        ox = -(d.w / 2); oy = -(d.h / 2);
    }
    if (d.w <= 0 || d.h <= 0 || !(d.px = malloc((size_t)d.w * d.h * 4)))
        throw_io(env, d.w <= 0 || d.h <= 0 ? "empty area" : "out of memory");
    else if (render(&s, &d, rot, ox, oy, &p)) {
        for (int i = 0; i < m; i++) {
            const int *r = regions + i * 4;
            int x0 = (r[0] < r[1] ? r[0] : r[1]) - ox, x1 = (r[0] < r[1] ? r[1] : r[0]) - ox;
            int y0 = (r[2] < r[3] ? r[2] : r[3]) - oy, y1 = (r[2] < r[3] ? r[3] : r[2]) - oy;
            int bs = (x1 - x0 < y1 - y0 ? x1 - x0 : y1 - y0) / 8; /* about 8 blocks across */
            if (bs < 2) bs = 2;
            x0 = x0 < 0 ? 0 : x0; y0 = y0 < 0 ? 0 : y0;
            x1 = x1 > d.w ? d.w : x1; y1 = y1 > d.h ? d.h : y1;
            for (int by = y0; by < y1; by += bs)
                for (int bx = x0; bx < x1; bx += bs) {
                    int ex = bx + bs < x1 ? bx + bs : x1, ey = by + bs < y1 ? by + bs : y1;
                    float acc[4] = {0, 0, 0, 0}, n = (float)(ex - bx) * (ey - by);
                    unsigned char c[4];
                    for (int y = by; y < ey; y++)
                        for (int x = bx; x < ex; x++) add_premul(acc, d.px + ((size_t)y * d.w + x) * 4, 1 / n);
                    unpremul(acc, c);
                    for (int y = by; y < ey; y++)
                        for (int x = bx; x < ex; x++) memcpy(d.px + ((size_t)y * d.w + x) * 4, c, 4);
                }
        }
        if (io_init(env, &io, out, 1) && write_png(&io, &d, &p) < 0) throw_io(env, "PNG encode error");
    }
    free(s.px); free(d.px);
}

/* ---- Raw ---- */

static libraw_data_t *raw_open(JNIEnv *env, jstring path)
{
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    libraw_data_t *lr = s ? libraw_init(0) : NULL;
    if (lr && libraw_open_file(lr, s) != LIBRAW_SUCCESS) { libraw_close(lr); lr = NULL; }
    if (s) (*env)->ReleaseStringUTFChars(env, path, s);
    return lr;
}

/* LibRaw's stages as the first progress phase; a cancel stops it. */
static int raw_progress(void *p, enum LibRaw_progress stage, int iteration, int expected)
{
    int i = ffs(stage);
    return !prog(p, i < 20 ? i : 20, 20);
}

/* Develops the opened RAW, at half size when asked or when the full one would not fit in freeMem. */
static libraw_processed_image_t *raw_develop(libraw_data_t *lr, long long freeMem, int half)
{
    int err;
    if (half || (long long)lr->sizes.width * lr->sizes.height * 16 > freeMem) lr->params.half_size = 1;
    if (libraw_unpack(lr) != LIBRAW_SUCCESS || libraw_dcraw_process(lr) != LIBRAW_SUCCESS) return NULL;
    return libraw_dcraw_make_mem_image(lr, &err);
}

/* Writes a LibRaw image (JPEG as is, 8-bit bitmaps as PNG); 1 on success. */
static int raw_write(Io *io, libraw_processed_image_t *im, Prog *p)
{
    Img img;
    if (!im) return 0;
    if (im->type == LIBRAW_IMAGE_JPEG) return io_write(io, im->data, im->data_size);
    if (im->bits != 8 || im->colors < 1 || im->colors > 4) return 0;
    img.w = im->width; img.h = im->height; img.ch = im->colors; img.px = im->data;
    return write_png(io, &img, p) == 1;
}

/* ---- Entry points ---- */

JNIEXPORT void FN(InfoFromJpeg)(JNIEnv *env, jclass cls, jobject in, jintArray results, jobject context)
{
    Io io;
    JDec d;
    memset(&d, 0, sizeof d);
    if (!io_init(env, &io, in, 0)) return;
    if (setjmp(d.err.jb)) { jpeg_destroy_decompress(&d.c); return; } /* not a JPEG: left 0 */
    jdec_init(&d, &io);
    jpeg_read_header(&d.c, TRUE);
    jint wh[2] = {d.c.image_width, d.c.image_height};
    (*env)->SetIntArrayRegion(env, results, 0, 2, wh);
    jpeg_destroy_decompress(&d.c);
}

JNIEXPORT void FN(InfoFromPng)(JNIEnv *env, jclass cls, jobject in, jintArray results)
{
    Io io;
    unsigned char h[24]; /* signature, IHDR length and type, width, height */
    if (io_init(env, &io, in, 0) && io_get(&io, h, sizeof h) && !png_sig_cmp(h, 0, 8) && !memcmp(h + 12, "IHDR", 4)) {
        jint wh[2] = {(jint)png_get_uint_32(h + 16), (jint)png_get_uint_32(h + 20)};
        (*env)->SetIntArrayRegion(env, results, 0, 2, wh);
    }
}

JNIEXPORT void FN(ResizeFromJpeg)(JNIEnv *env, jclass cls, jobject in, jobject context, jobject progress, jobject out)
{
    resize(env, in, 0, progress, out);
}

JNIEXPORT void FN(ResizeFromPng)(JNIEnv *env, jclass cls, jobject in, jobject progress, jobject out)
{
    resize(env, in, 1, progress, out);
}

/* The crop's corners (x1,y1) to (x4,y4) are (L,T), (R,T), (R,B), (L,B). */
JNIEXPORT void FN(CutRotateFromJpeg)(JNIEnv *env, jclass cls, jobject in, jobject context, jobject out, jobject progress,
                                     jfloat rot, jint x1, jint y1, jint x2, jint y2, jint x3, jint y3, jint x4, jint y4)
{
    int rect[4] = {x1, y1, x3, y3};
    transform(env, in, 0, out, progress, rot, rect, NULL, 0);
}

JNIEXPORT void FN(CutRotateFromPng)(JNIEnv *env, jclass cls, jobject in, jobject context, jobject out, jobject progress,
                                    jfloat rot, jint x1, jint y1, jint x2, jint y2, jint x3, jint y3, jint x4, jint y4)
{
    int rect[4] = {x1, y1, x3, y3};
    transform(env, in, 1, out, progress, rot, rect, NULL, 0);
}

static void mosaic(JNIEnv *env, jobject in, int png, jobject out, jobject progress, float rot, jintArray src, int m)
{
    int *regions = malloc(sizeof(int) * 4 * (m > 0 ? m : 1));
    if (!regions) { throw_io(env, "out of memory"); return; }
    if (m > 0) (*env)->GetIntArrayRegion(env, src, 0, 4 * m, regions);
    if (!(*env)->ExceptionCheck(env)) transform(env, in, png, out, progress, rot, NULL, regions, m);
    free(regions);
}

JNIEXPORT void FN(MosaicRotateFromJpeg)(JNIEnv *env, jclass cls, jobject in, jobject context, jobject out, jobject progress,
                                        jfloat rot, jintArray source, jint m)
{
    mosaic(env, in, 0, out, progress, rot, source, m);
}

JNIEXPORT void FN(MosaicRotateFromPng)(JNIEnv *env, jclass cls, jobject in, jobject context, jobject out, jobject progress,
                                       jfloat rot, jintArray source, jint m)
{
    mosaic(env, in, 1, out, progress, rot, source, m);
}

JNIEXPORT jboolean FN(EncodePng)(JNIEnv *env, jclass cls, jobject out, jobject bmp)
{
    Img img = {call_int(env, bmp, "getWidth"), call_int(env, bmp, "getHeight"), 4, NULL};
    jintArray arr;
    jint *px;
    Io io;
    int ok = 0;
    if ((*env)->ExceptionCheck(env) || !(arr = (*env)->NewIntArray(env, img.w * img.h))) return JNI_FALSE;
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), "getPixels", "([IIIIIII)V"),
                           arr, 0, img.w, 0, 0, img.w, img.h);
    if ((*env)->ExceptionCheck(env) || !(img.px = malloc((size_t)img.w * img.h * 4))) return JNI_FALSE;
    if ((px = (*env)->GetIntArrayElements(env, arr, NULL))) {
        for (size_t i = 0; i < (size_t)img.w * img.h; i++) {
            unsigned v = px[i];
            unsigned char *o = img.px + i * 4;
            o[0] = v >> 16; o[1] = v >> 8; o[2] = v; o[3] = v >> 24;
        }
        (*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
        ok = io_init(env, &io, out, 1) && write_png(&io, &img, NULL) == 1;
    }
    free(img.px);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(ConvertRaw2Png)(JNIEnv *env, jclass cls, jstring path, jstring workDir, jobject out,
                                      jobject progress, jlong freeMem)
{
    Prog p;
    Io io;
    libraw_data_t *lr = raw_open(env, path);
    libraw_processed_image_t *im;
    int ok;
    if (!lr) return JNI_FALSE;
    prog_init(env, &p, progress, 2);
    libraw_set_progress_handler(lr, raw_progress, &p);
    im = raw_develop(lr, freeMem, 0);
    p.phase = 1;
    ok = im && im->type == LIBRAW_IMAGE_BITMAP && io_init(env, &io, out, 1) && raw_write(&io, im, &p);
    if (im) libraw_dcraw_clear_mem(im);
    libraw_close(lr);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(CanLoadRaw)(JNIEnv *env, jclass cls, jstring path, jstring workDir, jlong freeMem)
{
    libraw_data_t *lr = raw_open(env, path);
    if (lr) libraw_close(lr);
    return lr ? JNI_TRUE : JNI_FALSE;
}

/* The embedded thumbnail (JPEG as is, a bitmap as PNG), or a half-size development without one. */
JNIEXPORT jboolean FN(ThumbnailRaw)(JNIEnv *env, jclass cls, jstring path, jstring outputFile, jstring workDir, jlong freeMem)
{
    libraw_data_t *lr = raw_open(env, path);
    libraw_processed_image_t *im = NULL;
    const char *name;
    Io io;
    int err, ok = 0;
    if (!lr) return JNI_FALSE;
    if ((name = (*env)->GetStringUTFChars(env, outputFile, NULL))) {
        io.env = env; io.fp = fopen(name, "wb");
        (*env)->ReleaseStringUTFChars(env, outputFile, name);
        if (io.fp) {
            if (libraw_unpack_thumb(lr) == LIBRAW_SUCCESS) im = libraw_dcraw_make_mem_thumb(lr, &err);
            if (!im) im = raw_develop(lr, freeMem, 1);
            ok = raw_write(&io, im, NULL);
            ok = fclose(io.fp) == 0 && ok;
        }
    }
    if (im) libraw_dcraw_clear_mem(im);
    libraw_close(lr);
    return ok ? JNI_TRUE : JNI_FALSE;
}
