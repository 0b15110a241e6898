package co.taltevio.weltalia.models;

import java.util.Map;

/**
 * A navigation drawer entry built from its JS config {label, location}.
 */
public class MenuItem {
    public enum Location {
        HEADER, DRAWER;

        /** "header" gives HEADER; anything else stays in the drawer. */
        public static Location fromString(Object value) {
            return "header".equalsIgnoreCase(String.valueOf(value)) ? HEADER : DRAWER;
        }
    }

    private final String label;
    private final Location location;

    public MenuItem(Map config) {
        Object label = config.get("label");
        this.label = label != null ? label.toString() : "";
        this.location = Location.fromString(config.get("location"));
    }

    public String getLabel() {
        return label;
    }

    public Location getLocation() {
        return location;
    }
}
