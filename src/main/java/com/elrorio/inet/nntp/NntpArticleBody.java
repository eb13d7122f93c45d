/*
 * Holds an article body, either given as text or read from a reader line by line until a lone dot,
 * with a decoded separator appended after each line. toPostString splits the stored text on
 * decoded delimiters and puts an extra dot before any piece that starts with one.
 */
package com.elrorio.inet.nntp;

import java.util.StringTokenizer;

/**
 * Represents the body portion of an Nntp message.
 */
public class NntpArticleBody implements java.io.Serializable {

   private String body;

   public NntpArticleBody(String replyBuffer) {
      body = replyBuffer;
   }

   public NntpArticleBody(java.io.BufferedReader replyReader) throws NntpException {
      StringBuffer replyBuffer = new StringBuffer();

      // Read the response
      try {
         while (true) {
            String line = replyReader.readLine();
            // At end of stream readLine returns null, so this comparison throws and the catch
            // below reports it as an NntpException.
            if (line.equals("."))
               break;
            else
               replyBuffer.append(line + decode(""));
         }
      } catch (Exception e) {
         throw new NntpException(decode("") + e.getMessage());
      }
      body = replyBuffer.toString();
   }

   /**
    * Access the current value of the body.
    */
   public String getBody() {
      return body;
   }

   /**
    * Formatted message body.
    */
   protected String toPostString() {
      if (body == null)
         return null;

      StringBuffer postBody = new StringBuffer();
      // The true flag makes delimiters come back as tokens, and they are copied unchanged. Tokens
      // are never empty, so charAt(0) is safe, and a piece ".x" becomes "..x".
      StringTokenizer st = new StringTokenizer(body, decode(""), true);
      String entry;
      for (;;) {
         if (st.hasMoreElements())
            entry = st.nextToken();
         else
            return postBody.toString();
         if (entry.charAt(0) == '.')
            postBody.append('.');
         postBody.append(entry);
      }
   }

   // Reverses the XOR masking of string constants.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      // The key cycles by position modulo five, so index 7 uses key 38. XOR with the same key
      // undoes itself.
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 119;
               break;
            case 1:
               key = 72;
               break;
            case 2:
               key = 38;
               break;
            case 3:
               key = 115;
               break;
            default:
               key = 115;
         }
         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars);
   }

}
