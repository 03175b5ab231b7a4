/*
 * Runtime-retained, inherited class annotation that StatusBarUtil.setStatusBar reads by reflection
 * from the owner's class, so subclasses get the same settings. Views are named by resource-id
 * names resolved at run time. With no attributes it selects COLOR, the "white" color resource and
 * light icons.
 */
package com.vv51.base.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface StatusBarTypeAnnotation {
    /**
     * <pre>
     *
     *  状态栏颜色资源的名称，
     *  见 {@link StatusBarUtil#setStatusBarColor Window.setStatusBarColor}
     *
     * </pre>
     */
    String statusColor() default "white";


    /**
     *      状态栏是否使用暗色字体
     */
    boolean isDark() default false;

    /**
     * <pre>
     *
     *     需要增加状态栏高度的view的id名称
     *
     * </pre>
     */
    String[] changHeightViewId() default {};

    /**
     * 需要在paddingTop上增加状态栏高度的view的id名称
     */
    String paddingOffsetId() default "";

    /**
     *      需要在topMargin上增加状态栏高度的view，可以设置id名称或者@idRes。
     */
    String[] needOffsetId() default {};
    // Raw id values; zero entries are skipped.
    int[] needOffsetIdRes() default {};


    /**
     *      状态栏的处理方案
     * @see StatusBarType
     */
    StatusBarType type() default StatusBarType.COLOR;
}
