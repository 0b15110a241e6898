/*
 * Checks three parts of the app under Robolectric. The first is how a message bubble view takes
 * its colours, margins and padding from its gravity. The second is how a navigation drawer built
 * from script puts its header items in the toolbar and sends taps back to the script. The third is
 * that each listed Java object reaches the Rhino scope as a wrapper named after its class. The
 * first test works on views directly, the second drives the logged-in app through the shared js
 * helper, and the third converts the objects itself inside an entered Rhino context.
 */
package co.taltevio.weltalia;

import static co.taltevio.weltalia.AppTestHelper.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.*;
import android.support.v4.content.ContextCompat;
import android.view.*;
import android.widget.*;

import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.views.MessageBubbleDrawable;
import co.taltevio.weltalia.custom.views.MessageBubbleDrawable.MessageBubbleGravity;
import co.taltevio.weltalia.dialogs.*;
import co.taltevio.weltalia.fragments.*;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.jsexposed.*;
import co.taltevio.weltalia.models.*;
import co.taltevio.weltalia.resource.*;
import co.taltevio.weltalia.views.MessageView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Wrapper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubbleHeaderWrappersTest {

    @Test
    public void messageViewTakesTheColoursAndSpacingOfItsSide() {
        android.content.Context c = WeltaliaApp.getInstance();
        android.content.res.Resources r = c.getResources();
        // These four dimensions build the expected layout: the plain margin, the extra inset on
        // the far side, the content padding, and the value held in arrow, which is added to the
        // padding on the gravity's own side.
        int margin = r.getDimensionPixelSize(R.dimen.message_bubble_margin);
        int inset = r.getDimensionPixelSize(R.dimen.message_bubble_inset);
        int padding = r.getDimensionPixelSize(R.dimen.message_bubble_content_padding);
        int arrow = r.getDimensionPixelSize(R.dimen.message_bubble_padding);
        // The whole check runs once per gravity value, each time with a fresh view.
        for (MessageBubbleGravity gravity : MessageBubbleGravity.values()) {
            boolean left = gravity == MessageBubbleGravity.LEFT;
            MessageView view = new MessageView(c);
            view.setGravity(gravity);
            // The content is HTML; the assertion below expects the tags to be dropped, leaving "Hi
            // there".
            view.setContent("<b>Hi</b> there");
            view.setFooter("12:00");
            // A font-origin presenter is set as the media; the test only checks that the media
            // view ends up with a drawable.
            view.setMedia(new FilePresenter(Map.of("origin", "font", "src", Map.of("key", "x"))));

            TextView message = view.findViewById(R.id.messageView);
            TextView footer = view.findViewById(R.id.footerView);
            assertEquals("Hi there", message.getText().toString());
            assertEquals("12:00", footer.getText().toString());
            assertNotNull(((ImageView) view.findViewById(R.id.mediaView)).getDrawable());
            // Text colours must equal the colour resources that the gravity names for content and
            // footer.
            assertEquals(ContextCompat.getColor(c, gravity.content()), message.getCurrentTextColor());
            assertEquals(ContextCompat.getColor(c, gravity.footer()), footer.getCurrentTextColor());

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Margins mirror by side: for LEFT the left margin is margin and the right is margin
            // plus inset, and any other gravity swaps them. Padding does the reverse, so LEFT
            // gives padding plus arrow on the left and plain padding on the right.
            assertEquals(left ? margin : margin + inset, params.leftMargin);
            assertEquals(left ? margin + inset : margin, params.rightMargin);
            View content = view.findViewById(R.id.contentContainer);
            assertEquals(left ? padding + arrow : padding, content.getPaddingLeft());
            assertEquals(left ? padding : padding + arrow, content.getPaddingRight());

            // The arrow fills the top corner of the gravity's side; the other corner is round.
            MessageBubbleDrawable bubble = (MessageBubbleDrawable) content.getBackground();
            // The drawable is drawn into a 100 by 60 ARGB bitmap so single pixels can be read; x 1
            // and x 98 lie one pixel inside each side, and an expected pixel of 0 means fully
            // transparent.
            Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
            bubble.setBounds(0, 0, 100, 60);
            bubble.draw(new Canvas(bitmap));
            assertEquals(ContextCompat.getColor(c, gravity.background()), bitmap.getPixel(left ? 1 : 98, 1));
            assertEquals(0, bitmap.getPixel(left ? 98 : 1, 1));
        }
    }

    @Test
    public void drawerHeaderItemsShowInTheToolbarAndTappingOneSelectsItsItem() {
        // Logging in yields the home activity that _display places the drawer fragment into.
        Activity home = loginAsAnna();
        // The handler appends "name index" strings to picked. Three items are marked header: one
        // has an empty label and Help carries HTML tags.
        js("var picked = []; var drawer = new Packages.co.taltevio.weltalia.fragments.NavigationDrawerFragment();"
                + "drawer.setEventHandler({handleEvent: function (name, i) { picked.push(name + ' ' + i); }});"
                + "drawer.setItems([{label: 'Inbox', location: 'header'}, {label: 'Settings'},"
                + " {label: '', location: 'header'}, {label: '<b>Help</b>', location: 'header'}]);"
                + "_display(drawer, 'drawer');");
        ViewGroup header = home.findViewById(R.id.header_container);
        // Only two header views are expected: the empty-label item gets none, and Help appears
        // with its tags dropped. Settings has no location and must still appear somewhere in the
        // activity's text.
        waitFor(() -> header.getChildCount() == 2);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Inbox", ((TextView) header.getChildAt(0)).getText().toString());
        assertEquals("Help", ((TextView) header.getChildAt(1)).getText().toString());
        assertTrue(texts(home).contains("Settings"));

        // Tapping the second header view must report index 3, Help's position in the full items
        // list, not its position 1 among the header views.
        header.getChildAt(1).performClick();
        waitFor(() -> "item:selected 3".equals(js("picked.join()")));
    }

    @Test
    public void eachTypeOfTheWrapperTableReachesScriptsAsItsWrapper() {
        // The activity is only needed to construct the module and dialog objects that take one.
        BaseActivity activity = (BaseActivity) launch();
        Configuration config = new Configuration(new HashMap());
        // The fragments given as anonymous subclasses supply getLayoutResourceId; the remaining
        // objects are created as they are.
        Object[] objects = {
                new ContainerCardFragment() { public int getLayoutResourceId() { return 0; } },
                new TabbedFragment() { public int getLayoutResourceId() { return 0; } },
                new AudioRecorderFragment() { public int getLayoutResourceId() { return 0; } },
                new WebViewFragment() { public int getLayoutResourceId() { return 0; } },
                new ImageVideoRecorderFragment() { public int getLayoutResourceId() { return 0; } },
                new VideoConferenceFragment() { public int getLayoutResourceId() { return 0; } },
                new HomeFragment() { public int getLayoutResourceId() { return 0; } },
                new FilePresenterDetailsFragment() { public int getLayoutResourceId() { return 0; } },
                new DefaultFragment() { public int getLayoutResourceId() { return 0; } },
                new GridFragment() { public int getLayoutResourceId() { return 0; } },
                new ListCardFragment() { public int getLayoutResourceId() { return 0; } },
                new GalleryFragment(), new GalleryOverviewFragment(), new NavigationDrawerFragment(),
                new FileResource(config), new Badge("1"), new CardAction(config), new FunctionsHandler(),
                new AttachmentsModule(activity), new DialogFactory(activity), new WeltaliaDialog()};
        // javaToJS needs an entered Rhino context on this thread. The finally block exits it even
        // when an assertion fails, so no context is left behind for later code.
        JsHelper.enterContext();
        try {
            for (Object object : objects) {
                // For an anonymous subclass the expected name comes from its superclass; for
                // example, the ContainerCardFragment subclass must give
                // ContainerCardFragmentWrapper.
                Class<?> type = object.getClass().isAnonymousClass() ? object.getClass().getSuperclass() : object.getClass();
                // The converted value is a Rhino Wrapper, and unwrap yields the object that
                // scripts actually see; its class name is the one checked.
                Object wrapper = ((Wrapper) Context.javaToJS(object, WeltaliaApp.getJsScope())).unwrap();
                assertEquals(type.getSimpleName() + "Wrapper", wrapper.getClass().getSimpleName());
            }
        } finally {
            Context.exit();
        }
    }
}
