package gira.android.util.urlimageviewhelper;

import android.content.Context;

import java.io.InputStream;

/**
 * Implementations are picked per URL through canDownloadUrl. allowCache decides whether their
 * results are written to the disk cache.
 */
public interface UrlDownloader {

    /**
     * A failed download is reported through this same method with a null stream, not through an
     * exception.
     */
    interface UrlDownloaderCallback {
        /**
         * Report the result from the asynchronous download
         *
         * @param downloader
         *            The downloader that initiated the download
         * @param in
         *            The inputStream, or null on error
         * @param contentType
         *            The HTTP Content-Type
         */
        void onDownloadComplete(UrlDownloader downloader, InputStream in, String contentType);
    }

    /**
     * Download the stream from the requested URL
     *
     * ! Callback might originate from the calling thread or a worker thread. It's up to the caller to figure it out !
     * ! onDownloadComplete() must be called at least once, matching every call to download() !
     *
     * @param c
     *            Context associated with this download request
     * @param url
     *            The URL to be downloaded
     * @param callback
     *            The callback to be called upon completion of the download
     */
    void download(Context c, String requestPath, String url, UrlDownloaderCallback callback, final Runnable resolutionCallback);

    /**
     * Indicates whether UrlImageViewHelper should cache the results of this download to the disk cache.
     *
     */
    boolean allowCache();

    /**
     * Indicates whether UrlImageViewHelper should handle this url and download its contents. If another Downloader has
     * already handled the URL or this Url matches some other criteria (such as uses https), this method should return
     * false.
     *
     * @param url
     *            The url that was passed to download()
     * @return whether this downloader handles the url
     */
    boolean canDownloadUrl(String url);
}
