package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.GroupField;

/**
 * Label of a GroupField above the layout its child fields are put in (getFieldRoot). The group
 * passes its readOnly on to the children itself.
 */
@SuppressLint("ViewConstructor")
public class GroupView extends BaseFieldView<GroupField> {

    private final ViewGroup fieldRoot;

    public GroupView(Activity activity, GroupField field) {
        super(activity, field, R.layout.field_group);
        fieldRoot = findViewById(R.id.field_root);
        setClipChildren(false);

        bind();
    }

    public ViewGroup getFieldRoot() {
        return fieldRoot;
    }

    @Override
    protected void onProperty(FieldProperty property) {
        if (property == FieldProperty.LABEL) {
            showText(label(), field.getJavaLabel());
        }
    }
}
