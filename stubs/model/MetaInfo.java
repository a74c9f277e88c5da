package model;

/**
 * Stands in for the analytics SDK's meta information holder (nothing of it is read).
 */
public final class MetaInfo {
}
