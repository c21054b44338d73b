/*
 * Abstract persisted base for import settings: a unique profile name, a one-character field
 * separator, a one-character decimal separator and a date format written with Y, m and D. Every
 * setter passes the old and new value to the inherited firePropertyChange. getDateFormatForJava
 * turns the stored format into a SimpleDateFormat pattern and falls back to the default when that
 * pattern is rejected. properties() reports which bean properties hold text, and
 * setIdentityMapping fills a profile from Messages before applying fixed defaults.
 */
package com.zennofen.domain;

import com.zennofen.gui.BeanGui;
import com.zennofen.gui.Messages;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.MappedSuperclass;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * With TABLE_PER_CLASS inheritance each concrete subclass gets its own table, which also holds
 * these inherited columns.
 */
@MappedSuperclass
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class ImportProfile extends AbstractModelObject
{
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long		id;

	/**
	 * Unique, so saving a second profile with the same name fails on the database constraint.
	 */
	@Column(unique = true)
	private String		importProfileName;

	@Column(length = 1)
	private String		separator;

	@Column(length = 1)
	private String		decimalSeparator;

	private String		dateFormat;

	public static final String	defaultDateFormat		= Messages.App_defaultDateFormat;
	/**
	 * Taken once from the default locale's number format, for example "," under a German locale
	 * and "." under a US one.
	 */
	public static final String	defaultDecimalSeparator	;
	static
	{
		DecimalFormat	df	= (DecimalFormat) DecimalFormat.getInstance();	
		DecimalFormatSymbols symbols       = df.getDecimalFormatSymbols();
		char			sep	= symbols.getDecimalSeparator();	
		defaultDecimalSeparator = Character.toString(sep);
	}




	public String getDateFormat()
	{
		return dateFormat;
	}

	/**
	 * @return return the date format, which has to be a Java date format. Converts the conventional format Y-m-D to the Java format y-M-d
	 */
	public String getDateFormatForJava()
	{
		// Works on a local copy and rewrites only Y, D and m, so "D.m.Y" becomes "d.M.y" while
		// letters already in Java form pass through unchanged.
		String	javaFormat = dateFormat;
		if (javaFormat == null)
			return null;
		javaFormat = javaFormat.replace("Y", "y");
		javaFormat = javaFormat.replace("D", "d");
		javaFormat = javaFormat.replace("m", "M");
		try
		{
			// The constructor throws IllegalArgumentException for an unknown pattern letter such
			// as 'Q', which serves as the validity check; the instance itself is discarded.
			new SimpleDateFormat(javaFormat);
		}
		catch (IllegalArgumentException	e)
		{
			// On a rejected pattern the field is reset directly, with no property change event,
			// and the default is returned as stored, without the letter conversion.
			dateFormat = defaultDateFormat;
			return getDateFormat();
		}
		return javaFormat;
	}

	public void setDateFormat(String dateFormat)
	{
		String	oldDateFormat	= this.dateFormat;
		this.dateFormat = dateFormat;
		firePropertyChange("dateFormat", oldDateFormat, dateFormat);	
	}

	public String getDecimalSeparator()
	{
		return decimalSeparator;
	}

	public void setDecimalSeparator(String decimalSeparator)
	{
		String	oldDecimalSeparator	= this.decimalSeparator;
		this.decimalSeparator = decimalSeparator;
		firePropertyChange("decimalSeparator", oldDecimalSeparator, decimalSeparator);	
	}

	public String getSeparator()
	{
		return separator;
	}

	public void setSeparator(String separator)
	{
		String	oldSeparator	= this.separator;
		this.separator = separator;
		firePropertyChange("separator", oldSeparator, separator);	
	}

	@Override
	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		Long	oldId	= this.id;
		this.id = id;
		firePropertyChange("id", oldId, id);
	}

	public String getImportProfileName()
	{
		return importProfileName;
	}

	public void setImportProfileName(String importProfileName)
	{
		String	oldImportProfileName	= this.importProfileName;
		this.importProfileName = importProfileName;
		firePropertyChange("importProfileName", oldImportProfileName, importProfileName);
	}

	/**
	 * @return return a set of the properties, which are not empty.
	 */
	public Set<String>	properties()
	{
		// Keeps the name of each readable bean property whose value, read back as a string by
		// BeanUtils, is not null, empty or whitespace; a reflection failure ends the scan and
		// returns the names found so far.
		Set<String>	result	= new HashSet<String>();
		try
		{
			Map<String, String>	props	= BeanUtils.describe(this);
			for (String key : props.keySet())
			{
				String value = BeanUtils.getProperty(this, key);
				if (StringUtils.isNotBlank(value))
					result.add(key);
			}
		}
		catch (IllegalAccessException	| InvocationTargetException	| NoSuchMethodException e)
		{
		}
		return result;
	}



	/**
	 * set the identity mapping on the fields for the profile
	 * 
	 * @param defaultImportProfile
	 * @param beanGui
	 * @param <ProfileType>
	 */
	public static <ProfileType extends ImportProfile> void setIdentityMapping(ProfileType defaultImportProfile, BeanGui<ProfileType> beanGui)
	{
		@SuppressWarnings("unchecked")
		Class<? extends ImportProfile> clazz;
		clazz = (Class<? extends ImportProfile>) defaultImportProfile.getClass();
		try
		{
			List<DomainObjectProperties<ProfileType>> props	= new ArrayList<>();
			beanGui.getDomainObjectProperties(defaultImportProfile, props);
			for (DomainObjectProperties<ProfileType> prop : props)
			{
				// Writes into each listed property, through its setter, the value
				// Messages.getTranslation returns for the concrete profile class and that property
				// name.
				prop.descriptor.getWriteMethod().invoke(defaultImportProfile, Messages.getTranslation(clazz, prop.property));
			}
			// These run after the loop, so they overwrite whatever the loop wrote into dateFormat,
			// separator and decimalSeparator; an exception in the loop skips them too.
			defaultImportProfile.setDateFormat(defaultDateFormat);
			defaultImportProfile.setSeparator(";");
			defaultImportProfile.setDecimalSeparator(defaultDecimalSeparator);
		}
		catch (Exception e)
		{
		}
	}
}
