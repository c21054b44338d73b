/*
 * Base for domain objects that provides bean property-change events, a reflective toString,
 * per-class string truncation and copying of selected properties from another bean. Subclass
 * setters call firePropertyChange so that listeners registered here see each change. Truncation
 * works in two steps: initTruncationList collects a class's String properties with their lengths
 * once, and truncateValues later cuts each such property of an instance to its length.
 */
package com.zennofen.domain;

import com.zennofen.gui.BeanGui;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import jakarta.persistence.Transient;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Base class for model objects with property change support
 *
 */
public abstract class AbstractModelObject{
	/**
	 * Declared transient so the listener registry is not serialized with the object.
	 */
	private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	@Transient
	private transient boolean updateScaleEnabled = true;	
	/**
	 * The lists used by truncateValues, kept per class. A class's list must be filled before
	 * truncateValues runs.
	 */
	private static final Map<Class<?>, List<DomainObjectProperties<AbstractModelObject>>> truncationLists = new ConcurrentHashMap<>();
	
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
        this.propertyChangeSupport.addPropertyChangeListener(pcl);
    }
	
	public void addPropertyChangeListener(String propertyName,PropertyChangeListener pcl) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName,pcl);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        this.propertyChangeSupport.removePropertyChangeListener(pcl);
    }
    
    public void removePropertyChangeListener(String propertyName,PropertyChangeListener pcl) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyName,pcl);
    }
    
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
    
    public String getLookupDescription(){
    	return toString();
    }
    
    public String getTable(){
    	return null;
    }
    
    public abstract Long getId();
    
    /**
     * sets values that have not been set by the user but are necessary during persisting (validation)
     */
    public void setMissingValues(){
    	
    }
    
    public boolean isUpdateScaleEnabled() {
		return updateScaleEnabled;
	}

    /**
     * Cf. {@link BigDecimal#setScale(int, RoundingMode)}
     */
	public void setUpdateScaleEnabled(boolean updateScaleEnabled) {
		this.updateScaleEnabled = updateScaleEnabled;
	}	
	
    /**
     * Truncate all strings to their maximum length
     */
	protected void truncateValues(){
        // The lookup returns null for a class that initTruncationList has not seen, and the loop
        // then throws NullPointerException. StringUtils.left keeps the first length characters, so
        // length 3 turns abcdef into abc, and a null string stays null. An error on one property
        // is swallowed and the loop continues.
        for(DomainObjectProperties<AbstractModelObject> p:truncationLists.get(getClass())){
        	try{
	        	String s = BeanUtils.getProperty(this,p.property);
	        	s = StringUtils.left(s,p.length);
	        	BeanUtils.setProperty(this, p.property, s);
        	}catch(Exception e){
        		// do nothing
        	}
        }
	}

    /**
     * Used by {@link #truncateValues()}  
     */
	protected static void initTruncationList(AbstractModelObject obj){
        // Descriptions are gathered through a BeanGui built with a null argument, and only
        // properties whose type is exactly String are kept. If gathering fails, the list keeps
        // what was added so far. It is stored anyway and replaces any earlier list for the class.
        List<DomainObjectProperties<AbstractModelObject>> list = new ArrayList<DomainObjectProperties<AbstractModelObject>>();
        BeanGui<AbstractModelObject> bg;
        try {
        	bg = new BeanGui<AbstractModelObject>(null);
            List<DomainObjectProperties<AbstractModelObject>> props = new ArrayList<DomainObjectProperties<AbstractModelObject>>();
			bg.getDomainObjectProperties(obj, props);
			for(DomainObjectProperties<AbstractModelObject> p:props){
        		if(!p.descriptor.getPropertyType().equals(String.class)){
        			continue;
        		}
        		list.add(p);
	        }	
		} catch (Exception e) {}
        truncationLists.put(obj.getClass(), list);
        
    }

	@Override
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append(this.getClass().getName());
		result.append(": ");
		// getFields returns only public fields, inherited ones included, so a class with no public
		// fields prints just its name followed by a colon and a space.
		Field[] fields = this.getClass().getFields();
		
		//print field names paired with their values
		for ( Field field : fields  ) {
			try {
				result.append(field.getName());
				result.append(":");
				result.append(field.get(this));
				result.append(";");
			} catch (IllegalArgumentException ex) {
			} catch (IllegalAccessException ex) {
			}
		}
		return result.toString();
	}

	/**
	 * copies all properties of the source to this object which are contained in the property set 
	 */
	public <T extends AbstractModelObject> void copyProperties(boolean preventEmptyImport, List<DomainObjectProperties<T>> props, Set<String> properties, AtomicInteger logItems,Object source) throws Exception {
		Object newValue;
    	// Only descriptors named in properties are copied, read from source and written through
    	// this object's setter. With preventEmptyImport, null values and blank strings leave the
    	// current value in place.
    	for(DomainObjectProperties<T> prop:props){
    		if(properties.contains(prop.property)){
    			try{
    				newValue = prop.descriptor.getReadMethod().invoke(source);
    				// do not overwrite with empty values!
    				if(preventEmptyImport && ((null == newValue) || ((newValue instanceof String) && StringUtils.isBlank((String) newValue)))){
    					continue;
                	}
    				prop.descriptor.getWriteMethod().invoke(this, newValue);
    			}catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException e){
    				throw e;
    			}
    		}
    	}
	}
}
