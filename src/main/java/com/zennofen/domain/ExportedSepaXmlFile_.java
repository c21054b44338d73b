/*
 * JPA static metamodel for the ExportedSepaXmlFile entity. It extends ExportedFile_, so the
 * inherited attribute names stay reachable, and adds the control sum, currency and transaction
 * count.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

@StaticMetamodel(ExportedSepaXmlFile.class)
public class ExportedSepaXmlFile_ extends ExportedFile_
{
	public static volatile EntityType<ExportedSepaXmlFile> class_;
	public static final String CTRL_SUM = "ctrlSum";
	public static final String CURRENCY = "currency";
	public static final String NB_OF_TXS = "nbOfTxs";
	public static volatile SingularAttribute<ExportedSepaXmlFile, BigDecimal> ctrlSum;
	public static volatile SingularAttribute<ExportedSepaXmlFile, Currency> currency;
	public static volatile SingularAttribute<ExportedSepaXmlFile, Integer> nbOfTxs;

}
