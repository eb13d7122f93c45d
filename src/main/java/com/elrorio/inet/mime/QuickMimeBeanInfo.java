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

    private static String icon1Location;
    private static String icon2Location;
    private static String icon3Location;
    private static String icon4Location;

    static {
        Class cbc = QuickMimeBeanInfo.cachedBeanClass;
        beanClass = cbc != null ? cbc : (cachedBeanClass = loadClass(decode("")));
        icon1Location = decode("");
        icon2Location = decode("");
    }

    public BeanDescriptor getBeanDescriptor(){
       BeanDescriptor bd = new BeanDescriptor(beanClass);
       bd.setDisplayName(decode(""));

       return bd;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
      try {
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
      return null;
    }

    public java.awt.Image getIcon(int type) {
        switch (type) {
          case java.beans.BeanInfo.ICON_COLOR_16x16:
            return (icon1Location != null) ? loadImage(icon1Location) : null;
          case java.beans.BeanInfo.ICON_COLOR_32x32:
            return (icon2Location != null) ? loadImage(icon2Location) : null;
          case java.beans.BeanInfo.ICON_MONO_16x16:
            return (icon3Location != null) ? loadImage(icon3Location) : null;
          case java.beans.BeanInfo.ICON_MONO_32x32:
            return (icon4Location != null) ? loadImage(icon4Location) : null;
        }
        return null;
    }

    static Class cachedBeanClass;
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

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
