/*
 * Stand-in for LitePal's base class of stored models (see org.litepal.LitePal).
 */
package org.litepal.crud;

public class LitePalSupport {
}
