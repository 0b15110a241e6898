package co.taltevio.weltalia.interfaces;

/**
 * A page of a pager; it tells its host whether the toolbar shows while it is on screen.
 */
public interface ViewPagerItem {
  boolean showToolbar();
}
