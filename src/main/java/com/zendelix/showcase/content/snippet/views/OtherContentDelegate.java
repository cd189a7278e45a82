/*
 * Adds a subtitle to a snippet whose data is an offline map, a crossing or a waypoint. The
 * subtitle comes from the first of these kinds the data matches. Any null link on the way leaves
 * the subtitle null, so its view is hidden: the map, its related object, the crossing, its
 * announcement or the waypoint.
 */
package com.zendelix.showcase.content.snippet.views;

import android.view.View;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.snippet.CrossingSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.OfflineMapSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OtherSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OtherSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.WaypointSnippetData;

/**
 * Content of an OTHER snippet (and of kinds without a layout of their own): title, category, and a
 * subtitle from its data: an offline map's OOI, a crossing's announcement or a waypoint's title.
 */
class OtherContentDelegate extends SnippetContentDelegate {
    OtherContentDelegate(View root) {
        super(root);
    }

    @Override
    protected void bindContent(OoiSnippet snippet) {
        // A snippet that is not an OtherSnippet gets null data, and then no branch below matches.
        OtherSnippetData data = snippet instanceof OtherSnippet ? ((OtherSnippet) snippet).getData() : null;
        String subtitle = null;
        if (data instanceof OfflineMapSnippetData && ((OfflineMapSnippetData) data).getOfflineMap() != null
                && ((OfflineMapSnippetData) data).getOfflineMap().getRelatedObject() != null) {
            subtitle = ((OfflineMapSnippetData) data).getOfflineMap().getRelatedObject().getTitle();
        }
        else if (data instanceof CrossingSnippetData && ((CrossingSnippetData) data).getCrossing() != null
                && ((CrossingSnippetData) data).getCrossing().getAnnouncement() != null) {
            subtitle = ((CrossingSnippetData) data).getCrossing().getAnnouncement().getText();
        }
        else if (data instanceof WaypointSnippetData && ((WaypointSnippetData) data).getWaypoint() != null) {
            subtitle = ((WaypointSnippetData) data).getWaypoint().getTitle();
        }
        // Runs even when the subtitle is null, so the view is then cleared and hidden.
        setText(R.id.text_subtitle, subtitle);
    }
}
