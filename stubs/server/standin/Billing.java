package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN, not part of the app: a payment service (card payments for TopUpActivity, crypto
 * payments for CryptoWebViewActivity), which this project cannot have. It answers unpaid: charge()
 * gives no payment. Only a test's own call sets paid; nothing in the stand-in or the app does.
 */
public final class Billing {

    /** Set by a test alone: the next charges are answered paid. */
    public volatile boolean paid;

    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();
    private final Map<String, Double> unclaimed = new ConcurrentHashMap<>();

    Billing(String prefix) {
        this.prefix = prefix;
    }

    /** The id of a payment of amount by payer, or null while the service answers unpaid. */
    String charge(String payer, double amount) {
        if (!paid) {
            return null;
        }
        String id = prefix + count.incrementAndGet();
        unclaimed.put(payer + "/" + id, amount);
        return id;
    }

    /** The amount of a paid payment of payer, once; null for an unknown or claimed id. */
    Double claim(String payer, String id) {
        return unclaimed.remove(payer + "/" + id);
    }
}
