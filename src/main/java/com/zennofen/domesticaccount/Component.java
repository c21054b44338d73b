/*
 * Holds the format settings for one part of a bank account number, set through chained builder
 * methods and read back through getters. Each builder method returns the concrete subtype, so
 * calls can be chained on a subclass. The only logic here is normalize, which left-pads the input
 * to the maximum length and keeps the rightmost characters. The content type, case flag, minimum
 * length, padding strategy and position are only stored and returned by this class.
 */
package com.zennofen.domesticaccount;

import org.apache.commons.lang3.StringUtils;

/**
 * Class to define how something is formatted and placed in the Bank Account Number
 *
 * @param <T> the concrete component type returned by the builder methods
 */
public class Component<T extends Component<T>> {
    /**
     * -1 means "not set": normalize returns null for every input until withMaxLen sets a value of
     * zero or more.
     */
    private int maxLen = -1;
    private int minLen = 1;
    /**
     * Default position, replaced by either inIbanAt overload.
     */
    private int posInIban = 4;
    private char leftPad = '0';

    protected enum ContentType {
        ALPHA, ALPHANUM, NUMERIC
    };

    private ContentType contentType = ContentType.NUMERIC;
    private boolean upperCase = true;
    private Padding padding = new Padding.Default();

    public T withAlpha() {
        this.contentType = ContentType.ALPHA;
        // The unchecked cast holds because each subclass passes itself as T, e.g. BankCodeDef
        // extends Component<BankCodeDef>.
        return (T) this;
    }

    public T withAlphaNum() {
        this.contentType = ContentType.ALPHANUM;
        return (T) this;
    }

    public T withNumeric() {
        this.contentType = ContentType.NUMERIC;
        return (T) this;
    }

    public T withUpperCase(boolean uc) {
        this.upperCase = uc;
        return (T) this;
    }

    public T withMinLen(int minLen) {
        this.minLen = minLen;
        return (T) this;
    }

    public T withMaxLen(int maxLen) {
        this.maxLen = maxLen;
        return (T) this;
    }

    public T withPadding(Padding padding) {
        this.padding = padding;
        return (T) this;
    }

    public T inIbanAt(int pos, char leftPad) {
        this.posInIban = pos;
        this.leftPad = leftPad;
        return (T) this;
    }

    // Normalizes the input and return null when the input was not valid
    public String normalize(String input) {
        if (maxLen < 0) {
            return null;
        }
        if (StringUtils.isBlank(input)) {
            return null;
        }
        // Example with maxLen 5 and leftPad '0': "123" becomes "00123". leftPad leaves "1234567"
        // unchanged, and right keeps "34567", so longer input is cut from the left. The input is
        // not trimmed, so "12 " becomes "0012 ".
        input = StringUtils.leftPad(input, maxLen, leftPad);
        return StringUtils.right(input, maxLen);
    }

    /**
     * Uses '0' as the pad character.
     */
    public T inIbanAt(int pos) {
        return inIbanAt(pos, '0');
    }

    public int getMaxLen() {
        return maxLen;
    }

    public int getPosInIban() {
        return posInIban;
    }

    public char getLeftPad() {
        return leftPad;
    }

    public Padding getPadding() {
        return padding;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public int getMinLen() {
        return minLen;
    }

    public boolean isUpperCase() {
        return upperCase;
    }

}
