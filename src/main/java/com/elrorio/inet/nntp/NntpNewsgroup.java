package com.elrorio.inet.nntp;

import java.util.StringTokenizer;

/**
 * Contains information about a newsgroup.
 */
public class NntpNewsgroup {

   private String name;
   private String firstText;
   private String lastText;

   private int first;
   private int last;
   private int articleCount;
   private boolean postPermission;

   /** Parses a line holding name, last, first and posting flag. */
   protected NntpNewsgroup(String line) throws NntpException {
      try {
         StringTokenizer st = new StringTokenizer(line, " ");
         name = st.nextToken();
         lastText = st.nextToken();
         firstText = st.nextToken();
         postPermission = st.nextToken().equals("y");

         first = Integer.parseInt(firstText);
         last = Integer.parseInt(lastText);
         articleCount = last - first + 1;
      } catch (Exception e) {
         throw new NntpException(decode(""));
      }
   }

   /** Parses a line holding article count, first, last and name. */
   protected NntpNewsgroup(String line, boolean postPermit) throws NntpException {
      try {
         StringTokenizer st = new StringTokenizer(line, " ");
         String countString = st.nextToken();
         firstText = st.nextToken();
         lastText = st.nextToken();
         name = st.nextToken();

         postPermission = postPermit;

         first = Integer.parseInt(firstText);
         last = Integer.parseInt(lastText);
         articleCount = Integer.parseInt(countString);
      } catch (Exception e) {
         throw new NntpException(decode(""));
      }
   }

   /** Name of this newsgroup. */
   public String getName() {
      return name;
   }

   /** Number of the first article in the newsgroup. */
   public int getFirst() {
      return first;
   }

   /** Number of the last article in the newsgroup. */
   public int getLast() {
      return last;
   }

   /** Number of articles in the group. */
   public int getArticleCount() {
      return articleCount;
   }

   /** If <code>true</code>, the client is allowed to post in this group. */
   public boolean getPostPermission() {
      return postPermission;
   }

   /** Returns a String that contains information about the <code>NntpNewsgroup</code> object. */
   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(name).append(" ");
      sb.append(lastText).append(" ");
      sb.append(firstText).append(" ");

      if (postPermission)
         sb.append("y");
      else
         sb.append("n");

      return sb.toString();
   }


   // Reverses the XOR masking of string constants.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 23;
               break;
            case 1:
               key = 4;
               break;
            case 2:
               key = 110;
               break;
            case 3:
               key = 20;
               break;
            default:
               key = 100;
         }
         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars);
   }

}
