package com.vallenor.library.repository.church;

import androidx.annotation.NonNull;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.LiveStream;
import com.vallenor.library.repository.IOUtils;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The church's live streams. Each stream's fields are child elements (dates in ISO 8601), its
 * chat leaders a list of user ids; each stream gets an area of its own, "appfeed/livestream/ID":
 * <pre>
 * &lt;livestreams&gt;
 *   &lt;livestream id="sunday"&gt;
 *     &lt;title&gt;Sunday service&lt;/title&gt;
 *     &lt;videoURL&gt;https://www.youtube.com/watch?v=…&lt;/videoURL&gt;
 *     &lt;startTime&gt;2026-12-13T10:00:00Z&lt;/startTime&gt;
 *     &lt;endTime&gt;2026-12-13T11:30:00Z&lt;/endTime&gt;
 *     &lt;repeatWeekly&gt;true&lt;/repeatWeekly&gt;
 *     &lt;simulated&gt;false&lt;/simulated&gt;
 *     &lt;enableChat&gt;true&lt;/enableChat&gt;
 *     &lt;appsChatId&gt;sunday-chat&lt;/appsChatId&gt; (or &lt;talkJsChatId&gt;)
 *     &lt;clearChatHistoryPerSession&gt;false&lt;/clearChatHistoryPerSession&gt;
 *     &lt;sermonNotesUrl&gt;https://…&lt;/sermonNotesUrl&gt;
 *     &lt;feedURL&gt;…&lt;/feedURL&gt;
 *     &lt;leaders&gt;&lt;leader&gt;u1&lt;/leader&gt;&lt;/leaders&gt;
 *   &lt;/livestream&gt;
 * &lt;/livestreams&gt;
 * </pre>
 */
public class LiveStreamsDecoder extends FeedDecoder {

  public LiveStreamsDecoder(@NonNull IOUtils loader, @NonNull ExecutorService xs,
      @NonNull Church church, @NonNull String url) {
    super(loader, xs, church, url);
  }

  @Override
  protected void decode(@NonNull Element root) {
    List<LiveStream> streams = new ArrayList<>();
    for (Element e : children(root, "livestream")) {
      LiveStream stream = new LiveStream(church);
      stream.initFromXML(e);
      List<String> leaders = new ArrayList<>();
      // Leaders from every <leaders> child are merged into one list in document order. With no
      // leaders element, the list is empty.
      for (Element list : children(e, "leaders")) {
        for (Element leader : children(list, "leader")) {
          // Trimmed so whitespace around an id in the XML is not kept. A blank leader element adds
          // an empty id.
          leaders.add(leader.getTextContent().trim());
        }
      }
      stream.setLeaders(leaders);
      // Each stream points at its own direct area of the church.
      stream.setAreaId(stream.getDirectArea(church).getId());
      streams.add(stream);
    }
    // The list is handed over only at the end, so a stream that throws part way leaves the
    // church's previous streams in place.
    church.setLiveStreams(streams);
  }
}
