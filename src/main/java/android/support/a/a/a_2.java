/*
 * Wraps the drag-and-drop permissions that an activity obtains for a drag event. Returns null
 * below API 24 or when the platform grants no permissions.
 */
package android.support.a.a;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.support.annotation.RestrictTo.Scope;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

public final class a_2 {
    private Object a;

    private a_2(Object permissions) {
        this.a = permissions;
    }

    @RestrictTo({Scope.LIBRARY})
    public static a_2 a(Activity activity, DragEvent event) {
        // DragAndDropPermissions and requestDragAndDropPermissions exist only from API 24, so
        // older devices go straight to returning null.
        if(Build.VERSION.SDK_INT >= 24) {
            DragAndDropPermissions dragAndDropPermission = activity.requestDragAndDropPermissions(event);
            if(dragAndDropPermission != null) {
                return new a_2(dragAndDropPermission);
            }
        }
        return null;
    }
}
