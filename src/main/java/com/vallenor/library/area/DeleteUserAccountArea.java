package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.deleteuseraccount.DeleteUserAccountFragment;
import com.vallenor.library.model.Church;

/**
 * The deletion of the user's account. It is reached from the user sheet, not from the menus.
 */
public class DeleteUserAccountArea extends AbstractArea {

  public static final String TYPE = "deleteuseraccount";

  public DeleteUserAccountArea(@NonNull Church church, @NonNull String id) {
    super(church, id);
    // Hidden from the More list and the options menu, so ChurchActivity's menu leaves it out.
    setShowInMoreList(false);
    setShowInMoreMenu(false);
  }

  @NonNull
  @Override
  public String getType() {
    return TYPE;
  }

  @Nullable
  @Override
  public Fragment createFragment() {
    return DeleteUserAccountFragment.Companion.newInstance(getArguments());
  }
}
