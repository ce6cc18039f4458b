/*
 * An immutable record of one group member: a user id, first and last names, and an optional avatar
 * URL.
 */
package com.vallenor.library.model;

import androidx.annotation.Nullable;

/**
 * A member of a people group.
 */
public class PeopleGroupMember {
  private final String peopleUserId;
  private final String firstName;
  private final String lastName;
  @Nullable private final String avatarURL;

  public PeopleGroupMember(String peopleUserId, String firstName, String lastName,
      @Nullable String avatarURL) {
    this.peopleUserId = peopleUserId;
    this.firstName = firstName;
    this.lastName = lastName;
    this.avatarURL = avatarURL;
  }

  public String getPeopleUserId() {
    return peopleUserId;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getFullName() {
    // Joins the names with a space and trims the ends. "Ann" and "" give "Ann", and two empty
    // names give "".
    return (firstName + " " + lastName).trim();
  }

  @Nullable
  public String getAvatarURL() {
    return avatarURL;
  }
}
