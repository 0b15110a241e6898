/*
 * Maps each dialog, fragment, resource, model, script-exposed and field type to its own wrapper
 * class through a set of static wrap overloads. Every overload has the same five parameters: the
 * object, a Rhino Context, a Scriptable scope, a static Class and a WrapFactory. Each overload
 * reads only the object and returns a freshly constructed wrapper around it, so no state is kept
 * between calls and the methods can be called in any order. Java picks the overload at compile
 * time from the declared type of the first argument, not from the object's runtime class.
 */
package co.taltevio.weltalia.wrappers.factory;

import co.taltevio.weltalia.dialogs.WeltaliaDialog;
import co.taltevio.weltalia.dialogs.DialogFactory;
import co.taltevio.weltalia.fields.ActionField;
import co.taltevio.weltalia.fields.BooleanField;
import co.taltevio.weltalia.fields.BusinessCardField;
import co.taltevio.weltalia.fields.CarouselField;
import co.taltevio.weltalia.fields.DateField;
import co.taltevio.weltalia.fields.FieldFactory;
import co.taltevio.weltalia.fields.GraphField;
import co.taltevio.weltalia.fields.GroupField;
import co.taltevio.weltalia.fields.ImageField;
import co.taltevio.weltalia.fields.InputField;
import co.taltevio.weltalia.fields.RichTextField;
import co.taltevio.weltalia.fields.SelectField;
import co.taltevio.weltalia.fields.SeparatorField;
import co.taltevio.weltalia.fields.SignatureField;
import co.taltevio.weltalia.fields.TableField;
import co.taltevio.weltalia.fields.TextField;
import co.taltevio.weltalia.fragments.AudioRecorderFragment;
import co.taltevio.weltalia.fragments.ContainerCardFragment;
import co.taltevio.weltalia.fragments.DefaultFragment;
import co.taltevio.weltalia.fragments.FilePresenterDetailsFragment;
import co.taltevio.weltalia.fragments.GalleryFragment;
import co.taltevio.weltalia.fragments.GalleryOverviewFragment;
import co.taltevio.weltalia.fragments.GridFragment;
import co.taltevio.weltalia.fragments.HomeFragment;
import co.taltevio.weltalia.fragments.ImageVideoRecorderFragment;
import co.taltevio.weltalia.fragments.LinearFragment;
import co.taltevio.weltalia.fragments.ListCardFragment;
import co.taltevio.weltalia.fragments.NavigationDrawerFragment;
import co.taltevio.weltalia.fragments.TabbedFragment;
import co.taltevio.weltalia.fragments.VideoConferenceFragment;
import co.taltevio.weltalia.fragments.WebViewFragment;
import co.taltevio.weltalia.jsexposed.AttachmentsModule;
import co.taltevio.weltalia.jsexposed.FunctionsHandler;
import co.taltevio.weltalia.models.Badge;
import co.taltevio.weltalia.models.CardAction;
import co.taltevio.weltalia.resource.FileResource;
import co.taltevio.weltalia.wrappers.ActionFieldWrapper;
import co.taltevio.weltalia.wrappers.WeltaliaDialogWrapper;
import co.taltevio.weltalia.wrappers.AttachmentsModuleWrapper;
import co.taltevio.weltalia.wrappers.AudioRecorderFragmentWrapper;
import co.taltevio.weltalia.wrappers.BadgeWrapper;
import co.taltevio.weltalia.wrappers.BooleanFieldWrapper;
import co.taltevio.weltalia.wrappers.BusinessCardFieldWrapper;
import co.taltevio.weltalia.wrappers.CardActionWrapper;
import co.taltevio.weltalia.wrappers.CarouselFieldWrapper;
import co.taltevio.weltalia.wrappers.ContainerCardFragmentWrapper;
import co.taltevio.weltalia.wrappers.DateFieldWrapper;
import co.taltevio.weltalia.wrappers.DefaultFragmentWrapper;
import co.taltevio.weltalia.wrappers.DialogFactoryWrapper;
import co.taltevio.weltalia.wrappers.FieldFactoryWrapper;
import co.taltevio.weltalia.wrappers.FilePresenterDetailsFragmentWrapper;
import co.taltevio.weltalia.wrappers.FileResourceWrapper;
import co.taltevio.weltalia.wrappers.FunctionsHandlerWrapper;
import co.taltevio.weltalia.wrappers.GalleryFragmentWrapper;
import co.taltevio.weltalia.wrappers.GalleryOverviewFragmentWrapper;
import co.taltevio.weltalia.wrappers.GraphFieldWrapper;
import co.taltevio.weltalia.wrappers.GridFragmentWrapper;
import co.taltevio.weltalia.wrappers.GroupFieldWrapper;
import co.taltevio.weltalia.wrappers.HomeFragmentWrapper;
import co.taltevio.weltalia.wrappers.ImageFieldWrapper;
import co.taltevio.weltalia.wrappers.ImageVideoRecorderFragmentWrapper;
import co.taltevio.weltalia.wrappers.InputFieldWrapper;
import co.taltevio.weltalia.wrappers.LinearFragmentWrapper;
import co.taltevio.weltalia.wrappers.ListCardFragmentWrapper;
import co.taltevio.weltalia.wrappers.NavigationDrawerFragmentWrapper;
import co.taltevio.weltalia.wrappers.RichTextFieldWrapper;
import co.taltevio.weltalia.wrappers.SelectFieldWrapper;
import co.taltevio.weltalia.wrappers.SeparatorFieldWrapper;
import co.taltevio.weltalia.wrappers.SignatureFieldWrapper;
import co.taltevio.weltalia.wrappers.TabbedFragmentWrapper;
import co.taltevio.weltalia.wrappers.TableFieldWrapper;
import co.taltevio.weltalia.wrappers.TextFieldWrapper;
import co.taltevio.weltalia.wrappers.VideoConferenceFragmentWrapper;
import co.taltevio.weltalia.wrappers.WebViewFragmentWrapper;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

/**
 * Holds no fields and only static methods, so it need not be instantiated. Supporting another type
 * means adding one more overload with the same five parameters and importing both the wrapped
 * class and its wrapper.
 */
public class CustomWrappersGen {
    /**
     * Builds a new SignatureFieldWrapper on every call, with no caching. Wrapping the same field
     * twice therefore gives two distinct wrapper instances around the same field.
     */
    public static SignatureFieldWrapper wrap(SignatureField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new SignatureFieldWrapper(object);
    }

    /**
     * The context, scope, staticType and factory arguments only fill out the shared signature and
     * are never read. The wrapper is built the same way whatever scope or context is active.
     */
    public static DialogFactoryWrapper wrap(DialogFactory object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new DialogFactoryWrapper(object);
    }

    /**
     * The dialog goes straight to the wrapper constructor with no null check in this method. How a
     * null dialog is handled is left entirely to WeltaliaDialogWrapper.
     */
    public static WeltaliaDialogWrapper wrap(WeltaliaDialog object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new WeltaliaDialogWrapper(object);
    }

    /**
     * Fragment overloads start here. If one of these fragment types extends another, Java picks
     * the overload for the most specific declared type. A variable typed as the parent class then
     * gets the parent's wrapper even when it holds a subclass instance.
     */
    public static ContainerCardFragmentWrapper wrap(ContainerCardFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new ContainerCardFragmentWrapper(object);
    }

    /**
     * staticType is not consulted, so the return type is fixed by this overload. It does not
     * depend on the class the caller passes as the expected type.
     */
    public static TabbedFragmentWrapper wrap(TabbedFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new TabbedFragmentWrapper(object);
    }

    public static GalleryFragmentWrapper wrap(GalleryFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new GalleryFragmentWrapper(object);
    }

    public static AudioRecorderFragmentWrapper wrap(AudioRecorderFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new AudioRecorderFragmentWrapper(object);
    }

    public static WebViewFragmentWrapper wrap(WebViewFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new WebViewFragmentWrapper(object);
    }

    public static ImageVideoRecorderFragmentWrapper wrap(ImageVideoRecorderFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new ImageVideoRecorderFragmentWrapper(object);
    }

    /**
     * Because each call makes a new wrapper, any state a wrapper keeps on its own is not shared
     * between two wraps of the same conference fragment.
     */
    public static VideoConferenceFragmentWrapper wrap(VideoConferenceFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new VideoConferenceFragmentWrapper(object);
    }

    public static GalleryOverviewFragmentWrapper wrap(GalleryOverviewFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new GalleryOverviewFragmentWrapper(object);
    }

    public static HomeFragmentWrapper wrap(HomeFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new HomeFragmentWrapper(object);
    }

    public static FilePresenterDetailsFragmentWrapper wrap(FilePresenterDetailsFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new FilePresenterDetailsFragmentWrapper(object);
    }

    /**
     * A reference declared as DefaultFragment always gets a DefaultFragmentWrapper here, whatever
     * its runtime subclass. The choice is made from the static type alone.
     */
    public static DefaultFragmentWrapper wrap(DefaultFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new DefaultFragmentWrapper(object);
    }

    public static LinearFragmentWrapper wrap(LinearFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new LinearFragmentWrapper(object);
    }

    public static GridFragmentWrapper wrap(GridFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new GridFragmentWrapper(object);
    }

    public static NavigationDrawerFragmentWrapper wrap(NavigationDrawerFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new NavigationDrawerFragmentWrapper(object);
    }

    public static ListCardFragmentWrapper wrap(ListCardFragment object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new ListCardFragmentWrapper(object);
    }

    /**
     * Resource and model objects follow the same pattern as the UI types: one constructor call, no
     * caching and no use of the scripting context.
     */
    public static FileResourceWrapper wrap(FileResource object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new FileResourceWrapper(object);
    }

    public static BadgeWrapper wrap(Badge object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new BadgeWrapper(object);
    }

    public static CardActionWrapper wrap(CardAction object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new CardActionWrapper(object);
    }

    /**
     * The script-exposed types are wrapped like every other type here. This method adds nothing to
     * the scope and does no other setup beyond building the wrapper.
     */
    public static FunctionsHandlerWrapper wrap(FunctionsHandler object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new FunctionsHandlerWrapper(object);
    }

    public static AttachmentsModuleWrapper wrap(AttachmentsModule object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new AttachmentsModuleWrapper(object);
    }

    /**
     * Field overloads from here to the end share the same shape. Keep each return type equal to
     * the wrapper it constructs, so callers holding the specific wrapper type need no cast.
     */
    public static RichTextFieldWrapper wrap(RichTextField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new RichTextFieldWrapper(object);
    }

    public static SeparatorFieldWrapper wrap(SeparatorField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new SeparatorFieldWrapper(object);
    }

    /**
     * The field is passed to the constructor as is, with no copy made here, so the wrapper
     * receives the caller's own instance.
     */
    public static InputFieldWrapper wrap(InputField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new InputFieldWrapper(object);
    }

    public static DateFieldWrapper wrap(DateField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new DateFieldWrapper(object);
    }

    public static ImageFieldWrapper wrap(ImageField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new ImageFieldWrapper(object);
    }

    public static BusinessCardFieldWrapper wrap(BusinessCardField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new BusinessCardFieldWrapper(object);
    }

    public static TableFieldWrapper wrap(TableField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new TableFieldWrapper(object);
    }

    /**
     * The factory object itself gets a wrapper of its own type, separate from the field overloads
     * below. This method wraps only the factory instance passed in.
     */
    public static FieldFactoryWrapper wrap(FieldFactory object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new FieldFactoryWrapper(object);
    }

    public static BooleanFieldWrapper wrap(BooleanField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new BooleanFieldWrapper(object);
    }

    public static ActionFieldWrapper wrap(ActionField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new ActionFieldWrapper(object);
    }

    /**
     * A group field is wrapped as a single object. Nothing here walks into or wraps any fields it
     * may contain.
     */
    public static GroupFieldWrapper wrap(GroupField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new GroupFieldWrapper(object);
    }

    public static CarouselFieldWrapper wrap(CarouselField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new CarouselFieldWrapper(object);
    }

    public static SelectFieldWrapper wrap(SelectField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new SelectFieldWrapper(object);
    }

    public static GraphFieldWrapper wrap(GraphField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new GraphFieldWrapper(object);
    }

    /**
     * There is no overload for a shared supertype or for Object. A caller holding only an Object
     * reference must first cast to one of the listed types, and an object of an unlisted type has
     * no wrapper here.
     */
    public static TextFieldWrapper wrap(TextField object, Context cx, Scriptable scope, Class staticType, WrapFactory factory) {
        return new TextFieldWrapper(object);
    }
}
