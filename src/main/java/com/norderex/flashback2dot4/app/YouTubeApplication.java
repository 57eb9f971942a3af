/*
 * Builds the app's long-lived services once in onCreate and hands them out through getters, so
 * every screen shares the same instances. One four-thread pool serves the GData client, the image
 * loader and the +1 handler. One RemoteServer backs both the remote session and the screen pairing
 * client. One PlayerClient answers as the ads, stats and subtitles client. The class also watches
 * the shared preferences, so a new GData base address reaches GDataRequests while the app runs.
 */
package com.norderex.flashback2dot4.app;

import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;

import com.norderex.flashback2dot4.app.froyo.phone.search.SearchSuggestionsProvider;
import com.norderex.flashback2dot4.app.prefetch.DownloadPrefetchStore;
import com.norderex.flashback2dot4.app.prefetch.PrefetchListener;
import com.norderex.flashback2dot4.app.prefetch.PrefetchRequestHandler;
import com.norderex.flashback2dot4.app.prefetch.PrefetchStore;
import com.google.android.ytremote.RemoteServer;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.BaseApplication;
import com.norderex.flashback2dot4.core.cache.ResponseCache;
import com.norderex.flashback2dot4.core.client.AdsClient;
import com.norderex.flashback2dot4.core.client.StatsClient;
import com.norderex.flashback2dot4.core.client.ChannelArtistRepository;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.client.SubtitlesClient;
import com.norderex.flashback2dot4.core.client.PlayerClient;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.data.ImageLoader;
import com.norderex.flashback2dot4.core.di.AdsClientProvider;
import com.norderex.flashback2dot4.core.di.StatsClientProvider;
import com.norderex.flashback2dot4.core.di.GDataClientProvider;
import com.norderex.flashback2dot4.core.di.SubtitlesClientProvider;
import com.norderex.flashback2dot4.core.utils.SafeSearch;
import com.norderex.flashback2dot4.plus1.PlusOneAuthHandler;
import com.norderex.flashback2dot4.plus1.PlusOneClientProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates the app's services once, at start, and hands them to the screens.
 */
public class YouTubeApplication extends BaseApplication implements GDataClientProvider,
        AdsClientProvider, StatsClientProvider, SubtitlesClientProvider,
        SharedPreferences.OnSharedPreferenceChangeListener {
    private AppPreferences appPreferences;
    private AppConfig appConfig;
    private AppSettings appSettings;
    private GDataClient gdataClient;
    private ImageLoader imageLoader;
    private ArtistRepository artistRepository;
    private DialogFactory dialogFactory;
    private SafeSearch safeSearch;
    private PlayerClient playerClient;
    private ListenerRegistry listenerRegistry;
    private ScreensClient screensClient;
    private PlusOneClientProvider plusOneClientProvider;
    private DownloadPrefetchStore prefetchStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // The base address is set before any client exists, so when a different address is saved,
        // no request is built against the default one.
        appPreferences = new AppPreferences(getPreferences());
        GDataRequests.setBaseUri(appPreferences.getGDataBaseUri());
        // SharedPreferences holds its listeners weakly; registering the application object itself
        // keeps the registration alive for the whole process.
        getPreferences().registerOnSharedPreferenceChangeListener(this);
        appConfig = new AppConfig(appPreferences);
        appSettings = new AppSettings();
        // Shared by the GData client, the image loader and the +1 handler, so at most four of
        // their tasks run at once.
        ExecutorService executor = Executors.newFixedThreadPool(4);
        // The developer key and user authorizer passed here are the same ones the +1 handler
        // receives.
        gdataClient = new GDataClient(executor, getDeveloperKey(), getUserAuthorizer(),
                new ResponseCache(100));
        prefetchStore = new DownloadPrefetchStore(this);
        final PrefetchRequestHandler prefetchHandler = new PrefetchRequestHandler(prefetchStore);
        // Stream requests reach the store once it is ready, so they never wait for it.
        prefetchStore.addListener(new PrefetchListener() {
            @Override
            public void onReady() {
                gdataClient.setPrefetchRequester(prefetchHandler);
            }

            @Override
            public void onChanged() {}
        });
        // Started only after the listener is attached, so an onReady that fires during start is
        // not missed.
        prefetchStore.start();
        imageLoader = new ImageLoader(executor);
        artistRepository = new ChannelArtistRepository(gdataClient);
        dialogFactory = new DialogFactory(getUserAuthorizer(), gdataClient, getAnalytics());
        safeSearch = new SafeSearch(getPreferences());
        playerClient = new PlayerClient(gdataClient);
        // One server instance is shared by the remote session and the pairing client.
        RemoteServer remoteServer = new RemoteServer();
        listenerRegistry = new ListenerRegistry(remoteServer);
        screensClient = new ScreensClient(remoteServer);
        // Handler.post on the main looper is passed as the way to run work on the UI thread,
        // alongside the shared pool for background work.
        plusOneClientProvider = new PlusOneAuthHandler(getPackageName(), getPackageManager(),
                getDeveloperKey(), getExtraQuery(), AccountManager.get(this), getUserAuthorizer(),
                new Handler(getMainLooper())::post, executor);
    }

    /** A new GData address applies to the requests made from then on. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Other keys are ignored. The address is re-read through AppPreferences, so a removed
        // setting falls back to the API's default.
        if (AppPreferences.GDATA_BASE_URI.equals(key)) {
            GDataRequests.setBaseUri(appPreferences.getGDataBaseUri());
        }
    }

    @Override
    public GDataClient getGDataClient() {
        return gdataClient;
    }

    @Override
    public AdsClient getAdsClient() {
        // PlayerClient fills all three client roles; the ads, stats and subtitles getters return
        // the same object.
        return playerClient;
    }

    @Override
    public StatsClient getStatsClient() {
        return playerClient;
    }

    @Override
    public SubtitlesClient getSubtitlesClient() {
        return playerClient;
    }

    public PrefetchStore getPrefetchStore() {
        return prefetchStore;
    }

    public PlusOneClientProvider getPlusOneClientProvider() {
        return plusOneClientProvider;
    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public ScreensClient getScreensClient() {
        return screensClient;
    }

    /**
     * The image loader is handed out both as an ImageClient and as itself.
     */
    public ImageClient getImageClient() {
        return imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ArtistRepository getArtistRepository() {
        return artistRepository;
    }

    public DialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public SafeSearch getSafeSearch() {
        return safeSearch;
    }

    /** The action the settings screen asks to confirm: forgetting the recent searches. */
    public void performConfirmedAction() {
        new SearchRecentSuggestions(this, SearchSuggestionsProvider.AUTHORITY,
                SearchSuggestionsProvider.MODE).clearHistory();
    }

    /**
     * Read from resources on each call.
     */
    public String getDeveloperKey() {
        return getString(R.string.developer_key);
    }

    /** The app's client id: stream addresses carry it and +1 requests name it. */
    public String getExtraQuery() {
        return getPackageName();
    }
}
