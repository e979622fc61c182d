package com.fenlavel.workflow.robo;

import com.fenlavel.workflow.robo.face.WebServices;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * One instance per library row. run() only schedules on the Timer made with the object and
 * returns, so the scheduled work runs on the Timer's own thread.
 */
class ExecuteBiblioteca extends Thread {

	private static Logger logger = Logger.getLogger(ExecuteBiblioteca.class);

	private int num_tempo;

	private String nom_biblioteca;

	private String nom_classe;

	private Timer timer = new Timer();

	public ExecuteBiblioteca() {}

	public void setNum_tempo(int period) {
		this.num_tempo = period;
	}

	public void setNom_biblioteca(String nom_biblioteca) {
		this.nom_biblioteca = nom_biblioteca;
	}

	public void setNom_classe(String nom_classe) {
		this.nom_classe = nom_classe;
	}

	public String getNom_biblioteca() {
		return nom_biblioteca;
	}

	/**
	 * num_tempo is held in milliseconds; this reports whole minutes, truncated, so 90000 ms gives
	 * 1.
	 */
	public int getNum_tempo() {
		return num_tempo / 1000 / 60;
	}

	public void run() {
		int delay = 2000; // elapsed time in milliseconds before task is to be executed
		// num_tempo must be positive or scheduleAtFixedRate throws IllegalArgumentException; the
		// first tick comes 2 s after start.
		timer.scheduleAtFixedRate(new RemindTask(), delay, num_tempo);
	}

	/**
	 * Stops the timer whether or not run() has scheduled on it yet; a later run() then fails on
	 * the cancelled timer and schedules nothing.
	 */
	public void cancel() {
		logger.info("Cancelando thread da biblioteca " + this.nom_biblioteca);
		this.timer.cancel();
	}

	class RemindTask extends TimerTask {

		public void run() {
			logger.info("");
			logger.info("Thread Robo: "+nom_biblioteca + " | "+Thread.currentThread().getName()+" - "+Thread.currentThread().getId());
			logger.info("     >> executando " + nom_biblioteca);
			Class roboClass = null;
			WebServices robo = null;
			try {
				// The class is loaded and a new instance made on every tick, so no robot state
				// survives between runs.
				roboClass = Class.forName(nom_classe);
				robo = (WebServices) roboClass.newInstance();
				List list = robo.getWebServices();
				RBBibliotecas.setValoresBanco(list);
				list = null;
			} catch (ClassNotFoundException e) {
				logger.error("[executeBiblioteca.RemindTask:2] ", e);
			} catch (IllegalAccessException e) {
				logger.error("[executeBiblioteca.RemindTask:3] ", e);
			} catch (InstantiationException e) {
				logger.error("[executeBiblioteca.RemindTask:4] ", e);
			} catch (Exception e) {
				logger.error("[executeBiblioteca.RemindTask:5] ", e);
			} finally {
				roboClass = null;
				robo = null;
				// Always runs. setValoresBanco has closed its own connection already, and the poller
				// releases the shared RBBibliotecas state under the class lock, so this only
				// finds that state set when an earlier close failed.
				RBBibliotecas.close();
			}

		}
	}
}
