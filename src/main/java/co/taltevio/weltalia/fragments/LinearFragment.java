/*
 * Gives scripts a vertical form of fields and passes every field operation to a FieldGroupManager
 * that this fragment owns. Once the view exists, the manager is bound to the layout's
 * fields_container and lays out the fields it holds. Script calls that change fields are marked to
 * run on the UI thread because they touch views, while getFields is exposed without that style.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fields.FieldGroupManager;
import co.taltevio.weltalia.interfaces.FieldGroup;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

/**
 * A scrolling, vertical container of form fields, laid out in rows by FieldGroupManager.
 */
@CustomWrap(inherit = true)
public class LinearFragment extends BaseFragment implements FieldGroup {

  /**
   * Built with the fragment itself as its group before any view exists, so script calls that reach
   * the fragment before onCreateView already have a manager to go to.
   */
  private final FieldGroupManager fieldGroupManager = new FieldGroupManager(this);

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The layout named by getLayoutResourceId must contain a ViewGroup with id fields_container;
    // any other view type there throws ClassCastException at this cast.
    fieldGroupManager.setMainLayout((ViewGroup) rootView.findViewById(R.id.fields_container));
    // Runs after setMainLayout so that the manager has a container to lay the fields into.
    fieldGroupManager.layoutFields();
    return rootView;
  }

  @Override
  protected int getLayoutResourceId() {
    // The layout that onCreateView searches for fields_container.
    return R.layout.fragment_linear;
  }

  @Override
  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public void addField(Field field, int index) {
    fieldGroupManager.addField(field, index);
  }

  @Override
  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public void addField(Field field) {
    fieldGroupManager.addField(field);
  }

  @Override
  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public void addFields(List<Field> fields, int index) {
    fieldGroupManager.addFields(fields, index);
  }

  @Override
  public boolean fieldsLaidOut() {
    // Answers from the manager's own state instead of a flag kept here, so the fragment and the
    // manager cannot disagree.
    return fieldGroupManager.isLaidOut();
  }

  @Override
  @ExposeToJs
  public List<Field> getFields() {
    // Exposed without RUN_ON_UI_THREAD, so a script gets the list on its own thread without a hop
    // to the UI thread.
    return fieldGroupManager.getFields();
  }

  @Override
  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public void removeField(Field field) {
    fieldGroupManager.removeField(field);
  }

  @Override
  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public void removeFields(List<Field> fields) {
    fieldGroupManager.removeFields(fields);
  }

  @Override
  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public void setFields(List<Field> fields) {
    fieldGroupManager.setFields(fields);
  }
}
