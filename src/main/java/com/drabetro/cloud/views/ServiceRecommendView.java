/*
 * A horizontal row that setData rebuilds from a list of recommended services. Each service gets
 * one text view, and a tap passes its name, origin, local flag and the caller's page source to
 * ServiceNavigator.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.cloud.helpers.ServiceNavigator;

import java.util.List;

/** The service hall's header: a row of the recommended services; a tap opens the service. */
public class ServiceRecommendView extends LinearLayout {
    public ServiceRecommendView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<ServiceTjEntity> recommends, final String pageSource) {
        // Old children are removed first so repeated calls don't stack rows; a null list leaves
        // the row empty.
        removeAllViews();
        for (final ServiceTjEntity service : recommends == null ? java.util.Collections.<ServiceTjEntity>emptyList() : recommends) {
            TextView name = new TextView(getContext());
            name.setText(service.getName());
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the view's context to be an Activity; any other context
                    // throws ClassCastException on the tap.
                    ServiceNavigator.openService((Activity) getContext(), service.getName(), service.getFrom(),
                            service.isLocal(), pageSource);
                }
            });
            // Width 0 with weight 1 splits the row evenly, for example three services each get a
            // third.
            addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
