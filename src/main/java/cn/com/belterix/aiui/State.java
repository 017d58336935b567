/*
 * Names the interaction states; each constant also carries a mutable public tag that all code
 * using that constant shares.
 */
package cn.com.belterix.aiui;

public enum State {
    PENDING,WAKE, SPEAKING,LISTENING,PAUSE,WAIT,PLACE_HOLDER,KEYBOARD,VOICE;

    public String tag;
}
