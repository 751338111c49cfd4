/*
 * Unchecked exception thrown when a hex string can't be read as TLV units.
 */
package com.altania.tdcommonmodel.datatypes;

/**
 * 功能描述: TLV数据格式错误
 **/
public class TLVException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TLVException(String message) {
        super(message);
    }
}
