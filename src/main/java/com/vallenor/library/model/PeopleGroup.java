/*
 * Holds one people group as the signed-in user sees it: its details, the user's join state, its
 * members and the ids of its leaders. Members and leader ids sit in separate copy-on-write lists,
 * so a leader need not be a member, and removeMember clears the id from both. addMember and
 * removeMember find members through getMember. addMember skips an id that getMember already finds,
 * so adds made through it never duplicate a user. The signed-in user's id comes from THubManager,
 * and getAmILeader compares it with the leader list.
 */
package com.vallenor.library.model;

import androidx.annotation.Nullable;

import com.vallenor.library.features.thub.AppsUsersRepository;
import com.vallenor.library.features.thub.THubManager;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A people group of the church as the signed-in user sees it.
 */
public class PeopleGroup {

  /**
   * Starts as NOT_JOINED. Only JOINED makes isJoined true, so a group that is JOINING or
   * PENDING_APPROVAL still reads as not joined.
   */
  public enum JOIN_STATE {
    NOT_JOINED,
    JOINING,
    JOINED,
    PENDING_APPROVAL
  }

  /**
   * The id and church are fixed when the group is built. The other fields stay null or false until
   * their setters run.
   */
  private final String id;
  private final Church church;
  private String title;
  private String summary;
  private String meeting;
  private String imageURL;
  private boolean isPrivate;
  private boolean isOpen;
  private boolean hasChat;
  private JOIN_STATE joinState = JOIN_STATE.NOT_JOINED;
  /**
   * Each add or remove copies the list, and a loop over it walks a snapshot, so reading members
   * while another thread changes them does not throw ConcurrentModificationException.
   */
  private final List<PeopleGroupMember> members = new CopyOnWriteArrayList<>();
  private final List<String> leaders = new CopyOnWriteArrayList<>();

  public PeopleGroup(String id, Church church) {
    this.id = id;
    this.church = church;
  }

  public String getId() {
    return id;
  }

  public Church getChurch() {
    return church;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public String getMeeting() {
    return meeting;
  }

  public void setMeeting(String meeting) {
    this.meeting = meeting;
  }

  /**
   * The meeting text, or null when the group gives none.
   */
  @Nullable
  public String getMeetingString() {
    // Whitespace-only text counts as blank, so a meeting of "  " gives null, just like an unset
    // one.
    return StringUtils.isBlank(meeting) ? null : meeting;
  }

  public String getImageURL() {
    return imageURL;
  }

  public void setImageURL(String imageURL) {
    this.imageURL = imageURL;
  }

  public boolean hasImageURL() {
    return StringUtils.isNotBlank(imageURL);
  }

  /**
   * A private group takes members after a leader approves their request.
   */
  public boolean isPrivate() {
    return isPrivate;
  }

  public void setPrivate(boolean isPrivate) {
    this.isPrivate = isPrivate;
  }

  /**
   * An open group takes new members or requests.
   */
  public boolean isOpen() {
    return isOpen;
  }

  public void setOpen(boolean isOpen) {
    this.isOpen = isOpen;
  }

  public boolean getHasChat() {
    return hasChat;
  }

  public void setHasChat(boolean hasChat) {
    this.hasChat = hasChat;
  }

  public JOIN_STATE getJoinState() {
    return joinState;
  }

  public void setJoinState(JOIN_STATE joinState) {
    this.joinState = joinState;
  }

  public boolean isJoined() {
    return joinState == JOIN_STATE.JOINED;
  }

  /**
   * This is the live list itself. Adding through it skips the duplicate check that addMember
   * makes.
   */
  public List<PeopleGroupMember> getMembers() {
    return members;
  }

  public int getMembersCount() {
    return members.size();
  }

  /**
   * Builds a new list in member order on each call. Changing the result does not touch the group.
   */
  public List<String> getMembersIds() {
    List<String> ids = new ArrayList<>();
    for (PeopleGroupMember m : members) {
      ids.add(m.getPeopleUserId());
    }
    return ids;
  }

  @Nullable
  public PeopleGroupMember getMember(String peopleUserId) {
    for (PeopleGroupMember m : members) {
      // Scans the list in order and returns the first member whose id equals the argument.
      if (m.getPeopleUserId().equals(peopleUserId)) return m;
    }
    return null;
  }

  /**
   * Adds the user known to the app under that id, once.
   */
  public void addMember(String peopleUserId) {
    // A second add of the same id returns here, so repeated calls are no-ops.
    if (getMember(peopleUserId) != null) return;
    PeopleGroupMember known = AppsUsersRepository.INSTANCE.getMember(peopleUserId);
    // When the repository knows no such user, a placeholder goes in with empty names and no
    // avatar. Its getFullName is then "".
    members.add(known != null ? known : new PeopleGroupMember(peopleUserId, "", "", null));
  }

  public void removeMember(String peopleUserId) {
    PeopleGroupMember m = getMember(peopleUserId);
    if (m != null) members.remove(m);
    // The id comes off the leader list even when the user was not a member.
    leaders.remove(peopleUserId);
  }

  public void setLeaders(List<String> leaderIds) {
    // Replaces the whole list rather than merging. Duplicate ids in leaderIds are kept as given.
    leaders.clear();
    leaders.addAll(leaderIds);
  }

  public boolean isLeader(String peopleUserId) {
    return leaders.contains(peopleUserId);
  }

  public boolean isLeader(PeopleGroupMember member) {
    return isLeader(member.getPeopleUserId());
  }

  public boolean getAmILeader() {
    // With no signed-in user id, the result is false without checking the list.
    String me = THubManager.INSTANCE.getUserId();
    return me != null && isLeader(me);
  }
}
