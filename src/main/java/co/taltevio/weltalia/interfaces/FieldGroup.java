package co.taltevio.weltalia.interfaces;

import co.taltevio.weltalia.fields.Field;

import java.util.List;

/**
 * A container of ordered child fields.
 */
public interface FieldGroup {
    void addField(Field field, int index);

    void addField(Field field);

    void addFields(List<Field> fields, int index);

    /**
     * True once the group's views have been laid out.
     */
    boolean fieldsLaidOut();

    void removeField(Field field);

    void removeFields(List<Field> fields);

    void setFields(List<Field> fields);

    List<Field> getFields();
}
