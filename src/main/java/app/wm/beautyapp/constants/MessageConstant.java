/*
 * An empty class with no fields or methods.
 */
package app.wm.beautyapp.constants;

public class MessageConstant {
}
