/*
 * Runtime-retained field marker whose value gives the parameter name used when the field is
 * reported.
 */
package com.zalnera.videoplayer.Vast;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记要上报的 bip 日志字段，value 为上报时的参数名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BipLogField {
	String value();
}
