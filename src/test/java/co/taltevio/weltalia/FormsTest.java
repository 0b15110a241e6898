/*
 * Checks the basic form field types built by fieldFactory: input kinds, text and separators,
 * booleans, actions and selects, dates, read-only groups, and how a LinearFragment lays fields out
 * in rows. Before each test the user logs in and mk is defined; mk sets an event handler that
 * appends "name:param" to events before creating the field. show puts the fields into a
 * LinearFragment stored in the script variable s, waits for a view of the requested type and
 * returns the first one. all lists every such view under the window in tree order, and the tests
 * index into that list.
 */
package co.taltevio.weltalia;

import static co.taltevio.weltalia.AppTestHelper.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import co.taltevio.weltalia.fields.views.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    private Activity home;

    @Before
    public void start() {
        home = loginAsAnna();
        js("var events = []; function mk(o) { o.eventHandler = function (n, p) { events.push(n + ':' + p); };"
                + " return fieldFactory.createInstance(o); }");
    }

    private <T extends View> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        views(home.getWindow().getDecorView(), type, found);
        return found;
    }

    private <T extends View> T show(String fields, Class<T> type) {
        js("var s = new Packages.co.taltevio.weltalia.fragments.LinearFragment(); s.setFields(" + fields + "); _display(s, 't');");
        waitFor(() -> !all(type).isEmpty());
        return all(type).get(0);
    }

    private Object events() {
        // settle first so that events posted by view changes are in the array before it is read.
        settle();
        return js("events.join()");
    }

    private static TextView value(View field) {
        // The value text view inside a field view; the select and date tests tap it to open their
        // dialogs.
        return field.findViewById(R.id.field_value);
    }

    @Test
    public void inputKinds() {
        // Nine text-like kinds share one adapter; the test reads it back only from the
        // autocomplete field.
        js("var fs = ['string', 'number', 'password', 'textarea', 'email', 'phone', 'uri', 'fax', 'autocomplete'].map(function (k) {"
                + " return mk({type: k, adapter: {getCount: function () { return 2; }, getItem: function (i) { return 'item' + i; }}}); });");
        show("fs", AutoCompleteTextView.class);
        var inputs = all(AutoCompleteTextView.class);
        // Expected input types follow the order of the kinds list, so index 8 is autocomplete,
        // which is expected to be 0.
        int[] types = {0x1, 0x3002, 0x81, 0x20001, 0x21, 0x3, 0x11, 0x3, 0};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], inputs.get(i).getInputType());
        }
        assertEquals("item1", inputs.get(8).getAdapter().getItem(1));

        // A value set from script shows in the view, and typing updates getValue and emits
        // changeValue. events() later holds only that one entry, so the script's setValue raised
        // none.
        js("fs[0].setValue('js')");
        settle();
        assertEquals("js", inputs.get(0).getText().toString());
        inputs.get(0).setText("typed");
        assertEquals("typed", js("fs[0].getValue()"));
        assertEquals("changeValue:typed", events());
    }

    @Test
    public void textRichTextSeparator() {
        js("var t = mk({type: 'text', label: 'Title', value: 'plain'}); var r = mk({type: 'richtext', value: '<b>Bold</b> end'});"
                + "var sep = mk({type: 'separator', style: 'spacing_large'});");
        var separator = show("[t, r, sep]", SeparatorView.class);
        assertTrue(texts(home).containsAll(List.of("Title", "plain", "Bold end")));
        // The separator's measured height under spacing_large is kept to check that the line style
        // measures smaller.
        int large = separator.getMeasuredHeight();
        js("t.setValue('changed'); r.setValue('<i>new</i>'); sep.setStyle('line')");
        waitFor(() -> texts(home).containsAll(List.of("changed", "new")) && separator.getMeasuredHeight() < large);
    }

    @Test
    public void booleanActionSelect() {
        js("var b = mk({type: 'boolean', label: 'Agree'}); var a = mk({type: 'action', value: 'Go'});"
                + "var c = mk({type: 'select', options: ['red', 'green'], value: 1});");
        // The select value 1 indexes into options, so green shows.
        var action = show("[b, a, c]", ActionView.class);
        assertTrue(texts(home).containsAll(List.of("Agree", "Go", "green")));
        all(CheckBox.class).get(0).performClick();
        action.performClick();
        // The checkbox click and the action click are recorded in order, and the action reports
        // its value Go.
        assertEquals("changeValue:true,click:Go", events());
        assertEquals(true, js("b.getValue()"));

        int color = value(action).getCurrentTextColor();
        // flat_cta must change the action's text colour, and select value 0 must show red.
        js("a.setStyle('flat_cta'); c.setValue(0)");
        settle();
        assertTrue(color != value(action).getCurrentTextColor() && texts(home).contains("red"));

        value(all(SelectView.class).get(0)).performClick();
        // Item 1 of the dialog's list is clicked; '' + turns the value into a string so the
        // comparison ignores its number type.
        var list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("1", js("'' + c.getValue()"));
        assertTrue(events().toString().endsWith("changeValue:1"));
    }

    @Test
    public void datePicker() {
        js("var d = mk({type: 'date', value: '2024-05-06T10:30Z', min: '2024-01-01T00:00Z'});");
        var date = value(show("[d]", DateView.class));
        // Turning on time display lengthens the shown text, so only the length is compared.
        int n = date.getText().length();
        js("d.setShowTime(true)");
        settle();
        assertTrue(date.getText().length() > n);

        date.performClick();
        var picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The expected value is the min string converted to milliseconds since the epoch, the unit
        // the picker stores.
        assertEquals(1704067200000L, picker.getDatePicker().getMinDate());
        // Month arguments are zero-based, so 6 becomes 07 in the expected value. -1 is the
        // positive button of a platform dialog. Confirming the date opens a second dialog, which
        // is also confirmed unchanged, so the time part stays 10:30.
        picker.updateDate(2024, 6, 1);
        picker.getButton(-1).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        assertEquals("changeValue:2024-07-01T10:30Z", events());
    }

    @Test
    public void groupReadOnly() {
        js("var g = mk({type: 'group', readOnly: true}); var i = mk({type: 'string'}); g.setFields([i]);");
        var group = show("[g]", GroupView.class);
        var input = all(AutoCompleteTextView.class).get(0);
        // readOnly on the group must disable its child input.
        assertFalse(input.isEnabled());
        js("g.setReadOnly(false); g.addField(mk({type: 'action', value: 'Inside'}))");
        waitFor(() -> texts(home).contains("Inside"));
        // Clearing readOnly re-enables the input, and the added action's grandparent must be the
        // group's field root.
        assertTrue(input.isEnabled() && all(ActionView.class).get(0).getParent().getParent() == group.getFieldRoot());
        js("g.removeField(i)");
        // Removing i must take its input off the screen.
        waitFor(() -> all(AutoCompleteTextView.class).isEmpty());
    }

    @Test
    public void rowsByWidthAutoBreak() {
        // w makes an action with a width fraction or auto, plus a break mode that defaults to
        // none.
        js("function w(v, wd, b) { return mk({type: 'action', value: v, displayOptions: {width: wd, breakMode: b || 'none'}}); }"
                + "var fs = [w('a', 0.5, 'left'), w('b', 0.3), w('c', 'auto'), w('d', 0.6), w('e', 'auto', 'left')];");
        var rows = (ViewGroup) show("fs", ActionView.class).getParent().getParent();
        // The test expects three rows here. e, with auto width after a left break, must span the
        // full inner width of the rows container, which is its width minus the horizontal padding.
        assertEquals(3, rows.getChildCount());
        assertEquals(rows.getWidth() - rows.getPaddingLeft() - rows.getPaddingRight(), all(ActionView.class).get(4).getLayoutParams().width);

        // Insertion indexes apply in turn: x at 1 gives a, x, b, c, d, e; y at 5 then gives a, x,
        // b, c, d, y, e; removing d leaves a, x, b, c, y, e, the expected text order.
        js("s.addField(w('x', 0.2, 'both'), 1); s.addField(w('y', 0.2, 'both'), 5); s.removeField(fs[3]);");
        waitFor(() -> !texts(home).contains("d"));
        assertTrue(texts(home).toString().endsWith("a, x, b, c, y, e]"));

        // After a's field is removed and the list rebound, a's old view must stay silent: clicking
        // it adds nothing, and only the new first view's click:x is recorded.
        var removed = all(ActionView.class).get(0);
        js("s.removeField(fs[0]); s.setFields(s.getFields())");
        waitFor(() -> !texts(home).contains("a"));
        removed.performClick();
        all(ActionView.class).get(0).performClick();
        assertEquals("click:x", events());
    }
}
