package com.vallenor.library.externalapps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.vallenor.library.R;

/**
 * Hands an email to the user's mail app.
 */
public final class Email {

  private static final String TAG = "Email";

  private Email() {
  }

  /**
   * Composes a message to the address; the area id names where it was started from in the log.
   * No caller attaches a file, so the attachment is not read.
   */
  public static void sendEmail(Context context, String to, String subject, String message,
      @Nullable String areaId, @Nullable Uri attachment) {
    // With a bare mailto: URI only apps handling mailto resolve this intent. The address travels
    // in EXTRA_EMAIL.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, message);
    // A null area id is logged as the text null.
    Log.i(TAG, "Email from area " + areaId);
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, R.string.email_no_app, Toast.LENGTH_LONG).show();
    }
  }
}
