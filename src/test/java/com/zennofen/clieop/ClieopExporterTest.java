/*
 * Builds a credit transfer batch whose only creditor has a German IBAN, and gives the exporter a
 * sequence-number source that records every number it hands out. The export must return an empty
 * result and must never ask that source, so a batch without Dutch creditors uses up no sequence
 * number.
 */
package com.zennofen.clieop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.btl91.DutchAccount;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The ClieOp03 half of the pain.001 split: a batch without Dutch creditors gives no ClieOp03 file
 * and draws no sequence number.
 */
class ClieopExporterTest {

	@Test
	void batchWithoutDutchCreditorGivesNoFile() {
		final CreditTransferBatch batch = new CreditTransferBatch();
		batch.setAcct_Id_IBAN("NL91ABNA0417164300");
		final CreditTransferInitiation cti = new CreditTransferInitiation();
		cti.setCdtrAcct_Id_IBAN("DE89370400440532013000");
		cti.setInstdAmt(new BigDecimal("200.00"));
		cti.setReqdExctnDt(LocalDate.now());
		batch.addCreditTransferInitiation(cti);
		final List<String> seqNrs = new ArrayList<>();
		// Each call of this source adds to seqNrs, so an empty seqNrs proves it was never called.
		final ClieopExporter exporter = new ClieopExporter(new DutchAccount(), () -> {
			seqNrs.add("0101");
			return "0101";
		});

		// The result is empty because the only entry goes to a non-Dutch account.
		assertTrue(exporter.exportCreditTransferBatch(batch, Integer.MAX_VALUE).isEmpty());
		assertEquals(List.of(), seqNrs);
	}
}
