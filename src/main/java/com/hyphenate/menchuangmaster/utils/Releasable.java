/*
 * Declares one no-argument, no-result release() method that implementing types must provide.
 */
package com.hyphenate.menchuangmaster.utils;

public interface Releasable {
    void release();
}
