/* Stand-in for the PermissionsDispatcher library (not served by any registry): written from this app's calls. */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method that runs once the listed permissions are held. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    /** The permissions, e.g. Manifest.permission.SEND_SMS. */
    String[] value();
}
