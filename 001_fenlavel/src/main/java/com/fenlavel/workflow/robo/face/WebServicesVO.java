/*
 * Request data for opening a process: form code, login and field values, as read by
 * RBOpenWebServices.executeWebServices.
 */
package com.fenlavel.workflow.robo.face;

@Deprecated
public interface WebServicesVO{
	public int getCodForm();
	public String getLogin();
	public String getValores();
	
	public void setCodForm(int iCodForm);
	public void setLogin(String sLogin);
	public void setValores(String sValores);
}
