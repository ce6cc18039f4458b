/*
 * Fetches one church's info document as XML and copies its contents onto a given Church object,
 * running as a Callable on an executor. call() resolves the info URL, hands it to decodeChurch,
 * and refreshes images when the photos timestamp has moved forward. decodeChurch compares the
 * document's id and updated date with the church's current state, resets the church, then walks
 * the root's direct child elements to fill fields, services and areas, reusing existing area
 * objects that match by id and type. For a full load it then submits follow-up decoders to the
 * same executor. A NoNewContentException passes through both methods to the caller; other parse
 * failures are printed and swallowed.
 */
package com.vallenor.library.repository.church;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchAreaBuilder;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Service;
import com.vallenor.library.repository.IOUtils;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.XMLUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance is bound to one church, source and load level, so it is meant for a single call().
 */
public class ChurchDecoder implements Callable<Church> {
    /**
     * A constant false, so every Log.d guarded by it is skipped.
     */
    private static final boolean DEBUG = false;
    @NonNull private final String TAG = ChurchDecoder.class.getSimpleName();
    /**
     * The application singleton and its area builder are read when the decoder is constructed, not
     * at call time.
     */
    @NonNull private final LibApplication mContext = LibApplication.getInstance();
    @NonNull private final ChurchAreaBuilder areaBuilder = mContext.getChurchAreaBuilder();

    /**
     * Fetches the XML document and resolves image paths for the church.
     */
    @NonNull private final IOUtils loader;

    /**
     * The executor this task runs on; it is also passed to each follow-up decoder this one
     * submits.
     */
    @NonNull private final ExecutorService xs;
    @NonNull private final Church church;
    /**
     * With NEW_CONTENT_ONLY, an unchanged document makes decodeChurch throw NoNewContentException
     * instead of returning quietly.
     */
    @NonNull private final IOUtils.SOURCE source;
    /**
     * Sets the load level stored on the church after a successful decode, and whether follow-up
     * decoders are submitted.
     */
    @NonNull private final Church.LOAD_LEVEL requiredLoadLevel;

    public ChurchDecoder(@NonNull IOUtils loader,
                         @NonNull ExecutorService xs,
                         @NonNull Church church,
                         @NonNull IOUtils.SOURCE source,
                         @NonNull Church.LOAD_LEVEL requiredLoadLevel) {
        super();
        this.loader = loader;
        this.xs = xs;
        this.church = church;
        this.source = source;
        this.requiredLoadLevel = requiredLoadLevel;
    }

    /**
     * Builds or reuses one area per "a" element and registers it with the church through the area
     * builder. oldAreas is consumed as it goes: each reused entry is removed, so one old area can
     * serve only one element.
     */
    private void addAreaToChurch(@NonNull Church church,
                                 @NonNull Map<String, AbstractArea> oldAreas,
                                 @NonNull NodeList areaList) {
        if (DEBUG) Log.d(TAG, "New areas: " + areaList.getLength());
        for (int i = 0; i < areaList.getLength(); i++) {
            Element e = (Element) areaList.item(i);
            String android = e.getAttribute("android");
            // An element is used when its android attribute is blank or exactly "true"; any other
            // value, such as "false", skips it.
            if ((StringUtils.isBlank(android)) || "true".equals(android)) {
                String type = e.getAttribute("type");
                String id = e.getAttribute("id");

                if (DEBUG) Log.d(TAG, id + " - " + type);
                AbstractArea oa = oldAreas.get(id);

                // An old area with the same type is taken out of the map and dropped if no longer valid;
                // one of another type is not reused
                if (oa != null && oa.getType().equals(type)) {
                    oldAreas.remove(oa.getId());
                    if (!areaBuilder.isValidArea(church, oa)) {
                        oa = null;
                    }
                } else {
                    oa = null;
                }

                // The builder may return null, for example for a type it does not handle, and then
                // the element adds no area.
                AbstractArea a = (oa == null) ? areaBuilder.buildArea(church, type, id, e) : oa;

                if (a != null) {
                    // Reused and newly built areas alike are refreshed from the current XML
                    // element.
                    a.initFromXML(e);
                    // i counts every "a" element, skipped ones included, so indexes can have gaps:
                    // if the second of three is android="false", the areas get 0 and 2.
                    a.setOriginalIndex(i);
                    areaBuilder.addAreaToChurch(church, a);
                }
            }
        }
    }

    /**
     * Applies the document at url to church; returns without changes when the document is missing,
     * belongs to another church, or is not newer and no deeper load is needed.
     */
    private void decodeChurch(ExecutorService xs, @NonNull Church church, @NonNull String url) {
        try {
            List<Service> s;
            // When the church has not yet reached the required level, NEW_CONTENT_ONLY is upgraded
            // to LATEST_CONTENT so the deeper load is not refused for lack of newer content.
            // Example: stored level ordinal 0 and required ordinal 1 forces LATEST_CONTENT; equal
            // ordinals keep the source.
            Element root = loader.getXMLContent(url, requiredLoadLevel.ordinal() > church.getLoadLevel().ordinal() && source == IOUtils.SOURCE.NEW_CONTENT_ONLY ? IOUtils.SOURCE.LATEST_CONTENT : source);
            if (root == null) return;

            String id = XMLUtils.getFromXML(root.getAttribute("id"));

            if (DEBUG) Log.d(TAG, id);
            // A document whose root id differs from the church's id is ignored and the church is
            // left as it was.
            if (!church.getId().equals(id)) return;

            String updatedS = root.getAttribute("updated").trim();
            updatedS = XMLUtils.getFromXML(updatedS);

            final Date updated = ISO8601DateParser.parse(updatedS);

            // Skips the decode when the church is already at the required level and its stored
            // date is not before the document's. Example: equal dates mean not before, so nothing
            // is applied, and with NEW_CONTENT_ONLY the caller gets NoNewContentException.
            if (church.getLoadLevel().ordinal() >= requiredLoadLevel.ordinal() &&
                    church.getUpdated() != null && !church.getUpdated().before(updated)) {
                if (source == IOUtils.SOURCE.NEW_CONTENT_ONLY) throw new IOUtils.NoNewContentException();
                return;
            }

            // The current areas are indexed by id before church.reset() so addAreaToChurch can
            // reuse them.
            Map<String, AbstractArea> oldAreas = new HashMap<>();
            for (AbstractArea a : church.getAreas()) {
                oldAreas.put(a.getId(), a);
            }

            church.reset();
            church.setOrganizationId(XMLUtils.getFromXML(root.getAttribute("organizationId")));
            church.setLocationId(XMLUtils.getFromXML(root.getAttribute("locationId")));
            church.setUpdated(updated);

            NodeList lastPhotosUpdate = root.getElementsByTagName("lastPhotosUpdate");
            // Searches all descendants and needs exactly one match; zero or several matches set
            // the date to null.
            church.setLastPhotosUpdate(lastPhotosUpdate.getLength() == 1 ? ISO8601DateParser.parse(lastPhotosUpdate.item(0).getTextContent().trim()) : null);

            final NodeList children = root.getChildNodes();

            String slideOutMenuUrl = null, notificationGroupsUrl = null, appFeedsUrl = null;

            // Only direct children of the root are dispatched; each known tag sets its own group
            // of fields and unknown tags are ignored.
            for (int i = 0; i < children.getLength(); i++) {
                Node nodeE = children.item(i);
                // Text, comment and other non-element nodes are skipped.
                if (nodeE.getNodeType() != Node.ELEMENT_NODE) continue;
                Element e = (Element) nodeE;

                final String tag = e.getTagName();
                switch (tag) {
                    case "name":
                        church.setName(XMLUtils.getFromXML(e.getTextContent()).trim());
                        break;
                    case "website":
                        // A blank website leaves the value the church has after reset.
                        if (StringUtils.isNotBlank(e.getTextContent())) {
                            church.setWebsite(XMLUtils.getFromXML(e.getTextContent()).trim());
                        }
                        break;
                    case "appDownloadLink":
                        if (StringUtils.isNotBlank(e.getTextContent())) {
                            church.setAppDownloadLink(XMLUtils.getFromXML(e.getTextContent()).trim());
                        }
                        break;
                    case "denomination":
                        church.setDenomination(XMLUtils.getFromXML(e.getTextContent()).trim());
                        break;
                    case "youTubeUserName":
                        church.setYouTubeUser(XMLUtils.getFromXML(e.getTextContent()).trim());
                        break;
                    case "facebookUserName":
                        church.setFacebookUser(XMLUtils.getFromXML(e.getTextContent()).trim());
                        break;
                    case "twitterScreenName":
                        church.setTwitterUser(XMLUtils.getFromXML(e.getTextContent()).trim());
                        break;
                    case "appImages":
                        // img elements are found at any depth; an unknown type is ignored, and a
                        // later img with the same type overwrites the earlier URL.
                        NodeList nl = e.getElementsByTagName("img");
                        for (int j = 0; j < nl.getLength(); j++) {
                            Node imgE = nl.item(j);
                            if (imgE.getNodeType() != Node.ELEMENT_NODE) continue;
                            Element img = (Element) imgE;
                            String type = img.getAttribute("type");
                            String u = img.getAttribute("url");
                            // The url attribute is resolved through the loader together with the
                            // church id before it is stored.
                            String ourl = this.loader.getImageURL(church.getId(), u);
                            switch (type) {
                                case "logo":
                                    church.setLogoURL(ourl);
                                    break;
                                case "banner":
                                    church.setBannerURL(ourl);
                                    break;
                                case "aboutus":
                                    church.setAbouUsURL(ourl);
                                    break;
                                case "contactus":
                                    church.setContactUsURL(ourl);
                                    break;
                                case "navlogo":
                                    church.setNavLogoURL(ourl);
                                    break;
                            }
                        }
                        break;
                    case "timestamps":
                        // Flurry key, URL-safe base64 without padding
                        try {
                            NodeList flurry = e.getElementsByTagName("fl1");
                            if (flurry.getLength() == 1) {
                                String key = flurry.item(0).getTextContent();
                                if (StringUtils.isNotBlank(key)) {
                                    key = key.replace('_', '/').replace('-', '+');
                                    // Restores the padding the decoder expects. A length that
                                    // leaves remainder 2 when divided by 4 gets "==", remainder 3
                                    // gets "=", and remainder 0 needs none. Example: 22 characters
                                    // leaves 2, so "==" brings it to 24.
                                    switch (key.length() % 4) {
                                        case 2:
                                            key += "==";
                                            break;
                                        case 3:
                                            key += "=";
                                            break;
                                        default:
                                    }
                                    // A decode failure is caught below and printed, and parsing
                                    // still goes on into the services block.
                                    byte[] d = Base64.decode(key, Base64.DEFAULT);
                                    church.setFlurryAPIKey(new String(d, StandardCharsets.UTF_8));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // no break: continues with the services parsing
                    case "services":
                        // Both a timestamps and a services element reach this point, and service
                        // elements are collected at any depth beneath either one.
                        s = new ArrayList<>();
                        nl = e.getElementsByTagName("service");
                        for (int j = 0; j < nl.getLength(); j++) {
                            Node serviceE = nl.item(j);
                            if (serviceE.getNodeType() != Node.ELEMENT_NODE) continue;

                            Element service = (Element) serviceE;
                            s.add(new Service(
                                    XMLUtils.getFromXML(service.getAttribute("day")),
                                    XMLUtils.getFromXML(service.getAttribute("start")),
                                    XMLUtils.getFromXML(service.getAttribute("end")),
                                    XMLUtils.getFromXML(service.getAttribute("title"))
                            ));
                        }
                        // An element with no service children adds no services area.
                        if (s.size() > 0) {
                            ServicesArea servicesArea = (ServicesArea) areaBuilder.buildArea(church, "services", "services", null);

                            // name becomes both titles, then a non-blank shortName replaces the
                            // short title only. Example: name "Sunday Services" and shortName
                            // "Services" give title "Services" and long title "Sunday Services".
                            String st = e.getAttribute("name");
                            servicesArea.setTitle(st);
                            servicesArea.setLongTitle(st);
                            servicesArea.setServices(s);

                            st = e.getAttribute("shortName");
                            if (StringUtils.isNotBlank(st)) {
                                servicesArea.setTitle(st);
                            }
                            // fa-clock-o
                            servicesArea.setFAIcon(0xF017);

                            areaBuilder.addAreaToChurch(church, servicesArea);
                        }
                        break;
                    case "description":
                        church.setDescription(XMLUtils.getPreformattedFromXML(e.getTextContent()));
                        break;
                    case "contact":
                        // Only direct child elements of contact are read, and unknown tags among
                        // them are ignored.
                        NodeList children2 = e.getChildNodes();
                        Element child2;
                        for (int j = 0; j < children2.getLength(); j++) {
                            Node childE = children2.item(j);
                            if (childE.getNodeType() != Node.ELEMENT_NODE) continue;
                            child2 = (Element) childE;

                            String tag2 = child2.getTagName();
                            switch (tag2) {
                                case "address1":
                                    church.setAddress1(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                                case "address2":
                                    church.setAddress2(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                                case "postal":
                                    church.setPostalCode(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                                case "city":
                                    church.setCity(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                                case "state":
                                    church.setState(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                                case "country":
                                    church.setCountry(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                                case "phone":
                                    church.setPhone(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                                case "email":
                                    church.setEmail(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                                case "appSupportEmail":
                                    church.setAppSupportEmail(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                                case "appWebsiteUrl":
                                    church.setAppWebsiteUrl(XMLUtils.getFromXML(child2.getTextContent()).trim());
                                    break;
                            }
                        }
                        break;
                    case "latitude":
                        church.setLatitude(XMLUtils.getFromXML(e.getTextContent()).trim());
                        break;
                    case "longitude":
                        church.setLongitude(XMLUtils.getFromXML(e.getTextContent()).trim());
                        break;
                    case "noPhysicalAddress":
                        // Boolean.parseBoolean yields true only for "true", ignoring case; any
                        // other text, empty included, yields false.
                        church.setNoPhysicalAddress(Boolean.parseBoolean(e.getTextContent()));
                        break;
                    case "theme2":
                        // Each color is read from a named attribute of this element, with a
                        // matching color resource passed along.
                        church.setThemeColor(ColorUtil.decodeHexColor(mContext, e, "themeColor", R.color.themeColor));
                        church.setNavBarColor(ColorUtil.decodeHexColor(mContext, e, "navBarColor", R.color.navBarColor));
                        church.setTabBarBackgroundColor(ColorUtil.decodeHexColor(mContext, e, "tabBarBackgroundColor", R.color.tabBarBackgroundColor));
                        church.setTabBarActiveIconColor(ColorUtil.decodeHexColor(mContext, e, "tabBarActiveIconColor", R.color.tabBarActiveIconColor));
                        church.setTabBarIconColor(ColorUtil.decodeHexColor(mContext, e, "tabBarIconColor", R.color.tabBarIconColor));
                        church.setDisableSlideoutMenu(Boolean.parseBoolean(e.getAttribute("disableSlideoutMenu")));
                        break;
                    case "options":
                        if (e.getAttribute("useExtBrowser_Android") != null) {
                            church.setUseExternalBrowser(Boolean.valueOf(e.getAttribute("useExtBrowser_Android")));
                        }
                        church.setDisplayServices(Boolean.parseBoolean(e.getAttribute("displayServices")));
                        church.setRecentActShowPopupOptions(Boolean.parseBoolean(e.getAttribute("recentActShowPopupOptions")));
                        church.setDisableGive(Boolean.parseBoolean(e.getAttribute("disableGive_Android")));
                        church.setAboutAppDescription(e.getAttribute("aboutAppDescription"));

                        // Unlike the other options, showOnboardingMessage is only changed when the
                        // attribute is present; otherwise the church keeps its current value.
                        if (e.hasAttribute("showOnboardingMessage")) {
                            church.setShowOnboardingMessage(Boolean.parseBoolean(e.getAttribute("showOnboardingMessage")));
                        }

                        // Areas are read only when exactly one areas element exists, and its "a"
                        // elements are matched at any depth. Old areas not claimed here are simply
                        // not added again.
                        nl = e.getElementsByTagName("areas");
                        if (nl.getLength() == 1) {
                            Element eAreas = (Element) nl.item(0);
                            nl = eAreas.getElementsByTagName("a");
                            addAreaToChurch(church, oldAreas, nl);
                        }

                        break;
                    case "floatingGiveButton":
                        church.setShowFloatingGiveButton(Boolean.parseBoolean(e.getAttribute("showFloatingButton")));
                        church.setFloatingGiveButtonIcon(e.getAttribute("buttonIcon"));
                        church.setTextToGiveLabel(e.getAttribute("textToGiveLabel"));
                        church.setFloatingButtonGiveLabel(e.getAttribute("floatingButtonGiveLabel"));
                        church.setTextToGiveNumber(e.getAttribute("textToGiveNumber"));
                        church.setFloatingButtonGiveURL(e.getAttribute("floatingButtonGiveURL"));
                        church.setGivingTabURL(e.getAttribute("givingTabURL"));
                        church.setGivingAreaId(e.getAttribute("giveAreaId"));
                        break;
                    case "prayerWallSettings":
                        church.setModerateNewPrayerWallPosts(Boolean.parseBoolean(e.getAttribute("moderateNewPosts")));
                        break;
                    case "churchInfoExtras":
                        // The text must be a JSON object holding feedInfos. Otherwise a
                        // JSONException reaches the outer catch, which ends the decode with the
                        // church partly filled and its load level not updated.
                        JSONObject extras = new JSONObject(e.getTextContent());

                        JSONObject feedInfos = extras.getJSONObject("feedInfos");

                        JSONObject feedInfo = feedInfos.optJSONObject("livestreams");
                        // optInt returns 0 for a missing count, so a feed is used only when it
                        // reports at least one item.
                        if (feedInfo != null && feedInfo.optInt("count") > 0) {
                            church.setLiveStreamsUrl(feedInfo.getString("url"));
                        }

                        feedInfo = feedInfos.optJSONObject("appFeeds");
                        if (feedInfo != null && feedInfo.optInt("count") > 0) {
                            appFeedsUrl = feedInfo.getString("url");
                        }

                        feedInfo = feedInfos.optJSONObject("notificationGroups");
                        if (feedInfo != null && feedInfo.optInt("count") > 0) {
                            church.setNotificationGroupsLastUpdate(ISO8601DateParser.parse(feedInfo.getString("updated")));
                            notificationGroupsUrl = feedInfo.getString("url");
                        }

                        // The date of the last notification-groups dialog comes from stored
                        // settings for this church id, not from the document.
                        church.setNotificationGroupsLastDialog(mContext.getSettingsUtils().getGroupPushNotificationsUpdateDate(church.getId()));

                        JSONObject jsonSlideOutMenuObj = feedInfos.optJSONObject("slideoutMenu");
                        // The slide-out menu has no count check; its URL is taken whenever the
                        // object exists.
                        slideOutMenuUrl = jsonSlideOutMenuObj != null ? jsonSlideOutMenuObj.getString("url") : slideOutMenuUrl;

                        feedInfo = feedInfos.optJSONObject("appUrlSchemes");
                        if (feedInfo != null && feedInfo.optInt("count") > 0) {
                            final String feedInfoURL = feedInfo.optString("url");
                            // The URL-scheme decoder is submitted here, during the parse, and only
                            // for a full load; the other follow-ups are submitted after the loop.
                            if (feedInfoURL != null && requiredLoadLevel == Church.LOAD_LEVEL.FULL_LOADED) {
                                final AppURLSchemasDecoder appURLSchemasDecoder = new AppURLSchemasDecoder(loader, xs, church, feedInfoURL);
                                xs.submit(appURLSchemasDecoder);
                            }
                        }
                        break;
                    case "multiCampus":
                        List<Church.MultiCampusMember> churchMembers = church.getMembers();
                        // The church's member list is cleared in place and refilled from the
                        // campus elements.
                        churchMembers.clear();

                        String menuTitle = e.getAttribute("menuTitle").trim();
                        String masterCampusId = e.getAttribute("masterCampusId").trim();

                        church.setMembersMenuTitle(menuTitle);
                        church.setMasterCampusId(masterCampusId);

                        Set<String> enableMembersNotifications = mContext.getSettingsUtils().getAllMembersPushNotificationsEnabled();

                        NodeList campusItems = e.getElementsByTagName("campus");
                        for (int j = 0; j < campusItems.getLength(); j++) {
                            Element campusElement = (Element) campusItems.item(j);

                            Church.MultiCampusMember campusMember = new Church.MultiCampusMember(campusElement.getAttribute("id"), campusElement.getAttribute("name"));
                            // A campus has notifications enabled when its id is in the stored set
                            // of enabled member ids.
                            campusMember.setEnabledNotifications(enableMembersNotifications.contains(campusMember.getChurchId()));

                            churchMembers.add(campusMember);
                        }

                        // The multicampus-initialized flag is only updated when there is more than
                        // one campus.
                        if (churchMembers.size() > 1) {
                            church.setInitializedMulticampus(mContext.getMultiCampusUtils().isMulticampusInitialized(church));
                        }

                        break;
                    case "appNameSettings":
                        // A custom label is added only when its trimmed value is not blank.
                        String wallLikeButtonText = e.getAttribute("wallLikeButtonText").trim();
                        if (StringUtils.isNotBlank(wallLikeButtonText)) {
                            church.addCustomLabel(Church.CUSTOM_LABEL.wallLikeButtonText, wallLikeButtonText);
                        }

                        String wallLikeCountText = e.getAttribute("wallLikeCountText").trim();
                        if (StringUtils.isNotBlank(wallLikeCountText)) {
                            church.addCustomLabel(Church.CUSTOM_LABEL.wallLikeCountText, wallLikeCountText);
                        }
                        break;
                }
            }

            // Notifications default to enabled when no status is stored for this church id.
            // Example: an empty map gives true, and a stored false gives false.
            Map<String, Boolean> churchMembers = mContext.getSettingsUtils().getAllMembersPushNotificationsStatus();
            boolean notificationsEnabled =
                    !churchMembers.containsKey(church.getId()) ||
                            churchMembers.get(church.getId());

            church.setEnabledNotifications(notificationsEnabled);

            // Follow-up decoders run only for a full load, using the URLs collected during the
            // loop.
            if (requiredLoadLevel == Church.LOAD_LEVEL.FULL_LOADED) {
                if (slideOutMenuUrl != null) {
                    xs.submit(new SlideOutMenuDecoder(loader, xs, church, slideOutMenuUrl));
                }

                if (notificationGroupsUrl != null) {
                    xs.submit(new NotificationsGroupDecoder(loader, xs, church, notificationGroupsUrl));
                }

                // The live-streams URL was stored on the church itself, not in a local variable.
                if (church.getLiveStreamsUrl() != null) {
                    xs.submit(new LiveStreamsDecoder(loader, xs, church, church.getLiveStreamsUrl()));
                }

                if (appFeedsUrl != null) {
                    xs.submit(new AppFeedsDecoder(loader, xs, church, appFeedsUrl));
                }
            }
            // The load level is set last, so an exception anywhere above leaves the church's
            // previous level in place.
            church.setLoaded(requiredLoadLevel);
        } catch (IOUtils.NoNewContentException exc) {
            // Rethrown so the caller learns there was no newer content, instead of having it
            // swallowed below.
            throw exc;
        } catch (Exception e) {
            // Any other failure is printed and swallowed, so call() still returns the church.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Returns the church after decoding, or null when a later step fails; NoNewContentException
     * propagates to whoever runs this task.
     */
    @Override
    public Church call() {
        // The URL is computed outside the try, so a failure here propagates instead of being
        // logged.
        final String url = mContext.getConfig().getChurchInfoUrl(church.getId());

        try {
            // Saved before decoding so it can be compared with the date the document sets.
            final Date lastPhotosUpdate = church.getLastPhotosUpdate();

            decodeChurch(xs, church, url);

            // Images are reloaded only when both dates exist and the new one is later. Example: a
            // stored date one day older than the document's triggers invalidation and preloading;
            // a null on either side does not.
            if (lastPhotosUpdate != null && church.getLastPhotosUpdate() != null
                    && lastPhotosUpdate.before(church.getLastPhotosUpdate())) {
                church.invalidateImages();
                church.preloadImages();
            }

            return church;
        } catch (IOUtils.NoNewContentException exc) {
            // Passed through unchanged, as in decodeChurch.
            throw exc;
        } catch (Exception e) {
            Log.w(TAG, "ChurchDecoder.run() EXCEPTION loading " + url);
            e.printStackTrace();

            // The error is also reported to the analytics stats under "ChurchLoad".
            Stats.logError("ChurchLoad", "", e);

            // A null result tells the caller the load failed.
            return null;
        }
    }

}
