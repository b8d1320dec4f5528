// Stand-in for the host client, which no registry serves: written from this project's calls.
package gg.squire.client.plugins.fw;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a task runs: higher priorities first; a blocking task that acts stops the lower ones; a
 * registered task gets the events it subscribes to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskDesc {
    String name();

    int priority() default 0;

    boolean blocking() default false;

    boolean register() default false;
}
