package com.vallenor.library.model;

/**
 * A weekly service: its day, start and end times as the feed gives them, and its title.
 */
public class Service {
  /**
   * The day and times stay as the feed's text; nothing here parses them.
   */
  private final String day;
  private final String start;
  private final String end;
  private final String title;

  public Service(String day, String start, String end, String title) {
    this.day = day;
    this.start = start;
    this.end = end;
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
