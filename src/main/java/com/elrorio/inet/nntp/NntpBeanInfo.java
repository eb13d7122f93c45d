/*
 * Supplies JavaBeans metadata for a bean class whose name is decoded and loaded once, when this
 * class initializes. The descriptor's display name, the three property names and their accessor
 * names all come from decoded constants. getIcon loads an image for each icon kind whose path
 * field is set and returns null otherwise.
 */
package com.elrorio.inet.nntp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * JavaBeans information for the Nntp bean.
 */
public class NntpBeanInfo extends SimpleBeanInfo {

   private static final Class beanClass;
   String color16Icon = decode("");
   String color32Icon = decode("");
   String mono16Icon;
   String mono32Icon;

   static Class cachedClass;

   static {
      // cachedClass has no initializer, so this lookup runs during class initialization. If the
      // class is missing, the error from classForName makes loading NntpBeanInfo itself fail.
      if (cachedClass == null)
         cachedClass = classForName(decode(""));
      beanClass = cachedClass;
   }

   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor bd = new BeanDescriptor(beanClass);
      bd.setDisplayName(decode(""));
      return bd;
   }


   public PropertyDescriptor[] getPropertyDescriptors() {

      try {
         // Each descriptor names a property plus its read and write methods. If either method
         // cannot be found on the bean class, IntrospectionException lands in the catch below.
         PropertyDescriptor firstProperty = new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
         PropertyDescriptor secondProperty = new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
         PropertyDescriptor thirdProperty = new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));

         PropertyDescriptor rv[] = {firstProperty, secondProperty, thirdProperty};

         return rv;
      }
      catch (IntrospectionException ex) {
         ex.printStackTrace();
         // A null result tells the introspector to work out the properties by reflection instead.
         return null;
      }
   }


   /**
    * The mono path fields start null, so those kinds and any unrecognised kind return null.
    */
   public Image getIcon(int iconKind) {
      switch (iconKind) {
         case BeanInfo.ICON_COLOR_16x16:
            return (color16Icon == null) ? null : loadImage(color16Icon);
         case BeanInfo.ICON_COLOR_32x32:
            return (color32Icon == null) ? null : loadImage(color32Icon);
         case BeanInfo.ICON_MONO_16x16:
            return (mono16Icon == null) ? null : loadImage(mono16Icon);
         case BeanInfo.ICON_MONO_32x32:
            return (mono32Icon == null) ? null : loadImage(mono32Icon);
      }
      return null;
   }

   // Loads a class by name, reporting a missing class as an error
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException x) {
         // Turns the checked exception into an unchecked error, so the static initializer can call
         // this without a try block.
         throw new NoClassDefFoundError(x.getMessage());
      }
   }

   // Reverses the XOR masking of string constants.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 94;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 102;
               break;
            case 3:
               key = 125;
               break;
            default:
               key = 114;
         }
         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars);
   }

}
