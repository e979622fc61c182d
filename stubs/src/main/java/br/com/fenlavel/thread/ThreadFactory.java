package br.com.fenlavel.thread;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in of the workflow server's thread factory: named threads, one per task.
 */
public class ThreadFactory implements java.util.concurrent.ThreadFactory {

	private final String prefixo;
	private final AtomicInteger numero = new AtomicInteger();

	public ThreadFactory(String prefixo) {
		this.prefixo = prefixo;
	}

	@Override
	public Thread newThread(Runnable tarefa) {
		return new Thread(tarefa, prefixo + "-" + numero.incrementAndGet());
	}
}
