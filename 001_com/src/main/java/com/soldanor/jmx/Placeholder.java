package com.soldanor.jmx;

// Marker type used as a constructor parameter of CleanupThread.
class Placeholder
{
}
