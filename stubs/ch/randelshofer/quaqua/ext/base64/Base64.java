/*
 * Stand-in for ch.randelshofer.quaqua.ext.base64.Base64 (Quaqua's Base64 codec), written from the
 * project's calls: it hands decoding on to java.util.Base64 (MIME form, so line breaks in the text
 * are skipped).
 */
package ch.randelshofer.quaqua.ext.base64;

public class Base64
{
    private Base64()
    {
    }

    public static byte[] decode(String s)
    {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
