// Stand-in for in.fankl.st.rhinowrappers.annotations.ExposeToJs (rhinowrappers library not
// served): marks a method (or Kotlin property getter) that the class's wrapper offers to JS;
// style tells how the wrapper calls it.
package in.fankl.st.rhinowrappers.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExposeToJs {
    ExposeStyle style() default ExposeStyle.DIRECT;
}
