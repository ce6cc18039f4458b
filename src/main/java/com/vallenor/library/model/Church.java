/*
 * Mutable model of one church under a fixed id, holding its areas, custom labels, campus members
 * and the settings of its feed. The collections use copy-on-write lists or a synchronized map, and
 * the lists from the follow-up decoders are volatile references replaced whole; the plain fields
 * have neither guard. Areas keep feed order: addArea replaces by id and inserts or appends, and
 * the lookups scan that order and return the first hit. The image helpers hand work to Glide,
 * posting the memory work to the main thread.
 */
package com.vallenor.library.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A church as its info feed describes it, with its areas and what the follow-up feeds add.
 * ChurchDecoder fills it in place; the follow-up decoders may do so from other threads.
 */
public class Church {

  /**
   * How much of the church is loaded, in increasing order.
   */
  public enum LOAD_LEVEL {
    /**
     * The church starts at NOT_LOADED until setLoaded changes it.
     */
    NOT_LOADED,
    FULL_LOADED
  }

  /**
   * Keys of customLabels; the EnumMap behind it orders entries by these constants.
   */
  public enum CUSTOM_LABEL {
    wallLikeButtonText,
    wallLikeCountText
  }

  /**
   * One campus of a multi-campus church.
   */
  public static class MultiCampusMember {
    /**
     * Both the id and the name are fixed when the member is made.
     */
    private final String churchId;
    private final String name;
    /**
     * Starts false and changes only through its setter.
     */
    private boolean enabledNotifications;

    public MultiCampusMember(String churchId, String name) {
      this.churchId = churchId;
      this.name = name;
    }

    public String getChurchId() {
      return churchId;
    }

    public void setEnabledNotifications(boolean enabledNotifications) {
      this.enabledNotifications = enabledNotifications;
    }
  }

  /**
   * Fixed for the life of the object; getAreaById and the decoders rely on it staying the same.
   */
  @NonNull private final String id;
  /**
   * Volatile so a level set on a decoder thread is seen by readers on other threads.
   */
  private volatile LOAD_LEVEL loadLevel = LOAD_LEVEL.NOT_LOADED;
  /**
   * CopyOnWriteArrayList lets callers of getAreas iterate while another thread adds or removes
   * areas; each iteration sees the list as it was when it began.
   */
  private final List<AbstractArea> areas = new CopyOnWriteArrayList<>();
  /**
   * Every single call is synchronized; iterating over the map still needs the caller to hold its
   * lock.
   */
  private final Map<CUSTOM_LABEL, String> customLabels =
      Collections.synchronizedMap(new EnumMap<>(CUSTOM_LABEL.class));
  /**
   * Copy-on-write for the same reason as areas; reset leaves it as it is.
   */
  private final List<MultiCampusMember> members = new CopyOnWriteArrayList<>();

  // Filled by the follow-up decoders
  private volatile List<String> appUrlSchemes = Collections.emptyList();
  /**
   * Starts as an empty, unmodifiable list and is replaced whole by its setter, never changed in
   * place here.
   */
  private volatile List<RecentEntry> slideOutMenuItems = Collections.emptyList();
  private volatile List<RecentEntry> notificationGroups = Collections.emptyList();
  private volatile List<LiveStream> liveStreams = Collections.emptyList();
  private volatile List<RecentEntry> appFeeds = Collections.emptyList();

  /**
   * Plain fields written by the decoders without locks; a reader on another thread may see an
   * older value.
   */
  private String organizationId;
  private String locationId;
  private Date updated;
  private Date lastPhotosUpdate;
  private String name;
  private String website;
  private String appDownloadLink;
  private String denomination;
  /**
   * Only twitterUser and facebookUser are turned into links here, by getTwitterURL and
   * getFacebookURL.
   */
  private String youTubeUser;
  private String facebookUser;
  private String twitterUser;
  /**
   * These five URLs are the ones preloadImages loads when they are not blank.
   */
  private String logoURL;
  private String bannerURL;
  private String abouUsURL;
  private String contactUsURL;
  private String navLogoURL;
  private String flurryAPIKey;
  private String description;
  private String address1;
  private String address2;
  private String postalCode;
  private String city;
  private String state;
  private String country;
  private String phone;
  private String email;
  private String appSupportEmail;
  private String appWebsiteUrl;
  private String latitude;
  private String longitude;
  private boolean noPhysicalAddress;
  /**
   * Colours are kept as int values as the decoders set them; 0 until set.
   */
  private int themeColor;
  private int navBarColor;
  private int tabBarBackgroundColor;
  private int tabBarActiveIconColor;
  private int tabBarIconColor;
  private boolean disableSlideoutMenu;
  private boolean useExternalBrowser;
  private boolean displayServices;
  private boolean recentActShowPopupOptions;
  private boolean disableGive;
  private String aboutAppDescription;
  private boolean showOnboardingMessage;
  private boolean showFloatingGiveButton;
  private String floatingGiveButtonIcon;
  private String textToGiveLabel;
  private String floatingButtonGiveLabel;
  private String textToGiveNumber;
  private String floatingButtonGiveURL;
  private String givingTabURL;
  private String givingAreaId;
  private boolean moderateNewPrayerWallPosts;
  private String liveStreamsUrl;
  private Date notificationGroupsLastUpdate;
  private Date notificationGroupsLastDialog;
  private String membersMenuTitle;
  private String masterCampusId;
  private boolean initializedMulticampus;
  private boolean enabledNotifications;

  /**
   * Only the id is set; every other field keeps its default until the decoders fill it.
   */
  public Church(@NonNull String id) {
    this.id = id;
  }

  @NonNull
  public String getId() {
    return id;
  }

  /**
   * Drops what a new info document replaces as a whole: the areas and the custom labels.
   */
  public void reset() {
    // Only areas and labels go; members, the follow-up lists and the plain fields stay, and a new
    // decode overwrites them one by one.
    areas.clear();
    customLabels.clear();
  }

  public LOAD_LEVEL getLoadLevel() {
    return loadLevel;
  }

  /**
   * Any level may be set, in any order; nothing here checks that it only rises.
   */
  public void setLoaded(LOAD_LEVEL loadLevel) {
    this.loadLevel = loadLevel;
  }

  /**
   * The live list, not a copy, so changes made through it show in the church.
   */
  public List<AbstractArea> getAreas() {
    return areas;
  }

  /**
   * Inserts the area at the index, or appends it for -1; an area with the same id is replaced.
   */
  public void addArea(AbstractArea area, int index) {
    // The old area with the same id is removed first, so the index counts positions after it has
    // gone. Example: areas A, B, C with B added again at index 2 first become A, C, then A, C, B.
    AbstractArea old = getAreaById(area.getId());
    if (old != null) areas.remove(old);
    // -1, any other negative index or any index past the end appends.
    if (index < 0 || index > areas.size()) {
      areas.add(area);
    } else {
      areas.add(index, area);
    }
  }

  @Nullable
  public AbstractArea getAreaById(@Nullable String areaId) {
    for (AbstractArea a : areas) {
      // A null areaId matches nothing.
      if (a.getId().equals(areaId)) return a;
    }
    return null;
  }

  @Nullable
  public AbstractArea getAreaByType(String type) {
    for (AbstractArea a : areas) {
      // Returns the first area of the type in feed order, even if later ones share it.
      if (a.getType().equals(type)) return a;
    }
    return null;
  }

  /**
   * The first area of the menu, in the feed's order, that shows a screen of its own.
   */
  @Nullable
  public String getHomeAreaId() {
    for (AbstractArea a : areas) {
      // An area counts only when it is in the more menu and createFragment returns a fragment;
      // null when none qualifies.
      if (a.isShowInMoreMenu() && a.createFragment() != null) return a.getId();
    }
    return null;
  }

  public void addCustomLabel(CUSTOM_LABEL label, String text) {
    // A second text for the same label replaces the first.
    customLabels.put(label, text);
  }

  @Nullable
  public String getCustomLabel(CUSTOM_LABEL label) {
    // Null when the feed gave no text for the label.
    return customLabels.get(label);
  }

  public List<MultiCampusMember> getMembers() {
    // The live list, like getAreas.
    return members;
  }

  /**
   * Drops the church's images from Glide's caches.
   */
  public void invalidateImages() {
    final Context context = LibApplication.getInstance();
    // The memory clear is posted to the main thread, while the disk cache is cleared at once on
    // the calling thread.
    new Handler(Looper.getMainLooper()).post(() -> Glide.get(context).clearMemory());
    Glide.get(context).clearDiskCache();
  }

  /**
   * Loads the church's images into Glide's caches ahead of their first use.
   */
  public void preloadImages() {
    final Context context = LibApplication.getInstance();
    final List<String> urls = new ArrayList<>();
    // Null and blank URLs are skipped; the list is built on the calling thread and only the loads
    // run on the main thread.
    for (String u : new String[] {logoURL, bannerURL, abouUsURL, contactUsURL, navLogoURL}) {
      if (StringUtils.isNotBlank(u)) urls.add(u);
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      for (String u : urls) {
        Glide.with(context).load(u).preload();
      }
    });
  }

  @Nullable
  public String getTwitterURL() {
    return StringUtils.isBlank(twitterUser) ? null : "https://twitter.com/" + twitterUser;
  }

  @Nullable
  public String getFacebookURL() {
    return StringUtils.isBlank(facebookUser) ? null : "https://www.facebook.com/" + facebookUser;
  }

  public List<String> getAppUrlSchemes() {
    return appUrlSchemes;
  }

  /**
   * Stores the list given, not a copy, so later changes to that list show here.
   */
  public void setAppUrlSchemes(List<String> appUrlSchemes) {
    this.appUrlSchemes = appUrlSchemes;
  }

  public List<RecentEntry> getSlideOutMenuItems() {
    return slideOutMenuItems;
  }

  /**
   * Stores the given list by reference, like setAppUrlSchemes.
   */
  public void setSlideOutMenuItems(List<RecentEntry> slideOutMenuItems) {
    this.slideOutMenuItems = slideOutMenuItems;
  }

  public List<RecentEntry> getNotificationGroups() {
    return notificationGroups;
  }

  /**
   * Stores the given list by reference; the two notification group dates are set apart from it.
   */
  public void setNotificationGroups(List<RecentEntry> notificationGroups) {
    this.notificationGroups = notificationGroups;
  }

  public List<LiveStream> getLiveStreams() {
    return liveStreams;
  }

  /**
   * Stores the given list by reference; liveStreamsUrl is a separate field set by its own setter.
   */
  public void setLiveStreams(List<LiveStream> liveStreams) {
    this.liveStreams = liveStreams;
  }

  public List<RecentEntry> getAppFeeds() {
    return appFeeds;
  }

  /**
   * Stores the given list by reference, like the other follow-up lists.
   */
  public void setAppFeeds(List<RecentEntry> appFeeds) {
    this.appFeeds = appFeeds;
  }

  public String getOrganizationId() {
    return organizationId;
  }

  public void setOrganizationId(String organizationId) {
    this.organizationId = organizationId;
  }

  public void setLocationId(String locationId) {
    this.locationId = locationId;
  }

  public Date getUpdated() {
    return updated;
  }

  /**
   * Date is mutable and stored by reference, so changing the passed object changes this value.
   */
  public void setUpdated(Date updated) {
    this.updated = updated;
  }

  public Date getLastPhotosUpdate() {
    return lastPhotosUpdate;
  }

  /**
   * Stored by reference, like updated.
   */
  public void setLastPhotosUpdate(Date lastPhotosUpdate) {
    this.lastPhotosUpdate = lastPhotosUpdate;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getWebsite() {
    return website;
  }

  public void setWebsite(String website) {
    this.website = website;
  }

  public void setAppDownloadLink(String appDownloadLink) {
    this.appDownloadLink = appDownloadLink;
  }

  public void setDenomination(String denomination) {
    this.denomination = denomination;
  }

  public void setYouTubeUser(String youTubeUser) {
    this.youTubeUser = youTubeUser;
  }

  public void setFacebookUser(String facebookUser) {
    this.facebookUser = facebookUser;
  }

  public void setTwitterUser(String twitterUser) {
    this.twitterUser = twitterUser;
  }

  public String getLogoURL() {
    return logoURL;
  }

  /**
   * logoURL is the first of the URLs preloadImages loads.
   */
  public void setLogoURL(String logoURL) {
    this.logoURL = logoURL;
  }

  public void setBannerURL(String bannerURL) {
    this.bannerURL = bannerURL;
  }

  /**
   * The name is kept as it stands; this URL is one that preloadImages loads.
   */
  public void setAbouUsURL(String abouUsURL) {
    this.abouUsURL = abouUsURL;
  }

  public void setContactUsURL(String contactUsURL) {
    this.contactUsURL = contactUsURL;
  }

  public void setNavLogoURL(String navLogoURL) {
    this.navLogoURL = navLogoURL;
  }

  public String getFlurryAPIKey() {
    return flurryAPIKey;
  }

  /**
   * A plain field with no default: null until set.
   */
  public void setFlurryAPIKey(String flurryAPIKey) {
    this.flurryAPIKey = flurryAPIKey;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setAddress1(String address1) {
    this.address1 = address1;
  }

  public void setAddress2(String address2) {
    this.address2 = address2;
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setAppSupportEmail(String appSupportEmail) {
    this.appSupportEmail = appSupportEmail;
  }

  public void setAppWebsiteUrl(String appWebsiteUrl) {
    this.appWebsiteUrl = appWebsiteUrl;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public void setNoPhysicalAddress(boolean noPhysicalAddress) {
    this.noPhysicalAddress = noPhysicalAddress;
  }

  /**
   * The int as the decoder gave it; 0 until set.
   */
  public int getThemeColor() {
    return themeColor;
  }

  public void setThemeColor(int themeColor) {
    this.themeColor = themeColor;
  }

  public void setNavBarColor(int navBarColor) {
    this.navBarColor = navBarColor;
  }

  public int getTabBarBackgroundColor() {
    return tabBarBackgroundColor;
  }

  public void setTabBarBackgroundColor(int tabBarBackgroundColor) {
    this.tabBarBackgroundColor = tabBarBackgroundColor;
  }

  public int getTabBarActiveIconColor() {
    return tabBarActiveIconColor;
  }

  public void setTabBarActiveIconColor(int tabBarActiveIconColor) {
    this.tabBarActiveIconColor = tabBarActiveIconColor;
  }

  public int getTabBarIconColor() {
    return tabBarIconColor;
  }

  public void setTabBarIconColor(int tabBarIconColor) {
    this.tabBarIconColor = tabBarIconColor;
  }

  public void setDisableSlideoutMenu(boolean disableSlideoutMenu) {
    this.disableSlideoutMenu = disableSlideoutMenu;
  }

  /**
   * False until the decoder sets it.
   */
  public boolean isUseExternalBrowser() {
    return useExternalBrowser;
  }

  public void setUseExternalBrowser(boolean useExternalBrowser) {
    this.useExternalBrowser = useExternalBrowser;
  }

  public void setDisplayServices(boolean displayServices) {
    this.displayServices = displayServices;
  }

  public void setRecentActShowPopupOptions(boolean recentActShowPopupOptions) {
    this.recentActShowPopupOptions = recentActShowPopupOptions;
  }

  public void setDisableGive(boolean disableGive) {
    this.disableGive = disableGive;
  }

  public void setAboutAppDescription(String aboutAppDescription) {
    this.aboutAppDescription = aboutAppDescription;
  }

  public void setShowOnboardingMessage(boolean showOnboardingMessage) {
    this.showOnboardingMessage = showOnboardingMessage;
  }

  public void setShowFloatingGiveButton(boolean showFloatingGiveButton) {
    this.showFloatingGiveButton = showFloatingGiveButton;
  }

  public void setFloatingGiveButtonIcon(String floatingGiveButtonIcon) {
    this.floatingGiveButtonIcon = floatingGiveButtonIcon;
  }

  public void setTextToGiveLabel(String textToGiveLabel) {
    this.textToGiveLabel = textToGiveLabel;
  }

  public void setFloatingButtonGiveLabel(String floatingButtonGiveLabel) {
    this.floatingButtonGiveLabel = floatingButtonGiveLabel;
  }

  public void setTextToGiveNumber(String textToGiveNumber) {
    this.textToGiveNumber = textToGiveNumber;
  }

  public void setFloatingButtonGiveURL(String floatingButtonGiveURL) {
    this.floatingButtonGiveURL = floatingButtonGiveURL;
  }

  public void setGivingTabURL(String givingTabURL) {
    this.givingTabURL = givingTabURL;
  }

  public void setGivingAreaId(String givingAreaId) {
    this.givingAreaId = givingAreaId;
  }

  public void setModerateNewPrayerWallPosts(boolean moderateNewPrayerWallPosts) {
    this.moderateNewPrayerWallPosts = moderateNewPrayerWallPosts;
  }

  public String getLiveStreamsUrl() {
    return liveStreamsUrl;
  }

  /**
   * Kept as given; no check is made that it is a valid URL.
   */
  public void setLiveStreamsUrl(String liveStreamsUrl) {
    this.liveStreamsUrl = liveStreamsUrl;
  }

  /**
   * Stored by reference, like the other Date fields.
   */
  public void setNotificationGroupsLastUpdate(Date notificationGroupsLastUpdate) {
    this.notificationGroupsLastUpdate = notificationGroupsLastUpdate;
  }

  /**
   * Stored by reference, apart from notificationGroupsLastUpdate.
   */
  public void setNotificationGroupsLastDialog(Date notificationGroupsLastDialog) {
    this.notificationGroupsLastDialog = notificationGroupsLastDialog;
  }

  public void setMembersMenuTitle(String membersMenuTitle) {
    this.membersMenuTitle = membersMenuTitle;
  }

  /**
   * A plain id string; nothing here checks it against the campus members.
   */
  public void setMasterCampusId(String masterCampusId) {
    this.masterCampusId = masterCampusId;
  }

  /**
   * A plain flag; nothing here reads it.
   */
  public void setInitializedMulticampus(boolean initializedMulticampus) {
    this.initializedMulticampus = initializedMulticampus;
  }

  /**
   * Church-wide flag; each MultiCampusMember has its own, set separately.
   */
  public void setEnabledNotifications(boolean enabledNotifications) {
    this.enabledNotifications = enabledNotifications;
  }
}
