/*
 * Checks IPAddressValidator on addresses at both ends of the 0 to 255 range, and on text that is
 * not exactly four dotted numbers.
 */
package com.talravel.utilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IPAddressValidatorTest
{
    private final IPAddressValidator validator = new IPAddressValidator();

    @Test
    void takesFourPartsFromZeroTo255()
    {
        assertTrue(validator.validate("0.0.0.0"));
        assertTrue(validator.validate("255.255.255.255"));
        assertTrue(validator.validate("192.168.199.9"));
    }

    @Test
    void refusesAnythingElse()
    {
        assertFalse(validator.validate(""));
        // Parts of 256 and 300 fit no branch of the part pattern, since 25[0-5] stops at 255.
        assertFalse(validator.validate("256.1.1.1"));
        assertFalse(validator.validate("1.1.1.300"));
        assertFalse(validator.validate("1.1.1"));
        assertFalse(validator.validate("1.1.1.1.1"));
        // A trailing space fails because matches() must cover the whole text.
        assertFalse(validator.validate("1.1.1.1 "));
        assertFalse(validator.validate("a.b.c.d"));
        // The part pattern has no sign, so a leading minus fails.
        assertFalse(validator.validate("-1.1.1.1"));
    }
}
