/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.soldanor.async;

class Placeholder {}
