package sdk;

import java.io.Serializable;

/**
 * Stands in for the analytics SDK's hang report (the app reads nothing of it).
 */
public final class HangReport implements Serializable {
}
