/*
 * Hands out the GalleryParent that owns a gallery and answers its fragments.
 */
package co.taltevio.weltalia.interfaces;

public interface GalleryParentProvider {
  GalleryParent provideGalleryParent();
}
