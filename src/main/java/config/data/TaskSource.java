package config.data;

/**
 * Where a task comes from, as returned by TaskInfo.getTaskSource.
 */
public class TaskSource {
}
