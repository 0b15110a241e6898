package co.taltevio.weltalia.helpers;

import android.os.Handler;
import android.os.Looper;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.wrappers.factory.CustomWrappersGen;

import com.weltalia.rhino.ExtendedWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;

/**
 * The JS runtime's threads and conversions. All JS runs on one JS thread; views change on the UI
 * thread.
 */
public class JsHelper {
    private static volatile Thread jsThread;

    private static final ExecutorService JS_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        jsThread = new Thread(runnable, "js");
        jsThread.setDaemon(true);
        return jsThread;
    });

    private static final Map<Class<?>, Method> WRAP_METHODS = new HashMap<>();

    /**
     * Java objects whose class (or nearest superclass) has a wrap overload in CustomWrappersGen
     * reach scripts as that *Wrapper. Java strings and numbers become JS primitives.
     */
    private static final WrapFactory WRAP_FACTORY = new WrapFactory() {
        {
            setJavaPrimitiveWrap(false);
        }

        @Override
        public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class<?> staticType) {
            Method wrap = findWrapMethod(javaObject.getClass());
            if (wrap == null) {
                return super.wrapAsJavaObject(cx, scope, javaObject, staticType);
            }
            try {
                Object wrapper = wrap.invoke(null, javaObject, cx, scope, staticType, this);
                return super.wrapAsJavaObject(cx, scope, wrapper, wrapper.getClass());
            } catch (ReflectiveOperationException e) {
                throw Context.throwAsScriptRuntimeEx(e);
            }
        }
    };

    /** Every Context, also those Rhino enters itself to call a JS callback, is set up alike. */
    private static final ContextFactory CONTEXT_FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            // Interpreter only: Android cannot load the classes Rhino's compiler generates.
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setWrapFactory(WRAP_FACTORY);
            return cx;
        }
    };

    static {
        if (!ContextFactory.hasExplicitGlobal()) {
            ContextFactory.initGlobal(CONTEXT_FACTORY);
        }
    }

    private static Method findWrapMethod(Class<?> type) {
        synchronized (WRAP_METHODS) {
            if (WRAP_METHODS.containsKey(type)) {
                return WRAP_METHODS.get(type);
            }
            Method found = null;
            for (Class<?> c = type; c != null && found == null; c = c.getSuperclass()) {
                try {
                    found = CustomWrappersGen.class.getMethod("wrap", c, Context.class, Scriptable.class, Class.class, WrapFactory.class);
                } catch (NoSuchMethodException e) {
                    // try the superclass
                }
            }
            WRAP_METHODS.put(type, found);
            return found;
        }
    }

    public static Context enterContext() {
        return CONTEXT_FACTORY.enterContext();
    }

    public static void runOnJsThread(Runnable runnable) {
        JS_EXECUTOR.execute(runnable);
    }

    /** Runs at once when called on the UI thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** The executor that runs the calling script's later work: the JS thread's. */
    public static ExecutorService getExecutorForCurrentThread() {
        return JS_EXECUTOR;
    }

    /**
     * Like Context.jsToJava, but a script-facing wrapper gives the object it wraps, and a JS array
     * asked for as a List gives a list of such Java values.
     */
    public static Object jsToJava(Object value, Class<?> type) {
        if (value instanceof Wrapper) {
            value = ((Wrapper) value).unwrap();
        }
        if (value instanceof ExtendedWrapper) {
            value = ((ExtendedWrapper) value).unwrap();
        }
        if (value instanceof NativeArray && type == List.class) {
            List<Object> list = new ArrayList<>();
            for (Object item : (NativeArray) value) {
                list.add(jsToJava(item, Object.class));
            }
            return list;
        }
        final Object jsValue = value;
        // A JS object becoming an interface needs a Context and a top call, also on the UI thread.
        return CONTEXT_FACTORY.call(cx -> ScriptRuntime.hasTopCall(cx) ? Context.jsToJava(jsValue, type)
                : ScriptRuntime.doTopCall((c, scope, thisObj, args) -> Context.jsToJava(jsValue, type), cx,
                        WeltaliaApp.getJsScope(), WeltaliaApp.getJsScope(), new Object[0]));
    }

    /** An empty JS object of the app's scope. */
    public static NativeObject newNativeObject() {
        Scriptable scope = WeltaliaApp.getJsScope();
        NativeObject object = new NativeObject();
        object.setParentScope(scope);
        object.setPrototype(ScriptableObject.getObjectPrototype(scope));
        return object;
    }

    /** A JS object with the map's entries, converted as addProperty converts them. */
    public static NativeObject toNativeObject(Map<?, ?> map) {
        NativeObject object = newNativeObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            addProperty(object, String.valueOf(entry.getKey()), entry.getValue());
        }
        return object;
    }

    /** Sets a property; a Java Map or List becomes a JS object or array. */
    public static void addProperty(NativeObject target, String name, Object value) {
        if (value instanceof Map && !(value instanceof Scriptable)) {
            value = toNativeObject((Map<?, ?>) value);
        } else if (value instanceof List && !(value instanceof Scriptable)) {
            Scriptable scope = WeltaliaApp.getJsScope();
            NativeArray array = new NativeArray(((List<?>) value).toArray());
            array.setParentScope(scope);
            array.setPrototype(ScriptableObject.getArrayPrototype(scope));
            value = array;
        }
        ScriptableObject.putProperty(target, name, value);
    }

    /** Calls cb.onSuccess(result) on the JS thread; a null cb is skipped. */
    public static void success(final Callback cb, final Object result) {
        if (cb != null) {
            runOnJsThread(new JsRunnable() {
                @Override
                public void runInContext(Context cx) {
                    cb.onSuccess(result);
                }
            });
        }
    }

    /** Calls cb.onFail(error) on the JS thread; a null cb is skipped. */
    public static void fail(final Callback cb, final Object error) {
        if (cb != null) {
            runOnJsThread(new JsRunnable() {
                @Override
                public void runInContext(Context cx) {
                    cb.onFail(error);
                }
            });
        }
    }

    /** onSuccess({code, body}), e.g. a login's status code and its response JSON. */
    public static void successCallback(Callback cb, int code, String body) {
        NativeObject result = newNativeObject();
        addProperty(result, "code", code);
        addProperty(result, "body", body);
        success(cb, result);
    }

    /** onFail(code), the status code as a number. */
    public static void failCallback(Callback cb, int code) {
        fail(cb, code);
    }
}
