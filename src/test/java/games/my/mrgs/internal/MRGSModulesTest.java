/*
 * Checks that getFullModuleName joins each module's package and class name with a dot, including
 * the deeper authentication.amazon.internal package.
 */
package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MRGSModulesTest {

    @Test
    public void fullModuleNameIsPackageDotClass() {
        assertEquals("games.my.mrgs.billing.MRGSBillingModule", MRGSModules.BILLING.getFullModuleName());
        assertEquals("games.my.mrgs.authentication.amazon.internal.MRGSAuthenticationAmazonModule",
                MRGSModules.AUTHENTICATION_AMAZON.getFullModuleName());
    }
}
