package app.model;

/**
 * Plain holder. All strings start null and active starts false. Setters store values as given,
 * without checks.
 */
public class AccountInfo {

    private String code;
    private String value;
    private String number;
    private String label;
    private String name;
    private boolean active = false;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }
}
