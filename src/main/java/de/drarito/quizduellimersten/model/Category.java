/*
 * Maps the catalogue's catId to the resources the UI draws for a category: its name, its name with
 * a line break, its image, a raw colour value and a flag for stretching the image. fromId searches
 * the constants in declaration order and returns the first one with a matching id, or null.
 */
package de.drarito.quizduellimersten.model;

import de.drarito.quizduellimersten.R;

/**
 * Quiz-Kategorien mit Id (catId im Katalog), Name, Farbe und Bild.
 */
public enum Category {

    /**
     * Ids run from 1 to 12 with each used once, so fromId can find at most one match. A duplicate
     * id would make fromId return only the earlier constant.
     */
    SPORT(1, R.string.category_1, R.string.category_1_wrapped, R.drawable.img_category_1, 0xFF2E7D32, false),
    GESCHICHTE(2, R.string.category_2, R.string.category_2_wrapped, R.drawable.img_category_2, 0xFF8D6E63, false),
    MUSIK(3, R.string.category_3, R.string.category_3_wrapped, R.drawable.img_category_3, 0xFF8E24AA, false),
    FILM_FERNSEHEN(4, R.string.category_4, R.string.category_4_wrapped, R.drawable.img_category_4, 0xFFD81B60, false),
    WISSENSCHAFT(5, R.string.category_5, R.string.category_5_wrapped, R.drawable.img_category_5, 0xFF1E88E5, false),
    /**
     * Landscape motifs fill the width.
     */
    GEOGRAFIE(6, R.string.category_6, R.string.category_6_wrapped, R.drawable.img_category_6, 0xFF00897B, true),
    KUNST_KULTUR(7, R.string.category_7, R.string.category_7_wrapped, R.drawable.img_category_7, 0xFFF4511E, false),
    /**
     * This is the second of the two constants that set stretching to true; the other ten pass
     * false.
     */
    TIERE_NATUR(8, R.string.category_8, R.string.category_8_wrapped, R.drawable.img_category_8, 0xFF7CB342, true),
    ESSEN_TRINKEN(9, R.string.category_9, R.string.category_9_wrapped, R.drawable.img_category_9, 0xFFFFB300, false),
    POLITIK(10, R.string.category_10, R.string.category_10_wrapped, R.drawable.img_category_10, 0xFF3949AB, false),
    LITERATUR(11, R.string.category_11, R.string.category_11_wrapped, R.drawable.img_category_11, 0xFFC62828, false),
    TECHNIK(12, R.string.category_12, R.string.category_12_wrapped, R.drawable.img_category_12, 0xFF00ACC1, false);

    /**
     * Every field is final and is set once by the constructor, so a constant's values never change
     * at runtime.
     */
    private final int mId;
    private final int mStrResId;
    private final int mWrappedStrResId;
    private final int mImageResId;
    private final int mColor;
    private final boolean mIsStretchingRequired;

    Category(int id, int strResId, int wrappedStrResId, int imageResId, int color, boolean isStretchingRequired) {
        mId = id;
        mStrResId = strResId;
        mWrappedStrResId = wrappedStrResId;
        mImageResId = imageResId;
        mColor = color;
        mIsStretchingRequired = isStretchingRequired;
    }

    /**
     * @return the category with this id, or null for an unknown id
     */
    public static Category fromId(int catId) {
        // values() returns a fresh array on each call, and the search is linear over the twelve
        // constants. For example, fromId(6) returns GEOGRAFIE, while fromId(0) or fromId(13)
        // returns null.
        for (Category category : values()) {
            if (category.mId == catId) {
                return category;
            }
        }
        return null;
    }

    public int getStrResId() {
        return mStrResId;
    }

    /**
     * The name with a line break for long names.
     */
    public int getWrappedStrResId() {
        return mWrappedStrResId;
    }

    public int getImageResId() {
        return mImageResId;
    }

    /**
     * ARGB colour value (not a resource id).
     */
    public int getColor() {
        return mColor;
    }

    public boolean isStretchingRequired() {
        return mIsStretchingRequired;
    }
}
