/* Stand-in for the PermissionsDispatcher library (not served by any registry): written from this app's calls. */
package permissions.dispatcher;

/** A pending permission request, handed to a rationale so the user can go on or stop. */
public interface PermissionRequest {
    /** Goes on and asks the system for the permissions. */
    void proceed();

    /** Stops without asking. */
    void cancel();
}
