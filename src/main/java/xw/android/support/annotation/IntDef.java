package xw.android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that the annotated element of integer type, represents
 * a logical type and that its value should be one of the explicitly
 * named constants. If the {@link #flag()} attribute  is set to true,
 * multiple constants can be combined.
 * <p>
 * Example:
 * <pre>{@code
 *  @Retention(CLASS)
 *  @IntDef(flag=true,
 *     value = {
 *         NAVIGATION_MODE_STANDARD,
 *         NAVIGATION_MODE_LIST,
 *         NAVIGATION_MODE_TABS})
 *  public @interface NavigationMode {}
 *
 *  public static final int NAVIGATION_MODE_STANDARD = 0;
 *  public static final int NAVIGATION_MODE_LIST = 1;
 *  public static final int NAVIGATION_MODE_TABS = 2;
 *  ...
 *  public abstract void setNavigationMode(@NavigationMode int mode);
 *  @NavigationMode
 *  public abstract int getNavigationMode();
 * }</pre>
 * For a flag, the constants could be
 * <pre>{@code
 *   public static final int FLAG1 = 1 << 0;
 *   public static final int FLAG2 = 1 << 1;
 * }</pre>
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntDef {

    /** Defines the allowed constants for this element */
    long[] value() default {};

    /** Whether the constants in {@link #value()} are flags that may be combined
     * with bit operations */
    boolean flag() default false;
}
