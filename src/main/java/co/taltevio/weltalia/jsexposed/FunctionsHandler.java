package co.taltevio.weltalia.jsexposed;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;

/**
 * Named in the wrapper table (CustomWrappersGen) only; nothing in the app calls it yet.
 */
@CustomWrap
public class FunctionsHandler {
}
