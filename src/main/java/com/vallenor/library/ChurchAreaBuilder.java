package com.vallenor.library;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.area.DeleteUserAccountArea;
import com.vallenor.library.area.GroupsChatsArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.model.Church;

import org.w3c.dom.Element;

/**
 * Makes the area of each type the info feed names, and attaches areas to their church.
 */
public class ChurchAreaBuilder {

  /**
   * The area for the type, or null for a type this app does not show. The element is read later,
   * by {@link AbstractArea#initFromXML}.
   */
  @Nullable
  public AbstractArea buildArea(@NonNull Church church, @NonNull String type, @NonNull String id,
      @Nullable Element e) {
    // Matching is exact and case-sensitive; a type with no case here gets null, so its areas are
    // not built.
    switch (type) {
      case LinkArea.TYPE:
        return new LinkArea(church, id);
      case BlogsArea.TYPE:
        return new BlogsArea<>(church, id);
      case LiveStreamVideoArea.TYPE:
        return new LiveStreamVideoArea(church, id);
      case PeopleGroupsArea.TYPE:
        return new PeopleGroupsArea(church, id);
      case GroupsChatsArea.TYPE:
        return new GroupsChatsArea(church, id);
      case ServicesArea.TYPE:
        return new ServicesArea(church, id);
      case DeleteUserAccountArea.TYPE:
        return new DeleteUserAccountArea(church, id);
      default:
        return null;
    }
  }

  /**
   * An area kept from an earlier load stays valid while it belongs to the same church.
   */
  public boolean isValidArea(@NonNull Church church, @NonNull AbstractArea area) {
    // Compares identity, not equality: another Church object counts as a different church even
    // with the same id. The application keeps one Church object for its life.
    return area.getChurch() == church;
  }

  public void addAreaToChurch(@NonNull Church church, @NonNull AbstractArea area) {
    // Every area built here is added with position -1.
    church.addArea(area, -1);
  }
}
