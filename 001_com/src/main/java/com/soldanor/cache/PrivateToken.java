package com.soldanor.cache;

/**
 * An empty class used as the parameter type of package-private constructors.
 */
class PrivateToken { }
