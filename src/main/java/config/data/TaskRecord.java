package config.data;

/**
 * One record of a task, as reported to ResultHandler's per-record callbacks.
 */
public class TaskRecord {
}
