/**
 * Declares an empty package-private class that holds no state and defines no methods.
 */
class blendImage$1
{
}
