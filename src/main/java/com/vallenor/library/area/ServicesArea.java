/*
 * Holds a church area's list of services, which stays empty until setServices replaces it, and
 * reports the services type.
 */
package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.Service;

import java.util.Collections;
import java.util.List;

/**
 * The church's weekly services. It has no screen of its own.
 */
public class ServicesArea extends AbstractArea {

  public static final String TYPE = "services";

  /**
   * Defaults to the immutable empty list, so getServices returns an empty list rather than null
   * before setServices is called.
   */
  private List<Service> services = Collections.emptyList();

  public ServicesArea(@NonNull Church church, @NonNull String id) {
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
    // Callers must accept a null fragment for this area type.
    return null;
  }

  public List<Service> getServices() {
    return services;
  }

  public void setServices(List<Service> services) {
    this.services = services;
  }
}
