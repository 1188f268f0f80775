/*
 * Checks the subscriptions screen and the purchase signature check. One test opens the
 * subscriptions screen with no purchase stored and expects the monthly and yearly flags to stay
 * false, even after monthly is tapped. The other signs a JSON string with a fresh RSA key. It
 * expects verifyPurchase to accept the signed text, reject altered text or an empty signature, and
 * throw IOException for a key it cannot read.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Subs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class SubsTest {

    /**
     * Runs after every test, so the purchases cleared here do not carry into the next test.
     */
    @After
    public void emptyStore() {
        BillingClient.clearPurchasesForTest();
    }

    /** With no purchase in the store the subscriptions screen leaves every flag unpaid. */
    @Test
    public void subsScreenShowsUserUnpaid() {
        SubsActivity activity = Robolectric.buildActivity(SubsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSubscribeItemValueFromPref(SubsActivity.monthlyId));
        assertFalse(activity.getSubscribeItemValueFromPref(SubsActivity.yearlyId));
        // Tapping monthly without a completed purchase must not set the monthly flag.
        activity.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSubscribeItemValueFromPref(SubsActivity.monthlyId));
    }

    /** The signature check accepts only the JSON its key signed, and refuses an unreadable key. */
    @Test
    public void securityVerifiesRsaSignature() throws Exception {
        // A new 2048-bit key pair is made on each run, so the test needs no stored key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // verifyPurchase receives the public key as one unwrapped Base64 line of its X.509
        // encoding.
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String json = "{\"productId\":\"sub_monthly\",\"purchaseState\":0}";
        // The check must use SHA1withRSA over the same bytes for the first assertion to pass.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, json, signature));
        // Same signature over a changed product id: the signature no longer matches, so the check
        // returns false.
        assertFalse(Security.verifyPurchase(key, json.replace("sub_monthly", "sub_yearly"), signature));
        assertFalse(Security.verifyPurchase(key, json, ""));
        try {
            Security.verifyPurchase("bm90IGEga2V5", json, signature);
            // Reached only if no exception was thrown, which fails the test.
            assertTrue(false);
        } catch (IOException expected) {
        }
    }
}
