package co.taltevio.weltalia.enums;

/**
 * Field types keyed by the string used in field configurations. Keys are matched
 * case-insensitively, so they must stay distinct ignoring case.
 */
public enum FieldType {
    NONE("none"),
    STRING("string"),
    BUSINESS_CARD("businessCard"),
    PASSWORD("password"),
    NUMBER("number"),
    DATE("date"),
    IMAGE("image"),
    TABLE("table"),
    URI("uri"),
    SELECT("select"),
    SEPARATOR("separator"),
    ACTION("action"),
    BOOLEAN("boolean"),
    EMAIL("email"),
    PHONE("phone"),
    FAX("fax"),
    RICH_TEXT("richtext"),
    AUTOCOMPLETE("autocomplete"),
    GROUP("group"),
    PIE_CHART("piechart"),
    VERTICAL_BAR_CHARTS("barverticalstacked"),
    CAROUSEL_SNAP("carouselsnap"),
    CAROUSEL_SCROLL("carouselscroll"),
    TEXTAREA("textarea"),
    TEXT("text"),
    SIGNATURE("signature");

    private String mKey;

    FieldType(String pKey) {
        mKey = pKey;
    }

    /**
     * Get {@link FieldType} by it's key
     *
     * @param pKey key of the enum type
     * @return FieldType for found key, or {@link FieldType#NONE} if not found
     */
    public static FieldType fromString(String pKey) {
        if (pKey != null) {
            for (FieldType lType : FieldType.values()) {
                // Case-insensitive, so "RichText" and "RICHTEXT" both give RICH_TEXT. The first
                // match in declaration order wins.
                if (pKey.equalsIgnoreCase(lType.mKey)) {
                    return lType;
                }
            }
        }
        return FieldType.NONE;
    }

    /**
     * @return type key
     */
    public String getKey() {
        return mKey;
    }

    @Override
    public String toString() {
        // Returns the configuration key, not the constant name, so the result round-trips through
        // fromString.
        return mKey;
    }
}
