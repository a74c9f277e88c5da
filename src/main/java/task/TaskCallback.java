package task;

/**
 * One of the listener types that TaskAdapter serves; no caller uses it through this type.
 */
public interface TaskCallback {
}
