/*
 * Polls the library table on a fixed schedule and starts one ExecuteBiblioteca for each library
 * name not seen before. A second task watches that poller and sends a stop notice by email once it
 * has ended. run() only schedules both tasks on their single-thread executors and returns. Each
 * poll reads the rows under the RBBibliotecas class lock, releases the shared query state in
 * finally, and only then calls RBOpenWebServices.
 */
package com.fenlavel.workflow.robo;

import br.com.fenlavel.workflow.idioma.MultiIdiomaUtil;
import br.com.fenlavel.workflow.util.FormataTempoLimiteUtil;

import db.DB;
import db.MultiIdioma;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import workflow.APIEnvioEmail;

class OpenWF extends Thread {

	private static Logger logger = Logger.getLogger(OpenWF.class);

	/**
	 * Names of libraries already started. Names are only ever added, so a row seen again is
	 * skipped even if its NUM_TEMPO or NOM_CLASSE has changed.
	 */
	private Set set;

	private ArrayList<ExecuteBiblioteca> threadsBibliotecas;

	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	private ScheduledFuture<?> remindHandle;

	private final ScheduledExecutorService schedulerMonitor = Executors.newScheduledThreadPool(1);

	private ScheduledFuture<?> remindHandleMonitor;

	public OpenWF() {
		this.set = new HashSet();
		this.threadsBibliotecas = new ArrayList<ExecuteBiblioteca>();
	}

	/**
	 * Requires run() to have set both handles, or the first line throws NullPointerException.
	 */
	public void destroy() {
		remindHandle.cancel(true);
		remindHandle = null;
		scheduler.shutdown();
		remindHandleMonitor.cancel(true);
		remindHandleMonitor = null;
		schedulerMonitor.shutdown();
	}

	/**
	 * Both tasks first run after 1 s and then every 10 s, while this thread itself ends at once.
	 */
	public void run() {
		int delay = 1000; // elapsed time in milliseconds before task is to be executed
		int period = 10000; // time in milliseconds between successive task executions
		this.remindHandle = scheduler.scheduleAtFixedRate(new RemindTask(), delay, period, TimeUnit.MILLISECONDS);

		this.remindHandleMonitor = schedulerMonitor
				.scheduleAtFixedRate(new Monitor(), delay, period, TimeUnit.MILLISECONDS);
	}

	public void cancel() {
		logger.info("Cancelando execucao do robo...");
		this.remindHandle.cancel(true);
		this.scheduler.shutdown();

		for (ExecuteBiblioteca threadBiblioteca : threadsBibliotecas) {
			threadBiblioteca.cancel();
		}

		// A monitor tick that falls between the poller's cancellation and the monitor's own sees
		// the cancelled handle and sends the stop notice.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		this.remindHandleMonitor.cancel(true);
		this.schedulerMonitor.shutdown();
		logger.info("Robo cancelado com sucesso!");
	}

	class Monitor extends TimerTask {

		public void run() {
			// A periodic future is done only when it is cancelled or when a run threw, which
			// suppresses later runs. Here that means cancel(), destroy(), or an exception from
			// RBOpenWebServices, which RemindTask does not catch. The handle is null only after
			// destroy().
			if (OpenWF.this.remindHandle != null)
				if (OpenWF.this.remindHandle.isCancelled() || OpenWF.this.remindHandle.isDone()) {
					try {
						MultiIdioma objIdioma = new MultiIdioma();
						DB objDB = new DB();
						objIdioma.carregaAtravesDoNovoMultiIdioma(MultiIdiomaUtil.getIdiomaUsuario("pt_BR"), "pt_BR");
						APIEnvioEmail apiEnvioEmail = new APIEnvioEmail(objDB);
						apiEnvioEmail.EnviaEmailParadaRobo(objIdioma);
						// Reached only after the email is sent, so a failed send is retried on the
						// next tick, 10 s later.
						OpenWF.this.remindHandleMonitor.cancel(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	}

	class RemindTask extends TimerTask {

		public void run() {

			ResultSet rs = null;
			// Holds the class lock until rs is read and the shared state released, so a library tick
			// cannot close that state under the loop.
			synchronized (RBBibliotecas.class) {
				try {
					logger.debug("   > consultando robos na rb_bibliotecas... ");

					boolean encontrou = false;

					ExecuteBiblioteca ex;
					// If the query fails, getBiblioteca has already closed its state and returns
					// null, so rs.next() throws a NullPointerException that is caught below.
					rs = RBBibliotecas.getBiblioteca();
					while (rs.next()) {
						encontrou = true;

						String nomBiblioteca = rs.getString("NOM_BIBLIOTECA");
						if (set.contains(nomBiblioteca))
							logger
									.debug("   > robo: "
											+ nomBiblioteca
											+ " ja existente na lista temporaria de robos a serem executados (nao sera adicionado) !");
						else {
							logger.debug("   > novo robo: " + nomBiblioteca + " adicionado na lista temporaria de robos a serem executados !");
							set.add(nomBiblioteca);

							ex = new ExecuteBiblioteca();
							ex.setNom_biblioteca(nomBiblioteca);
							// NUM_TEMPO is the period in milliseconds: 300000 runs the library
							// every 5 minutes, and getNum_tempo reports that as 5.
							ex.setNum_tempo(rs.getInt("NUM_TEMPO"));
							ex.setNom_classe(rs.getString("NOM_CLASSE"));
							logger.debug("   > novo robo: " + nomBiblioteca + " adicionado na lista de threads de robos a serem executados !");
							threadsBibliotecas.add(ex);
							logger.info("   > iniciando thread do robo " + nomBiblioteca);
							logger.info("     > executada a cada "
									+ FormataTempoLimiteUtil.formataMilisegundos(Long.parseLong(rs.getString("NUM_TEMPO")))
									+ " ...");
							ex.start();
						}
					}

					if (!encontrou) {
						logger.debug("   > nenhum robo encontrando na rb_bibliotecas ! ");
					}

					logger.debug("         > Percorrendo a lista temporaria de robos. ");
					for (Iterator it = set.iterator(); it.hasNext();) {
						String roboTemp = (String) it.next();
						logger.debug("            > robo temporario: " + roboTemp);
					}

					logger.debug("         > Percorrendo a lista de threads de robos. ");
					for (ExecuteBiblioteca exe : threadsBibliotecas) {
						// isAlive describes the starter thread, which ends once it has scheduled
						// its Timer, so it usually reads false while the Timer keeps running.
						logger.debug("            > robo thread: " + exe.getNom_biblioteca() + " configurado para executar a cada: " + exe.getNum_tempo() + " minutos esta ativa ? "
										+ exe.isAlive());
					}

				} catch (SQLException e) {
					logger.error("[0.OpenWF.RemindTask] ", e);
				} catch (NullPointerException e) {
					logger.error("[1.OpenWF.RemindTask] ", e);
				} catch (Exception e) {
					logger.error("[3.OpenWF.RemindTask] ", e);
				} finally {
					try {
						if (rs != null) {
							rs.close();
						}
						rs = null;
					} catch (Exception e) {
						logger.error("[4.OpenWF.RemindTask finally] ", e);
					}

					logger.debug("   > fechando conexao da consulta a tabela rb_bibliotecas... ");
					RBBibliotecas.close();
				}
			}

			logger.debug("   > invocando: RBOpenWebServices.getInstance().execute()");
			// Runs outside the lock on every tick, including ticks where the query failed.
			RBOpenWebServices.getInstance().execute();
		}
	}
}
