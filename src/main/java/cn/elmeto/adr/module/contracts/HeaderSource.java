/*
 * Exposes the header's status presenters by key and the focused key.
 */
package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.StatusPresenter;

import java.util.Map;

public interface HeaderSource {
   Map<String, StatusPresenter> getEntries();

   String getFocus();
}
