/*
 * Exports a single Dutch peer account whose stored account number contains spaces, then reads the
 * written CSV back to check that the account is included.
 */
package com.zennofen.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.validation.BicValidator;
import com.zennofen.validation.DutchAccountValidator;
import com.zennofen.validation.IbanValidator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IbanBicServiceTest {

	/**
	 * A Dutch account number stored with spaces is exported (it was validated unstripped and left out).
	 */
	@Test
	void exportTakesAccountNumbersStoredWithSpaces(@TempDir Path dir) throws Exception {
		PeerBankAccount pba = new PeerBankAccount();
		pba.setAccountNumber("12 34 56 789");
		pba.setDba_country(CountryCode.NL);
		Path file = dir.resolve("export.csv");
		// Only the three validators are passed to the service; the first constructor argument is
		// null. The list holds just the one account, and the false flag is passed straight to
		// exportBankAccounts.
		new IbanBicService(null, new DutchAccountValidator(), new IbanValidator(), new BicValidator())
				.exportBankAccounts(file, false, List.of(pba));
		// The expected line is the account number exactly as stored, spaces kept, followed by a
		// comma and an empty second field.
		assertEquals(List.of("12 34 56 789,"), Files.readAllLines(file, StandardCharsets.US_ASCII));
	}
}
