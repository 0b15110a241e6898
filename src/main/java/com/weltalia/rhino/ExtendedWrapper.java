package com.weltalia.rhino;

import org.mozilla.javascript.Wrapper;

/**
 * A script-facing wrapper around a Java object (see wrappers/). unwrap() gives the wrapped object
 * itself, so JsHelper.jsToJava and Rhino can hand it back to Java.
 */
public interface ExtendedWrapper extends Wrapper {
    Class getWrappedClass();
}
