package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.interfaces.js.EventHandler;
import co.taltevio.weltalia.models.EventDispatcher;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fragments that scripts build and show. It inflates getLayoutResourceId(), lists the
 * JS events the fragment fires (addOwnEvents) and sends them to the handler set from JS. Being a
 * DialogFragment, it can also be shown as a dialog.
 */
@CustomWrap
public abstract class BaseFragment extends DialogFragment {

  private final EventDispatcher eventDispatcher = new EventDispatcher();

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(getLayoutResourceId(), container, false);
  }

  protected abstract int getLayoutResourceId();

  protected void addOwnEvents(@NonNull List<String> events) {
  }

  protected void dispatchEvent(String event, Object payload) {
    eventDispatcher.dispatchEvent(event, payload);
  }

  @ExposeToJs
  public List<String> getJsEvents() {
    List<String> events = new ArrayList<>();
    addOwnEvents(events);
    return events;
  }

  @ExposeToJs
  public void setEventHandler(EventHandler eventHandler) {
    eventDispatcher.setEventHandler(eventHandler);
  }
}
