/*
 * Keeps the ordered fields of a FieldGroup and arranges their views into horizontal LinearLayout
 * rows inside mainLayout. Adding or removing fields keeps the Events subscriptions in step with
 * the list. When the group reports its fields as laid out, a change first tries a small local edit
 * of the rows, and if that is not possible every row is rebuilt by layoutFields. Rows are filled
 * from the width fractions of Field.getWidthPercentage and the break modes of DisplayOptions.
 * setMainLayout must be called before any layout, and layout waits until mainLayout has a nonzero
 * width.
 */
package co.taltevio.weltalia.fields;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.helpers.Events;
import co.taltevio.weltalia.helpers.ViewHelper;
import co.taltevio.weltalia.interfaces.FieldGroup;

import java.util.ArrayList;
import java.util.List;

public class FieldGroupManager {
    private ViewGroup mainLayout;
    private List<Field> currentFields = new ArrayList<>();
    /**
     * True once rows have been built for the current mainLayout; setMainLayout resets it.
     */
    private boolean laidOut;
    private FieldGroup fieldGroup;

    public FieldGroupManager(FieldGroup fieldGroup) {
        this.fieldGroup = fieldGroup;
    }

    public void addField(Field field, int index) {
        Events.subscribe(field);

        // A negative index counts back from the end: with 3 fields, -1 becomes 2 and places the
        // new field before the last one.
        if (index < 0) {
            index += currentFields.size();
        }

        // The field enters currentFields before the layout step, so addFieldToLayout finds its
        // predecessor at index - 1, and a full rebuild already includes it.
        currentFields.add(index, field);

        if (fieldGroup.fieldsLaidOut()) {
            if (!addFieldToLayout(field, index)) {
                // todo, make this run sync
                layoutFields();
            }
        }
    }

    public void addField(Field field) {
        addField(field, currentFields.size());
    }

    public void addFields(List<Field> fields, int index) {
        if (index < 0) {
            index += currentFields.size();
        }

        // The fields are inserted as one block in their given order, then subscribed together.
        currentFields.addAll(index, fields);
        Events.subscribe(fields);

        if (fieldGroup.fieldsLaidOut()) {
            if (!addFieldsToLayout(fields, index)) {
                // todo, make this run sync
                layoutFields();
            }
        }
    }

    public List<Field> getFields() {
        return currentFields;
    }

    public boolean isLaidOut() {
        return laidOut;
    }

    public void layoutFields() {
        if (currentFields == null || mainLayout == null) {
            return;
        }

        // A width of 0 means mainLayout has not been measured yet, and fractions of it would give
        // zero widths. Layout therefore waits for a global layout pass with a real width, then
        // removes its listener so it runs once.
        if (mainLayout.getWidth() == 0) {
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mainLayout.getWidth() > 0) {
                        laidOut = true;
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        layoutFields(mainLayout, currentFields);
                    }
                }
            });
        } else {
            laidOut = true;
            layoutFields(mainLayout, currentFields);
        }
    }

    public void removeField(Field field) {
        // Removed from the list first, so a fallback full rebuild no longer includes it.
        currentFields.remove(field);
        Events.unsubscribe(field);

        if (fieldGroup.fieldsLaidOut()) {
            if (!removeFieldFromLayout(field)) {
                // todo, make this run sync
                layoutFields();
            }
        }
    }

    public void removeFields(List<Field> fields) {
        currentFields.removeAll(fields);
        Events.unsubscribe(fields);

        if (fieldGroup.fieldsLaidOut()) {
            if (!removeFieldsFromLayout(fields)) {
                // todo, make this run sync
                layoutFields();
            }
        }
    }

    public void removeFieldsFromLayout() {
        if (currentFields != null) {
            // Each field's row loses all of its views, including any neighbouring fields in the
            // same row. The emptied rows themselves stay in mainLayout.
            for (Field field : currentFields) {
                ViewParent parent = field.getParent();

                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
            }
        }
    }

    public void setFields(List<Field> fields) {
        if (currentFields != null) {
            Events.unsubscribe(currentFields);
        }

        // A copy, so the caller's list (even getFields() itself) is never cleared or changed.
        this.currentFields = fields != null ? new ArrayList<>(fields) : new ArrayList<Field>();
        Events.subscribe(currentFields);

        if (fieldGroup.fieldsLaidOut()) {
            layoutFields();
        }
    }

    public void setMainLayout(ViewGroup mainLayout) {
        // A new container makes any earlier rows irrelevant, so laidOut stays false until
        // layoutFields runs against it.
        laidOut = false;
        this.mainLayout = mainLayout;
    }

    private boolean addFieldToLayout(Field field, int index) {
        // BOTH fields sit alone on a row, so a new row can be inserted after the previous field's
        // row without reflowing the others, when that field ends its row.
        ViewGroup previousRow = index > 0 ? (ViewGroup) currentFields.get(index - 1).getParent() : null;
        // When index is 0, the short-circuit on previousRow == null keeps currentFields.get(-1)
        // from being evaluated. Any other case returns false, and the caller falls back to a full
        // rebuild.
        if (field.getJavaDisplayOptions().getBreakMode() == DisplayOptions.BreakMode.BOTH
                && (previousRow == null || previousRow.getChildAt(previousRow.getChildCount() - 1) == currentFields.get(index - 1).getView())) {
            LinearLayout dynamicRowLayout = new LinearLayout(mainLayout.getContext());
            dynamicRowLayout.setClipChildren(false);
            addFieldToRow(field, dynamicRowLayout, getViewInnerWidth(mainLayout), 0);
            // The new row goes directly after the previous field's row, or first in mainLayout
            // when the field has no predecessor.
            int rowIndex = previousRow != null ? mainLayout.indexOfChild(previousRow) + 1 : 0;
            mainLayout.addView(dynamicRowLayout, rowIndex, ViewHelper.getFullWidthParams());

            return true;
        }

        return false;
    }

    private void addFieldToRow(Field field, LinearLayout row, int innerWidth, double widthUsed) {
        View fieldView = field.createView();

        // Reuses layout params the new view already has, or starts from zero width and
        // wrap-content height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fieldView.getLayoutParams();

        if (params == null) {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (row.getChildCount() > 0) {
            Resources resources = row.getContext().getResources();
            LinearLayout.LayoutParams lastFieldLayoutParams = (LinearLayout.LayoutParams) row.getChildAt(row.getChildCount() - 1).getLayoutParams();
            // Neighbouring fields are spaced by the larger of the standard field margin and the
            // previous field's right margin, so the two margins are not added together.
            params.leftMargin = Math.max(resources.getDimensionPixelSize(R.dimen.field_margin), lastFieldLayoutParams.rightMargin);
        }

        // Width is the field's fraction of the inner width minus its margins. For example,
        // fraction 0.5 of 1000 px with a 16 px left margin and no right margin gives 484 px.
        params.width = (int) (field.getWidthPercentage(innerWidth, widthUsed) * innerWidth) - params.leftMargin - params.rightMargin;
        params.gravity = field.getJavaDisplayOptions().getAlignment().gravity();

        row.addView(fieldView, params);
    }

    private boolean addFieldsToLayout(List<Field> fields, int index) {
        // Stops at the first field that cannot be inserted. Fields placed before it cause no
        // trouble, because the caller's full rebuild clears all views first.
        for (Field field : fields) {
            if (!addFieldToLayout(field, index)) {
                return false;
            }

            // Each placed field moves the next one's position in currentFields on by one.
            index++;
        }

        return true;
    }

    private LinearLayout addRowLayout(ViewGroup parent) {
        LinearLayout rowLayout = new LinearLayout(parent.getContext());
        parent.addView(rowLayout, ViewHelper.getFullWidthParams());
        rowLayout.setClipChildren(false);

        return rowLayout;
    }

    private int getViewInnerWidth(View view) {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    private void layoutFields(ViewGroup layout, List<Field> fields) {
        // Rebuilds from scratch: every old row is removed, and each field gets a new view from
        // createView.
        layout.removeAllViews();
        layout.setClipChildren(false);

        int innerWidth = getViewInnerWidth(layout);
        LinearLayout rowLayout = addRowLayout(layout);
        double widthUsed = 0;
        Field previousField;

        // Example with three NONE fields of widths 0.5, 0.5 and 0.3: the first two fill one row up
        // to 1.0, and the third would reach 1.3, so it starts a new row with widthUsed at 0.3.
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            previousField = i > 0 ? fields.get(i - 1) : null;

            // Starting a row resets widthUsed to the fraction of this field alone. The first field
            // goes into the initial row.
            if (i > 0 && shouldAddNewRow(previousField, field, innerWidth, widthUsed)) {
                rowLayout = addRowLayout(layout);
                addFieldToRow(field, rowLayout, innerWidth, 0);
                widthUsed = field.getWidthPercentage(innerWidth, 0);
            } else {
                addFieldToRow(field, rowLayout, innerWidth, widthUsed);
                widthUsed += field.getWidthPercentage(innerWidth, widthUsed);
            }
        }
    }

    /**
     * A field can be removed locally only when it is alone in its row, and then the whole row is
     * removed from its parent. Any other case returns false, which triggers a full rebuild.
     */
    private boolean removeFieldFromLayout(Field field) {
        ViewParent parent = field.getParent();

        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup.getChildCount() == 1 && viewGroup.getParent() instanceof ViewGroup) {
                ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);

                return true;
            }
        }

        return false;
    }

    private boolean removeFieldsFromLayout(List<Field> fields) {
        // Like addFieldsToLayout, this stops at the first failure. Rows removed before it do not
        // matter, since the rebuild clears everything.
        for (Field field : fields) {
            if (!removeFieldFromLayout(field)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A new row starts when the previous field breaks after itself (RIGHT or BOTH), when this
     * field breaks before itself (LEFT or BOTH), or when its fraction would push the row past 1; a
     * sum of exactly 1 still fits. A null previous field counts as NONE.
     */
    private boolean shouldAddNewRow(Field previousField, Field field, int innerWidth, double widthUsed) {
        DisplayOptions.BreakMode previousBreakMode = previousField != null ? previousField.getJavaDisplayOptions().getBreakMode() : DisplayOptions.BreakMode.NONE;
        DisplayOptions.BreakMode breakMode = field.getJavaDisplayOptions().getBreakMode();

        return previousBreakMode == DisplayOptions.BreakMode.BOTH ||
                previousBreakMode == DisplayOptions.BreakMode.RIGHT ||
                breakMode == DisplayOptions.BreakMode.BOTH ||
                breakMode == DisplayOptions.BreakMode.LEFT ||
                widthUsed + field.getWidthPercentage(innerWidth, widthUsed) > 1;
    }
}
