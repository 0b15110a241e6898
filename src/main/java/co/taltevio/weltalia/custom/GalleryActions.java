/*
 * Records, per gallery action, the MIME patterns it may act on. The patterns are read once from a
 * config map and can travel between components as a Parcelable. isActionSupported matches a MIME
 * type against the action's patterns; an action with no list allows nothing.
 */
package co.taltevio.weltalia.custom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Which gallery actions are allowed for which MIME types. Built from a JS map of action name to a
 * list of MIME patterns, e.g. {crop: ["image/png", "image/jpeg"]}. A pattern "type/" + "*" matches
 * the whole type; the any-type pattern matches everything.
 */
public class GalleryActions implements Parcelable {

  public enum Action {
    DELETE, CROP, OCR, BARCODE
  }

  private final Map<Action, List<String>> mimeTypes = new EnumMap<>(Action.class);

  public GalleryActions(Map config) {
    for (Action action : Action.values()) {
      // Keys are lowercase action names, e.g. CROP is looked up as "crop".
      Object patterns = config != null ? config.get(action.name().toLowerCase()) : null;
      // A missing or non-list value leaves the action out, so it is never supported.
      if (patterns instanceof List) {
        List<String> list = new ArrayList<>();
        for (Object pattern : (List) patterns) {
          // Elements that are not strings are stored as their String.valueOf text.
          list.add(String.valueOf(pattern));
        }
        mimeTypes.put(action, list);
      }
    }
  }

  private GalleryActions(Parcel in) {
    int size = in.readInt();
    for (int i = 0; i < size; i++) {
      // Reads pairs in the order writeToParcel wrote them. A name that is not an Action makes
      // valueOf throw.
      Action action = Action.valueOf(in.readString());
      mimeTypes.put(action, in.createStringArrayList());
    }
  }

  public boolean isActionSupported(Action action, String mimeType) {
    List<String> patterns = mimeTypes.get(action);
    if (patterns == null || mimeType == null) {
      return false;
    }
    for (String pattern : patterns) {
      if (pattern.equals("*/*") || pattern.equalsIgnoreCase(mimeType)
          || (pattern.endsWith("/*") && mimeType.startsWith(pattern.substring(0, pattern.length() - 1)))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the actions that have a list are written, preceded by their count.
    dest.writeInt(mimeTypes.size());
    for (Map.Entry<Action, List<String>> entry : mimeTypes.entrySet()) {
      dest.writeString(entry.getKey().name());
      dest.writeStringList(entry.getValue());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<GalleryActions> CREATOR = new Creator<GalleryActions>() {
    @Override
    public GalleryActions createFromParcel(Parcel in) {
      return new GalleryActions(in);
    }

    @Override
    public GalleryActions[] newArray(int size) {
      return new GalleryActions[size];
    }
  };
}
