/*
 * Sets listener fields by reflection when a fragment attaches. onAttach walks the fragment's class
 * and its superclasses up to, but not including, BaseFragment, and injects each field marked
 * InjectListener. inject prefers the parent fragment over the activity and sets null when neither
 * implements the field's type. Such a field should therefore be read only after attach.
 */
package com.zendelix.showcase.framework;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * The app's fragment base. A field marked {@link InjectListener} receives, on attach, the parent
 * fragment or else the activity, whichever first implements the field's type.
 */
public class BaseFragment extends Fragment {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface InjectListener {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fields declared on BaseFragment itself are never examined.
        for (Class<?> type = getClass(); type != BaseFragment.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(InjectListener.class)) {
                    inject(field);
                }
            }
        }
    }

    private void inject(Field field) {
        Object listener = null;
        if (field.getType().isInstance(getParentFragment())) {
            listener = getParentFragment();
        } else if (field.getType().isInstance(getActivity())) {
            listener = getActivity();
        }
        try {
            // setAccessible lets this write private fields, such as the navigation field that
            // ModuleFragment declares.
            field.setAccessible(true);
            field.set(this, listener);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
