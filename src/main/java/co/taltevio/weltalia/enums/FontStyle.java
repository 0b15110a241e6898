package co.taltevio.weltalia.enums;

/**
 * Style keys for text and font icons drawn by presenters.
 */
public enum FontStyle {
    DEFAULT,
    ACTION_DEFAULT,
    ACTION_FLAT,
    ACTION_FLAT_INVERTED,
    ACTION_FLAT_CTA,
    ACTION_SECONDARY,
    ACTION_ERROR,
    IMAGE_FIELD
}
