/*
 * Carries one call-log row from whoever fills it to whoever reads it; duration and time are
 * strings stored unparsed, so any formatting or ordering is left to the caller.
 */
package app.model;

/**
 * Plain holder. All strings start null and active starts false. Setters store values as given,
 * without checks.
 */
public class CallLogEntry {

    private String direction;
    private String duration;
    private String name;
    private String number;
    private String time;
    /**
     * The explicit false matches the default, so a new entry stays inactive until setActive(true).
     */
    private boolean active = false;

    public String getDirection() {
        return direction;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public boolean isActive() {
        return active;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
