/*
 * Holds a success flag and a voice id with plain accessors; they default to false and null until
 * set.
 */
package cn.com.belterix.attendance.bean;

public class RegistVoiceResult {
    private boolean success;
    private String voiceId;

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
