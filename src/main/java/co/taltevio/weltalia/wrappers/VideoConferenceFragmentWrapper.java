/*
 * Exposes a VideoConferenceFragment to scripts through BaseFragmentWrapper alone. unwrap() returns
 * the very fragment passed in, typed as VideoConferenceFragment, so Java callers get it back
 * without a cast.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.VideoConferenceFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class VideoConferenceFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = VideoConferenceFragment.class;

    private VideoConferenceFragment javaObject;

    public VideoConferenceFragmentWrapper(VideoConferenceFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public VideoConferenceFragment unwrap() {
        return javaObject;
    }

    /**
     * Fixed to the constant rather than javaObject.getClass(), so subclasses report
     * VideoConferenceFragment.
     */
    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
