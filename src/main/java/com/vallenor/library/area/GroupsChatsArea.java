package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.model.AppsGroupChat;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PeopleGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chats of the people groups that have one. It has no screen of its own.
 */
public class GroupsChatsArea extends AbstractArea {

  public static final String TYPE = "chats";

  /**
   * computeIfAbsent on this map makes one chat per group even with calls from several threads.
   */
  private final Map<String, AppsGroupChat> chats = new ConcurrentHashMap<>();

  public GroupsChatsArea(@NonNull Church church, @NonNull String id) {
    super(church, id);
  }

  @NonNull
  @Override
  public String getType() {
    return TYPE;
  }

  @Nullable
  @Override
  public Fragment createFragment() {
    // Null, so ChurchActivity neither lists nor selects this area.
    return null;
  }

  /**
   * The chat of the group, or null when the group is unknown or has no chat. A group keeps the
   * same chat object.
   */
  @Nullable
  public AppsGroupChat getEntryById(String groupId) {
    AbstractArea groupsArea = church.getAreaByType(PeopleGroupsArea.TYPE);
    PeopleGroup group = groupsArea instanceof PeopleGroupsArea
        ? ((PeopleGroupsArea) groupsArea).getEntryById(groupId) : null;
    // A group without a chat gets no map entry.
    if (group == null || !group.getHasChat()) return null;
    return chats.computeIfAbsent(groupId,
        id -> new AppsGroupChat(id, church, getId(), group.getTitle(), null, null, 0));
  }
}
