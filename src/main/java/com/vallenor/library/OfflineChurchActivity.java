/*
 * Shows a church's offline screen with its contact buttons. onCreate inflates activity_offline,
 * and setChurch, after the base call, colors the header, sets the title and hides each contact
 * button whose detail is blank. The Facebook and Twitter click handlers read the inherited church
 * field and pass its URL to goUrl, so they need that field to be non-null when tapped.
 */
package com.vallenor.library;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;

public class OfflineChurchActivity extends LibAbstractActivity {

  private static final String TAG = "OfflineChurchActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_offline);
  }

  @Override
  public void setChurch(@Nullable Church church) {
    // The view lookups below need the activity_offline layout, which onCreate sets, to already be
    // in place, or findViewById returns null.
    super.setChurch(church);

    // Hide contact buttons/spacers that don't have info
    View twitterButton = findViewById(R.id.twitter_button);
    View facebookButton = findViewById(R.id.facebook_button);
    View phoneButton = findViewById(R.id.phone_button);
    View emailButton = findViewById(R.id.email_button);
    View webButton = findViewById(R.id.web_button);
    View twitterSpacer = findViewById(R.id.twitter_spacer);
    View facebookSpacer = findViewById(R.id.facebook_spacer);
    View phoneSpacer = findViewById(R.id.phone_spacer);
    View emailSpacer = findViewById(R.id.email_spacer);

    // A null church leaves the header color and title as they were, but each check below still
    // treats null as having no details, so every contact button is hidden.
    if (church != null) {
      findViewById(R.id.header).setBackgroundColor(church.getThemeColor());
      setTitle(church.getName());
    }

    if (church == null || StringUtils.isBlank(church.getTwitterURL())) {
      twitterButton.setVisibility(View.GONE);
      twitterSpacer.setVisibility(View.GONE);
    }

    if (church == null || StringUtils.isBlank(church.getFacebookURL())) {
      facebookButton.setVisibility(View.GONE);
      facebookSpacer.setVisibility(View.GONE);
    }

    // The phone button is hidden on a device without phone ability even when the church has a
    // non-blank number, e.g. a tablet.
    if (!DeviceUtil.hasPhoneAbility(context) || church == null || StringUtils.isBlank(church.getPhone())) {
      phoneButton.setVisibility(View.GONE);
      phoneSpacer.setVisibility(View.GONE);
    }

    if (church == null || StringUtils.isBlank(church.getEmail())) {
      emailButton.setVisibility(View.GONE);
      emailSpacer.setVisibility(View.GONE);
    }

    // The website button has no spacer, so only the button is hidden.
    if (church == null || StringUtils.isBlank(church.getWebsite())) {
      webButton.setVisibility(View.GONE);
    }
  }

  @SuppressWarnings("UnusedParameters")
  public void visitChurchFacebook(View v) {
    // Used as a layout click handler; v is ignored and church must be non-null here. The second
    // argument is a label passed to goUrl.
    goUrl(church.getFacebookURL(), "VisitFacebook");
  }

  @SuppressWarnings("UnusedParameters")
  public void visitChurchTwitter(View v) {
    goUrl(church.getTwitterURL(), "VisitTwitter");
  }
}
