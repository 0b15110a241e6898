/*
 * A container field that holds child fields and passes its read-only state down to them. Adding,
 * removing and replacing children is delegated to a FieldGroupManager, and each add or set first
 * copies the group's current readOnly onto the incoming fields. Script-facing mutators run on the
 * UI thread. createView builds a GroupView, gives the manager that view's field root and then lays
 * the children out, so children added before the view exists are placed at that point.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.GroupView;
import co.taltevio.weltalia.interfaces.FieldGroup;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

@CustomWrap(inherit = true)
public class GroupField extends Field implements FieldGroup {

    /**
     * Never null once set, since setLabel turns null into "".
     */
    private String label;

    /**
     * Owns the child list and their layout; it is null only while the super constructor is still
     * running.
     */
    private FieldGroupManager fieldGroupManager;

    GroupField(Activity activity, Configuration configuration) {
        super(activity, configuration);

        fieldGroupManager = new FieldGroupManager(this);

        setLabel(configuration.get(FieldProperty.LABEL));
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addField(Field field, int atPosition) {
        // Children take the group's read-only state when added, overriding whatever they were
        // configured with.
        applyReadOnlyToChildField(field);
        fieldGroupManager.addField(field, atPosition);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addField(Field field) {
        applyReadOnlyToChildField(field);
        fieldGroupManager.addField(field);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addFields(List<Field> fields, int atPosition) {
        applyReadOnlyToChildFields(fields);
        fieldGroupManager.addFields(fields, atPosition);
    }

    /**
     * True only once the manager reports it has laid out the children, which happens from
     * createView.
     */
    @Override
    @ExposeToJs
    public boolean fieldsLaidOut() {
        return fieldGroupManager.isLaidOut();
    }

    public String getJavaLabel() {
        return label;
    }

    @ExposeToJs
    public Object getLabel() {
        return label;
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void removeField(Field field) {
        // Removal leaves the child's read-only state as the group last set it.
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
        applyReadOnlyToChildFields(fields);
        fieldGroupManager.setFields(fields);
    }

    @ExposeToJs
    public void setLabel(Object label) {
        // Emits LABEL so observers can redraw the label text.
        this.label = ConversionUtils.jsObjectToString(label, "");
        propertySubject.onNext(FieldProperty.LABEL);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setReadOnly(Object readOnly) {
        super.setReadOnly(readOnly);

        // The super constructor may call this before the manager is created.
        if (fieldGroupManager != null) {
            // Pushes the new state to every current child, so toggling the group also toggles all
            // of its children.
            applyReadOnlyToChildFields(fieldGroupManager.getFields());
        }
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
        // The only interface registered, which lets scripts treat this field as a group; addEvents
        // adds no events.
        interfaces.add(JsInterface.FIELD_GROUP);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);

        properties.add(FieldProperty.LABEL);
    }

    @Override
    public List<Field> getFields() {
        return fieldGroupManager.getFields();
    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
    }

    @Override
    protected View createView(Activity activity) {
        GroupView view = new GroupView(activity, this);
        // The manager needs the layout root before layoutFields, since that is where child views
        // are placed.
        fieldGroupManager.setMainLayout(view.getFieldRoot());
        fieldGroupManager.layoutFields();

        return view;
    }

    /**
     * A group is never focusable and ignores focus requests; focus is left to its children.
     */
    @Override
    protected double getAutoPercentage(int actualWidth, double percentUsed) {
        // Fills whatever width remains: a percentUsed of 0.25 gives 0.75.
        return 1 - percentUsed;
    }

    @Override
    protected void addEvents(List<Event> events) {
    }

    /**
     * A null entry is skipped, so lists that contain nulls do not fail here.
     */
    private void applyReadOnlyToChildField(Field field) {
        if (field != null) {
            field.setReadOnly(readOnly);
        }
    }

    private void applyReadOnlyToChildFields(List<Field> fields) {
        if (fields != null) {
            for (Field field : fields) {
                applyReadOnlyToChildField(field);
            }
        }
    }
}
