package co.taltevio.weltalia.interfaces;

import co.taltevio.weltalia.models.MenuItem;

import java.util.List;

public interface NavigationDrawer {
    /** The listener runs after every change of the drawer's items. */
    void addDataChangeListener(VoidFunction listener);

    boolean isHeaderEmpty();

    /** All drawer items, in order. */
    List<MenuItem> getItems();
}
