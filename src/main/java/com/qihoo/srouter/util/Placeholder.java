/*
 * Empty package-private class with no fields or methods.
 */
package com.qihoo.srouter.util;

class Placeholder {
}
