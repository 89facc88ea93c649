/*
 * Immutable TaskInfo that can be built only through the nested TaskInfoBuilder: the builder
 * collects values, build() passes it to the private constructor, and the constructor copies each
 * builder field. Several getters ignore fields: getReason, getTags, getExtras and getTaskSource
 * return null, and getErrorCode returns 0. getMessage returns the errorMessage field.
 */
package config.model;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import config.data.TaskSource;

public class TaskInfoImpl implements TaskInfo {
    /**
     * total backs getSize, and downloaded backs getDownloadedBytes.
     */
    private long total, downloaded;
    private String title, url, path, mimeType, message, description, errorMessage;
    private boolean  paused, completed, cancelled, hasMime, visible, retryable;
    private Map<String, String > headers;
    private int progress;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isRetryable() {
        return retryable;
    }

    @Override
    public String getReason() {
        return null;
    }

    @Override
    public List<String> getTags() {
        return null;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public long getDownloadedBytes() {
        return downloaded;
    }

    @Override
    public long getSize() {
        return total;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public JSONObject getExtras() {
        return null;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public TaskSource getTaskSource() {
        return null;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }

    /**
     * The builder only has setters for title, completed, retryable, paused and mimeType, so url,
     * path, headers, message, description, errorMessage, progress and the byte counts keep their
     * null or 0 defaults in every built instance.
     */
    public static class TaskInfoBuilder{
        private long downloaded, total;
        private String title, url, path, mimeType, message, description, errorMessage;
        /**
         * These defaults differ from Java's: an unset builder yields paused, completed and visible
         * true, with cancelled and retryable false. Example: new
         * TaskInfoBuilder().setTitle("a").build() reports both isPaused() and isCompleted() as
         * true.
         */
        private boolean paused = true, completed =true, cancelled = false, hasMime=true, visible=true, retryable;
        private Map<String, String> headers;
        private int progress;

      public TaskInfoBuilder setTitle(String title) {
          this.title = title;
          return this;
      }
        public TaskInfoBuilder setCompleted(boolean completed){
            this.completed=completed;
            return this;
        }

      public TaskInfoBuilder setRetryable(boolean retryable){
          this.retryable=retryable;
          return this;}

        public TaskInfoBuilder setPaused(boolean paused){
          this.paused=paused;return  this; }
        public TaskInfoBuilder setMimeType(String mimeType){
          this.mimeType = mimeType;
          return this;}

          /**
           * Each call creates a new instance from the builder's current values, so one builder can
           * produce several snapshots.
           */
          public TaskInfoImpl build(){
          return new TaskInfoImpl(this);
          }

    }

    /**
     * The constructor is private so that instances come only from TaskInfoBuilder.build().
     */
    private  TaskInfoImpl(TaskInfoBuilder builder){
       this.total =builder.total;
       this.downloaded = builder.downloaded;
       this.title = builder.title;
       this.url = builder.url;
        this.path = builder.path;
        this.headers = builder.headers;
        this.paused =builder.paused;
        this.completed= builder.completed;
        this.cancelled = builder.cancelled;
        this.hasMime = builder.hasMime;
        this.visible =builder.visible;
        this.mimeType = builder.mimeType;
        this.message = builder.message;
        this.description = builder.description;
        this.retryable = builder.retryable;
        this.progress = builder.progress;
        this.errorMessage = builder.errorMessage;

    }
}
