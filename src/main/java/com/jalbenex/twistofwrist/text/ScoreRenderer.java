package com.jalbenex.twistofwrist.text;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

/**
 * Draws digit strings from an array of atlas regions, where the region's index is the digit's
 * value.
 */
public final class ScoreRenderer {

    /**
     * Draws a decimal number from digit regions, followed by the region at index 11.
     * @param batch       the batch the digits are drawn with
     * @param regions     digits regions; index 10 is the decimal separator
     * @param text        the text to render, digits split by a '.'
     * @param x           x coordinate of the text
     * @param y           y coordinate of the text
     */
    public static void drawDecimal(final SpriteBatch batch, final AtlasRegion[] regions, final String text, final float x, final float y) {
        // text must hold a '.' with at least one character after it, or index [1] throws
        // ArrayIndexOutOfBoundsException.
        final String integral = text.split("\\.")[0];
        final String decimal = text.split("\\.")[1];
        // Drawing starts 40 units right of x; each glyph advances by a third of its region height,
        // e.g. height 30 gives 10 per digit.
        float xx = 40.0f;
        final float size = 1;

        for (int i = 0; i < integral.length(); i++) {
            // Every character must be 0-9: Integer.valueOf throws NumberFormatException otherwise,
            // and the value indexes regions.
            final AtlasRegion region = regions[Integer.valueOf(integral.substring(i, i + 1))];
            // Glyphs are drawn at half their region size.
            batch.draw(region, x + xx, y, region.getRegionWidth() * size / 2, region.getRegionHeight() * size / 2);
            xx += (region.getRegionHeight() * size / 3);
        }

        final AtlasRegion point = regions[10];

        // Net shift before the separator is 10 minus a third of its height, so it need not take a
        // full digit slot.
        xx -= (point.getRegionHeight() * size / 3);
        xx += 10;
        batch.draw(point, x + xx, y, point.getRegionWidth() * size / 2, point.getRegionHeight() * size / 2);
        xx += (point.getRegionHeight() * size / 3);

        for (int i = 0; i < decimal.length(); i++) {
            final AtlasRegion region = regions[Integer.valueOf(decimal.substring(i, i + 1))];
            batch.draw(region, x + xx, y, region.getRegionWidth() * size / 2, region.getRegionHeight() * size / 2);
            xx += (region.getRegionHeight() * size / 3);
        }

        // Drawn right after the last decimal digit, so regions needs at least 12 entries.
        final AtlasRegion unit = regions[11];
        batch.draw(unit, x + xx, y, unit.getRegionWidth() * size / 2, unit.getRegionHeight() * size / 2);
    }

    /**
     * Draws an integer number from digit regions at half size.
     * @param batch       the batch the digits are drawn with
     * @param regions     digits regions
     * @param text        the text to render
     * @param x           x coordinate of the text
     * @param y           y coordinate of the text
     */
    public static void drawInteger(final SpriteBatch batch, final AtlasRegion[] regions, final String text, final float x, final float y) {
        float xx = 40.0f;
        final float size = 1;

        // Same digit-only rule and 40-unit start as drawDecimal; empty text draws nothing.
        for (int i = 0; i < text.length(); i++) {
            final AtlasRegion region = regions[Integer.valueOf(text.substring(i, i + 1))];
            batch.draw(region, x + xx, y, region.getRegionWidth() * size / 2, region.getRegionHeight() * size / 2);
            xx += (region.getRegionHeight() * size / 3);
        }
    }

    /**
     * Draws an integer number from digit regions at full size, advancing by each region's width.
     * @param batch       the batch the digits are drawn with
     * @param regions     digits regions
     * @param text        the text to render
     * @param x           x coordinate of the text
     * @param y           y coordinate of the text
     */
    public static void drawWidthScaled(final SpriteBatch batch, final AtlasRegion[] regions, final String text, final float x, final float y) {
        float xx = 40.0f;
        final float size = 1;

        for (int i = 0; i < text.length(); i++) {
            final AtlasRegion region = regions[Integer.valueOf(text.substring(i, i + 1))];
            // Full-size glyphs advanced by their width, so digits of differing widths never
            // overlap.
            batch.draw(region, x + xx, y, region.getRegionWidth() * size * 1, region.getRegionHeight() * size * 1);
            xx += (region.getRegionWidth() * size * 1);
        }
    }
}
