/*
 * Keeps a church area's people groups as one list, which setGroups replaces as a whole and
 * getEntryById searches by id. The area's arguments are passed to PeopleGroupsFragment.newInstance
 * to build its fragment.
 */
package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.peoplegroups.PeopleGroupsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PeopleGroup;

import java.util.Collections;
import java.util.List;

/**
 * The church's people groups, as the user hub last gave them.
 */
public class PeopleGroupsArea extends AbstractArea {

  public static final String TYPE = "peoplegroups";

  /**
   * volatile lets a list set on one thread be seen by readers on another thread. Until setGroups
   * runs, the list is the immutable empty one.
   */
  private volatile List<PeopleGroup> groups = Collections.emptyList();

  public PeopleGroupsArea(@NonNull Church church, @NonNull String id) {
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
    return PeopleGroupsFragment.newInstance(getArguments());
  }

  public List<PeopleGroup> getGroups() {
    return groups;
  }

  public void setGroups(List<PeopleGroup> groups) {
    this.groups = groups;
  }

  @Nullable
  public PeopleGroup getEntryById(String id) {
    // The field is read once when the loop starts, so a concurrent setGroups does not affect this
    // scan. The first match wins, and no match gives null.
    for (PeopleGroup g : groups) {
      if (g.getId().equals(id)) return g;
    }
    return null;
  }
}
