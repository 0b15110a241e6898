package co.taltevio.weltalia.helpers;

import co.taltevio.weltalia.fields.Field;

import java.util.List;

/**
 * A field joining a group is subscribed and one leaving it is unsubscribed: its events stop
 * reaching JS until it joins a group again.
 */
public class Events {

    public static void subscribe(Field field) {
        field.getEventDispatcher().setSubscribed(true);
    }

    public static void subscribe(List<Field> fields) {
        for (Field field : fields) {
            subscribe(field);
        }
    }

    public static void unsubscribe(Field field) {
        field.getEventDispatcher().setSubscribed(false);
    }

    public static void unsubscribe(List<Field> fields) {
        for (Field field : fields) {
            unsubscribe(field);
        }
    }
}
