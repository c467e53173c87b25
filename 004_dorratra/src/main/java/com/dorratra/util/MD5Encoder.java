package com.dorratra.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class generates checksums from clear text using the MD5
 * digest algorithm.</p>
 *
 */
public class MD5Encoder
{

    /**
     * One digest per instance. MessageDigest is not thread-safe, so concurrent calls on one
     * instance must be serialized.
     */
    private final MessageDigest fMessageDigest;

    /**
     * Create a new MD5Encoder instance </p>
     *
     */
    public MD5Encoder() throws NoSuchAlgorithmException
    {
        fMessageDigest = MessageDigest.getInstance("MD5");
    }

    /**
     * Checksum the byte[] given in input.
     *
     * @param data input byte[]
     * @return the MD5 checksum of data
     *
     */
    public byte[] encode(byte[] data)
    {
        // Reset clears any state left from an earlier use.
        fMessageDigest.reset();
        fMessageDigest.update(data);
        return fMessageDigest.digest();
    }

    /**
     * Compute the MD5 checksum of the string given in input.
     *
     * @param password input string (supposed to be a password!)
     * @return a String representing the hexa-encoded MD5 checksum of
     * the input string.
     *
     */
    public String encode(String password)
    {
        // When the platform.notASCII system property is "true", bytes are taken as ISO8859-1.
        // Otherwise the platform default charset is used, so non-ASCII input can hash differently
        // across platforms.
        boolean ibmNonAscii = Boolean.getBoolean("platform.notASCII");
        byte[] digest;
        if (ibmNonAscii)
        {
            try
            {
                digest = encode(password.getBytes("ISO8859-1"));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                return null;
            }
        }
        else
        {
            digest = encode(password.getBytes());
        }
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++)
        {
            // Masking gives 0..255, and padding keeps two digits per byte: 0x0a gives "0a", so the
            // output is always 32 hex characters.
            int b = digest[i] & 0xFF;
            if (b < 0x10)
                hexString.append('0');
            hexString.append(Integer.toHexString(b));
        }

        return hexString.toString();
    }


    /**
     * Used from the command line.
     *
     */
    public static void main( String [] args )
    {
        if (args.length >= 1)
        {
            try
            {
                // Prints the argument, a colon, then its hex digest on one line.
                System.out.print(args[0] + ":");
                
                MD5Encoder encoder = new MD5Encoder();
                String password = encoder.encode(args[0]);
                System.out.println(password);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            System.out.println("Usage: MD5Encoder <password>");
        }
    }

}
