package co.taltevio.weltalia.fragments;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;

/**
 * Named by CustomWrappersGen only; no line of the app uses more than the type.
 */
@CustomWrap(inherit = true)
public abstract class FilePresenterDetailsFragment extends BaseFragment {
}
