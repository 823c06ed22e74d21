/*
 * Blends and fades ARGB colour ints: blendColors mixes two colours in a gamma-2.2 linear space,
 * and adjustAlpha scales only the alpha byte.
 */
package com.sollevia.photo_picker;

public class ColorUtils {
    /**
     * A ratio of 0 gives colorFrom and a ratio of 1 gives colorDest. RGB values are raised to 2.2,
     * mixed, then raised to 1/2.2, while alpha is mixed directly. For example, black and white at
     * 0.5 mix to 0.5; 0.5^(1/2.2)≈0.73, and ×255 gives 186, so the result is 0xFFBABABA.
     */
    public static int blendColors(float ratio, int colorFrom, int colorDest) {
        float alpha = (((colorFrom >> 24) & 0xff) / 255f);
        float r = (float) Math.pow(((colorFrom >> 16) & 0xff) / 255f, 2.2);
        float g = (float) Math.pow(((colorFrom >> 8) & 0xff) / 255f, 2.2);
        float b = (float) Math.pow((colorFrom & 0xff) / 255f, 2.2);

        float r2 = (float) Math.pow(((colorDest >> 16) & 0xff) / 255f, 2.2);
        float g2 = (float) Math.pow(((colorDest >> 8) & 0xff) / 255f, 2.2);
        float b2 = (float) Math.pow((colorDest & 0xff) / 255f, 2.2);

        b += ratio * (b2 - b);
        r += ratio * (r2 - r);
        g += ratio * (g2 - g);
        alpha += ratio * ((((colorDest >> 24) & 0xff) / 255f) - alpha);

        return (Math.round(alpha * 255) << 24) | (Math.round((float) Math.pow(r, 1 / 2.2) * 255) << 16) |
                (Math.round((float) Math.pow(g, 1 / 2.2) * 255) << 8) | Math.round((float) Math.pow(b, 1 / 2.2) * 255);
    }

    /**
     * factor is clamped to 0..1, and alpha is read unsigned with >>>. For example, 0x80FF0000 with
     * 0.5 gives 128×0.5=64, so the result is 0x40FF0000.
     */
    public static int adjustAlpha(int color, float factor) {
        if (factor > 1) {
            factor = 1;
        }
        int alpha = (int) ((color >>> 24) * (factor < 0 ? 0 : factor));

        return alpha << 24 | (color & 0x00ffffff);
    }
}
