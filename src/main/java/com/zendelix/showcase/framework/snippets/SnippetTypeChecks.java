package com.zendelix.showcase.framework.snippets;

import com.zendelix.sdk.objects.ooi.Danger;
import com.zendelix.sdk.objects.ooi.snippet.AvalancheReportSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OtherSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OtherSnippetData;

/**
 * Checks on the type and content of OOI snippets.
 */
public final class SnippetTypeChecks {
    private SnippetTypeChecks() {
    }

    /** Whether the snippet is an OTHER snippet whose data is of the given type. */
    public static boolean isType(OoiSnippet snippet, OtherSnippetData.Type type) {
        // Null data gives false rather than comparing a missing type.
        return snippet instanceof OtherSnippet && ((OtherSnippet) snippet).getData() != null
                && ((OtherSnippet) snippet).getData().getType() == type;
    }

    /** The report's highest danger (by its top level), or null when it rates none. */
    public static Danger getDanger(AvalancheReportSnippet report) {
        Danger highest = null;
        for (Danger danger : report.getDangers()) {
            // Dangers that are null or have no levels are skipped. Only a strictly higher top
            // replaces the current one, so on a tie the first stays: tops 2, 3, 3 keep the first
            // 3.
            if (danger != null && danger.getDangerLevels() != null
                    && (highest == null || danger.getDangerLevels().getTop() > highest.getDangerLevels().getTop())) {
                highest = danger;
            }
        }
        return highest;
    }
}
