package com.vallenor.library;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.model.Church;
import com.vallenor.library.repository.IOUtils;
import com.vallenor.library.repository.church.ChurchDecoder;
import com.vallenor.library.util.MultiCampusUtils;
import com.vallenor.library.util.SettingsUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the church configured in config.xml, loaded from its feeds and handed to the
 * activities.
 */
public class LibApplication extends Application {

  /**
   * Set in onCreate, so it is null before the application is created.
   */
  private static LibApplication instance;

  /**
   * The settings of config.xml: which church, and where its feeds and the user hub are.
   */
  public static class Config {
    private final String churchId;
    private final String feedsBaseUrl;
    private final String hubBaseUrl;

    Config(Context context) {
      churchId = context.getString(R.string.config_church_id);
      feedsBaseUrl = context.getString(R.string.config_feeds_base_url);
      hubBaseUrl = context.getString(R.string.config_hub_base_url);
    }

    public String getChurchId() {
      return churchId;
    }

    public String getFeedsBaseUrl() {
      return feedsBaseUrl;
    }

    public String getHubBaseUrl() {
      return hubBaseUrl;
    }

    public String getChurchInfoUrl(String churchId) {
      // The church id is appended directly, so feedsBaseUrl has to end with a slash: base "B/" and
      // id "c1" give "B/c1/info.xml".
      return feedsBaseUrl + churchId + "/info.xml";
    }
  }

  /**
   * Shared by loadChurch and the follow-up feeds that ChurchDecoder is given.
   */
  private final ExecutorService executor = Executors.newFixedThreadPool(4);
  private final MutableLiveData<Church> churchData = new MutableLiveData<>();
  private Config config;
  private SettingsUtils settingsUtils;
  private MultiCampusUtils multiCampusUtils;
  private ChurchAreaBuilder churchAreaBuilder;
  private IOUtils ioUtils;
  /**
   * One Church object for the application's life; each load fills this same object.
   */
  private Church church;
  private boolean loading;
  /**
   * Written on the executor and read on the main thread.
   */
  private volatile boolean offline;

  public static LibApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    config = new Config(this);
    settingsUtils = new SettingsUtils(this);
    multiCampusUtils = new MultiCampusUtils(this);
    churchAreaBuilder = new ChurchAreaBuilder();
    ioUtils = new IOUtils(this);
    church = new Church(config.getChurchId());
  }

  public Config getConfig() {
    return config;
  }

  public SettingsUtils getSettingsUtils() {
    return settingsUtils;
  }

  public MultiCampusUtils getMultiCampusUtils() {
    return multiCampusUtils;
  }

  public ChurchAreaBuilder getChurchAreaBuilder() {
    return churchAreaBuilder;
  }

  public IOUtils getIOUtils() {
    return ioUtils;
  }

  public ExecutorService getExecutor() {
    return executor;
  }

  public Church getChurch() {
    return church;
  }

  /**
   * The church after each load, loaded or not.
   */
  public LiveData<Church> getChurchData() {
    return churchData;
  }

  /**
   * True when the last load read the info feed from the copy kept on the device.
   */
  public boolean isOffline() {
    return offline;
  }

  /**
   * Loads the church in full on the executor, unless a load runs already; the follow-up feeds
   * fill it after that.
   */
  public synchronized void loadChurch() {
    // Checked and set under the lock, so calls made at the same time start one load.
    if (loading) return;
    loading = true;
    // Until this load ends, the church shown is not taken for the kept copy.
    offline = false;
    executor.submit(() -> {
      try {
        new ChurchDecoder(ioUtils, executor, church, IOUtils.SOURCE.LATEST_CONTENT,
            Church.LOAD_LEVEL.FULL_LOADED).call();
      } finally {
        offline = ioUtils.wasReadFromCache(config.getChurchInfoUrl(church.getId()));
        synchronized (this) {
          // Cleared under the same lock that loadChurch checks.
          loading = false;
        }
        // postValue because this runs off the main thread. Observers get the same object every
        // time.
        churchData.postValue(church);
      }
    });
  }
}
