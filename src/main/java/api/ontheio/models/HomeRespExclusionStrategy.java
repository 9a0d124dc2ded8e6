/*
 * Gson exclusion strategy that skips every field carrying the HomeExclude annotation and never
 * skips a class.
 */
package api.ontheio.models;

import api.ontheio.models.exclutionAnnotations.HomeExclude;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class HomeRespExclusionStrategy implements ExclusionStrategy{
    private Class classToExclude;

    public HomeRespExclusionStrategy(final Class classToExclude) {
        this.classToExclude = classToExclude;
    }

    @Override
    public boolean shouldSkipField(final FieldAttributes f) {
        // Only the annotation's presence counts, not its values; fields without it are handled as
        // usual.
        final HomeExclude annotation = f.getAnnotation(HomeExclude.class);
        if(annotation == null) return false;
        return true;
    }

    @Override
    public boolean shouldSkipClass(final Class<?> clazz) {
        return false;
    }
}
