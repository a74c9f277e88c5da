package model;

/**
 * Stands in for the analytics SDK's session information holder (nothing of it is read).
 */
public final class SessionInfo {
}
