/*
 * Drives single form field types end to end. Each test builds one field from a script config
 * through fieldFactory, shows it inside a LinearFragment and finds the field's view in the window.
 * It then checks what the view renders, how later setter calls from script change it, and which
 * events reach the script. show logs in and stores the home activity, and the field's events are
 * appended to the script array events as "name:param". The signature test also runs the signing
 * activity and passes its result back.
 */
package co.taltevio.weltalia;

import static co.taltevio.weltalia.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.ImageView.ScaleType;

import co.taltevio.weltalia.activities.SignatureActivity;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fields.views.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Forms2Test {
    Activity home;

    /** f from the JS config, shown in a LinearFragment; its events go to events. */
    <V extends View> V show(String config, Class<V> type) {
        home = loginAsAnna();
        js("var events = []; var f = fieldFactory.createInstance(" + config + ");"
                + "f.setEventHandler(function (n, p) { events.push(n + ':' + p); });"
                + "var s = new Packages.co.taltevio.weltalia.fragments.LinearFragment(); s.setFields([f]); _display(s, 'f');");
        settle();
        // Returns the first view of the requested type in the decor tree, so the config must
        // produce at least one or found.get(0) throws.
        List<V> found = new ArrayList<>();
        views(home.getWindow().getDecorView(), type, found);
        return found.get(0);
    }

    void event(String event) {
        // Waits until the joined events contain the text; a prefix such as "itemClicked:"
        // therefore matches any index.
        waitFor(() -> js("events.join()").toString().contains(event));
    }

    void run(String script) {
        js(script);
        // settle after the script lets the view apply the change before the assertions run.
        settle();
    }

    void shows(String... texts) {
        // Checks only that every text appears somewhere on screen, not their order or which view
        // holds them.
        assertTrue(texts(home).containsAll(List.of(texts)));
    }

    @Test
    public void image() {
        // Per the assertions, scale type fill maps to CENTER_CROP and stretch maps to FIT_XY, and
        // the badge value 3 shows as text.
        View view = show("{type: 'image', label: 'Pic', scaleType: 'fill', value: {origin: 'font', src: {key: 'A'}},"
                + " badge: {value: '3'}}", ImageView.class);
        PresenterImageView image = view.findViewById(R.id.image);
        shows("Pic", "3");
        assertEquals(ScaleType.CENTER_CROP, image.getScaleType());
        assertNotNull(image.getDrawable());
        // A null value must clear the image's drawable.
        run("f.setLabel('Other'); f.setScaleType('stretch'); f.setValue(null)");
        shows("Other");
        assertEquals(ScaleType.FIT_XY, image.getScaleType());
        assertNull(image.getDrawable());
        view.performClick();
        event("click");
    }

    @Test
    public void table() {
        TableView view = show("{type: 'table', label: 'Prices', style: 'nameplate',"
                + " value: [[{value: 'a'}, {value: 'b'}], [{value: 'c'}]]}", TableView.class);
        shows("Prices", "a", "b", "c");
        // Child 1 of the table view is expected to carry the nameplate background named by the
        // style.
        assertEquals(R.drawable.nameplate_bg, shadowOf(view.getChildAt(1).getBackground()).getCreatedFromResId());
        run("f.setValue([[{value: 'x'}]])");
        shows("x");
        view.performClick();
        event("click");
    }

    private static List<Integer> drawn(View view) {
        List<Integer> colors = new ArrayList<>();
        // A Canvas subclass records the paint colour of each arc and rectangle instead of
        // rendering, so the test sees which colours a chart uses.
        view.draw(new Canvas() {
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                colors.add(paint.getColor());
            }

            public void drawRect(float l, float t, float r, float b, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        // LinkedHashSet drops repeats but keeps the order in which colours were first drawn; for
        // example, arcs in colours 2, 3, 2 give [2, 3].
        return new ArrayList<>(new LinkedHashSet<>(colors));
    }

    private void chart(String type, Class<? extends View> viewType) {
        // One row Q1 with two values yields two series, and the colours are given by resource
        // name.
        View view = show("{type: '" + type + "', colors: ['field_graph_2', 'field_graph_3'],"
                + " value: [['Q1', {value: 1}, {value: 3}]]}", viewType);
        // Layout gives the view a 400 by 200 size so it has room to draw.
        view.layout(0, 0, 400, 200);
        int three = home.getColor(R.color.field_graph_3);
        assertEquals(List.of(home.getColor(R.color.field_graph_2), three), drawn(view));
        // With a single colour both series draw in it, so only that colour remains in the list.
        run("f.setColors(['field_graph_3'])");
        assertEquals(List.of(three), drawn(view));
    }

    @Test
    public void charts() {
        chart("piechart", PieChartView.class);
        chart("barverticalstacked", VerticalBarChartsView.class);
    }

    /**
     * An adapter of twelve font-origin items. The string ends with the extra brace that closes the
     * config object the callers open.
     */
    static final String ADAPTER = "adapter: {getCount: function () { return 12; },"
            + " getItem: function (i) { return {origin: 'font', src: {key: 'k'}}; }}}";

    @Test
    public void carouselScroll() {
        CarouselScrollView view = show("{type: 'carouselscroll', " + ADAPTER, CarouselScrollView.class);
        // Child 1 is expected to be the horizontal scroller, whose first child holds one view per
        // item.
        ViewGroup scroller = (ViewGroup) view.getChildAt(1);
        ViewGroup row = (ViewGroup) scroller.getChildAt(0);
        // setCurrentIndex(2) must scroll so the third item's left edge sits at the scroll offset.
        // Scrolling by hand to item 1 must then report changeItem:1 and update getCurrentIndex.
        run("f.setCurrentIndex(2)");
        assertEquals(row.getChildAt(2).getLeft(), scroller.getScrollX());
        scroller.scrollTo(row.getChildAt(1).getLeft(), 0);
        event("changeItem:1");
        assertEquals(1, js("f.getCurrentIndex()"));
        row.getChildAt(3).performClick();
        event("itemClicked:3");
    }

    @Test
    public void carouselSnap() {
        CarouselSnapView view = show("{type: 'carouselsnap', " + ADAPTER, CarouselSnapView.class);
        ViewPager pager = (ViewPager) view.getChildAt(1);
        // The pager follows setCurrentIndex, and paging by hand reports changeItem; the click
        // check accepts any item index.
        run("f.setCurrentIndex(2)");
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        event("changeItem:1");
        pager.getChildAt(0).performClick();
        event("itemClicked:");
    }

    @Test
    public void businessCard() {
        show("{type: 'businessCard', label: 'Contact', value: {title: 'Anna', subtitle: 'Sales'}}", BusinessCardView.class);
        shows("Contact", "Anna", "Sales");
        run("f.setValue({title: 'Bob'})");
        shows("Bob");
    }

    @Test
    public void signature() {
        SignatureView view = show("{type: 'signature', id: 'sig', placeholder_text: 'Sign here',"
                + " actions: [{name: 'undo', icon: {origin: 'font', src: {key: 'u'}}}]}", SignatureView.class);
        shows("Sign here");
        ((ViewGroup) view.findViewById(R.id.actionsContainer)).getChildAt(0).performClick();
        // The first action button fires imageFieldAction with the action's name.
        event("imageFieldAction:undo");
        view.performClick();
        // Tapping the field starts SignatureActivity, which is then built from that same intent.
        var intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), intent.getComponent().getClassName());
        Activity signing = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        View done = signing.findViewById(R.id.doneButton);
        assertFalse(done.isEnabled());
        View pad = signing.findViewById(R.id.signaturePad);
        for (int i = 0; i < 3; i++) {
            // Three touch events at 0, 20 and 40 ms go from (10, 10) through (60, 40) to (110, 70)
            // with actions 0, 2 and 1, the platform's down, move and up. Together they draw one
            // stroke, which enables done.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, new int[]{0, 2, 1}[i], 10 + 50 * i, 10 + 30 * i, 0));
        }
        assertTrue(done.isEnabled());
        done.performClick();
        waitFor(signing::isFinishing);

        // The signing activity's result code and data are handed to home as an activity result;
        // the field must turn this into changeValue and a visible image.
        shadowOf(home).receiveResult(intent, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
        event("changeValue");
        PresenterImageView image = view.findViewById(R.id.value);
        waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
    }
}
