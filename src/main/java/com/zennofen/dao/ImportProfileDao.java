/*
 * Stores import profiles, whose string properties hold the column names of an import source, and
 * matches them against incoming data. getByByName looks a profile up by its name, and getAll wraps
 * findAll as a list provider. getMapAndFilters turns one profile into a column-to-property map and
 * fills a per-property filter map. getBestMatch scores each profile against a header row and keeps
 * the one whose configured columns all appear there, preferring the one with the most of them.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.Filter;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.ImportProfile_;
import com.zennofen.gui.BeanGui;
import com.zennofen.gui.domainobject.DomainObjectProperties;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.validation.ImportFilter;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

public class ImportProfileDao<T extends ImportProfile> extends GenericDao<T> {
	@Inject
	protected ImportProfileDao(final Provider<EntityManager> em, final TypeLiteral<T> tl) {
		super(em, tl);
	}

	public class All implements DomainObjectListProvider<T> {
		@Override
		public List<T> getList() {
			return findAll();
		}
	}

	public DomainObjectListProvider<T> getAll() {
		return new All();
	}

	/**
	 * Returns null both when no profile has this name and when several do, so duplicate names look
	 * the same as a missing profile to the caller.
	 */
	public T getByByName(final String name) {
		final CriteriaBuilder cb = em.get().getCriteriaBuilder();
		final CriteriaQuery<T> cq = cb.createQuery(getEntityType());
		final Root<T> profile = cq.from(getEntityType());
		cq.where(cb.equal(profile.get(ImportProfile_.importProfileName), name));
		cq.select(profile);

        final List<T> result = em.get().createQuery(cq).getResultList();

		if (result.size() != 1) {
			return null;
		}
		return result.get(0);
	}
	
	/**
	 * Static, so it needs no DAO instance. filters may be null, and then only the map is built.
	 * The map is keyed by column name: if two properties name the same column, the later property
	 * replaces the value, but the key keeps its first insertion position. A property whose
	 * reflective read fails is skipped silently.
	 */
	public static Map<String,String> getMapAndFilters (ImportProfile importProfile, Map<PropertyDescriptor,ImportFilter> filters, Class<? extends AbstractModelObject> targetClass ) {
		
		BeanGui<ImportProfile> bg = new BeanGui<>(null);		
    	List<DomainObjectProperties<ImportProfile>> props = new ArrayList<>();
    	bg.getDomainObjectProperties(importProfile, props);
		
    	Map<String,String> map = new LinkedHashMap<>();
		
	  	for (DomainObjectProperties<ImportProfile> p : props) {
			try {
				String columnName = BeanUtils.getProperty(importProfile, p.property);
				if (StringUtils.isNotBlank(columnName)) {
					map.put(columnName, p.property);
				}
				// A filter entry is added for every listed property, even one whose column name is
				// blank and so got no map entry.
				if (filters != null) {
					if (p.importFilter != null) {
						// The descriptor is built against targetClass, not the profile class. If
						// targetClass lacks the property, IntrospectionException is caught and no
						// filter is stored, though the map entry above may already exist.
						filters.put(new PropertyDescriptor(p.property, targetClass), p.importFilter);
					} else {
						// set default filter if none is specified
						filters.put(new PropertyDescriptor(p.property, targetClass), new Filter.TrimFilter());
					}
				}
			} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | IntrospectionException e) {}
		}
		return map;
	}
	
	
	/**
	 * Example with header [A,B,C]: a profile using A,B scores 2 hits and 0 faults; one using A,B,D
	 * has a fault and is rejected; one using only A scores 1 and loses. Returns null when profiles
	 * is empty or no profile has at least one hit without faults.
	 */
	public T getBestMatch(final List<String> headerList, final List<T> profiles) {
		final List<DomainObjectProperties<ImportProfile>> props = new ArrayList<>();
				
		int bestHits = 0;		
		T bestProfile = null;
		
		for (T profile : profiles) {
			
			// The list is reused across profiles, so it is cleared first to keep one profile's
			// properties out of the next one's score.
			props.clear();
			BeanGui<ImportProfile> bg = new BeanGui<>(null);
			bg.getDomainObjectProperties(profile, props);
			
			int hits = 0;
			int faults = 0;
			
			for (DomainObjectProperties<ImportProfile> p : props) {				
						
				try {
					String columnName = BeanUtils.getProperty(profile, p.property);
					// Blank-but-nonempty names such as a space still count here, unlike the
					// isNotBlank check in getMapAndFilters.
					if (columnName != null && !columnName.equals("")) {
						if (headerList.contains(columnName)) {
							hits++;
						} else {
							faults++;
						}
					}
				} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ignore) {}
			}
			
			// Strict greater-than means ties keep the earlier profile, and a profile needs at
			// least one hit to be chosen.
			if (faults == 0 && hits > bestHits) {
				bestHits = hits;
				bestProfile = profile;
			}
	
		}		
		
		return bestProfile;
		
	}

}
