// Stand-in for in.fankl.st.rhinowrappers.annotations.CustomWrap (rhinowrappers library not
// served): marks a class whose @ExposeToJs members get a Rhino wrapper class (the wrappers are
// written by hand in co.taltevio.weltalia.wrappers); inherit = the wrapper extends the parent's.
package in.fankl.st.rhinowrappers.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CustomWrap {
    boolean inherit() default false;
}
