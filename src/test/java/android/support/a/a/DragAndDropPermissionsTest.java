/*
 * Checks that a_2.a gives a non-null result for a drop event carrying drag-and-drop permissions
 * and calls take on them exactly once for the activity. For a drop without permissions it must
 * return null.
 */
package android.support.a.a;

import android.app.Activity;
import android.os.IBinder;
import android.view.DragEvent;

import com.android.internal.view.IDragAndDropPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DragAndDropPermissionsTest {
    @Test
    public void wrapsTheActivitysDragAndDropPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IBinder> takenFor = new ArrayList<IBinder>();
        // The stub records each token passed to take, so the test can count the calls.
        IDragAndDropPermissions granted = new IDragAndDropPermissions.Stub() {
            @Override
            public void take(IBinder activityToken) {
                takenFor.add(activityToken);
            }

            @Override
            public void takeTransient() {
            }

            @Override
            public void release() {
            }
        };
        // Builds an ACTION_DROP at 10,20 with the stub as the event's permissions argument.
        DragEvent drop = DragEvent.obtain(DragEvent.ACTION_DROP, 10, 20, 0, 0, 0, null, null, null, null, granted, true);
        assertNotNull(a_2.a(activity, drop));
        assertEquals(1, takenFor.size());

        // The same event with null permissions checks the null result.
        DragEvent withoutPermissions = DragEvent.obtain(DragEvent.ACTION_DROP, 10, 20, 0, 0, 0, null, null, null, null, null, true);
        assertNull(a_2.a(activity, withoutPermissions));
    }
}
