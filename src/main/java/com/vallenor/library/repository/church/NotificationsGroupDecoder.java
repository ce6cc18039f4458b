/*
 * Turns each group element of the notification-groups XML into a RecentEntry and replaces the
 * church's list of notification groups. FeedDecoder's call loads the XML before decode runs.
 */
package com.vallenor.library.repository.church;

import androidx.annotation.NonNull;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.repository.IOUtils;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The groups the user can get notifications from:
 * <pre>
 * &lt;notificationGroups&gt;
 *   &lt;group id="youth" name="Youth" description="News of the youth ministry"/&gt;
 * &lt;/notificationGroups&gt;
 * </pre>
 */
public class NotificationsGroupDecoder extends FeedDecoder {

  public NotificationsGroupDecoder(@NonNull IOUtils loader, @NonNull ExecutorService xs,
      @NonNull Church church, @NonNull String url) {
    super(loader, xs, church, url);
  }

  @Override
  protected void decode(@NonNull Element root) {
    List<RecentEntry> groups = new ArrayList<>();
    for (Element e : children(root, "group")) {
      RecentEntry group = new RecentEntry(church);
      group.setId(e.getAttribute("id"));
      // The name attribute fills the title, and description fills the summary. No gotoUrl or
      // areaId is set, so both stay null.
      group.setTitle(e.getAttribute("name"));
      group.setSummary(e.getAttribute("description"));
      groups.add(group);
    }
    // Set once after the loop, so the church's list is never partly filled.
    church.setNotificationGroups(groups);
  }
}
