/*
 * The two native passes of LightFilterHelper. Pixels are read and written through the Bitmap's
 * own getWidth, getHeight, getPixels and setPixels, so the library runs wherever the JVM does.
 */
#include <jni.h>
#include <math.h>

typedef struct {
    jintArray array;
    jint *px;
    int w, h;
} Pixels;

static int readPixels(JNIEnv *env, jobject bitmap, Pixels *p) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    p->w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    p->h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    p->array = (*env)->NewIntArray(env, p->w * p->h);
    if (p->array == NULL) return 0;
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           p->array, 0, p->w, 0, 0, p->w, p->h);
    if ((*env)->ExceptionCheck(env)) return 0;
    p->px = (*env)->GetIntArrayElements(env, p->array, NULL);
    return p->px != NULL;
}

static void writePixels(JNIEnv *env, jobject bitmap, Pixels *p) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    (*env)->ReleaseIntArrayElements(env, p->array, p->px, 0);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
                           p->array, 0, p->w, 0, 0, p->w, p->h);
}

/* A value in [0, 1) fixed by the lattice point and the seed. */
static float hash(int x, int y, int seed) {
    unsigned int n = (unsigned int) x * 374761393u + (unsigned int) y * 668265263u + (unsigned int) seed * 2246822519u;
    n = (n ^ (n >> 13)) * 1274126177u;
    n ^= n >> 16;
    return (n & 0xFFFFFF) / 16777216.0f;
}

/* Smoothly interpolated lattice noise. */
static float valueNoise(float x, float y, int seed) {
    int ix = (int) floorf(x), iy = (int) floorf(y);
    float fx = x - ix, fy = y - iy;
    fx = fx * fx * (3 - 2 * fx);
    fy = fy * fy * (3 - 2 * fy);
    float top = hash(ix, iy, seed) + (hash(ix + 1, iy, seed) - hash(ix, iy, seed)) * fx;
    float bottom = hash(ix, iy + 1, seed) + (hash(ix + 1, iy + 1, seed) - hash(ix, iy + 1, seed)) * fx;
    return top + (bottom - top) * fy;
}

static int clamp255(float v) {
    return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
}

JNIEXPORT void JNICALL
Java_com_bramerel_collage_musically_grid_lightfilter_LightFilterHelper_renderPlasma2(
        JNIEnv *env, jclass clazz, jobject bitmap, jint seed1, jint seed2, jfloat turbulence,
        jfloat noiseDetail, jint offsetX, jfloat offsetY, jfloat offset, jint intensity) {
    Pixels p;
    if (intensity <= 0 || !readPixels(env, bitmap, &p)) return;
    float weight = intensity > 255 ? 1.0f : intensity / 255.0f;
    /* turbulence is how many pattern cells span the longer side; noiseDetail adds octaves */
    float scale = (turbulence > 0 ? turbulence : 1.0f) / (p.w > p.h ? p.w : p.h);
    int octaves = 1 + (int) noiseDetail;
    for (int y = 0; y < p.h; y++) {
        for (int x = 0; x < p.w; x++) {
            float u = (x + offsetX) * scale, v = y * scale + offsetY;
            float sum = 0, amplitude = 1, total = 0;
            for (int o = 0; o < octaves && o < 8; o++) {
                sum += amplitude * (valueNoise(u, v, seed1) + valueNoise(v, u, seed2)) * 0.5f;
                total += amplitude;
                amplitude *= 0.5f;
                u *= 2;
                v *= 2;
            }
            float phase = 6.2831853f * (sum / total + offset);
            int c = p.px[y * p.w + x];
            float pr = 127.5f + 127.5f * sinf(phase);
            float pg = 127.5f + 127.5f * sinf(phase + 2.0943951f);
            float pb = 127.5f + 127.5f * sinf(phase + 4.1887902f);
            int r = clamp255(((c >> 16) & 255) + (pr - ((c >> 16) & 255)) * weight);
            int g = clamp255(((c >> 8) & 255) + (pg - ((c >> 8) & 255)) * weight);
            int b = clamp255((c & 255) + (pb - (c & 255)) * weight);
            p.px[y * p.w + x] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
    }
    writePixels(env, bitmap, &p);
}

static float blend(float c, float o, int mode) {
    switch (mode) {
        case 1: return c * o / 255;
        case 2: return 255 - (255 - c) * (255 - o) / 255;
        case 3: return c < 128 ? 2 * c * o / 255 : 255 - 2 * (255 - c) * (255 - o) / 255;
        default: return o;
    }
}

JNIEXPORT void JNICALL
Java_com_bramerel_collage_musically_grid_lightfilter_LightFilterHelper_applyAdjustment(
        JNIEnv *env, jclass clazz, jobject bitmap, jintArray redLut, jintArray greenLut, jintArray blueLut,
        jintArray compLut, jint overlayColor, jint mode, jint modulateColor, jfloat modulateAlpha,
        jfloat vignette, jfloat vignetteStrength, jfloat vignetteSize, jfloat vignetteWidth, jint treatment,
        jfloat desaturation, jfloat noise, jfloat textureAlpha, jint textureWidth, jint textureHeight,
        jint coordX, jint coordY, jfloat textureScale) {
    Pixels p;
    jint red[256], green[256], blue[256], comp[256];
    (*env)->GetIntArrayRegion(env, redLut, 0, 256, red);
    (*env)->GetIntArrayRegion(env, greenLut, 0, 256, green);
    (*env)->GetIntArrayRegion(env, blueLut, 0, 256, blue);
    (*env)->GetIntArrayRegion(env, compLut, 0, 256, comp);
    if ((*env)->ExceptionCheck(env) || !readPixels(env, bitmap, &p)) return;
    float overlayAlpha = ((overlayColor >> 24) & 255) / 255.0f;
    float over[3] = {(overlayColor >> 16) & 255, (overlayColor >> 8) & 255, overlayColor & 255};
    float modulate[3] = {(modulateColor >> 16) & 255, (modulateColor >> 8) & 255, modulateColor & 255};
    float cx = p.w / 2.0f, cy = p.h / 2.0f, halfDiagonal = sqrtf(cx * cx + cy * cy);
    float scale = textureScale > 0 ? textureScale : 1.0f;
    int textured = textureAlpha > 0 && textureWidth > 0 && textureHeight > 0;
    for (int y = 0; y < p.h; y++) {
        for (int x = 0; x < p.w; x++) {
            int c = p.px[y * p.w + x];
            float ch[3] = {comp[red[(c >> 16) & 255] & 255], comp[green[(c >> 8) & 255] & 255], comp[blue[c & 255] & 255]};
            float grey = 0.299f * ch[0] + 0.587f * ch[1] + 0.114f * ch[2];
            for (int i = 0; i < 3; i++) ch[i] += (grey - ch[i]) * desaturation;
            if (treatment == 1) {
                float r = ch[0], g = ch[1], b = ch[2];
                ch[0] = 0.393f * r + 0.769f * g + 0.189f * b;
                ch[1] = 0.349f * r + 0.686f * g + 0.168f * b;
                ch[2] = 0.272f * r + 0.534f * g + 0.131f * b;
            }
            float dark = 0;
            float d = sqrtf((x - cx) * (x - cx) + (y - cy) * (y - cy)) / halfDiagonal;
            if (d > vignetteSize) {
                float t = vignetteWidth > 0 ? (d - vignetteSize) / vignetteWidth : 1;
                dark = vignette * vignetteStrength * (t > 1 ? 1 : t);
                dark = dark < 0 ? 0 : (dark > 1 ? 1 : dark);
            }
            float grain = (hash(x, y, 7919) - 0.5f) * 2 * noise * 255;
            float texture = 0;
            if (textured) {
                int tx = (int) ((x + coordX) / scale) % textureWidth, ty = (int) ((y + coordY) / scale) % textureHeight;
                texture = 0.75f + 0.5f * hash(tx, ty, 104729);
            }
            for (int i = 0; i < 3; i++) {
                float v = ch[i] > 255 ? 255 : ch[i];
                v += (blend(v, over[i], mode) - v) * overlayAlpha;
                v += (v * modulate[i] / 255 - v) * modulateAlpha;
                v *= 1 - dark;
                v += grain;
                if (textured) v += (v * texture - v) * textureAlpha;
                ch[i] = v;
            }
            p.px[y * p.w + x] = (c & 0xFF000000) | (clamp255(ch[0]) << 16) | (clamp255(ch[1]) << 8) | clamp255(ch[2]);
        }
    }
    writePixels(env, bitmap, &p);
}
