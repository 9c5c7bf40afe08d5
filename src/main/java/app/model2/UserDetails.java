/*
 * Carries eight account and customer-service strings as one immutable value. Every field is final
 * and set once by the constructor, so a reader on any thread sees the values given there, and
 * nothing can change them afterwards.
 */
package app.model2;

/**
 * The account's details as the server reports them; AccountController.saveUserDetails stores
 * each under its ActivityRoutes key.
 */
public class UserDetails {
    private final String accountId;
    private final String displayName;
    private final String email;
    private final String countryCode;
    private final String csPhoneNumber;
    private final String csEmail;
    private final String csSmsSender;
    private final String csSmsReceiver;

    /**
     * All eight parameters are Strings taken by position, so swapping two compiles and runs
     * unnoticed; nulls and empty strings are stored as given.
     */
    public UserDetails(String accountId, String displayName, String email, String countryCode,
                       String csPhoneNumber, String csEmail, String csSmsSender, String csSmsReceiver) {
        this.accountId = accountId;
        this.displayName = displayName;
        this.email = email;
        this.countryCode = countryCode;
        this.csPhoneNumber = csPhoneNumber;
        this.csEmail = csEmail;
        this.csSmsSender = csSmsSender;
        this.csSmsReceiver = csSmsReceiver;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCsPhoneNumber() {
        return csPhoneNumber;
    }

    public String getCsEmail() {
        return csEmail;
    }

    public String getCsSmsSender() {
        return csSmsSender;
    }

    public String getCsSmsReceiver() {
        return csSmsReceiver;
    }
}
