// Stand-in for in.fankl.st.rhinowrappers.annotations.ExposeStyle (rhinowrappers library not
// served): how a wrapper calls an @ExposeToJs member.
package in.fankl.st.rhinowrappers.annotations;

public enum ExposeStyle {
    /** Called on the calling (JS) thread. */
    DIRECT,
    /** Run on the UI thread; a getter waits for its result (ResultWaiter). */
    RUN_ON_UI_THREAD
}
