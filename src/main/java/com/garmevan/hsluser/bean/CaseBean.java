/*
 * Holds a worker's cases as a plain list, each with AllCase's fields.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** A worker's cases. */
public class CaseBean extends EnvelopeBean<List<CaseBean.ItemCase>> {
    public static class ItemCase extends AllCaseBean.AllCaseMessage.AllCase {
    }
}
