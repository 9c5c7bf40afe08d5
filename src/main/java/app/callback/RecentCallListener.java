/*
 * Two-method callback: the top-up row passes nothing, and a call row passes its number.
 */
package app.callback;

/**
 * A tap in the dialer's recent calls: the Send Mobile Top-Up row, or a recent call's number.
 */
public interface RecentCallListener {
    void onTopUpClick();
    void onNumberClick(String number);
}
