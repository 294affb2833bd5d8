/*
 * Holds the state the coders share: an output buffer and the write position within it.
 */
package com.qihoo.srouter.util;

/**
 * Base64 的编码/解码的基类
 */
abstract class Base64Coder {

    public byte[] buffer;

    public int position;

}
