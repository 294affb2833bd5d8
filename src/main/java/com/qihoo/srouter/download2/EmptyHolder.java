/*
 * Declares an empty package-private class with no members.
 */
package com.qihoo.srouter.download2;

class EmptyHolder {}
