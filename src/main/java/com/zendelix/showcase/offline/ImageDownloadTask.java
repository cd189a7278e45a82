/*
 * Download task that fetches one OOI image through the offline maps repository, passing on the
 * size limit computed by DownloadTaskCollector, and reports DOWNLOAD_FAILED only when the download
 * yields null.
 */
package com.zendelix.showcase.offline;

import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.sync.OfflineMapsRepository;
import com.zendelix.sdk.objects.ooi.verbose.Image;
import com.zendelix.showcase.offline.OfflineDownload.DownloadResult;

class ImageDownloadTask extends DownloadTask {

    private final Image image;
    /**
     * Larger screen side in pixels, as computed by the collector.
     */
    private final int maxSize;

    ImageDownloadTask(OAX oax, OfflineMapsRepository repository, String ooiId, Image image, int maxSize) {
        super(oax, repository, ooiId);
        this.image = image;
        this.maxSize = maxSize;
    }

    @Override
    DownloadResult execute() {
        Image downloaded = repository.relatedOois().downloadImage(ooiId, image, maxSize).sync();
        if (downloaded == null) {
            return DownloadResult.DOWNLOAD_FAILED;
        }

        return DownloadResult.DOWNLOAD_SUCCESS;
    }

}
