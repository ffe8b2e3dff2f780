// Stand-in for a base class of the coroutine library, which is not served here under this
// name; app.base.HiddenBase only extends it.
package a1;

public abstract class d1_2 {
}
