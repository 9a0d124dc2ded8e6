/*
 * Declares a marker annotation for fields and methods, kept at run time so reflection can read it,
 * with a value that defaults to "JACK".
 */
package api.ontheio.models.exclutionAnnotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface HomeExclude {
    String value() default "JACK";
}
