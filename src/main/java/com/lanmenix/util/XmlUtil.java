/*
 * Builds XML element strings by pasting the name, attribute names and values into fixed templates
 * with String.format, with no escaping of any part. Text that contains markup characters, or a
 * single quote inside an attribute value, therefore goes into the output unchanged. Each method
 * returns one complete element, except the Pre and Suf variants. createNodePre and
 * createTComplexNodePre return only an opening tag, and createNodeSuf returns the matching closing
 * tag, so a caller can wrap content that it builds piece by piece.
 */
package com.lanmenix.util;

import java.util.Locale;

public class XmlUtil {

    public static String createNode(String name, String value) {
        return String.format(Locale.getDefault(),"<%s>%s</%s>", name, value, name);
    }

    /**
     * The %d conversion formats with the default locale, so the digits follow that locale's digit
     * symbols; in an English locale createNode("n", 5) gives "<n>5</n>".
     */
    public static String createNode(String name, int value) {
        return String.format(Locale.getDefault(),"<%s>%d</%s>", name, value, name);
    }

    /**
     * The value is wrapped in a CDATA section, so < and & inside it need no escaping, but a value
     * containing "]]>" would end the section early.
     */
    public static String createCDATANode(String name, String value) {
        return String.format(Locale.getDefault(),"<%s><![CDATA[%s]]></%s>", name, value, name);
    }

    /**
     * Returns a self-closing element with one single-quoted attribute, e.g. ("img", "src",
     * "a.png") gives "<img src='a.png'/>".
     */
    public static String createAttrNode(String name, String attr, String value) {
        return String.format(Locale.getDefault(),"<%s %s='%s'/>", name, attr, value);
    }

    public static String createComplexNode(String name, String value, String attr, String attrValue) {
        return String.format(Locale.getDefault(),"<%s %s='%s'>%s</%s>", name, attr, attrValue, value, name);
    }

    public static String createCDATAComplexNode(String name, String value, String attr, String attrValue) {
        return String.format(Locale.getDefault(),"<%s %s='%s'><![CDATA[%s]]></%s>", name, attr, attrValue, value, name);
    }

    public static String createDComplexNode(String name, String value, String attr1, String attr1Value, String attr2, String attr2Value) {
        return String.format(Locale.getDefault(),"<%s %s='%s' %s='%s'>%s</%s>", name, attr1, attr1Value, attr2, attr2Value, value, name);
    }

    public static String createCDATADComplexNode(String name, String value, String attr1, String attr1Value, String attr2, String attr2Value) {
        return String.format(Locale.getDefault(),"<%s %s='%s'  %s='%s'><![CDATA[%s]]></%s>", name, attr1, attr1Value, attr2, attr2Value, value, name);
    }

    public static String createTComplexNode(String name, String content, String attr1, String attr1Value, String attr2, String attr2Value, String attr3, String attr3Value) {
        return String.format(Locale.getDefault(),"<%s %s='%s' %s='%s' %s='%s'>%s</%s>", name, attr1, attr1Value, attr2, attr2Value, attr3, attr3Value, content, name);
    }

    /**
     * Opens an element with three attributes and no closing tag; pair it with createNodeSuf using
     * the same name.
     */
    public static String createTComplexNodePre(String name, String attr1, String attr1Value, String attr2, String attr2Value, String attr3, String attr3Value) {
        return String.format(Locale.getDefault(),"<%s %s='%s' %s='%s' %s='%s'>", name, attr1, attr1Value, attr2, attr2Value, attr3, attr3Value);
    }

    public static String createCDATATComplexNode(String name, String value, String attr1, String attr1Value, String attr2, String attr2Value, String attr3, String attr3Value) {
        return String.format(Locale.getDefault(),"<%s %s='%s' %s='%s' %s='%s'><![CDATA[%s]]></%s>", name, attr1, attr1Value, attr2, attr2Value, attr3, attr3Value, value, name);
    }

    public static String createNodePre(String name) {
        return String.format(Locale.getDefault(),"<%s>", name);
    }

    public static String createNodeSuf(String name) {
        return String.format(Locale.getDefault(),"</%s>", name);
    }

}
