/*
 * Contract for components that can be shown and hidden on demand.
 */
package com.lormetor.view;

public interface ViewBaseAction {
	public void show();
	
	public void hide();
}
