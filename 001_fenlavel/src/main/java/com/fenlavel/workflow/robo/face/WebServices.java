/*
 * Declares a source that returns a list of WebServicesVO items and accepts one item.
 */
package com.fenlavel.workflow.robo.face;

import java.util.List;

public interface WebServices {
	public List<WebServicesVO> getWebServices();
	public void setWebServices(WebServicesVO webServicesVO);
}
