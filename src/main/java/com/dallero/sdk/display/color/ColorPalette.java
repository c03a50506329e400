/*
 * Colour schemes taken from a bitmap by the support library's Palette, off the main thread; the
 * listener is called once, on the main thread. Each scheme is one of the palette's swatches: its
 * colour as background, its title text colour, and the palette's vibrant colour as accent.
 */
package com.dallero.sdk.display.color;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette {
    private final List<ColorScheme> schemes = new ArrayList<>();

    private ColorPalette(Palette palette) {
        for (Palette.Swatch swatch : palette.getSwatches()) {
            schemes.add(new ColorScheme(swatch, palette.getVibrantColor(swatch.getRgb())));
        }
    }

    public static void generate(Bitmap bitmap, final OnGeneratedListener listener) {
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                listener.onGenerated(new ColorPalette(palette));
            }
        });
    }

    public List<ColorScheme> getSchemes() {
        return schemes;
    }

    public interface OnGeneratedListener {
        void onGenerated(ColorPalette palette);
    }

    public static class ColorScheme {
        private final Palette.Swatch swatch;
        private final int accentColor;

        ColorScheme(Palette.Swatch swatch, int accentColor) {
            this.swatch = swatch;
            this.accentColor = accentColor;
        }

        public int getBackgroundColor() {
            return swatch.getRgb();
        }

        public int getTitleTextColor() {
            return swatch.getTitleTextColor();
        }

        public int getAccentColor() {
            return accentColor;
        }

        public int getPopulation() {
            return swatch.getPopulation();
        }
    }
}
