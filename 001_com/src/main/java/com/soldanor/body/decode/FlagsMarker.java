package com.soldanor.body.decode;

// Marker type used to reach private constructors from within the package.
class FlagsMarker {
}
