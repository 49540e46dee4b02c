// Stand-in for AndBase's AbActivity: an Activity whose setContentView(int) injects every
// @AbIocView field by id and routes clicks to the public method the annotation names.
package com.ab.activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;

import com.ab.view.ioc.AbIocView;

public class AbActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		for (Field field : getClass().getDeclaredFields()) {
			AbIocView ioc = field.getAnnotation(AbIocView.class);
			if (ioc == null) {
				continue;
			}
			View view = findViewById(ioc.id());
			try {
				field.setAccessible(true);
				field.set(this, view);
			} catch (Exception e) {
				throw new RuntimeException("AbIocView: cannot inject " + getClass().getName() + "." + field.getName(), e);
			}
			if (view != null && ioc.click().length() > 0) {
				final Method method;
				try {
					method = getClass().getMethod(ioc.click(), View.class);
				} catch (NoSuchMethodException e) {
					throw new RuntimeException("AbIocView: no public " + getClass().getName() + "." + ioc.click() + "(View)", e);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(AbActivity.this, v);
						} catch (java.lang.reflect.InvocationTargetException e) {
							Throwable cause = e.getCause();
							throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
						} catch (IllegalAccessException e) {
							throw new RuntimeException("AbIocView: cannot call " + method, e);
						}
					}
				});
			}
		}
	}
}
