// Stand-in for in.fankl.st.rhinowrappers.annotations.CustomWrapGen (rhinowrappers library not
// served): marks a wrapper class made for a @CustomWrap class.
package in.fankl.st.rhinowrappers.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CustomWrapGen {
}
