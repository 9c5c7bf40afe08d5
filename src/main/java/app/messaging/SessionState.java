/*
 * Static fields shared across the whole process; the strings start as "" and transactionId as 0,
 * with no synchronization.
 */
package app.messaging;

/**
 * The registration in progress: the transaction id of the last number registration and the
 * credentials handed to storeSessionCredentials.
 */
public class SessionState {

    public static long transactionId;
    public static String randomId = "";
    public static String pinCode = "";
    public static String phoneNumber = "";
}
