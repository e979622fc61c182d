/*
 * Sends mail through SendEmail to a GreenMail SMTP server on port 3025, provided by the registered
 * extension, and inspects what that server received. GreenMail stores one copy per recipient, so
 * the counts add up the To, Cc and Bcc addresses. The thread-factory tests build their own Thread
 * so they can join it or hold it back with a latch.
 */
package br.com.fenlavel.workflow.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.fenlavel.workflow.email.exception.EmailMessageException;
import br.com.fenlavel.workflow.email.exception.SendEmailException;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

class SendEmailTest {

	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(new ServerSetup(3025, "localhost", "smtp"));

	/**
	 * Plain connection with no authentication, a sender user and an empty password; the port is a
	 * parameter so a test can aim at 3026, where the send is expected to fail.
	 */
	static EmailConfig config(int porta) {
		return new EmailConfig("localhost", "wf@fenlavel.com", "", false, (short) porta, SecureConnectionType.NONE);
	}

	@Test
	void enviaComCopiasRespostaHtmlEAnexo(@TempDir Path pasta) throws Exception {
		Path anexo = Files.writeString(pasta.resolve("relatorio.txt"), "conteudo");
		EmailMessage mensagem = new EmailMessage("Assunto", "<b>Ola</b>", "wf@fenlavel.com", List.of("ana@x.com"), true,
				List.of("resposta@x.com"), List.of("cc@x.com"), List.of("bcc@x.com"), anexo.toString());
		// The copy lists given to the constructor pass through formatCC and formatBCC before send,
		// as the later Cc assertions expect.
		mensagem.formatCC(mensagem.getListCc());
		mensagem.formatBCC(mensagem.getListBcc());

		new SendEmail(config(3025)).send(mensagem);

		MimeMessage[] recebidas = smtp.getReceivedMessages();
		// Three stored copies, one each for the To, Cc and Bcc addresses; the copy checked below
		// carries no Bcc header.
		assertEquals(3, recebidas.length);
		MimeMessage recebida = recebidas[0];
		assertEquals("Assunto", recebida.getSubject());
		assertEquals("ana@x.com", recebida.getHeader("To", ","));
		assertEquals("cc@x.com", recebida.getHeader("Cc", ","));
		assertNull(recebida.getHeader("Bcc"));
		assertEquals("resposta@x.com", recebida.getReplyTo()[0].toString());
		// Body part 0 is the HTML text and part 1 the attachment, named after the file and
		// carrying its content.
		Multipart partes = (Multipart) recebida.getContent();
		assertTrue(partes.getBodyPart(0).isMimeType("text/html"));
		assertEquals("<b>Ola</b>", partes.getBodyPart(0).getContent());
		assertEquals("relatorio.txt", partes.getBodyPart(1).getFileName());
		assertEquals("conteudo", partes.getBodyPart(1).getContent());
	}

	@Test
	void sendWithThreadEnviaNaThreadDaFabrica() throws Exception {
		List<Thread> criadas = new ArrayList<>();

		// The factory records the Thread it creates but does not start it; the test joins that
		// thread and expects the mail, so starting it falls to sendWithThread.
		new SendEmail(config(3025), tarefa -> {
			criadas.add(new Thread(tarefa));
			return criadas.get(0);
		}).sendWithThread(new EmailMessage("Fila", "b", "wf@fenlavel.com", "ana@x.com", false));

		criadas.get(0).join(5000);
		assertEquals("Fila", smtp.getReceivedMessages()[0].getSubject());
	}

	@Test
	void envioSeguinteNaoMudaAMensagemAindaNaFilaNemHerdaSuaCopia() throws Exception {
		// The latch holds the queued send back until the direct send has finished, so both run on
		// the same SendEmail with the first message still waiting.
		CountDownLatch liberada = new CountDownLatch(1);
		List<Thread> criadas = new ArrayList<>();
		SendEmail sendEmail = new SendEmail(config(3025), tarefa -> {
			criadas.add(new Thread(() -> {
				try {
					liberada.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				tarefa.run();
			}));
			return criadas.get(0);
		});
		EmailMessage primeira = new EmailMessage("Primeira", "1", "wf@fenlavel.com", List.of("ana@x.com"), false, List.of(),
				List.of("cc@x.com"), List.of(), "");
		primeira.formatCC(primeira.getListCc());

		sendEmail.sendWithThread(primeira);
		sendEmail.send(new EmailMessage("Segunda", "2", "wf@fenlavel.com", "bia@x.com", false));
		liberada.countDown();
		criadas.get(0).join(5000);

		List<String> recebidas = new ArrayList<>();
		for (MimeMessage recebida : smtp.getReceivedMessages()) {
			recebidas.add(recebida.getSubject() + " para " + recebida.getHeader("To", ",") + " cc " + recebida.getHeader("Cc", ","));
		}
		Collections.sort(recebidas);
		// Sorted, the list shows the first message kept its Cc, giving two copies for To and Cc,
		// and the second message did not gain it.
		assertEquals(List.of("Primeira para ana@x.com cc cc@x.com", "Primeira para ana@x.com cc cc@x.com", "Segunda para bia@x.com cc null"),
				recebidas);
	}

	@Test
	void enderecoUnicoInvalidoEEnvioQueFalha() {
		// A malformed single address is refused while the message is being built.
		assertThrows(EmailMessageException.class, () -> new EmailMessage("a", "b", "wf@fenlavel.com", "ana@@x..com", false));

		// With no server on 3026 the send is expected to fail with SendEmailException.
		assertThrows(SendEmailException.class, () -> new SendEmail(config(3026))
				.send(new EmailMessage("a", "b", "wf@fenlavel.com", "ana@x.com", false)));
	}
}
