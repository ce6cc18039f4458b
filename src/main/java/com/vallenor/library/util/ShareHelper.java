package com.vallenor.library.util;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.StringRes;

/**
 * Shares a message through the apps that take text: the subject, a plain text and an HTML form of
 * the same message, and the recipient when one is given.
 */
public class ShareHelper {

  private final Activity activity;
  @StringRes private final int chooserTitle;
  private final String emailTo;
  private final String subject;
  private final Spanned htmlText;
  private final String plainText;
  private final String url;

  public ShareHelper(Activity activity, @StringRes int chooserTitle, String emailTo, String subject,
      Spanned htmlText, String plainText, String url) {
    this.activity = activity;
    this.chooserTitle = chooserTitle;
    this.emailTo = emailTo;
    this.subject = subject;
    this.htmlText = htmlText;
    this.plainText = plainText;
    this.url = url;
  }

  public void share() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    // text/plain keeps the chooser to apps that take text; the HTML form travels only as an extra.
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    // Without a plain text the link alone is shared.
    intent.putExtra(Intent.EXTRA_TEXT, StringUtils.isNotBlank(plainText) ? plainText : url);
    if (htmlText != null) {
      // Each line between newlines becomes its own paragraph element rather than being merged into
      // one.
      intent.putExtra(Intent.EXTRA_HTML_TEXT, Html.toHtml(htmlText, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE));
    }
    if (StringUtils.isNotBlank(emailTo)) {
      // EXTRA_EMAIL takes an array; a blank recipient leaves the extra out so the user picks one.
      intent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailTo});
    }
    // The chooser appears every time, even when a default app for text is set.
    activity.startActivity(Intent.createChooser(intent, activity.getString(chooserTitle)));
  }
}
