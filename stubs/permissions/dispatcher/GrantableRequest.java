/* Stand-in for the PermissionsDispatcher library (not served by any registry): written from this app's calls. */
package permissions.dispatcher;

/** A permission request that also carries the work to run once the permissions are granted. */
public interface GrantableRequest extends PermissionRequest {
    /** Runs the held work now that the permissions are granted. */
    void grant();
}
