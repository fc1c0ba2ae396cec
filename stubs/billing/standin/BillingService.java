package billing.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the store's in-app billing service that BillingHelper talks to. It answers as a
 * store would for a user who has paid for nothing: billing is supported, the owned products are
 * none and every purchase flow ends cancelled by the user. Only a test's own recordPurchase call
 * adds an owned product.
 */
public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static final List<String> ownedSkus = new ArrayList<String>();

    public static int isBillingSupported(String packageName, String itemType) {
        return RESULT_OK;
    }

    /**
     * The products of the given type owned by the user: those recorded by a test, else none.
     */
    public static synchronized List<String> getOwnedSkus(String packageName, String itemType) {
        return new ArrayList<String>(ownedSkus);
    }

    /**
     * A purchase flow never buys anything here; it ends as if the user cancelled it.
     */
    public static int purchase(String packageName, String sku, String itemType, String extraData) {
        return RESULT_USER_CANCELED;
    }

    /**
     * For tests only: makes the store report the product as owned from now on.
     */
    public static synchronized void recordPurchase(String sku) {
        if (!ownedSkus.contains(sku)) {
            ownedSkus.add(sku);
        }
    }

    /**
     * For tests only: forgets every recorded purchase.
     */
    public static synchronized void clearPurchases() {
        ownedSkus.clear();
    }
}
