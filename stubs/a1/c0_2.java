// Stand-in for an interface of the coroutine library, which is not served here under this
// name; app.base.HiddenBase only implements it.
package a1;

public interface c0_2 {
}
