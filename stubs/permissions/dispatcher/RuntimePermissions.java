/* Stand-in for the PermissionsDispatcher library (not served by any registry): written from this app's calls. */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that asks for runtime permissions. No processor runs here: the app's hand-written
 * helpers (SmsPermissionHelper, WelcomePermissions) drive the flow.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
