/*
 * Writes each tracked behavior event as one line of text to a file whose path comes from
 * TraceUtils when the service is created. logBehavior builds the line on the caller's thread:
 * timestamp, event code, log code, service data, domain and the flattened parameters, then a
 * newline. It then hands the file write to a background task. If no path was available at
 * onCreate, or if logBehavior runs before onCreate, the line is built but dropped.
 */
package com.drabelio.zeta.stats;

import com.drabelio.zeta.bio.service.local.monitorlog.TrackEventService;
import com.drabelio.zeta.monitor.ThreadHelper;
import com.drabelio.zeta.util2.FileUtils2;
import com.drabelio.zeta.util2.TraceUtils;
import com.drabelio.zeta.service.ServiceLocator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileTrackEventService extends TrackEventService {

    private File logFile;

    // Separator characters inside keys and values are blanked so each line stays parseable.
    private String formatParams(Map<String, String> paramsMap) {
      // A null map is treated as empty, which gives an empty string.
      if (null == paramsMap) {
        paramsMap = new HashMap<String, String>();
      }
      StringBuilder paramsBuilder = new StringBuilder();
      for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
        String key = entry.getKey();
        String val = entry.getValue();
        // A null value is written as a dash, while an entry with a null key is skipped.
        val = val == null ? "-" : val;
        if (key == null) {
          continue;
        }
        // Keys lose '=' as well, so the first '=' in each pair is always the separator between key
        // and value.
        key = key.replace(',', ' ');
        key = key.replace('^', ' ');
        key = key.replace('=', ' ');

        val = val.replace(',', ' ');
        val = val.replace('^', ' ');
        paramsBuilder.append(key).append('=').append(val).append('^');
      }
      // Removes the trailing caret. For example, entries a=1 and b=null give a=1^b=-, in the map's
      // iteration order.
      if (paramsMap.size() >= 1) {
        return paramsBuilder.substring(0, paramsBuilder.length() - 1);
      }
      return paramsBuilder.toString();
    }

    @Override
    public void onCreate(ServiceLocator serviceLocator) {
      super.onCreate(serviceLocator);
      if (TraceUtils.trackEventFilePath() != null) {
        this.logFile = new File(TraceUtils.trackEventFilePath());
      }
    }

    @Override
    public void logBehavior(String logCode, String timestamp, int eventCode, String domain,
                            String serviceData, Map<String, String> params) {

      // Only the params part is sanitized; the other fields are joined as given, and a null field
      // prints as null.
      final StringBuilder builder = new StringBuilder();
      builder.append(timestamp).append(",");
      builder.append(eventCode).append(",");
      builder.append(logCode).append(",");
      builder.append(serviceData).append(",");
      builder.append(domain).append(",");
      builder.append(formatParams(params)).append("\n");
      // The builder is complete before the task is queued and is not changed afterward, so the
      // background write sees the whole line.
      ThreadHelper.runInBackground(new Runnable() {
        @Override
        public void run() {
          if (logFile == null) {
            return;
          }
          FileUtils2.writeText(logFile, builder.toString(), true);
        }
      });
    }
}
