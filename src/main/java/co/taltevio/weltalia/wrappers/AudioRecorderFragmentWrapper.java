/*
 * Wraps an AudioRecorderFragment for scripts and adds nothing beyond BaseFragmentWrapper's event
 * members. unwrap and getWrappedClass report the narrower fragment type instead of BaseFragment.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.AudioRecorderFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class AudioRecorderFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = AudioRecorderFragment.class;

    /**
     * The same fragment that was handed to the parent constructor.
     */
    private AudioRecorderFragment javaObject;

    public AudioRecorderFragmentWrapper(AudioRecorderFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public AudioRecorderFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
