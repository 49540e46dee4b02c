/*
 * Carries a single int status, set through its one setter and 0 until then.
 */
package com.lormetor.model;

import java.io.Serializable;

public class NoReadModel implements Serializable {
    private int status;

    public void setStatus(int status) { this.status = status; }
}
