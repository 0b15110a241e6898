/*
 * Exposes a SignatureField to Rhino scripts. Each getter runs the field's accessor inside
 * JsHelper.runOnUiThread, stores the value in a ResultWaiter, and returns what getResult yields,
 * cast to the expected type. The setter converts its script argument with jsToJava and hands the
 * update to the same UI-thread helper without collecting a result. unwrap and getWrappedClass give
 * the scripting layer the field and its class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.SignatureField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.models.SignatureAction;
import co.taltevio.weltalia.resource.FilePresenter;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;
import in.fankl.st.rhinowrappers.threading.ResultWaiter;

import java.util.List;

@CustomWrapGen
public class SignatureFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = SignatureField.class;

    private SignatureField javaObject;

    public SignatureFieldWrapper(SignatureField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public FilePresenter getValue() {
        // The ResultWaiter carries the value set inside the UI-thread Runnable back to the caller.
        // Because it is raw, the cast on the return line is unchecked.
        final ResultWaiter resultWaiter = new ResultWaiter<>();
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultWaiter.setResult(javaObject.getValue());
            }
        });

        return (FilePresenter)resultWaiter.getResult();
    }

    public String getPlaceholderText() {
        final ResultWaiter resultWaiter = new ResultWaiter<>();
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultWaiter.setResult(javaObject.getPlaceholderText());
            }
        });

        return (String)resultWaiter.getResult();
    }

    public List<SignatureAction> getActions() {
        final ResultWaiter resultWaiter = new ResultWaiter<>();
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultWaiter.setResult(javaObject.getActions());
            }
        });

        // The cast checks only that the result is a List, so its elements are not verified to be
        // SignatureAction.
        return (List<SignatureAction>)resultWaiter.getResult();
    }

    public void setPlaceholderText(Object placeholderText) {
        // The value is converted to Object, not String, so whatever Java type jsToJava produces
        // for the script value reaches setPlaceholderText.
        final Object text = JsHelper.jsToJava(placeholderText, Object.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setPlaceholderText(text);
            }
        });
    }

    @Override
    public SignatureField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
