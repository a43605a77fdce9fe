package com.talravel.utilities;

import java.util.regex.Pattern;

/**
 * Checks the syntax of IPv4 addresses in dotted form, such as "192.168.0.1".
 */
public class IPAddressValidator
{
    // One part of the address: a number from 0 to 255
    private static final String PART = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

    private static final Pattern IPV4 = Pattern.compile(PART + "(\\." + PART + "){3}");

    /**
     * @param address   The text to check
     *
     * @return          True for four dot separated parts of 0 to 255, otherwise false
     */
    public boolean validate(final String address)
    {
        return IPV4.matcher(address).matches();
    }
}
