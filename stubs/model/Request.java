package model;

/**
 * Stands in for the analytics SDK's event request: an event code and its attributes.
 */
public final class Request {
    public int code;
    public Attribute attribute;

    public void setCode(int code) {
        this.code = code;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }
}
