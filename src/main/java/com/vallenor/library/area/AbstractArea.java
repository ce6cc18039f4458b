package com.vallenor.library.area;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;

/**
 * A section of the church's app, as an &lt;a&gt; element of the info feed names it.
 */
public abstract class AbstractArea {

  public static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";

  @NonNull protected final Church church;
  @NonNull private final String id;
  private String title;
  private String longTitle;
  private int faIcon;
  /**
   * -1 until an index is set.
   */
  private int originalIndex = -1;
  /**
   * Both lists show an area unless it turns them off, as DeleteUserAccountArea does.
   */
  private boolean showInMoreList = true;
  private boolean showInMoreMenu = true;

  protected AbstractArea(@NonNull Church church, @NonNull String id) {
    this.church = church;
    this.id = id;
  }

  /**
   * The type the info feed gives the area, such as "link".
   */
  @NonNull
  public abstract String getType();

  /**
   * A new fragment that shows the area, or null for an area without a screen.
   */
  @Nullable
  public abstract Fragment createFragment();

  /**
   * Reads the &lt;a&gt; element: name (the long title, and the title unless shortName is given),
   * shortName and faIcon (hexadecimal).
   */
  public void initFromXML(@NonNull Element e) {
    // DOM getAttribute gives "" for a missing attribute, so trim never meets null; an element
    // without name has empty titles.
    String name = e.getAttribute("name").trim();
    String shortName = e.getAttribute("shortName").trim();
    longTitle = name;
    // name "Sunday Services" with shortName "Services" gives title "Services" and long title
    // "Sunday Services".
    title = StringUtils.isNotBlank(shortName) ? shortName : name;
    String icon = e.getAttribute("faIcon").trim();
    if (StringUtils.isNotBlank(icon)) {
      // Hexadecimal: "1a" gives 26. A value that is not hex throws NumberFormatException. Without
      // the attribute, faIcon keeps its value.
      faIcon = Integer.parseInt(icon, 16);
    }
  }

  /**
   * The arguments of the area's screen: the area id.
   */
  @NonNull
  public Bundle getArguments() {
    // A new Bundle on each call, so a caller can add to it.
    Bundle args = new Bundle();
    args.putString(XTRA_AREA_ID, id);
    return args;
  }

  @NonNull
  public Church getChurch() {
    return church;
  }

  @NonNull
  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getLongTitle() {
    return longTitle;
  }

  public void setLongTitle(String longTitle) {
    this.longTitle = longTitle;
  }

  public void setFAIcon(int faIcon) {
    this.faIcon = faIcon;
  }

  public void setOriginalIndex(int originalIndex) {
    this.originalIndex = originalIndex;
  }

  public void setShowInMoreList(boolean showInMoreList) {
    this.showInMoreList = showInMoreList;
  }

  public boolean isShowInMoreMenu() {
    return showInMoreMenu;
  }

  public void setShowInMoreMenu(boolean showInMoreMenu) {
    this.showInMoreMenu = showInMoreMenu;
  }
}
