/*
 * Read-only view of a task's state: identity and location, transfer figures such as downloaded
 * bytes against size and progress, status flags, error details, tags, extras and source.
 */
package config.model;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import config.data.TaskSource;

public interface TaskInfo {
    String getTitle();
    boolean isCompleted();
    boolean isRetryable();
    String getReason();
    List<String> getTags();
    boolean isPaused();
    boolean isCancelled();
    String getMimeType();
    boolean isVisible();
    long getDownloadedBytes();
    long getSize();
    String getUrl();
    Map<String, String> getHeaders();
    JSONObject getExtras();
    String getPath();
    int getErrorCode();
    String getDescription();
    TaskSource getTaskSource();
    int getProgress();
    String getMessage();


}
