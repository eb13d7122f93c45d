/*
 * Supplies JavaBeans introspection data for a bean class that the static initializer loads once by
 * name. The data is a display name, three property descriptors, each with a read and a write
 * method, and paths to colour icons that getIcon loads on request.
 */
package com.elrorio.inet.smtp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SmtpBeanInfo extends SimpleBeanInfo {

  private static Class beanClass;
  private static String color16Icon, color32Icon, mono16Icon, mono32Icon;

  /**
   * Holds the class after its first load so the initializer resolves the name only once.
   */
  static Class cachedClass;
  static {
    Class cls;
    cls = cachedClass;
    if (cls == null) {
      // loadClass turns ClassNotFoundException into NoClassDefFoundError, so a missing class makes
      // this BeanInfo fail to initialize.
      cls = cachedClass = loadClass(decrypt(""));
    }
    beanClass = cls;
    // Only the colour icon paths are set; the mono paths stay null, so getIcon returns null for
    // both mono kinds.
    color16Icon = decrypt("");
    color32Icon = decrypt("");
  }

  public BeanDescriptor getBeanDescriptor() {

    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName(decrypt(""));
    return bd;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {

    try {
      // Each descriptor takes a property name, the bean class, a getter name and a setter name. If
      // any named method is missing, IntrospectionException is printed and null is returned, and
      // java.beans.Introspector then falls back to plain reflection.
      PropertyDescriptor firstDescriptor = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
      PropertyDescriptor secondDescriptor = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
      PropertyDescriptor thirdDescriptor = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
      PropertyDescriptor[] pds = new PropertyDescriptor[]{
        firstDescriptor,
        secondDescriptor,
        thirdDescriptor
      };
      return pds;
    } catch (IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * loadImage from SimpleBeanInfo resolves the path as a resource relative to this class. An
   * unknown icon kind returns null.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return color16Icon != null ? loadImage(color16Icon) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return color32Icon != null ? loadImage(color32Icon) : null;
      case BeanInfo.ICON_MONO_16x16:
        return mono16Icon != null ? loadImage(mono16Icon) : null;
      case BeanInfo.ICON_MONO_32x32:
        return mono32Icon != null ? loadImage(mono32Icon) : null;
    }

    return null;
  }

  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Reverses the XOR obfuscation applied to string constants
  private static String decrypt(String s) {
    // Uses the same position-modulo-5 XOR scheme as in Smtp but with a different cycle of keys, so
    // the two are not interchangeable.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 72;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 33;
          break;
        default:
          key = 28;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
