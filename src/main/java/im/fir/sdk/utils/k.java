/*
 * Hashes the UTF-8 bytes of the text and writes each digest byte as two hex digits.
 */
package im.fir.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a string as 32 lower-case hex digits. */
public final class k
{
  public static String a(String text)
  {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder(32);
      for (byte d : digest) {
        // Java bytes are signed; masking with 0xf after the shift keeps one nibble, so byte -1
        // (0xff) becomes "ff".
        hex.append(Character.forDigit((d >> 4) & 0xf, 16)).append(Character.forDigit(d & 0xf, 16));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
