/*
 * Visits a detailed OOI and builds the queue of follow-up downloads for it: one image task per
 * image for most OOI types, plus one task per linked document for a facility. RelatedOoiDownloader
 * passes a collector to the OOI's apply and then reads tasks and primaryTask. The handlers for
 * Challenge, Task, Image and Document add nothing. Tasks are queued in visiting order, and the
 * task for the primary image is also kept aside so it can be run alone.
 */
package com.zendelix.showcase.offline;

import android.util.DisplayMetrics;

import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.sync.OfflineMapsRepository;
import com.zendelix.sdk.objects.ooi.snippet.ImageSnippet;
import com.zendelix.sdk.objects.ooi.verbose.AccessibilityReport;
import com.zendelix.sdk.objects.ooi.verbose.AvalancheReport;
import com.zendelix.sdk.objects.ooi.verbose.Basket;
import com.zendelix.sdk.objects.ooi.verbose.Challenge;
import com.zendelix.sdk.objects.ooi.verbose.Comment;
import com.zendelix.sdk.objects.ooi.verbose.Condition;
import com.zendelix.sdk.objects.ooi.verbose.CustomPage;
import com.zendelix.sdk.objects.ooi.verbose.Document;
import com.zendelix.sdk.objects.ooi.verbose.Event;
import com.zendelix.sdk.objects.ooi.verbose.Facility;
import com.zendelix.sdk.objects.ooi.verbose.Gastronomy;
import com.zendelix.sdk.objects.ooi.verbose.Guide;
import com.zendelix.sdk.objects.ooi.verbose.Hut;
import com.zendelix.sdk.objects.ooi.verbose.Image;
import com.zendelix.sdk.objects.ooi.verbose.KnowledgePage;
import com.zendelix.sdk.objects.ooi.verbose.LandingPage;
import com.zendelix.sdk.objects.ooi.verbose.Literature;
import com.zendelix.sdk.objects.ooi.verbose.Lodging;
import com.zendelix.sdk.objects.ooi.verbose.Offer;
import com.zendelix.sdk.objects.ooi.verbose.OoiDetailed;
import com.zendelix.sdk.objects.ooi.verbose.OoiDetailedAction;
import com.zendelix.sdk.objects.ooi.verbose.Organization;
import com.zendelix.sdk.objects.ooi.verbose.Poi;
import com.zendelix.sdk.objects.ooi.verbose.Region;
import com.zendelix.sdk.objects.ooi.verbose.SkiResort;
import com.zendelix.sdk.objects.ooi.verbose.Story;
import com.zendelix.sdk.objects.ooi.verbose.Task;
import com.zendelix.sdk.objects.ooi.verbose.Tour;
import com.zendelix.sdk.objects.ooi.verbose.Track;
import com.zendelix.sdk.objects.ooi.verbose.User;
import com.zendelix.sdk.objects.ooi.verbose.Webcam;

import java.util.LinkedList;
import java.util.Queue;

class DownloadTaskCollector implements OoiDetailedAction {

    private final OAX oax;
    private final OfflineMapsRepository offlineMaps;

    /**
     * Filled by the handle methods and handed out directly by getTasks; callers consume it by
     * polling.
     */
    private Queue<DownloadTask> tasks;

    /**
     * Also present in tasks. If several images carry IS_PRIMARY, the last one visited wins; it
     * stays null when none does.
     */
    private DownloadTask primaryTask;

    /**
     * tasks and primaryTask accumulate across visits, so applying the same collector twice adds to
     * the same queue.
     */
    public DownloadTaskCollector(OAX oax, OfflineMapsRepository offlineMaps) {
        this.oax = oax;
        this.offlineMaps = offlineMaps;
        this.tasks = new LinkedList<>();
    }

    /**
     * Returns the live queue, not a copy, so polling it empties the collector's queue too.
     */
    public Queue<DownloadTask> getTasks() {
        return tasks;
    }

    public DownloadTask getPrimaryTask() {
        return primaryTask;
    }

    /**
     * All images of an OOI share one size limit, the larger screen side: a 1080 x 2400 display
     * gives 2400. The display metrics are read only when there is at least one image.
     */
    private void collectImages(OoiDetailed ooiDetailed) {
        if (!ooiDetailed.getImages().isEmpty()) {
            DisplayMetrics displayMetrics = oax.getContext().getResources().getDisplayMetrics();
            int maxDimension = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            for (Image image : ooiDetailed.getImages()) {
                ImageDownloadTask task = new ImageDownloadTask(oax, offlineMaps, ooiDetailed.getId(), image, maxDimension);
                tasks.add(task);

                // A primary image is queued like any other; this only records which task
                // RelatedOoiDownloader runs alone in non-sequential mode.
                if (image.hasRelation(ImageSnippet.Relation.IS_PRIMARY)) {
                    primaryTask = task;
                }
            }
        }
    }

    /**
     * Adds no tasks.
     */
    @Override
    public void handle(Challenge challenge) {

    }

    @Override
    public void handle(Tour tour) {
        collectImages(tour);
    }

    @Override
    public void handle(Track track) {
        collectImages(track);
    }

    @Override
    public void handle(Poi poi) {
        collectImages(poi);
    }

    @Override
    public void handle(Task task) {

    }

    @Override
    public void handle(Webcam webcam) {
        collectImages(webcam);
    }

    @Override
    public void handle(Gastronomy gastronomy) {
        collectImages(gastronomy);
    }

    @Override
    public void handle(Region region) {
        collectImages(region);
    }

    @Override
    public void handle(AvalancheReport avalancheReport) {
        collectImages(avalancheReport);
    }

    @Override
    public void handle(AccessibilityReport accessibilityReport) {
        collectImages(accessibilityReport);
    }

    @Override
    public void handle(Comment comment) {
        collectImages(comment);
    }

    @Override
    public void handle(Condition condition) {
        collectImages(condition);
    }

    @Override
    public void handle(Event event) {
        collectImages(event);
    }

    @Override
    public void handle(Lodging lodging) {
        collectImages(lodging);
    }

    @Override
    public void handle(Offer offer) {
        collectImages(offer);
    }

    @Override
    public void handle(Story story) {
        collectImages(story);
    }

    @Override
    public void handle(SkiResort skiResort) {
        collectImages(skiResort);
    }

    @Override
    public void handle(Literature literature) {
        collectImages(literature);
    }

    @Override
    public void handle(Basket basket) {
        collectImages(basket);
    }

    @Override
    public void handle(Hut hut) {
        collectImages(hut);
    }

    @Override
    public void handle(User user) {
        collectImages(user);
    }

    @Override
    public void handle(Guide guide) {
        collectImages(guide);
    }

    @Override
    public void handle(CustomPage customPage) {
        collectImages(customPage);
    }

    @Override
    public void handle(LandingPage landingPage) {
        collectImages(landingPage);
    }

    @Override
    public void handle(KnowledgePage knowledgePage) {
        collectImages(knowledgePage);
    }

    /**
     * Adds no tasks for an Image OOI.
     */
    @Override
    public void handle(Image image) {
    }

    /**
     * Besides images, queues one task per document with a non-empty URL; documents without a URL
     * are skipped. Document tasks are never primary, so non-sequential downloading does not fetch
     * them.
     */
    @Override
    public void handle(Facility facility) {
        collectImages(facility);

        if (!facility.getDocuments().isEmpty()) {
            for (Document document : facility.getDocuments()) {
                if (document.getUrl() != null && !document.getUrl().isEmpty()) {
                    DocumentDownloadTask task = new DocumentDownloadTask(oax, offlineMaps, facility.getId(), document);
                    tasks.add(task);
                }
            }
        }
    }

    @Override
    public void handle(Organization organization) {
        collectImages(organization);
    }

    /**
     * Adds no tasks for a Document OOI.
     */
    @Override
    public void handle(Document document) {
    }
}
