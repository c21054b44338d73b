package com.zennofen.testdata;

import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.importer.CsvImporter;

import jakarta.persistence.EntityManager;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Base for loading test entities from a CSV resource and persisting them.
 */
public abstract class AbstractTestData<T extends AbstractModelObject> {
    private final Provider<EntityManager> em;

    public AbstractTestData(Provider<EntityManager> em) {
        this.em = em;
    }

    public void createTestObjects() throws Exception {
        // Integer.MAX_VALUE means every row in the CSV is imported.
        createTestObjects(Integer.MAX_VALUE);     
    }

    /**
     * Persist an amount of objects
     * @param amount only 'amount' objects will be created (Integer.MAX_VALUE = all in CSV)
     * @throws Exception
     */
    public abstract void createTestObjects(int amount) throws Exception;
    
    /**
     * 
     * @param csvUrl URL of CSV
     * @param columnMap maps CSV columns to corresponding properties
     * @param amount maximum number of objects to persist
     * @param clazz type of the beans to create
     * @throws Exception
     */
    protected void createTestObjects(URL csvUrl, Map<String, String> columnMap, int amount, Class<T> clazz) throws Exception {
        CsvImporter<T> importer = new CsvImporter<T>(
                csvUrl,
                ',',       // Column sep is comma
                null,
                '.',
                null,
                "yyyy-MM-dd",
                columnMap,
                clazz);

        // The CSV is read as UTF-8, and date columns use the yyyy-MM-dd pattern given above.
        importer.parse(Charset.forName("UTF-8"));

        List<T> beans = importer.getBeans();
        
        // Caps at the row count, so amount 5 with 3 rows persists all 3; amount 0 persists none,
        // and a negative amount throws.
        if (amount != Integer.MAX_VALUE) {
            beans = beans.subList(0, Math.min(amount, beans.size()));
        }

        persist(beans);
    }
    
    /**
     * All beans are persisted in one transaction; any exception rolls back the whole batch.
     */
    @Transactional(rollbackOn = Exception.class)
    protected void persist(List<T> beans) throws Exception {
        EntityManager em = this.em.get();
        for (T obj : beans) {
            em.persist(obj);
        }
    }

}
