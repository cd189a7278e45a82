/*
 * Download task that fetches one document attached to an OOI through the offline maps repository,
 * mapping a null result to DOWNLOAD_FAILED and anything else to DOWNLOAD_SUCCESS.
 */
package com.zendelix.showcase.offline;

import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.sync.OfflineMapsRepository;
import com.zendelix.sdk.objects.ooi.verbose.Document;
import com.zendelix.showcase.offline.OfflineDownload.DownloadResult;

class DocumentDownloadTask extends DownloadTask {

    private final Document document;

    /**
     * ooiId is the owning OOI's id; the collector passes the facility's id.
     */
    DocumentDownloadTask(OAX oax, OfflineMapsRepository offlineMaps, String ooiId, Document document) {
        super(oax, offlineMaps, ooiId);
        this.document = document;
    }

    @Override
    DownloadResult execute() {
        Document downloaded = repository.relatedOois().downloadDocument(ooiId, document).sync();
        if (downloaded == null) {
            return DownloadResult.DOWNLOAD_FAILED;
        }

        return DownloadResult.DOWNLOAD_SUCCESS;
    }

}
