package config.data;

/**
 * Where a task comes from, as returned by TaskInfo.getTaskRecord.
 */
public class TaskSource {
}
