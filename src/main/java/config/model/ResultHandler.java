/*
 * Callback contract for task results: onStart and onInfo report the overall task and its optional
 * limits, while the onRecord methods follow one TaskRecord through its lifecycle.
 */
package config.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.data.TaskRecord;

public interface ResultHandler {
    void onStart();
    void onInfo(@NonNull TaskInfo result, @Nullable ResultLimits limits);

    void onRecordStart(TaskRecord record);
    void onRecordProgress(TaskRecord record, int progress);
    void onRecordStop(TaskRecord record);
    void onRecordError(TaskRecord record, int errorCode);
    void onRecordComplete(TaskRecord record);
}
