// Stand-in for AndBase's AbIocView: marks an activity field that AbActivity.setContentView(int)
// fills with the view of the given id, and names a public method taking the clicked View.
package com.ab.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AbIocView {
	int id();

	String click() default "";
}
