package com.adjust.sdk;

/** Stand-in for an Adjust event: its text is what Adjust logs. */
public class AdjustEvent {
  private final StringBuilder text;

  public AdjustEvent(String eventToken) {
    text = new StringBuilder(eventToken);
  }

  public void addCallbackParameter(String key, String value) {
    // Real Adjust stores callback parameters; this only appends to logged text.
    text.append(' ').append(key).append('=').append(value);
  }

  public void setRevenue(double revenue, String currency) {
    text.append(" revenue=").append(revenue).append(' ').append(currency);
  }

  public void setOrderId(String orderId) {
    text.append(" order=").append(orderId);
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
