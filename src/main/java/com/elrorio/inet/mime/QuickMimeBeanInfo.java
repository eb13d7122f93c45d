/*
 * Supplies JavaBeans introspection data for one bean class: the class is resolved once in the
 * static initializer, then reused by the descriptor methods for its display name, four properties
 * and icons. Every name comes from decode, so the static block must run before any instance method
 * reads beanClass or the icon fields.
 */
package com.elrorio.inet.mime;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information describing the bean's class, properties and icons.
 */
public class QuickMimeBeanInfo extends SimpleBeanInfo {
    private static java.lang.Class beanClass;

    private static String color16Icon;
    private static String color32Icon;
    private static String mono16Icon;
    private static String mono32Icon;

    static {
        Class cbc = QuickMimeBeanInfo.cachedBeanClass;
        // Reuses cachedBeanClass if already set; otherwise loads the class once and stores it in
        // both fields.
        beanClass = cbc != null ? cbc : (cachedBeanClass = loadClass(decode("")));
        // Only the two color icons are assigned, so getIcon returns null for both mono kinds.
        color16Icon = decode("");
        color32Icon = decode("");
    }

    public BeanDescriptor getBeanDescriptor(){
       BeanDescriptor bd = new BeanDescriptor(beanClass);
       bd.setDisplayName(decode(""));

       return bd;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
      try {
        // Each descriptor ties a property name to getter and setter method names on beanClass; if
        // any method is missing, introspection throws and control jumps to the catch.
        PropertyDescriptor firstProperty =
                new PropertyDescriptor(decode(""), beanClass,
                decode(""),
                decode(""));
        PropertyDescriptor secondProperty =
                new PropertyDescriptor(decode(""), beanClass,
                decode(""),
                decode(""));
        PropertyDescriptor thirdProperty =
                new PropertyDescriptor(decode(""), beanClass,
                decode(""),
                decode(""));
        PropertyDescriptor fourthProperty =
                new PropertyDescriptor(decode(""), beanClass,
                decode(""),
                decode(""));
        PropertyDescriptor pda[] = {firstProperty, secondProperty, thirdProperty, fourthProperty};
        return pda;
      } catch (IntrospectionException ex) {
        ex.printStackTrace();
      }
      // On failure the stack trace is printed and null is returned instead of a partial array.
      return null;
    }

    public java.awt.Image getIcon(int type) {
        switch (type) {
          case java.beans.BeanInfo.ICON_COLOR_16x16:
            return (color16Icon != null) ? loadImage(color16Icon) : null;
          case java.beans.BeanInfo.ICON_COLOR_32x32:
            return (color32Icon != null) ? loadImage(color32Icon) : null;
          case java.beans.BeanInfo.ICON_MONO_16x16:
            return (mono16Icon != null) ? loadImage(mono16Icon) : null;
          case java.beans.BeanInfo.ICON_MONO_32x32:
            return (mono32Icon != null) ? loadImage(mono32Icon) : null;
        }
        // Any other icon type code also yields null.
        return null;
    }

    static Class cachedBeanClass;
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            // Turns the checked exception into an Error, so the static initializer can call this
            // without a try block.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * XORs each character with one of five values chosen by index mod 5; index 7 gives 7 % 5 = 2,
     * so XOR 64.
     */
    private static String decode(String a) {
        char[] b = a.toCharArray();
        for (int c = 0, d = b.length; c < d; c++)
            switch (c % 5) {
            case 0:
                b[c] = (char) (b[c] ^ 86);
                break;
            case 1:
                b[c] = (char) (b[c] ^ 34);
                break;
            case 2:
                b[c] = (char) (b[c] ^ 64);
                break;
            case 3:
                b[c] = (char) (b[c] ^ 57);
                break;
            default:
                b[c] = (char) (b[c] ^ 27);
                break;
        }
        return new String(b);
    }

}
