/*
 * Base type for script-configurable form fields. The constructor reads the shared properties from
 * a Configuration and then asks the subclass, through addProperties, addEvents and addInterfaces,
 * which property, event and interface names it supports; scripts read those names back through the
 * getJs* methods. Setters convert raw script values with ConversionUtils and publish the changed
 * FieldProperty on propertySubject, which getObservable hands out with delivery moved to the
 * Android main thread. createView builds and stores the subclass's View, after which getView and
 * getParent reflect it. getWidthPercentage tells the layout code what fraction of a row the field
 * wants.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.EventHandler;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.models.EventDispatcher;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@CustomWrap
public abstract class Field {
    /**
     * Package-private so subclasses in this package can publish changes. As a PublishSubject, it
     * reaches only the observers subscribed at the time of each onNext.
     */
    PublishSubject<FieldProperty> propertySubject = PublishSubject.create();

    protected final Activity activity;
    protected final Configuration config;
    protected String type;
    protected boolean readOnly;

    private DisplayOptions displayOptions;
    private boolean hidden;
    private String id;
    private int weight;
    /**
     * Created here, so the constructor's setEventHandler call always has a dispatcher to
     * configure.
     */
    private EventDispatcher eventDispatcher = new EventDispatcher();

    /**
     * These lists are filled by the add* hooks in the constructor, and the order of addition is
     * the order the getJs* methods report.
     */
    private final List<Event> events = new ArrayList<>();
    private final List<JsInterface> interfaces = new ArrayList<>();
    private final List<FieldProperty> properties = new ArrayList<>();

    protected View view;

    /**
     * The overridable add* hooks run here, before any subclass field initializers, so overrides
     * should only add entries to the lists they receive.
     */
    public Field(Activity activity, Configuration config) {
        this.activity = activity;
        this.config = config;

        // this config is filled with mapped values, e.g. id = config.get(FieldProperty.ID)
        setId(config.get(FieldProperty.ID));
        setHidden(config.get(FieldProperty.HIDDEN));
        setWeight(config.get(FieldProperty.WEIGHT));
        setEventHandler(config.get(FieldProperty.EVENT_HANDLER));
        setDisplayOptions(config.get(FieldProperty.DISPLAY_OPTIONS));
        setReadOnly(config.get(FieldProperty.READ_ONLY));

        addProperties(properties);
        addEvents(events);
        addInterfaces(interfaces);

        // Read with "" passed as the default, for a config that holds no TYPE entry.
        type = ConversionUtils.jsObjectToString(config.get(FieldProperty.TYPE), "");
    }

    protected abstract void addEvents(List<Event> events);

    protected abstract void addInterfaces(List<JsInterface> interfaces);

    @CallSuper
    protected void addProperties(List<FieldProperty> properties) {
        properties.add(FieldProperty.ID);
        properties.add(FieldProperty.HIDDEN);
        properties.add(FieldProperty.WEIGHT);
        properties.add(FieldProperty.TYPE);
        properties.add(FieldProperty.DISPLAY_OPTIONS);
        properties.add(FieldProperty.EVENT_HANDLER);
        properties.add(FieldProperty.READ_ONLY);
    }

    @NonNull
    protected abstract View createView(Activity activity);

    @NonNull
    public View createView() {
        // Each call builds a new view from the subclass and replaces the stored one, which getView
        // and getParent then report. FieldGroupManager calls this every time it places the field
        // in a row.
        view = createView(activity);

        return view;
    }

    @ExposeToJs
    public Map getDisplayOptions() {
        // Returns the options' underlying config map, or an empty map when there is no options
        // object.
        return displayOptions != null ? displayOptions.getConfig() : Collections.emptyMap();
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    @ExposeToJs
    public EventHandler getEventHandler() {
        return eventDispatcher != null ? eventDispatcher.getEventHandler() : null;
    }

    @ExposeToJs
    public Object getHidden() {
        return hidden;
    }

    @ExposeToJs
    public Object getId() {
        return id;
    }

    public DisplayOptions getJavaDisplayOptions() {
        return displayOptions;
    }

    public int getJavaWeight() {
        return weight;
    }

    @ExposeToJs
    public List<String> getJsEvents() {
        // Maps each registered Event to its name synchronously. blockingGet only collects the
        // finite list, so the result keeps registration order.
        return Observable.fromIterable(events)
                .map(new Function<Event, String>() {

                    @Override
                    public String apply(@io.reactivex.annotations.NonNull Event event) throws Exception {
                        return event.getName();
                    }
                })
                .toList()
                .blockingGet();
    }

    @ExposeToJs
    public List getJsInterfaces() {
        return Observable.fromIterable(interfaces)
                .map(new Function<JsInterface, String>() {
                    @Override
                    public String apply(@io.reactivex.annotations.NonNull JsInterface jsInterface) throws Exception {
                        return jsInterface.getName();
                    }
                })
                .toList()
                .blockingGet();
    }

    @ExposeToJs
    public List<String> getJsProperties() {
        return Observable.fromIterable(properties)
                .map(new Function<FieldProperty, String>() {

                    @Override
                    public String apply(@io.reactivex.annotations.NonNull FieldProperty fieldProperty) throws Exception {
                        return fieldProperty.getName();
                    }
                })
                .toList()
                .blockingGet();
    }

    public Observable<FieldProperty> getObservable() {
        // observeOn moves delivery to the Android main thread, so subscribers may touch views even
        // when a setter ran on another thread.
        return propertySubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Nullable
    public ViewParent getParent() {
        return view != null ? view.getParent() : null;
    }

    @ExposeToJs
    public Object getReadOnly() {
        return readOnly;
    }

    @ExposeToJs
    public Object getType() {
        return type;
    }

    @Nullable
    public View getView() {
        return view;
    }

    public int getVisibility() {
        // GONE rather than INVISIBLE, so a hidden field also gives up its space in the row.
        return hidden ? View.GONE : View.VISIBLE;
    }

    @ExposeToJs
    public Object getWeight() {
        return weight;
    }

    /**
     * No options means the whole row, 1. Auto mode defers to the subclass with the fraction
     * already used in the row, and any other mode uses the fixed width from the options. For
     * example, in auto mode with 0.25 used, DateField returns 0.75.
     */
    public double getWidthPercentage(int actualWidth, double percentUsed) {
        if (displayOptions == null) {
            return 1;
        } else if (displayOptions.isAuto()) {
            return getAutoPercentage(actualWidth, percentUsed);
        } else {
            return displayOptions.getWidth();
        }
    }

    @ExposeToJs
    public abstract boolean isFieldFocusable();

    public abstract void requestFieldFocus();

    public boolean isEnabled() {
        return !readOnly;
    }

    @ExposeToJs
    public void setDisplayOptions(Map displayOptions) {
        // A null map still yields a default DisplayOptions, so after construction the layout code
        // can dereference getJavaDisplayOptions.
        if (displayOptions != null) {
            this.displayOptions = new DisplayOptions(displayOptions);
        } else {
            this.displayOptions = new DisplayOptions();
        }
    }

    @ExposeToJs
    public void setEventHandler(Object eventHandler) {
        // A JS object or function becomes an EventHandler. A null value is passed through as null.
        eventDispatcher.setEventHandler((EventHandler) JsHelper.jsToJava(eventHandler, EventHandler.class));
    }

    @ExposeToJs
    public void setHidden(Object hidden) {
        // Converted with false as the default. HIDDEN is then published so observers can update
        // the view through getVisibility.
        this.hidden = ConversionUtils.jsObjectToBoolean(hidden, false);

        propertySubject.onNext(FieldProperty.HIDDEN);
    }

    @ExposeToJs
    public void setId(Object id) {
        // id and weight are stored without publishing, unlike hidden and readOnly.
        this.id = ConversionUtils.jsObjectToString(id, "");
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setReadOnly(Object isReadOnly) {
        this.readOnly = ConversionUtils.jsObjectToBoolean(isReadOnly, false);

        propertySubject.onNext(FieldProperty.READ_ONLY);
    }

    @ExposeToJs
    public void setWeight(Object weight) {
        this.weight = ConversionUtils.jsObjectToInt(weight, 0);
    }

    /**
     * Called by getWidthPercentage only in auto mode. percent is the fraction of the row already
     * taken by earlier fields.
     */
    protected abstract double getAutoPercentage(int actualWidth, double percent);
}
