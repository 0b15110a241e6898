/*
 * Renders a separator without inflating a layout. Its background colour and height both come from
 * the field's style, so a STYLE change sets the colour and requests a new measure.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;

import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.SeparatorField;

/**
 * Line or spacing of a SeparatorField: the colour and height of its style, across the width it is
 * given.
 */
@SuppressLint("ViewConstructor")
public class SeparatorView extends BaseFieldView<SeparatorField> {

    public SeparatorView(Activity activity, SeparatorField field) {
        super(activity, field, 0);

        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        if (property == FieldProperty.STYLE) {
            setBackgroundResource(field.getJavaStyle().getBackgroundColorRes());
            // The height comes from the style in onMeasure, so a new style needs a new layout
            // pass.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes whatever the parent offers. The height is the style's dimension, reduced
        // by resolveSize when the parent's spec is smaller.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getResources().getDimensionPixelSize(field.getJavaStyle().getHeightRes()), heightMeasureSpec));
    }
}
