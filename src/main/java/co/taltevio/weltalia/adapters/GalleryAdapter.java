/*
 * Shows each presenter in a RecyclerView as its own PresenterImageView. Items are read through the
 * Presenters interface on every bind and count, so the adapter keeps no copy of them.
 */
package co.taltevio.weltalia.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.resource.FilePresenter;

/**
 * A grid of the gallery's presenters, one PresenterImageView each; a tap is reported to the
 * ItemClickListener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

  public interface Presenters {
    int getCount();

    FilePresenter getItem(int position);
  }

  public interface ItemClickListener {
    void onItemSelected(FilePresenter filePresenter, int position);
  }

  private final Presenters presenters;
  private ItemClickListener itemClickListener;

  public GalleryAdapter(Presenters presenters) {
    this.presenters = presenters;
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The root view of item_gallery must be a PresenterImageView, or this cast throws
    // ClassCastException.
    return new ViewHolder((PresenterImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
    holder.imageView.setPresenter(presenters.getItem(position));
    holder.imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read at click time rather than bind time, so a holder moved since
        // binding reports the item it now shows.
        int position = holder.getAdapterPosition();
        itemClickListener.onItemSelected(presenters.getItem(position), position);
      }
    });
  }

  @Override
  public int getItemCount() {
    // The count comes live from Presenters on each call.
    return presenters.getCount();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    final PresenterImageView imageView;

    ViewHolder(PresenterImageView imageView) {
      super(imageView);
      this.imageView = imageView;
    }
  }
}
