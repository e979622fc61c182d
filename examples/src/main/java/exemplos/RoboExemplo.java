package exemplos;

import com.fenlavel.workflow.robo.RBThreads;

import db.DB;

/**
 * The workflow server's part for the robot: RoboExemplo [seconds]. It sets the database up,
 * registers BibliotecaExemplo in RB_BIBLIOTECA, starts the robot, lets it run until Enter is
 * pressed (or for the given seconds), prints the processes opened and stops the robot.
 */
public class RoboExemplo {

	public static void main(String[] args) throws Exception {
		DB db = BancoExemplo.prepara();
		db.executa("INSERT INTO WF_PARAMETRO (COD_PARAMETRO, DES_MAIL_ADMIN) VALUES (1, 'admin@fenlavel.com')");
		db.executa("INSERT INTO WF_ETAPA (COD_FORM, COD_ETAPA, NOM_ETAPA) VALUES (10, 1, 'Solicitacao'), (10, 2, 'Aprovacao')");
		db.executa("INSERT INTO RB_BIBLIOTECA VALUES (1, 'pedidos', ?, 60000)", BibliotecaExemplo.class.getName());

		RBThreads.start();
		if (args.length > 0) {
			Thread.sleep(Long.parseLong(args[0]) * 1000);
		} else {
			System.out.println("Robo rodando; Enter para parar.");
			System.in.read();
		}
		for (String[] processo : db.consulta("SELECT COD_PROCESSO, COD_FORM, NOM_LOGIN_INICIADOR, DES_VALORES FROM WF_PROCESSO ORDER BY 1")) {
			System.out.println("Processo " + processo[0] + " (formulario " + processo[1] + ") aberto para " + processo[2] + ": " + processo[3]);
		}
		RBThreads.cancel();
		db.Fecha();
		// The robot's threads have ended; exiting spares exec:java's wait on the pool's daemon threads.
		System.exit(0);
	}
}
