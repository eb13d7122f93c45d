/*
 * Describes the Pop bean to JavaBeans introspection: a bean descriptor with a display name, three
 * property descriptors each built from a property name and read and write method names, and icons
 * loaded by path. The bean class is resolved once, in the static initializer, through
 * Class.forName. Every name passes through the local decodeString before use.
 */
package com.elrorio.inet.pop;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PopBeanInfo extends SimpleBeanInfo {
    private static final Class beanClass;

    /**
     * The colour icon paths are decoded when the instance is created. The mono paths stay null, so
     * getIcon returns null for both mono types.
     */
    String color16Icon	= decodeString("");
    String color32Icon 	= decodeString("");
    String mono16Icon;
    String mono32Icon;

    static Class cachedClass;

   static {
	// Case 0 falls into default: when runState is 0, the class is loaded if the cache is empty and
	// then read back from it. When runState is nonzero, only the cache is read.
	Class result = cachedClass;
	switch (PopResponseEvent.runState) {
		case 0: {
		   if (result == null) {
		    	result =  loadClass(decodeString(""));
		    	cachedClass = result;
		   }
		}
		default: {
		   result = cachedClass;
		}
	}
        beanClass = result;
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor retVal = new BeanDescriptor(beanClass);
        retVal.setDisplayName(decodeString(""));
        return retVal;
    }

    /**
     * If any accessor named here cannot be found, introspection fails, the stack trace is printed
     * and null is returned. Under the BeanInfo contract, null makes the introspector fall back to
     * its default analysis.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	      PropertyDescriptor pd1 = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
	      PropertyDescriptor pd2  = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
	      PropertyDescriptor pd3  = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
	      PropertyDescriptor[] retVal = { pd1, pd2, pd3 };
	        return retVal;
        } catch (IntrospectionException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Icon types outside the four BeanInfo constants return null.
     */
    public java.awt.Image getIcon(int iconType) {
        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16: {
                if (color16Icon == null)
                    return null;
                else
                    return loadImage(color16Icon);
            }
            case BeanInfo.ICON_COLOR_32x32: {
                if (color32Icon == null)
                    return null;
                else
                    return loadImage(color32Icon);
            }
            case BeanInfo.ICON_MONO_16x16: {
                if (mono16Icon == null)
                    return null;
                else
                    return loadImage(mono16Icon);
            }
            case BeanInfo.ICON_MONO_32x32: {
                if (mono32Icon == null)
                    return null;
                else
                    return loadImage(mono32Icon);
            }
        }
        return null;
    }

    /**
     * The checked ClassNotFoundException is turned into an Error, so this can run inside the
     * static initializer. A failure there leaves PopBeanInfo itself unusable.
     */
    static Class loadClass (String x) {
        try {
            return Class.forName(x);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }


    // XORs each character with a repeating five-value key.
    private static String decodeString(String paramString) {

	char adjustedString[] = paramString.toCharArray();
	int c;
	int byteKey0 = 0x33;
	int byteKey1 = 0x3E;
	int byteKey2 = 0x46;
	int byteKey3 = 0x0E;
	int byteKey4 = 0x43;
	// Same scheme as Pop's decoder but with its own five keys, so strings encoded for one class do
	// not decode in the other.
	for( int i = 0, j = adjustedString.length;i < j;i++) {

		c = adjustedString[i];
		switch(i%5){

			case 0:  
				c ^= byteKey0;
				break;

			case 1:
				c ^= byteKey1;  
				break;

			case 2:
				c ^= byteKey2;  
				break;

			case 3:
				c ^= byteKey3;
				break;

			default:  c ^= byteKey4;
		}
		adjustedString[i] = (char)c;
	}

	return new String (adjustedString);

    }
}
